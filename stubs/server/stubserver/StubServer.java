package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend (the server behind toolkit.http.Server.getApi()), for runs and
 * tests only. A small HTTP server on 127.0.0.1 built on the JDK's com.sun.net.httpserver. Its state
 * lives in memory (Store), seeded from seed.json in this folder. Every JSON path answers with the
 * envelope {"code", "msg", "data"}, code 1 meaning success.
 *
 * Each area registers its paths from its own class (AccountHandlers, BrowseHandlers,
 * StartHandlers, OrderHandlers, WalletHandlers, MeHandlers, RoomHandlers); a new area adds a
 * register call in the constructor. Requests are handled one at a time, under the Store's lock,
 * after time-driven state is brought up to date (Deals.settle).
 */
public class StubServer {

    /** Answers one request: returns the data for a code-1 envelope, or a Reply, or throws ApiError. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private final HttpServer http;
    private final Store store;
    private final ChatSocket chat;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();

    private StubServer(int port) throws IOException {
        store = Store.load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        store.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        // The feed listens beside the HTTP port (8080 -> 8081), or on any free port with port 0.
        chat = new ChatSocket(store, port == 0 ? 0 : port + 1);
        store.chatSocket = chat;
        StartHandlers.register(this);
        AccountHandlers.register(this);
        BrowseHandlers.register(this);
        OrderHandlers.register(this);
        WalletHandlers.register(this);
        MeHandlers.register(this);
        RoomHandlers.register(this);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            server.chat.startAndWait();
            log("listening at " + server.url() + ", live room feed at " + server.wsUrl());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        try {
            chat.stop();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Base address with a trailing slash, e.g. "http://127.0.0.1:8080/". */
    public String url() {
        return store.base;
    }

    /** The live room's WebSocket feed, e.g. "ws://127.0.0.1:41234/" (the app's paimai.ws setting). */
    public String wsUrl() {
        return chat.url();
    }

    /** How many clients the live room's feed holds open now. */
    public int liveRoomClients() {
        return chat.getConnections().size();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /** The code most recently sent to this phone (any type), or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastSms.get(phone);
        }
    }

    /** The live code for this phone and send_sms_code type, or null. */
    public String smsCode(String phone, int type) {
        synchronized (store) {
            Store.SmsCode code = store.sms.get(phone + "#" + type);
            return code == null ? null : code.code;
        }
    }

    /** Signs in a known user without the app, as a log-in would; returns the new token. */
    public String tokenFor(String phone) {
        synchronized (store) {
            Store.User user = store.userByMobile(phone);
            if (user == null) {
                throw new IllegalArgumentException("no user with mobile " + phone);
            }
            return store.newToken(user);
        }
    }

    private Store.User user(String phone) {
        Store.User user = store.userByMobile(phone);
        if (user == null) {
            throw new IllegalArgumentException("no user with mobile " + phone);
        }
        return user;
    }

    /**
     * Bids for a user as the app's 出价 would (same rules; a broken rule throws ApiError), e.g. to
     * play another bidder. Returns the goods' new current price.
     */
    public double bid(String phone, int goodsId, double price) {
        synchronized (store) {
            Deals.settle(store);
            Store.Goods goods = store.goods(goodsId);
            if (goods == null || !Store.isAuction(goods)) {
                throw new IllegalArgumentException("no auction goods " + goodsId);
            }
            RoomHandlers.placeBid(store, user(phone), goods, price);
            return store.nowPrice(goods);
        }
    }

    /** Sets a user's balance (margin held for bids is part of it). */
    public void setBalance(String phone, double balance) {
        synchronized (store) {
            user(phone).balance = Store.round2(balance);
        }
    }

    /** Sets a user's points. */
    public void setIntegral(String phone, int integral) {
        synchronized (store) {
            user(phone).integral = integral;
        }
    }

    /** The seller ships a paid order waiting for delivery (status 1 to 3, with a waybill). */
    public void ship(int orderId) {
        synchronized (store) {
            Store.Order order = store.order(orderId);
            if (order == null || order.status != 1 || order.is_buyback != 2) {
                throw new IllegalStateException("order " + orderId + " is not waiting for delivery");
            }
            order.status = 3;
            order.courier_name = "顺丰速运";
            order.courier_no = "SF" + (1_000_000_000L + order.id);
            order.tracks.add(0, OrderHandlers.track(store, "商家已发货，运单号 " + order.courier_no));
        }
    }

    /** Answers the next request to the path with HTTP 500, as a request failing on its way would; later ones as before. */
    public void failNext(String path) {
        Handler real = routes.get(path);
        route(path, req -> {
            route(path, real);
            return Reply.fail(500, "服务器错误").status(500);
        });
    }

    /** Adds a path such as "api/home" (no leading slash); returns the handler it replaces, if any. */
    public Handler route(String path, Handler handler) {
        return routes.put(path, handler);
    }

    /** Adds a handler for every path starting with prefix, such as "img/". */
    public void routePrefix(String prefix, Handler handler) {
        prefixRoutes.put(prefix, handler);
    }

    public static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        String path = exchange.getRequestURI().getPath();
        path = path.startsWith("/") ? path.substring(1) : path;
        try {
            Handler handler = routes.get(path);
            if (handler == null) {
                for (Map.Entry<String, Handler> entry : prefixRoutes.entrySet()) {
                    if (path.startsWith(entry.getKey())) {
                        handler = entry.getValue();
                        break;
                    }
                }
            }
            if (handler == null) {
                log("no route for " + exchange.getRequestMethod() + " /" + path);
                reply = Reply.fail(404, "接口不存在").status(404);
            } else {
                Req req = new Req(exchange, path, store);
                synchronized (store) {
                    Deals.settle(store);
                    reply = toReply(handler, req);
                }
            }
        } catch (Exception e) {
            log("error on /" + path + ": " + e);
            e.printStackTrace();
            reply = Reply.fail(500, "服务器错误").status(500);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Reply toReply(Handler handler, Req req) throws Exception {
        try {
            Object result = handler.handle(req);
            return result instanceof Reply ? (Reply) result : Reply.ok(result);
        } catch (ApiError e) {
            return Reply.fail(e.code, e.getMessage(), e.data);
        }
    }

    /** Starts on the port given as the first argument (default 8080; 0 = any free port) and prints the address. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println(server.url());
        System.out.println(server.wsUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }
}
