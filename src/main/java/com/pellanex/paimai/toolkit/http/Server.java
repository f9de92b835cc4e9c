package com.pellanex.paimai.toolkit.http;

import com.pellanex.paimai.utils.DataConnect;

/**
 * Base address of the backend. The system property "paimai.server" (for example
 * "http://127.0.0.1:8080/") overrides the built-in address, so runs and tests can point the app
 * at a local server. It is read on every call, and the result always ends with "/".
 */
public class Server {

    public static final String PROPERTY = "paimai.server";

    // Kept from init; there is a single built-in address, so it does not change getApi().
    private static boolean sDebug;

    public static void init(boolean debug) {
        sDebug = debug;
    }

    public static String getApi() {
        String api = System.getProperty(PROPERTY);
        if (api == null || api.trim().isEmpty()) {
            api = DataConnect.Address_Local;
        }
        api = api.trim();
        return api.endsWith("/") ? api : api + "/";
    }

    /**
     * The live room's WebSocket feed: the system property "paimai.ws" (for example
     * "ws://127.0.0.1:8081/"), else the backend's address with ws in place of http.
     */
    public static String getWs() {
        String ws = System.getProperty("paimai.ws");
        if (ws == null || ws.trim().isEmpty()) {
            String api = getApi();
            ws = "ws" + api.substring(api.indexOf(':'));
        }
        return ws.trim();
    }
}
