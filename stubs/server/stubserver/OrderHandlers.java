/*
 * Maps order-related API paths on the StubServer to handlers that share its one Store, read
 * parameters from each Req, change that Store in place and return Reply maps, or throw ApiError to
 * refuse a request. Placing an order first checks the goods through goodsFor; a points order then
 * takes stock, points and any balance before it creates a shipping order, a consignment sale with
 * three daily payouts, or a consignment queue entry. A one-price purchase reuses the user's unpaid
 * order for the same goods when one exists, and otherwise takes stock and opens a new order with a
 * payment deadline; it then pays from the balance, starts a card payment or returns payment
 * parameters. The other handlers move an order along the status values the code checks: paying
 * needs status 0 and an address, confirming delivery turns 3 into 4, a return request turns 4 into
 * 8, and a buyback choice is only accepted at status 1.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see StubServer): placing orders (points exchange, exchange for
 * consignment, one-price purchase), the order list and detail, paying, buyback, receipt,
 * returns, the delivery record, and the consignment contract page.
 */
final class OrderHandlers {

    /** order_confirm / order value: 4 one-price purchase, 0 points exchange, 5 exchange for consignment. */
    private static final int ONE_PRICE = 4;
    private static final int EXCHANGE = 0;
    private static final int EXCHANGE_CONSIGN = 5;

    private OrderHandlers() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("api/integral/goods/order_confirm", req -> orderConfirm(store, req));
        server.route("api/integral/goods/order", req -> pointsOrder(store, req));
        server.route("api/user/account/usable_channels", req -> WalletHandlers.channels(store, req.requireUser()));
        server.route("api/one_price/order", req -> onePriceOrder(store, req));
        server.route("api/user/orders", req -> orders(store, req));
        server.route("api/user/order", req -> orderDetail(store, req));
        server.route("api/user/order/pay", req -> pay(store, req));
        server.route("api/user/order/confirm_delivery", req -> confirmDelivery(store, req));
        server.route("api/user/order/delivery_info", req -> deliveryInfo(store, req));
        server.route("api/user/order/confirm_buyback", req -> confirmBuyback(store, req));
        server.route("api/user/order/apply_return", req -> applyReturn(store, req));
        server.route("api/user/order/set_address", req -> setAddress(store, req));
        server.route("consign_sell_contract", req -> contract(store, req));
    }

    private static Store.Goods listed(Store store, int id) {
        Store.Goods g = store.goods(id);
        if (g == null || g.is_del == 1) {
            throw new ApiError(10404, "商品不存在或已下架");
        }
        return g;
    }

    /** The goods fit for an order of this value. */
    private static Store.Goods goodsFor(Store store, int goodsId, int value) {
        Store.Goods g = listed(store, goodsId);
        if (value == ONE_PRICE ? g.type != 4 : !Store.isPoints(g) || (value != EXCHANGE && value != EXCHANGE_CONSIGN)) {
            throw new ApiError(0, "该商品不支持此购买方式");
        }
        if (value == EXCHANGE_CONSIGN) {
            if (!g.consign) {
                throw new ApiError(0, "该商品不支持兑换寄卖");
            }
            if (store.now() < store.at(g.consign_exchange_min)) {
                throw new ApiError(0, "兑换寄卖暂未开放");
            }
        }
        return g;
    }

    private static Object orderConfirm(Store store, Req req) {
        Store.User u = req.requireUser();
        int value = req.integer("type", -1);
        Store.Goods g = goodsFor(store, req.integer("goods_id", 0), value);
        List<Store.Address> addrs = store.addressesOf(u);
        Map<String, Object> addr = Reply.map("id", 0, "realname", "", "telephone", "", "address", "", "is_default", "false");
        if (!addrs.isEmpty()) {
            Store.Address a = addrs.get(0);
            addr = Reply.map("id", a.id, "realname", a.realname, "telephone", a.telephone,
                    "address", store.fullAddress(a), "is_default", String.valueOf(a.is_default));
        }
        boolean consign = value == EXCHANGE_CONSIGN;
        return Reply.map("contract_url", store.base + "consign_sell_contract?goods_id=" + g.id,
                "note2", consign ? "兑换后商品由平台代为寄卖，收益计入余额" : "",
                "type", g.type, "goods_id", g.id,
                "my_money", store.usable(u), "exchange_money", g.price,
                "my_integral", u.integral, "exchange_integral", g.integral,
                "goods_name", g.title, "goods_img", store.img(g.image),
                "note", consign ? "我已阅读并同意《寄拍合同》" : "",
                "addr", addr);
    }

    /** Points exchange (value 0: an order to ship) or exchange for consignment (value 5). */
    private static Object pointsOrder(Store store, Req req) {
        Store.User u = req.requireUser();
        int value = req.integer("type", -1);
        Store.Goods g = goodsFor(store, req.integer("goods_id", 0), value);
        Store.Address a = null;
        if (value == EXCHANGE) {
            a = store.address(u, req.integer("address_id", 0));
            if (a == null) {
                throw new ApiError(0, "请选择收货地址");
            }
        }
        if (Store.soldOut(g)) {
            throw new ApiError(0, "商品已兑完");
        }
        if (u.integral < g.integral) {
            throw new ApiError(0, "积分不足");
        }
        if (g.price > 0 && store.usable(u) < g.price) {
            throw Deals.balanceShort(g.price - store.usable(u));
        }
        g.stock--;
        store.addIntegral(u, (value == EXCHANGE ? "兑换 " : "兑换寄卖 ") + g.title, -g.integral);
        if (g.price > 0) {
            store.addBalance(u, "兑换 " + g.title, -g.price);
        }
        int orderId = 0;
        int consignId = 0;
        int sellId = 0;
        if (value == EXCHANGE) {
            Store.Order o = Deals.newOrder(store, u, g, g.price, g.integral);
            Deals.setAddress(store, o, a);
            o.message = req.str("message");
            o.status = 1;
            o.is_buyback = 2;
            o.channel = 3;
            o.pay_time = o.create_time;
            orderId = o.id;
        } else if (g.type == 5) {
            // Consigned for sale: the market price and 5% are paid back in three daily instalments.
            Store.ConsignSell c = new Store.ConsignSell();
            c.id = Store.nextId(store.consign_sells, x -> x.id);
            c.user_id = u.id;
            c.goods_id = g.id;
            c.total = g.market_price;
            c.interest = Store.round2(g.market_price * 0.05);
            c.create_time = store.now();
            double part = Store.round2((c.total + c.interest) / 3);
            for (int i = 1; i <= 3; i++) {
                Store.Payout p = new Store.Payout();
                p.amount = i < 3 ? part : Store.round2(c.total + c.interest - 2 * part);
                p.due = c.create_time + i * 24 * 60 * 60_000L;
                c.payouts.add(p);
            }
            store.consign_sells.add(c);
            sellId = c.id;
        } else {
            // Consigned to auction: it waits in the queue until the platform lists it.
            Store.Consign c = new Store.Consign();
            c.id = Store.nextId(store.consigns, x -> x.id);
            c.user_id = u.id;
            c.goods_id = g.id;
            c.exchange_integral = g.integral;
            c.exchange_time = store.now();
            store.consigns.add(c);
            consignId = c.id;
        }
        return Reply.ok(Reply.map("consign_id", consignId, "order_id", orderId, "consign_sell_id", sellId), "兑换成功");
    }

    /** A repeated purchase of the same goods reuses the user's unpaid order (and its reserved stock). */
    private static Object onePriceOrder(Store store, Req req) {
        Store.User u = req.requireUser();
        int channel = req.integer("channel", 0);
        Store.Goods g = goodsFor(store, req.integer("goods_id", 0), ONE_PRICE);
        Store.Address a = store.address(u, req.integer("address_id", 0));
        if (a == null) {
            throw new ApiError(0, "请选择收货地址");
        }
        if (channel < 1 || channel > 5) {
            throw new ApiError(0, "不支持的支付方式");
        }
        Store.Order o = null;
        for (Store.Order x : store.orders) {
            if (x.user_id == u.id && x.goods_id == g.id && x.status == 0 && x.session_id == 0) {
                o = x;
            }
        }
        if (o == null && Store.soldOut(g)) {
            throw new ApiError(0, "商品已售罄");
        }
        if (channel == 3 && store.usable(u) < g.price) {
            throw Deals.balanceShort(g.price - store.usable(u));
        }
        Map<String, Object> card = channel == 5 ? Deals.cardFirstStep(store, req, u, g.price, 0) : null;
        if (o == null) {
            g.stock--;
            o = Deals.newOrder(store, u, g, g.price, 0);
            o.deadline = o.create_time + Deals.ORDER_PAY_MILLIS;
        }
        Deals.setAddress(store, o, a);
        o.message = req.str("message");
        if (channel == 3) {
            Deals.payFromBalance(store, u, o);
            return Reply.ok(Reply.map("order_id", o.id), "支付成功");
        }
        if (card != null) {
            store.cardPays.get((String) card.get("pay_token")).order_id = o.id;
            return card;
        }
        return Deals.payParams(store, u, channel, o.price, o.id, g.title);
    }

    /** The user's order, or one whose consigned lot the user owns (seen read-only). */
    private static Store.Order visibleOrder(Store store, Store.User u, int id) {
        Store.Order o = store.order(id);
        if (o != null && o.user_id != u.id) {
            Store.Consign c = store.consignOfListing(o.goods_id);
            if (c == null || c.user_id != u.id || o.session_id == 0) {
                o = null;
            }
        }
        if (o == null) {
            throw new ApiError(0, "订单不存在");
        }
        return o;
    }

    private static Store.Order ownOrder(Store store, Store.User u, int id) {
        Store.Order o = store.order(id);
        if (o == null || o.user_id != u.id) {
            throw new ApiError(0, "订单不存在");
        }
        return o;
    }

    private static int downTimer(Store store, Store.Order o) {
        return o.status == 0 && o.deadline > 0 ? (int) Math.max(0, (o.deadline - store.now() + 999) / 1000) : 0;
    }

    /** type -1 every order, else the orders in that status; newest first. */
    private static Object orders(Store store, Req req) {
        Store.User u = req.requireUser();
        int type = req.integer("type", -1);
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : store.orders) {
            if (o.user_id == u.id && (type == -1 || o.status == type)) {
                list.add(o);
            }
        }
        list.sort((a, b) -> Long.compare(b.create_time, a.create_time));
        return Deals.rows(Store.page(list, req.page()), o -> {
            Store.Goods g = store.goods(o.goods_id);
            return Reply.map("id", o.id, "order_sn", o.order_sn, "goods_name", g.title, "goods_img", store.img(g.image),
                    "price", o.price == 0 && o.integral > 0 ? -1 : o.price, "integral", o.integral,
                    "down_timer", downTimer(store, o), "status", o.status, "is_buyback", o.is_buyback,
                    "buyback_price", o.buyback_price, "buyback_msg", buybackMsg(o));
        });
    }

    private static String buybackMsg(Store.Order o) {
        return o.status == 1 && o.is_buyback == 0 ? "可按成交价¥" + Store.money(o.buyback_price) + "回购，或选择发货" : "";
    }

    private static Map<String, Object> row(String title, String value) {
        return Reply.map("title", title, "value", value);
    }

    private static Object orderDetail(Store store, Req req) {
        Store.User u = req.requireUser();
        Store.Order o = visibleOrder(store, u, req.integer("id", 0));
        Store.Goods g = store.goods(o.goods_id);
        Store.Shop shop = store.shop(g.shop_id);
        List<Map<String, Object>> prices = new ArrayList<>();
        prices.add(row("商品价格", "¥" + Store.money(o.price)));
        if (o.integral > 0) {
            prices.add(row("消耗积分", String.valueOf(o.integral)));
        }
        prices.add(row("运费", "¥0.00"));
        prices.add(row(o.status == 0 || o.status == 7 ? "应付款" : "实付款", "¥" + Store.money(o.price)));
        List<Map<String, Object>> info = new ArrayList<>();
        info.add(row("订单编号", o.order_sn));
        info.add(row("下单时间", store.format(o.create_time, "yyyy-MM-dd HH:mm:ss")));
        if (o.pay_time > 0) {
            info.add(row("支付方式", o.integral > 0 ? (o.price > 0 ? "积分+余额" : "积分兑换") : o.channel == 3 ? "余额支付" : "在线支付"));
            info.add(row("支付时间", store.format(o.pay_time, "yyyy-MM-dd HH:mm:ss")));
        }
        if (!o.message.isEmpty()) {
            info.add(row("买家留言", o.message));
        }
        String tips = o.status == 0 && o.session_id != 0 ? "请在倒计时结束前付款，超时将扣除保证金¥" + Store.money(g.auction.margin) : "";
        Store.Track last = o.tracks.isEmpty() ? null : o.tracks.get(0);
        Store.Consign consign = store.consignOfListing(g.id);
        return Reply.map("status", o.status, "is_other", o.user_id == u.id ? 0 : 1,
                "is_buyback", o.is_buyback, "buyback_price", o.buyback_price, "buyback_msg", buybackMsg(o),
                "tips", tips, "allow_return", o.status == 4 && o.is_buyback != 1 ? 1 : 0,
                "recipient", o.recipient, "telephone", o.telephone, "address", o.address,
                "consign_id", consign != null && o.session_id != 0 ? consign.id : 0,
                "courier_info", o.courier_no.isEmpty() ? "" : o.courier_name + " " + o.courier_no,
                "courier_time", last == null ? "" : store.format(last.time, "yyyy-MM-dd HH:mm"),
                "shop_id", g.shop_id, "goods_id", g.id, "goods_type", g.type,
                "shop_head", store.img(shop.head), "goods_img", store.img(g.image),
                "shop_name", shop.name, "goods_name", g.title,
                "pay_total", Store.money(o.price), "down_timer", downTimer(store, o),
                "priceArr", prices, "orderInfoArr", info);
    }

    private static Object pay(Store store, Req req) {
        Store.User u = req.requireUser();
        Store.Order o = ownOrder(store, u, req.integer("order_id", 0));
        int channel = req.integer("channel", 0);
        if (o.status != 0) {
            throw new ApiError(0, o.status == 7 ? "订单已超时" : "订单已支付");
        }
        if (o.recipient.isEmpty()) {
            throw new ApiError(10705, "请先填写收货地址");
        }
        Store.Goods g = store.goods(o.goods_id);
        if (channel == 3) {
            double usable = Deals.usableFor(store, u, o);
            if (usable < o.price) {
                throw Deals.balanceShort(o.price - usable);
            }
            Deals.payFromBalance(store, u, o);
            return Reply.ok(Reply.map("order_id", o.id), "支付成功");
        }
        if (channel == 5) {
            return Deals.cardFirstStep(store, req, u, o.price, o.id);
        }
        return Deals.payParams(store, u, channel, o.price, o.id, g.title);
    }

    private static Object confirmDelivery(Store store, Req req) {
        Store.Order o = ownOrder(store, req.requireUser(), req.integer("id", 0));
        if (o.status != 3) {
            throw new ApiError(0, "订单未发货");
        }
        o.status = 4;
        o.tracks.add(0, track(store, "买家已确认收货"));
        return Reply.ok(null, "收货成功");
    }

    static Store.Track track(Store store, String content) {
        Store.Track t = new Store.Track();
        t.content = content;
        t.time = store.now();
        return t;
    }

    private static Object deliveryInfo(Store store, Req req) {
        Store.Order o = visibleOrder(store, req.requireUser(), req.integer("id", 0));
        if (o.courier_no.isEmpty()) {
            throw new ApiError(0, "暂无物流信息");
        }
        List<Map<String, Object>> logs = new ArrayList<>();
        for (Store.Track t : o.tracks) {
            logs.add(Reply.map("content", t.content, "time", store.format(t.time, "yyyy-MM-dd HH:mm")));
        }
        return Reply.map("number", o.courier_no, "name", o.courier_name, "logs", logs);
    }

    /** is_buyback 1: the platform buys the won lot back at its price; 2: it is shipped. */
    private static Object confirmBuyback(Store store, Req req) {
        Store.User u = req.requireUser();
        Store.Order o = ownOrder(store, u, req.integer("id", 0));
        int choice = req.integer("is_buyback", 0);
        if (o.status != 1 || o.is_buyback != 0) {
            throw new ApiError(0, "该订单不能回购");
        }
        if (choice == 1) {
            o.is_buyback = 1;
            o.status = 4;
            store.addBalance(u, "回购 " + store.goods(o.goods_id).title, o.buyback_price);
            return Reply.ok(null, "回购成功，¥" + Store.money(o.buyback_price) + "已计入余额");
        }
        if (choice == 2) {
            o.is_buyback = 2;
            return Reply.ok(null, "已确认发货，请等待商家发货");
        }
        throw new ApiError(0, "参数错误");
    }

    private static Object applyReturn(Store store, Req req) {
        Store.Order o = ownOrder(store, req.requireUser(), req.integer("id", 0));
        if (o.status != 4 || o.is_buyback == 1) {
            throw new ApiError(0, "该订单不能退换货");
        }
        o.status = 8;
        return Reply.ok(null, "申请已提交");
    }

    private static Object setAddress(Store store, Req req) {
        Store.User u = req.requireUser();
        Store.Order o = ownOrder(store, u, req.integer("order_id", 0));
        Store.Address a = store.address(u, req.integer("address_id", 0));
        if (a == null) {
            throw new ApiError(0, "地址不存在");
        }
        if (o.status != 0 && !(o.status == 1 && o.is_buyback != 1)) {
            throw new ApiError(0, "订单已发货，不能修改地址");
        }
        Deals.setAddress(store, o, a);
        return Reply.ok(null, "设置成功");
    }

    /** The consignment contract (HTML) for a goods, naming the signed-in user when the token is valid. */
    private static Object contract(Store store, Req req) {
        Store.Goods g = store.goods(req.integer("goods_id", 0));
        Store.Page page = store.pages.get("hetong");
        if (g == null || page == null) {
            return Reply.html(StartHandlers.html("合同不存在", "")).status(404);
        }
        Store.User u = req.user();
        String body = "<p>" + StartHandlers.escape(page.body) + "</p><p>寄拍商品：" + StartHandlers.escape(g.title) + "</p>"
                + (u == null ? "" : "<p>委托人：" + StartHandlers.escape(u.nick_name) + "（" + u.mobile + "）</p>");
        return Reply.html(StartHandlers.html(page.title, body));
    }
}
