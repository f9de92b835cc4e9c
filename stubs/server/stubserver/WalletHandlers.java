package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see StubServer): the wallet. Balance summary and history,
 * payment channels, recharge (outside channels get pay parameters; a card gets a code on its
 * phone), the card look-up and the card confirmation, withdrawal and the withdrawal account.
 * The card confirmation checks the code, but the stand-in bank never confirms a debit, so card
 * payments end unpaid, as every outside payment does here.
 */
final class WalletHandlers {

    private WalletHandlers() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("api/user/account/home", req -> home(store, req.requireUser()));
        server.route("api/user/accounts", req -> accounts(store, req));
        server.route("api/user/account/recharge", req -> recharge(store, req));
        server.route("api/user/jktpay/query_bankaddress", req -> queryBank(store, req));
        server.route("api/user/jktpay/agrmt_pay_confirm", req -> confirmCardPay(store, req));
        server.route("api/user/withdrawal", req -> withdraw(store, req.requireUser(), req.str("money")));
        server.route("api/index/pay/extractMoney", req -> extractMoney(store, req));
        server.route("api/user/info/bank", req -> bank(req));
        server.routePrefix("pay/", req -> payPage(store, req));
    }

    private static List<Map<String, Object>> logRows(List<Store.Log> logs, Store store) {
        return Deals.rows(logs, l -> Reply.map("name", l.name, "value", l.value,
                "time", store.format(l.time, "MM-dd HH:mm"), "status", l.status, "error_msg", l.error_msg));
    }

    static double fansTotal(Store store, Store.User u) {
        double sum = 0;
        for (Store.Reward r : store.rewards) {
            if (r.user_id == u.id) {
                sum += r.amount;
            }
        }
        return Store.round2(sum);
    }

    private static Object home(Store store, Store.User u) {
        double consign = 0;
        for (Store.Consign c : store.consigns) {
            if (c.user_id == u.id) {
                consign += c.earnings + c.penalty;
            }
        }
        double fans = fansTotal(store, u);
        return Reply.map("usable_account", store.usable(u), "freeze_account", store.frozen(u),
                "earnings", Store.round2(fans + consign), "fans_total", fans, "total", u.balance,
                "bank_name", u.bank_name, "bank_number", u.bank_number,
                "cash_out_rate", store.cash_out_rate, "withdraw_info", store.withdraw_info,
                "logs", logRows(Store.page(Store.logsOf(store.account_logs, u), 1), store));
    }

    private static Object accounts(Store store, Req req) {
        Store.User u = req.requireUser();
        return logRows(Store.page(Store.logsOf(store.account_logs, u), req.page()), store);
    }

    /** The channels (the app adds the balance itself) and the user's bound cards. */
    static Object channels(Store store, Store.User u) {
        List<Map<String, Object>> channels = new ArrayList<>();
        for (Store.Channel c : store.channels) {
            List<Map<String, Object>> limits = new ArrayList<>();
            for (Store.Limit l : c.limits) {
                limits.add(Reply.map("title", l.title, "url", store.pageUrl(l.page)));
            }
            channels.add(Reply.map("id", c.id, "name", c.name, "limits", limits));
        }
        return Reply.map("bankcards", u.bankcards, "channels", channels);
    }

    private static Object recharge(Store store, Req req) {
        Store.User u = req.requireUser();
        double money = Deals.amount(req.str("money"));
        int channel = req.integer("channel", 0);
        if (channel == 5) {
            return Deals.cardFirstStep(store, req, u, money, 0);
        }
        return Deals.payParams(store, u, channel, money, 0, "余额充值");
    }

    private static Object queryBank(Store store, Req req) {
        req.requireUser();
        Store.BankBin b = Deals.bin(store, req.str("bankcard").replace(" ", ""));
        return Reply.map("bank", b.bank, "abbreviation", b.abbreviation, "type", b.type, "logo", store.img(b.logo));
    }

    private static Object confirmCardPay(Store store, Req req) {
        Store.User u = req.requireUser();
        Store.CardPay pay = store.cardPays.get(req.str("pay_token"));
        if (pay == null || pay.user_id != u.id || !pay.token_id.equals(req.str("token_id")) || pay.expires < store.now()) {
            throw new ApiError(0, "支付已失效，请重新获取验证码");
        }
        if (!store.useSmsCode(pay.phone, req.str("phone_check_code"), Deals.SMS_CARD)) {
            throw new ApiError(0, "验证码错误或已过期");
        }
        store.cardPays.remove(pay.pay_token);
        String why = "银行未确认扣款";
        if (pay.order_id == 0) {
            store.logAccount(u, "银行卡充值", pay.amount, 2, why);
        }
        StubServer.log("card payment " + pay.pay_token + " (" + Store.money(pay.amount) + ") not debited by the stand-in bank");
        throw new ApiError(0, why + "，支付未完成");
    }

    static Object withdraw(Store store, Store.User u, String text) {
        double money = Deals.amount(text);
        if (u.bank_number.isEmpty()) {
            throw new ApiError(0, "请先绑定提现银行卡");
        }
        if (store.usable(u) < money) {
            throw new ApiError(0, "可提现余额不足");
        }
        double fee = Store.round2(money * store.cash_out_rate);
        u.balance = Store.round2(u.balance - money);
        store.logAccount(u, "提现", -money, 0, "");
        return Reply.ok(Reply.map("money", money, "fee", fee, "arrive", Store.round2(money - fee)), "提现申请已提交");
    }

    private static Object extractMoney(Store store, Req req) {
        Store.User u = req.requireUser();
        if (u.pay_password.isEmpty()) {
            throw MeHandlers.noPayPassword(u);
        }
        if (!u.pay_password.equals(req.str("trade_pwd"))) {
            throw new ApiError(0, "支付密码错误");
        }
        return withdraw(store, u, req.str("money"));
    }

    private static Object bank(Req req) {
        Store.User u = req.requireUser();
        String name = req.str("bank_name").trim();
        String number = req.str("bank_number").replace(" ", "");
        String address = req.str("bank_address").trim();
        if (name.isEmpty() || address.isEmpty()) {
            throw new ApiError(0, "请填写开户银行和开户地址");
        }
        if (!number.matches("^\\d{12,19}$")) {
            throw new ApiError(0, "请输入正确的银行卡号");
        }
        u.bank_name = name;
        u.bank_number = number;
        u.bank_address = address;
        return Reply.ok(null, "保存成功");
    }

    /** The KJT cashier page a return_url opens: it names the trade; nothing can be paid here. */
    private static Object payPage(Store store, Req req) {
        for (Store.Trade t : store.trades) {
            if (t.trade_no.equals(req.str("trade_no"))) {
                return Reply.html(StartHandlers.html("收银台", "<p>交易号：" + t.trade_no + "</p><p>金额：¥"
                        + Store.money(t.amount) + "</p><p>" + (t.paid ? "已支付" : "未支付") + "</p>"));
            }
        }
        return Reply.html(StartHandlers.html("交易不存在", "")).status(404);
    }
}
