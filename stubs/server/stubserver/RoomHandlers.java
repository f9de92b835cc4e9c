package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see StubServer): the auction room (its state, the price steps,
 * bidding) and the live chat room (its stream state, text, gifts, red packets paid from the
 * balance or the points, grabbing them, their logs, the values the room shows).
 */
final class RoomHandlers {

    /** Price steps offered in the room. */
    private static final int STEPS = 3;

    private RoomHandlers() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("api/auction/room", req -> room(store, req));
        server.route("api/auction/offer", req -> offer(store, req));
        server.route("api/current/goods", req -> current(store));
        server.route("chatroom/account/vals", req -> accountVals(store, req.requireUser()));
        server.route("chatroom/send/text", req -> sendText(store, req));
        server.route("chatroom/send/gift", req -> sendGift(store, req));
        server.route("chatroom/send/redenvelope", req -> sendRedPacket(store, req));
        server.route("chatroom/open/redenvelope", req -> openRedPacket(store, req));
        server.route("chatroom/redenvelope/logs", req -> redPacketLogs(store, req));
        // The stand-in has no video stream, so the live room is always off the air; its gifts come along.
        server.route("chatroom/live/init", req -> Reply.map("live_status", "offline", "live_urls", Reply.map("pull-rtmp", ""),
                "gifts", Deals.rows(store.gifts, g -> Reply.map("id", g.id, "title", g.title, "amount", g.amount,
                        "icon_url", store.img(g.icon)))));
    }

    private static Store.Goods auctionGoods(Store store, int id) {
        Store.Goods g = store.goods(id);
        if (g == null || g.is_del == 1 || !Store.isAuction(g)) {
            throw new ApiError(10404, "拍品不存在或已下架");
        }
        return g;
    }

    /** The lowest next bid: the current price plus the increment, no higher than the price limit. */
    static double nextPrice(Store store, Store.Goods g) {
        double next = store.nowPrice(g) + g.auction.increase_money;
        return g.auction.max_price > 0 ? Math.min(next, g.auction.max_price) : next;
    }

    private static String ago(Store store, long time) {
        long seconds = Math.max(0, (store.now() - time) / 1000);
        return seconds < 60 ? seconds + "秒前" : seconds < 3600 ? seconds / 60 + "分钟前" : store.format(time, "MM-dd HH:mm");
    }

    private static Object room(Store store, Req req) {
        Store.Goods g = auctionGoods(store, req.integer("id", 0));
        Store.User u = req.user();
        Store.Auction a = g.auction;
        Store.Session s = store.currentSession(g);
        int status = store.auctionStatus(g);
        double now = store.nowPrice(g);
        double next = nextPrice(store, g);
        List<Map<String, Object>> prices = new ArrayList<>();
        for (int i = 0; i < STEPS; i++) {
            double money = next + i * a.increase_money;
            if (a.max_price > 0 && money > a.max_price) {
                break;
            }
            prices.add(Reply.map("money", (int) money, "margin", a.margin, "title", "+" + (int) (money - now)));
        }
        Store.Bid top = store.topBid(s);
        Map<String, Object> last = null;
        if (top != null) {
            Store.User bidder = store.userById(top.user_id);
            last = Reply.map("id", top.user_id, "head", bidder == null ? "" : store.img(bidder.head),
                    "name", bidder == null ? "" : bidder.nick_name, "is_self", u != null && u.id == top.user_id,
                    "price", (int) top.price, "red_packet", a.addprice_reward, "time", ago(store, top.time));
        }
        long target = status == 1 ? store.start(s) : store.end(s);
        Map<String, Object> data = Reply.map("id", g.id, "type", g.type, "title", g.title, "image", store.img(g.image),
                "status", status, "now_price", now, "next_price", (int) next, "next_margin", a.margin,
                "win_reward", Store.round2(next * a.integral_rage / 100), "prices", prices, "last_user", last,
                "offer_count", s.bids.size(), "start_time", store.format(store.start(s), "yyyy-MM-dd HH:mm"),
                "end_time", store.format(store.end(s), "yyyy-MM-dd HH:mm"),
                "down_timer", status <= 2 ? (int) Math.max(0, (target - store.now() + 999) / 1000) : 0);
        if (status == 3 || status == 4) {
            List<Map<String, Object>> items = new ArrayList<>();
            items.add(Reply.map("title", "拍品", "value", g.title));
            if (status == 3) {
                Store.User winner = store.userById(top.user_id);
                items.add(Reply.map("title", "成交价", "value", "¥" + Store.money(top.price)));
                items.add(Reply.map("title", "得拍者", "value", winner == null ? "" : winner.nick_name));
            } else {
                items.add(Reply.map("title", "起拍价", "value", "¥" + Store.money(a.min_price)));
                items.add(Reply.map("title", "结果", "value", "流拍"));
            }
            items.add(Reply.map("title", "结拍时间", "value", store.format(Math.min(store.end(s),
                    top != null && store.reachedMax(g, s) ? top.time : store.end(s)), "yyyy-MM-dd HH:mm")));
            Store.Order o = store.orderOfSession(s.id);
            data.put("items", items);
            data.put("order_id", o != null && u != null && o.user_id == u.id ? o.id : 0);
        }
        return data;
    }

    private static Object offer(Store store, Req req) {
        Store.User u = req.requireUser();
        Store.Goods g = auctionGoods(store, req.integer("id", 0));
        Store.Bid bid = placeBid(store, u, g, req.number("price", 0));
        return Reply.ok(Reply.map("price", (int) bid.price, "next_price", (int) nextPrice(store, g)), "出价成功");
    }

    /**
     * A bid in the running round: a whole number of yuan, at least the current price plus the
     * increment, no higher than the price limit, not by the bidder already leading; a first bid in
     * the round needs the margin free in the balance. The bidder it overtakes gets the raise reward.
     */
    static Store.Bid placeBid(Store store, Store.User u, Store.Goods g, double price) {
        Store.Session s = store.currentSession(g);
        int status = store.auctionStatus(g);
        if (status == 1) {
            throw new ApiError(0, "拍卖尚未开始");
        }
        if (status != 2) {
            throw new ApiError(0, "拍卖已结束");
        }
        if (price != Math.floor(price)) {
            throw new ApiError(0, "出价须为整数");
        }
        double next = nextPrice(store, g);
        if (price < next) {
            throw new ApiError(0, "出价不能低于¥" + Store.money(next));
        }
        if (g.auction.max_price > 0 && price > g.auction.max_price) {
            throw new ApiError(0, "出价不能高于限高价¥" + Store.money(g.auction.max_price));
        }
        Store.Bid top = store.topBid(s);
        if (top != null && top.user_id == u.id) {
            throw new ApiError(0, "您已是最高出价者");
        }
        if (!Store.hasBid(s, u.id) && store.usable(u) < g.auction.margin) {
            throw new ApiError(0, "可用余额不足以缴纳保证金¥" + Store.money(g.auction.margin));
        }
        Store.Bid bid = new Store.Bid();
        bid.user_id = u.id;
        bid.price = price;
        bid.time = store.now();
        s.bids.add(bid);
        double reward = parse(g.auction.addprice_reward);
        Store.User overtaken = top == null ? null : store.userById(top.user_id);
        if (overtaken != null && reward > 0) {
            store.addBalance(overtaken, "加价红包", reward);
        }
        StubServer.log("user " + u.id + " bid " + Store.money(price) + " on goods " + g.id);
        return bid;
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Lots at auction now, as the live room's goods strip shows them. */
    private static Object current(Store store) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Goods g : store.listed(g -> Store.isAuction(g) && store.auctionStatus(g) == 2)) {
            rows.add(Reply.map("id", g.id, "type", g.type, "title", g.title, "image", store.img(g.image),
                    "timeStr", store.format(store.start(store.currentSession(g)), "MM-dd HH:mm"),
                    "price", Store.money(store.nowPrice(g)), "max_price", g.auction.max_price,
                    "increase_money", g.auction.increase_money));
        }
        return rows;
    }

    // ---- chat room ----

    private static Object accountVals(Store store, Store.User u) {
        return Reply.map("usable_account", store.usable(u), "usable_integral", u.integral);
    }

    private static void chat(Store store, Store.User u, String type, String text, int redId) {
        Store.Chat c = new Store.Chat();
        c.user_id = u.id;
        c.user_type = type;
        c.text = text;
        c.time = store.now();
        c.red_id = redId;
        store.chats.add(c);
        if (store.chatSocket != null) {
            store.chatSocket.broadcast(c);
        }
    }

    private static Object sendText(Store store, Req req) {
        Store.User u = req.requireUser();
        String text = req.str("text").trim();
        if (text.isEmpty() || text.length() > 200) {
            throw new ApiError(0, "消息须为1-200个字");
        }
        chat(store, u, "user", text, 0);
        return Reply.ok(null, "发送成功");
    }

    private static Object sendGift(Store store, Req req) {
        Store.User u = req.requireUser();
        Store.Gift gift = null;
        for (Store.Gift g : store.gifts) {
            if (g.id == req.integer("id", 0)) {
                gift = g;
            }
        }
        if (gift == null) {
            throw new ApiError(0, "礼物不存在");
        }
        double price = parse(gift.amount);
        if (store.usable(u) < price) {
            throw Deals.balanceShort(price - store.usable(u));
        }
        store.addBalance(u, "赠送礼物 " + gift.title, -price);
        chat(store, u, "gift", "送出了" + gift.title, 0);
        return Reply.ok(null, "赠送成功");
    }

    /** type "cash" (yuan, shares of at least 0.01) or "integral" (whole points); shares are random. */
    private static Object sendRedPacket(Store store, Req req) {
        Store.User u = req.requireUser();
        String type = req.str("type");
        double amount = Store.round2(req.number("amount", 0));
        int num = req.integer("num", 0);
        boolean cash = type.equals("cash");
        if (!cash && !type.equals("integral")) {
            throw new ApiError(0, "红包类型错误");
        }
        int units = cash ? (int) Math.round(amount * 100) : (int) amount;
        if (num < 1 || num > 100) {
            throw new ApiError(0, "红包个数须为1-100个");
        }
        if ((!cash && amount != Math.floor(amount)) || units < num) {
            throw new ApiError(0, cash ? "每个红包至少0.01元" : "每个红包至少1积分");
        }
        if (cash && store.usable(u) < amount) {
            throw new ApiError(0, "余额不足");
        }
        if (!cash && u.integral < units) {
            throw new ApiError(0, "积分不足");
        }
        Store.RedPacket p = new Store.RedPacket();
        p.id = Store.nextId(store.red_packets, x -> x.id);
        p.user_id = u.id;
        p.type = type;
        p.amount = amount;
        p.num = num;
        p.time = store.now();
        int left = units;
        for (int i = num; i > 1; i--) {
            // Each share is random, leaving at least one unit for every share still to come.
            int share = 1 + store.random.nextInt(Math.max(1, Math.min(left - i + 1, 2 * left / i)));
            p.shares.add(cash ? share / 100.0 : share);
            left -= share;
        }
        p.shares.add(cash ? left / 100.0 : left);
        store.red_packets.add(p);
        if (cash) {
            store.addBalance(u, "发红包", -amount);
        } else {
            store.addIntegral(u, "发红包", -units);
        }
        chat(store, u, "red", "发了一个" + (cash ? "现金" : "积分") + "红包", p.id);
        return Reply.ok(Reply.map("id", p.id), "红包已发出");
    }

    private static Store.RedPacket packet(Store store, int id) {
        for (Store.RedPacket p : store.red_packets) {
            if (p.id == id) {
                return p;
            }
        }
        throw new ApiError(0, "红包不存在");
    }

    private static String shown(Store.RedPacket p, double amount) {
        return p.type.equals("cash") ? Store.money(amount) : String.valueOf((int) amount);
    }

    private static Object openRedPacket(Store store, Req req) {
        Store.User u = req.requireUser();
        Store.RedPacket p = packet(store, req.integer("id", 0));
        for (Store.Grab g : p.grabs) {
            if (g.user_id == u.id) {
                throw new ApiError(0, "您已领取过该红包");
            }
        }
        if (p.shares.isEmpty()) {
            throw new ApiError(0, "红包已被抢完");
        }
        Store.Grab grab = new Store.Grab();
        grab.user_id = u.id;
        grab.amount = p.shares.remove(0);
        grab.time = store.now();
        p.grabs.add(grab);
        if (p.type.equals("cash")) {
            store.addBalance(u, "抢红包", grab.amount);
        } else {
            store.addIntegral(u, "抢红包", (int) grab.amount);
        }
        return Reply.ok(Reply.map("amount", shown(p, grab.amount), "type", p.type), "恭喜抢到" + shown(p, grab.amount)
                + (p.type.equals("cash") ? "元" : "积分"));
    }

    private static Object redPacketLogs(Store store, Req req) {
        req.requireUser();
        Store.RedPacket p = packet(store, req.integer("id", 0));
        Store.User sender = store.userById(p.user_id);
        return Reply.map("name", sender == null ? "" : sender.nick_name, "type", p.type, "amount", shown(p, p.amount),
                "num", p.num, "remain", p.shares.size(), "rows", Deals.rows(p.grabs, g -> {
                    Store.User grabber = store.userById(g.user_id);
                    return Reply.map("avatar", grabber == null ? "" : store.img(grabber.head),
                            "nick_name", grabber == null ? "" : grabber.nick_name, "amount", shown(p, g.amount));
                }));
    }
}
