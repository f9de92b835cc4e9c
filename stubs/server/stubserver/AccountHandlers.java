package stubserver;

import java.util.Map;

/**
 * Part of the backend stand-in (see StubServer): accounts. SMS codes (written to the log, read by
 * tests through StubServer.lastSmsCode), log-in by password or SMS code (an unknown phone is
 * signed up and told to set a password), setting and resetting the log-in password. Each log-in
 * gets its own token.
 */
final class AccountHandlers {

    /** send_sms_code types: 2 forgotten password, 3 change password, 4 log-in, 5 pay password. */
    static final int SMS_FORGOT = 2;
    static final int SMS_CHANGE = 3;
    static final int SMS_LOGIN = 4;
    static final int SMS_PAY_PASSWORD = 5;

    private AccountHandlers() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("api/send_sms_code", req -> sendSmsCode(store, req));
        server.route("api/password_login", req -> passwordLogin(store, req));
        server.route("api/sms_login", req -> smsLogin(store, req));
        server.route("api/user/set_password", req -> setPassword(req));
        server.route("api/forget_password", req -> forgetPassword(store, req));
    }

    private static Object sendSmsCode(Store store, Req req) {
        String mobile = mobile(req);
        int type = req.integer("type", 0);
        if (type < SMS_FORGOT || type > SMS_PAY_PASSWORD) {
            throw new ApiError(0, "验证码类型错误");
        }
        Store.User user = store.userByMobile(mobile);
        if (type == SMS_FORGOT && user == null) {
            throw new ApiError(0, "该手机号未注册");
        }
        if (type == SMS_CHANGE || type == SMS_PAY_PASSWORD) {
            if (!req.requireUser().mobile.equals(mobile)) {
                throw new ApiError(0, "手机号与当前账号不符");
            }
        }
        String code = store.newSmsCode(mobile, type);
        StubServer.log("SMS to " + mobile + " (type " + type + "): " + code);
        return Reply.ok(null, "验证码已发送");
    }

    private static Object passwordLogin(Store store, Req req) {
        String mobile = mobile(req);
        String password = req.str("password");
        if (password.isEmpty()) {
            throw new ApiError(0, "请输入密码");
        }
        Store.User user = store.userByMobile(mobile);
        if (user == null) {
            throw new ApiError(0, "该手机号未注册");
        }
        if (user.password.isEmpty()) {
            throw new ApiError(0, "尚未设置登录密码，请用验证码登录");
        }
        if (!user.password.equals(password)) {
            throw new ApiError(0, "密码错误");
        }
        return Reply.ok(userInfo(store, user, false), "登录成功");
    }

    private static Object smsLogin(Store store, Req req) {
        String mobile = mobile(req);
        if (!store.useSmsCode(mobile, req.str("code"), SMS_LOGIN)) {
            throw new ApiError(0, "验证码错误或已过期");
        }
        Store.User user = store.userByMobile(mobile);
        if (user == null) {
            user = store.addUser(mobile);
            StubServer.log("signed up " + mobile + " as user " + user.id);
        }
        return Reply.ok(userInfo(store, user, user.password.isEmpty()), "登录成功");
    }

    private static Object setPassword(Req req) {
        Store.User user = req.requireUser();
        String password = req.str("password");
        if (!password.equals(req.str("conf_password"))) {
            throw new ApiError(0, "两次输入的密码不一致");
        }
        checkPasswordRule(password);
        user.password = password;
        return Reply.ok(null, "设置成功");
    }

    private static Object forgetPassword(Store store, Req req) {
        String mobile = mobile(req);
        Store.User user = store.userByMobile(mobile);
        if (user == null) {
            throw new ApiError(0, "该手机号未注册");
        }
        String password = req.str("password");
        checkPasswordRule(password);
        if (!store.useSmsCode(mobile, req.str("code"), SMS_FORGOT, SMS_CHANGE)) {
            throw new ApiError(0, "验证码错误或已过期");
        }
        user.password = password;
        return Reply.ok(null, "修改成功");
    }

    /** The app's own rule (RegistFragment.validatePhonePass): 6 to 18 letters and digits, both kinds. */
    private static void checkPasswordRule(String password) {
        if (!password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$")) {
            throw new ApiError(0, "密码须为6-18位字母和数字组合");
        }
    }

    private static String mobile(Req req) {
        String mobile = req.str("mobile").trim();
        if (!mobile.matches("^1\\d{10}$")) {
            throw new ApiError(0, "请输入正确的手机号");
        }
        return mobile;
    }

    /**
     * The log-in reply's data (bean Userinfos, all text) with a new token. link is present only
     * when the user still has to set a password: the app opens that screen when link is not null.
     */
    private static Map<String, Object> userInfo(Store store, Store.User user, boolean mustSetPassword) {
        String money = String.format("%.2f", user.balance);
        Map<String, Object> info = Reply.map(
                "extend_num", "0", "account", user.mobile, "pwd", "", "nick_name", user.nick_name,
                "is_open_ranking", "0", "card_id", "", "marketer_id", "", "marketer_user", "",
                "is_del", "0", "trade_pwd", "", "frozen_money", "0.00", "headurl", store.img(user.head),
                "have_banknum", "0", "is_true", "0", "tel", user.mobile, "analog_money", "0.00",
                "token", store.newToken(user), "regid", "", "frozen_analog_money", "0.00",
                "tactics_balance", "0.00", "shipan_account", "0", "is_real_disk", "0", "true_name", "",
                "create_time", String.valueOf(user.create_time), "balance", money,
                "frontcard", "", "backcard", "");
        if (mustSetPassword) {
            info.put("link", "");
        }
        return info;
    }
}
