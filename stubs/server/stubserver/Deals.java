package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see StubServer): what orders, payments and bids do to the state,
 * shared by the handlers. settle() brings time-driven state up to date before each request: won
 * rounds become orders, unpaid orders time out, consignment-sale instalments fall due.
 * Outside channels (Alipay, WeChat, KJT, bank card) only get their pay parameters; no channel
 * ever reports back here, so those payments stay unpaid.
 */
final class Deals {

    /** How long a won auction may stay unpaid. */
    static final long AUCTION_PAY_MILLIS = 60 * 60_000L;
    /** How long a one-price order holds its stock unpaid. */
    static final long ORDER_PAY_MILLIS = 15 * 60_000L;
    /** Share of a consigned lot's price that goes to its owner. */
    static final double CONSIGN_SHARE = 0.9;
    /** Share of a fan's payment credited (in whole yuan) to the user who invited them. */
    static final double FAN_REWARD_RATE = 0.01;
    /** SMS code type for card payments (sent to the card's phone). */
    static final int SMS_CARD = 6;

    private Deals() {
    }

    static void settle(Store store) {
        long now = store.now();
        for (Store.Goods g : store.goods) {
            if (g.auction == null) {
                continue;
            }
            for (Store.Session s : g.auction.sessions) {
                Store.Bid top = store.topBid(s);
                if (top != null && store.sessionOver(g, s) && store.orderOfSession(s.id) == null) {
                    Store.User winner = store.userById(top.user_id);
                    if (winner != null) {
                        Store.Order o = newOrder(store, winner, g, top.price, 0);
                        o.session_id = s.id;
                        o.buyback_price = top.price;
                        o.deadline = now + AUCTION_PAY_MILLIS;
                        List<Store.Address> addrs = store.addressesOf(winner);
                        if (!addrs.isEmpty()) {
                            setAddress(store, o, addrs.get(0));
                        }
                        StubServer.log("user " + winner.id + " won goods " + g.id + " at " + top.price + ", order " + o.id);
                    }
                }
            }
        }
        for (Store.Order o : store.orders) {
            if (o.status == 0 && o.deadline > 0 && o.deadline <= now) {
                timeOut(store, o);
            }
        }
        for (Store.ConsignSell c : store.consign_sells) {
            for (Store.Payout p : c.payouts) {
                if (!p.returned && p.due <= now) {
                    p.returned = true;
                    Store.User owner = store.userById(c.user_id);
                    if (owner != null) {
                        store.addBalance(owner, "寄卖回款", p.amount);
                    }
                }
            }
        }
    }

    /** An unpaid order past its time: a winner forfeits the margin (to the consignor if any), a purchase frees its stock. */
    private static void timeOut(Store store, Store.Order o) {
        o.status = 7;
        Store.Goods g = store.goods(o.goods_id);
        Store.User buyer = store.userById(o.user_id);
        if (g == null || buyer == null) {
            return;
        }
        if (o.session_id == 0) {
            g.stock++;
            return;
        }
        double margin = g.auction.margin;
        if (margin > 0) {
            store.addBalance(buyer, "违约金", -margin);
            Store.Consign c = store.consignOfListing(g.id);
            Store.User owner = c == null ? null : store.userById(c.user_id);
            if (owner != null) {
                c.penalty = Store.round2(c.penalty + margin);
                store.addBalance(owner, "违约金收入", margin);
            }
        }
    }

    static Store.Order newOrder(Store store, Store.User user, Store.Goods g, double price, int integral) {
        Store.Order o = new Store.Order();
        o.id = Store.nextId(store.orders, x -> x.id);
        o.create_time = store.now();
        o.order_sn = "PM" + store.format(o.create_time, "yyyyMMddHHmmss") + String.format("%04d", o.id);
        o.user_id = user.id;
        o.goods_id = g.id;
        o.price = price;
        o.integral = integral;
        store.orders.add(0, o);
        return o;
    }

    static void setAddress(Store store, Store.Order o, Store.Address a) {
        o.recipient = a.realname;
        o.telephone = a.telephone;
        o.address = store.fullAddress(a);
    }

    /** The usable balance for paying this order: the margin it holds counts. */
    static double usableFor(Store store, Store.User u, Store.Order o) {
        Store.Goods g = store.goods(o.goods_id);
        double held = o.status == 0 && o.session_id != 0 && g != null ? g.auction.margin : 0;
        return Store.round2(store.usable(u) + held);
    }

    /**
     * Pays an order from the balance: a won lot then waits for the buyer's buyback-or-ship choice,
     * anything else waits for shipping. The inviter earns the fan reward, a winner gets the lot's
     * points and a consignor their share.
     */
    static void payFromBalance(Store store, Store.User u, Store.Order o) {
        Store.Goods g = store.goods(o.goods_id);
        o.status = 1;
        o.channel = 3;
        o.pay_time = store.now();
        o.is_buyback = o.session_id != 0 ? 0 : 2;
        if (o.price > 0) {
            store.addBalance(u, (o.session_id != 0 ? "竞拍成交 " : "购买 ") + g.title, -o.price);
        }
        paid(store, u, o, g);
    }

    /** What follows any payment of money. */
    static void paid(Store store, Store.User u, Store.Order o, Store.Goods g) {
        Store.User parent = store.userByInviteCode(u.parent_invite_code);
        double reward = Math.floor(o.price * FAN_REWARD_RATE);
        if (parent != null && parent.id != u.id && reward >= 1) {
            Store.Reward r = new Store.Reward();
            r.user_id = parent.id;
            r.fan_id = u.id;
            r.order_id = o.id;
            r.deal_money = (int) o.price;
            r.amount = reward;
            r.time = store.now();
            store.rewards.add(r);
            store.addBalance(parent, "粉丝奖励", reward);
        }
        if (o.session_id != 0 && g.auction != null) {
            int points = (int) (o.price * g.auction.integral_rage / 100);
            if (points > 0) {
                store.addIntegral(u, "竞拍赠送", points);
            }
            Store.Consign c = store.consignOfListing(g.id);
            Store.User owner = c == null ? null : store.userById(c.user_id);
            if (owner != null) {
                double share = Store.round2(o.price * CONSIGN_SHARE);
                c.earnings = Store.round2(c.earnings + share);
                store.addBalance(owner, "委拍分成", share);
            }
        }
    }

    /** The shortfall reply the app reads (10701 with data.money) when the balance cannot pay. */
    static ApiError balanceShort(double shortfall) {
        return new ApiError(10701, "余额不足，请先充值", Reply.map("money", Store.round2(shortfall)));
    }

    /** Pay parameters of an outside channel (1 Alipay, 2 WeChat, 4 KJT) for an amount; the trade stays unpaid. */
    static Map<String, Object> payParams(Store store, Store.User u, int channel, double amount, int orderId, String subject) {
        if (channel != 1 && channel != 2 && channel != 4) {
            throw new ApiError(0, "不支持的支付方式");
        }
        Store.Trade t = new Store.Trade();
        t.time = store.now();
        t.trade_no = "T" + store.format(t.time, "yyyyMMddHHmmss") + hex(store, 3);
        t.user_id = u.id;
        t.order_id = orderId;
        t.channel = channel;
        t.amount = amount;
        store.trades.add(t);
        Map<String, Object> data = Reply.map();
        if (channel == 1) {
            String info = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + t.trade_no
                    + "&total_amount=" + Store.money(amount) + "&subject=" + subject;
            data.put("alipay", info + "&sign=" + sign(info));
        } else if (channel == 2) {
            String nonce = hex(store, 16);
            String stamp = String.valueOf(t.time / 1000);
            String prepay = "wx" + t.trade_no;
            data.put("appid", "wx0000000000000000");
            data.put("partnerid", "1900000109");
            data.put("prepayid", prepay);
            data.put("packagex", "Sign=WXPay");
            data.put("package", "Sign=WXPay");
            data.put("noncestr", nonce);
            data.put("timestamp", stamp);
            data.put("sign", sign(prepay + nonce + stamp));
        } else {
            data.put("return_url", store.base + "pay/kjt?trade_no=" + t.trade_no);
        }
        if (orderId > 0) {
            data.put("order_id", orderId);
        }
        StubServer.log("trade " + t.trade_no + " (channel " + channel + ", " + Store.money(amount) + ") handed out, unpaid");
        return data;
    }

    /**
     * First step of a card payment: the saved card named by token_id, or a new card from the card
     * fields (which it binds); a code goes to the card's phone. Answers pay_token and token_id.
     */
    static Map<String, Object> cardFirstStep(Store store, Req req, Store.User u, double amount, int orderId) {
        Store.Card card = null;
        String tokenId = req.str("token_id").trim();
        if (!tokenId.isEmpty()) {
            for (Store.Card c : u.bankcards) {
                if (c.token_id.equals(tokenId)) {
                    card = c;
                }
            }
            if (card == null) {
                throw new ApiError(0, "银行卡不存在，请重新添加");
            }
        } else {
            String number = req.str("bank_card_no").replace(" ", "");
            Store.BankBin bin = bin(store, number);
            String phone = req.str("phone_num").trim();
            if (!phone.matches("^1\\d{10}$")) {
                throw new ApiError(0, "请输入银行预留手机号");
            }
            if ("贷记卡".equals(bin.type)) {
                if (!req.str("cvv2").trim().matches("^\\d{3}$") || !req.str("valid_date").trim().matches("^(0[1-9]|1[0-2])/\\d{2}$")) {
                    throw new ApiError(0, "请输入信用卡安全码和有效期");
                }
            }
            for (Store.Card c : u.bankcards) {
                if (c.bank_card_no.equals(number)) {
                    card = c;
                }
            }
            if (card == null) {
                card = new Store.Card();
                card.bank_card_no = number;
                card.token_id = "TK" + hex(store, 8);
                u.bankcards.add(card);
            }
            card.bank_card_type = bin.type;
            card.bank_code = bin.abbreviation;
            card.bank_name = bin.bank;
            card.phone_num = phone;
        }
        Store.CardPay pay = new Store.CardPay();
        pay.pay_token = "PT" + hex(store, 8);
        pay.token_id = card.token_id;
        pay.user_id = u.id;
        pay.order_id = orderId;
        pay.amount = amount;
        pay.phone = card.phone_num;
        pay.expires = store.now() + Store.SMS_VALID_MILLIS;
        store.cardPays.put(pay.pay_token, pay);
        String code = store.newSmsCode(card.phone_num, SMS_CARD);
        StubServer.log("SMS to " + card.phone_num + " (card payment " + pay.pay_token + "): " + code);
        return Reply.map("pay_token", pay.pay_token, "token_id", pay.token_id);
    }

    /** The bank of a card number, from its first digits. */
    static Store.BankBin bin(Store store, String number) {
        if (!number.matches("^\\d{12,19}$")) {
            throw new ApiError(0, "请输入正确的银行卡号");
        }
        for (Store.BankBin b : store.bank_bins) {
            if (number.startsWith(b.prefix)) {
                return b;
            }
        }
        throw new ApiError(0, "暂不支持该银行卡");
    }

    /** A positive amount of money with at most two decimals. */
    static double amount(String text) {
        String t = text.trim();
        if (!t.matches("^\\d+(\\.\\d{1,2})?$") || Double.parseDouble(t) <= 0) {
            throw new ApiError(0, "请输入正确的金额");
        }
        return Double.parseDouble(t);
    }

    static String hex(Store store, int bytes) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            out.append(String.format("%02X", store.random.nextInt(256)));
        }
        return out.toString();
    }

    private static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder();
            for (byte b : digest) {
                out.append(String.format("%02X", b));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Items of a list page as maps. */
    static <T> List<Map<String, Object>> rows(List<T> page, java.util.function.Function<T, Map<String, Object>> row) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (T item : page) {
            rows.add(row.apply(item));
        }
        return rows;
    }
}
