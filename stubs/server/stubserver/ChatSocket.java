package stubserver;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Part of the backend stand-in (see StubServer): the live room's feed, the WebSocket the app's
 * JWebSocketClient listens to. A client connects with its log-in token (?token=...); every chat
 * line the room records (text, gift, red packet) goes to each open client as one JSON text frame
 * {itsme, user_type, avatar, name, text, id}: itsme "yes" on the client's own lines, id the red
 * packet's id (0 on other lines).
 */
final class ChatSocket extends WebSocketServer {

    private final Store store;
    private final CountDownLatch started = new CountDownLatch(1);

    ChatSocket(Store store, int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.store = store;
        setReuseAddr(true);
    }

    void startAndWait() {
        start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    String url() {
        return "ws://127.0.0.1:" + getPort() + "/";
    }

    /** Sends the line to every open client; called under the Store's lock. */
    void broadcast(Store.Chat c) {
        Store.User sender = store.userById(c.user_id);
        for (WebSocket conn : getConnections()) {
            Integer userId = conn.getAttachment();
            conn.send(Reply.GSON.toJson(Reply.map("itsme", userId != null && userId == c.user_id ? "yes" : "no",
                    "user_type", c.user_type, "avatar", sender == null ? "" : store.img(sender.head),
                    "name", sender == null ? "" : sender.nick_name, "text", c.text, "id", c.red_id)));
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String query = handshake.getResourceDescriptor();
        int at = query.indexOf("token=");
        Store.User u;
        synchronized (store) {
            u = at < 0 ? null : store.userForToken(query.substring(at + 6));
        }
        if (u == null) {
            conn.close(4401, "请先登录");
            return;
        }
        conn.setAttachment(u.id);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        StubServer.log("chat socket: " + ex);
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
