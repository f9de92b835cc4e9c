/*
 * WebSocket client for a given server URI. Its callbacks only log the event name at error level,
 * and the message text, close codes and exceptions are discarded. Any real handling must come from
 * overriding these methods.
 */
package com.pellanex.paimai.utils;

import android.os.Build;
import android.util.Log;

import java.net.URI;

import javax.net.ssl.SSLParameters;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class JWebSocketClient extends WebSocketClient {

    public JWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    protected void onSetSSLParameters(SSLParameters sslParameters) {
        // 父类实现需要 API 24，低版本跳过，并用 try catch 防止出现问题
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                super.onSetSSLParameters(sslParameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        Log.e("JWebSocketClient","onOpen()");
    }

    @Override
    public void onMessage(String message) {
        Log.e("JWebSocketClient","onMessage()");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e("JWebSocketClient","onClose()");
    }

    @Override
    public void onError(Exception e) {
        Log.e("JWebSocketClient","onError()");
    }





}
