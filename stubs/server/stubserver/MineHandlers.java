package stubserver;

/**
 * Part of the backend stand-in (see StubServer): the Mine tab's summary (api/personal), read from
 * the signed-in user. Without a valid token it answers 10401, which the tab shows as signed out.
 * This Store keeps no orders and no fans yet, so their counts are 0.
 */
final class MineHandlers {

    private MineHandlers() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("api/personal", req -> personal(store, req.requireUser()));
    }

    private static Object personal(Store store, Store.User u) {
        return Reply.map("id", u.id, "fans_total", 0, "fans_count", 0, "head", store.img(u.head),
                "show_name", u.nick_name, "invite_code", u.invite_code, "vipStatus", u.vip_status,
                "account", u.balance, "integral", u.integral,
                "orders", Reply.map("unPay", 0, "unDeliver", 0, "unReceive", 0));
    }
}
