/*
 * Serves the "Me" pages by binding each path in register to a handler that reads or changes the
 * shared Store and the signed-in user's own fields in place, then answers with a Reply map or
 * rejects the request by throwing an ApiError with a code and message. Some handlers take the user
 * from requireUser inside register and others call it themselves; GET and POST on one path can
 * mean reading versus saving, as with identity and addresses. Fans are the users whose
 * parent_invite_code matches this user's invite code, ignoring case, and reward rows are picked by
 * user_id. Most lists are sorted newest first and then paged with Store.page. Consignment, sale
 * and bid pages work out won rounds, payouts and statuses from the same auction sessions and
 * orders that Deals settles.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Part of the backend stand-in (see StubServer): the "Me" pages. Profile, avatar, nickname,
 * invite code, identity, pay password, addresses, sharing, follows, fans and customers with their
 * rewards, points history, VIP, the user's consignments (to auction and for sale) and bids.
 */
final class MeHandlers {

    private MeHandlers() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("api/personal", req -> personal(store, req.requireUser()));
        server.route("api/user/info", req -> info(store, req.requireUser()));
        server.route("api/user/info/upload_head", req -> uploadHead(store, req));
        server.route("api/user/info/nickname", req -> nickname(req));
        server.route("api/user/info/invite_code", req -> inviteCode(store, req));
        server.route("api/user/info/idcard", req -> idcard(req));
        server.route("api/user/pay_password/exist", req -> payPasswordExist(req.requireUser()));
        server.route("api/user/pay_password/check", req -> payPasswordCheck(req));
        server.route("api/user/pay_password/set", req -> payPasswordSet(store, req));
        server.route("api/user/all_address", req -> allAddress(store, req.requireUser()));
        server.route("api/user/address", req -> address(store, req));
        server.route("api/user/address/delete", req -> deleteAddress(store, req));
        server.route("api/user/share", req -> share(store, req.requireUser()));
        server.route("api/user/collection/goods", req -> followedGoods(store, req));
        server.route("api/user/collection/shops", req -> followedShops(store, req));
        server.route("api/user/collection/rm_invalid", req -> removeInvalid(store, req.requireUser()));
        server.route("api/user/fans", req -> fans(store, req));
        server.route("api/user/fans/earnings", req -> fanEarnings(store, req));
        server.route("api/user/fans/home", req -> customersHome(store, req.requireUser()));
        server.route("api/user/fans/list", req -> customers(store, req));
        server.route("api/user/fans/rewards/monthly", req -> monthlyRewards(store, req.requireUser()));
        server.route("api/user/fans/rewards", req -> monthRewards(store, req));
        server.route("api/user/integral/home", req -> integralHome(store, req.requireUser()));
        server.route("api/user/integrals", req -> integrals(store, req));
        server.route("api/user/vip/info", req -> vipInfo(store, req));
        server.route("api/user/vip/upgrade", req -> vipUpgrade(store, req));
        server.route("api/user/consigns/v2", req -> consigns(store, req));
        server.route("api/user/consign/detail", req -> consignDetail(store, req));
        server.route("api/user/consign_sell/list", req -> consignSells(store, req));
        server.route("api/user/consign_sell/detail", req -> consignSellDetail(store, req));
        server.route("api/user/auction/offer_logs/v2", req -> offerLogs(store, req));
    }

    // ---- profile ----

    private static Object personal(Store store, Store.User u) {
        int unPay = 0;
        int unDeliver = 0;
        int unReceive = 0;
        for (Store.Order o : store.orders) {
            if (o.user_id == u.id) {
                unPay += o.status == 0 ? 1 : 0;
                unDeliver += o.status == 1 ? 1 : 0;
                unReceive += o.status == 3 ? 1 : 0;
            }
        }
        return Reply.map("id", u.id, "fans_total", WalletHandlers.fansTotal(store, u), "fans_count", fansOf(store, u).size(),
                "head", store.img(u.head), "show_name", u.nick_name, "invite_code", u.invite_code,
                "vipStatus", u.vip_status, "account", u.balance, "integral", u.integral,
                "orders", Reply.map("unPay", unPay, "unDeliver", unDeliver, "unReceive", unReceive));
    }

    private static Object info(Store store, Store.User u) {
        return Reply.map("nick_name", u.nick_name, "mobile", u.mobile, "head", store.img(u.head),
                "parent_invite_code", u.parent_invite_code, "idcard_check", u.idcard_check,
                "bank_name", u.bank_name, "bank_number", u.bank_number, "bank_address", u.bank_address);
    }

    /** The multipart file part head_img (a PNG or JPEG, told by its first bytes) becomes the avatar, served under img/. */
    private static Object uploadHead(Store store, Req req) {
        Store.User u = req.requireUser();
        Req.Upload file = req.files.get("head_img");
        if (file == null || file.bytes.length == 0) {
            throw new ApiError(0, "请选择图片");
        }
        byte[] b = file.bytes;
        boolean png = b.length > 4 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        boolean jpeg = b.length > 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8;
        String ext = png ? "png" : jpeg ? "jpg" : "";
        if (ext.isEmpty()) {
            throw new ApiError(0, "仅支持JPG或PNG图片");
        }
        String name = "head_" + u.id + "_" + Deals.hex(store, 4).toLowerCase() + "." + ext;
        store.uploads.put(name, file.bytes);
        u.head = name;
        return Reply.ok(Reply.map("head", store.img(name)), "上传成功");
    }

    private static Object nickname(Req req) {
        Store.User u = req.requireUser();
        String name = req.str("nickname").trim();
        if (name.isEmpty() || name.length() > 16) {
            throw new ApiError(0, "昵称须为1-16个字");
        }
        u.nick_name = name;
        return Reply.ok(null, "修改成功");
    }

    private static Object inviteCode(Store store, Req req) {
        Store.User u = req.requireUser();
        if (!u.parent_invite_code.isEmpty()) {
            throw new ApiError(0, "已填写过邀请码");
        }
        Store.User parent = store.userByInviteCode(req.str("invite_code").trim());
        if (parent == null) {
            throw new ApiError(0, "邀请码不存在");
        }
        if (parent.id == u.id) {
            throw new ApiError(0, "不能填写自己的邀请码");
        }
        u.parent_invite_code = parent.invite_code;
        u.invite_time = store.now() / 1000;
        return Reply.ok(null, "填写成功");
    }

    /** GET: the submitted identity (null before any); POST: submit a name and an 18-digit ID, checked by its check digit. */
    private static Object idcard(Req req) {
        Store.User u = req.requireUser();
        if (!req.method.equals("POST")) {
            return u.idcard_check == 0 ? null
                    : Reply.map("idcard_check", u.idcard_check, "idcard_no", u.idcard_no, "realname", u.realname);
        }
        if (u.idcard_check == 2) {
            throw new ApiError(0, "已完成实名认证");
        }
        String name = req.str("realname").trim();
        String id = req.str("idcard_no").trim().toUpperCase();
        if (!name.matches("^[\\u4e00-\\u9fa5·]{2,20}$")) {
            throw new ApiError(0, "请输入真实姓名");
        }
        if (!validId(id)) {
            throw new ApiError(0, "身份证号码有误");
        }
        u.realname = name;
        u.idcard_no = id;
        u.idcard_check = 2;
        u.must_verify = false;
        return Reply.ok(null, "认证成功");
    }

    private static boolean validId(String id) {
        if (!id.matches("^\\d{17}[\\dX]$")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    // ---- pay password ----

    /** The reply the app reads as "no pay password yet" (10706 with data.mobile). */
    static ApiError noPayPassword(Store.User u) {
        return new ApiError(10706, "请先设置支付密码", Reply.map("mobile", u.mobile));
    }

    private static Object payPasswordExist(Store.User u) {
        if (u.pay_password.isEmpty()) {
            throw noPayPassword(u);
        }
        return Reply.map();
    }

    private static Object payPasswordCheck(Req req) {
        Store.User u = req.requireUser();
        if (u.pay_password.isEmpty()) {
            throw noPayPassword(u);
        }
        if (!u.pay_password.equals(req.str("password"))) {
            throw new ApiError(0, "支付密码错误");
        }
        return Reply.ok(null, "验证成功");
    }

    private static Object payPasswordSet(Store store, Req req) {
        Store.User u = req.requireUser();
        String password = req.str("password").trim();
        if (!password.matches("^\\d{6}$")) {
            throw new ApiError(0, "支付密码须为6位数字");
        }
        if (!store.useSmsCode(u.mobile, req.str("code"), AccountHandlers.SMS_PAY_PASSWORD)) {
            throw new ApiError(0, "验证码错误或已过期");
        }
        u.pay_password = password;
        return Reply.ok(null, "设置成功");
    }

    // ---- addresses ----

    private static Object allAddress(Store store, Store.User u) {
        return Reply.map("rows", Deals.rows(store.addressesOf(u), a -> Reply.map("id", a.id, "realname", a.realname,
                "telephone", a.telephone, "address", store.fullAddress(a), "is_default", a.is_default)));
    }

    private static Store.Address ownAddress(Store store, Store.User u, int id) {
        Store.Address a = store.address(u, id);
        if (a == null) {
            throw new ApiError(0, "地址不存在");
        }
        return a;
    }

    /** GET one address with its region; POST saves one (id 0 adds). The first address, or one marked default, is the default. */
    private static Object address(Store store, Req req) {
        Store.User u = req.requireUser();
        if (!req.method.equals("POST")) {
            Store.Address a = ownAddress(store, u, req.integer("id", 0));
            int province = a.area_id / 10000 * 10000;
            int city = a.area_id / 100 * 100;
            return Reply.map("realname", a.realname, "telephone", a.telephone, "is_default", a.is_default,
                    "address", a.address, "province_id", province, "city_id", city, "area_id", a.area_id,
                    "province_name", store.regionName(province), "city_name", store.regionName(city),
                    "area_name", store.regionName(a.area_id));
        }
        String name = req.str("realname").trim();
        String phone = req.str("telephone").trim();
        String street = req.str("address").trim();
        int area = req.integer("area_id", 0);
        if (name.isEmpty() || street.isEmpty()) {
            throw new ApiError(0, "请填写收货人和详细地址");
        }
        if (!phone.matches("^1\\d{10}$")) {
            throw new ApiError(0, "请输入正确的手机号");
        }
        if (area % 100 == 0 || store.regionName(area).isEmpty()) {
            throw new ApiError(0, "请选择所在地区");
        }
        int id = req.integer("id", 0);
        Store.Address a;
        if (id == 0) {
            a = new Store.Address();
            a.id = Store.nextId(store.addresses, x -> x.id);
            a.user_id = u.id;
            store.addresses.add(a);
        } else {
            a = ownAddress(store, u, id);
        }
        a.realname = name;
        a.telephone = phone;
        a.area_id = area;
        a.address = street;
        if (req.integer("is_default", 0) == 1 || store.addressesOf(u).size() == 1) {
            for (Store.Address other : store.addressesOf(u)) {
                other.is_default = other == a;
            }
        }
        return Reply.ok(Reply.map("id", a.id), "保存成功");
    }

    private static Object deleteAddress(Store store, Req req) {
        Store.User u = req.requireUser();
        Store.Address a = ownAddress(store, u, req.integer("id", 0));
        store.addresses.remove(a);
        List<Store.Address> left = store.addressesOf(u);
        if (a.is_default && !left.isEmpty()) {
            left.get(0).is_default = true;
        }
        return Reply.ok(null, "删除成功");
    }

    // ---- sharing and follows ----

    private static Object share(Store store, Store.User u) throws Exception {
        return Reply.map("invite_code", u.invite_code,
                "share_img_base64", Base64.getEncoder().encodeToString(StartHandlers.placeholder()),
                "share_url", store.pageUrl("invite") + "?code=" + u.invite_code,
                "contents", store.share_contents);
    }

    private static Object followedGoods(Store store, Req req) {
        Store.User u = req.requireUser();
        List<Store.Goods> list = new ArrayList<>();
        for (Integer id : u.follow_goods) {
            Store.Goods g = store.goods(id);
            if (g != null) {
                list.add(g);
            }
        }
        return Reply.map("total", list.size(), "rows", store.cards(Store.page(list, req.page())));
    }

    private static Object followedShops(Store store, Req req) {
        Store.User u = req.requireUser();
        List<Store.Shop> list = new ArrayList<>();
        for (Integer id : u.follow_shops) {
            Store.Shop s = store.shop(id);
            if (s != null) {
                list.add(s);
            }
        }
        return Reply.map("total", list.size(), "rows", Deals.rows(Store.page(list, req.page()), s -> Reply.map(
                "id", s.id, "name", s.name, "head", store.img(s.head), "fans_count", store.followers(s))));
    }

    /** Drops followed goods that are gone or taken off the shelf. */
    private static Object removeInvalid(Store store, Store.User u) {
        int before = u.follow_goods.size();
        u.follow_goods.removeIf(id -> store.goods(id) == null || store.goods(id).is_del == 1);
        return Reply.ok(null, "已清除" + (before - u.follow_goods.size()) + "件失效商品");
    }

    // ---- fans, customers, rewards ----

    static List<Store.User> fansOf(Store store, Store.User u) {
        List<Store.User> fans = new ArrayList<>();
        for (Store.User f : store.users) {
            if (f.id != u.id && !f.parent_invite_code.isEmpty() && f.parent_invite_code.equalsIgnoreCase(u.invite_code)) {
                fans.add(f);
            }
        }
        fans.sort((a, b) -> Long.compare(b.invite_time, a.invite_time));
        return fans;
    }

    private static List<Store.Reward> rewardsOf(Store store, Store.User u, Predicate<Store.Reward> test) {
        List<Store.Reward> list = new ArrayList<>();
        for (Store.Reward r : store.rewards) {
            if (r.user_id == u.id && test.test(r)) {
                list.add(r);
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    private static Object fans(Store store, Req req) {
        Store.User u = req.requireUser();
        return Deals.rows(Store.page(fansOf(store, u), req.page()), f -> {
            double money = 0;
            for (Store.Reward r : rewardsOf(store, u, r -> r.fan_id == f.id)) {
                money += r.amount;
            }
            return Reply.map("id", f.id, "name", f.nick_name, "head", store.img(f.head),
                    "time", store.format(f.invite_time * 1000, "yyyy-MM-dd"), "money", Store.round2(money));
        });
    }

    private static Object fanEarnings(Store store, Req req) {
        Store.User u = req.requireUser();
        int fanId = req.integer("fans_id", 0);
        return Deals.rows(Store.page(rewardsOf(store, u, r -> r.fan_id == fanId), req.page()),
                r -> Reply.map("money", Store.money(r.amount), "time", store.format(r.time, "yyyy-MM-dd HH:mm")));
    }

    private static String month(Store store, long millis) {
        return store.format(millis, "yyyy-MM");
    }

    private static Object customersHome(Store store, Store.User u) {
        String thisMonth = month(store, store.now());
        int monthAmount = 0;
        int amount = 0;
        for (Store.Reward r : rewardsOf(store, u, r -> true)) {
            amount += r.deal_money;
            monthAmount += month(store, r.time).equals(thisMonth) ? r.deal_money : 0;
        }
        List<Store.User> fans = fansOf(store, u);
        int newFans = 0;
        for (Store.User f : fans) {
            newFans += month(store, f.invite_time * 1000).equals(thisMonth) ? 1 : 0;
        }
        return Reply.map("faa_during_this_month", monthAmount, "fans_auction_amount", amount,
                "fans_count", fans.size(), "new_fans_count", newFans);
    }

    /** type 0 every customer (fan), 1 those who came this month. */
    private static Object customers(Store store, Req req) {
        Store.User u = req.requireUser();
        String thisMonth = month(store, store.now());
        List<Store.User> fans = fansOf(store, u);
        if (req.integer("type", 0) == 1) {
            fans.removeIf(f -> !month(store, f.invite_time * 1000).equals(thisMonth));
        }
        return Reply.map("fans_count", fans.size(), "rows", Deals.rows(Store.page(fans, req.page()), f -> Reply.map(
                "nickname", f.nick_name, "head_img", store.img(f.head),
                "focus_time", store.format(f.invite_time * 1000, "yyyy-MM-dd"))));
    }

    /** Per month: the fans' deals and the whole-yuan rewards they earned; month_id is "yyyyMM". */
    private static Object monthlyRewards(Store store, Store.User u) {
        Map<String, int[]> months = new LinkedHashMap<>();
        for (Store.Reward r : rewardsOf(store, u, r -> true)) {
            int[] sums = months.computeIfAbsent(store.format(r.time, "yyyyMM"), k -> new int[2]);
            sums[0] += r.deal_money;
            sums[1] += (int) r.amount;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, int[]> e : months.entrySet()) {
            String id = e.getKey();
            rows.add(Reply.map("month", id.substring(0, 4) + "-" + id.substring(4), "amount", String.valueOf(e.getValue()[0]),
                    "reward", e.getValue()[1], "month_id", id));
        }
        return Reply.map("rows", rows);
    }

    /** The fans' deals of one month ("yyyyMM"), or of every month when month_id is empty. */
    private static Object monthRewards(Store store, Req req) {
        Store.User u = req.requireUser();
        String monthId = req.str("month_id");
        List<Store.Reward> list = rewardsOf(store, u, r -> monthId.isEmpty() || store.format(r.time, "yyyyMM").equals(monthId));
        return Reply.map("rows", Deals.rows(Store.page(list, req.page()), r -> {
            Store.User fan = store.userById(r.fan_id);
            return Reply.map("deal_money", r.deal_money, "nickname", fan == null ? "" : fan.nick_name,
                    "head_img", fan == null ? "" : store.img(fan.head), "datetime", store.format(r.time, "yyyy/MM/dd HH:mm:ss"));
        }));
    }

    // ---- points and VIP ----

    private static List<Map<String, Object>> integralRows(Store store, List<Store.Log> logs) {
        return Deals.rows(logs, l -> Reply.map("name", l.name, "value", l.value, "time", store.format(l.time, "yyyy-MM-dd HH:mm")));
    }

    private static Object integralHome(Store store, Store.User u) {
        return Reply.map("total", u.integral, "freeze_integral", 0,
                "logs", integralRows(store, Store.page(Store.logsOf(store.integral_logs, u), 1)));
    }

    private static Object integrals(Store store, Req req) {
        Store.User u = req.requireUser();
        return integralRows(store, Store.page(Store.logsOf(store.integral_logs, u), req.page()));
    }

    /** Points still needed for the level: a VIP going super pays the difference. */
    private static int vipPrice(Store store, Store.User u, int type) {
        Store.Vip level = store.vip_levels.get(String.valueOf(type));
        if (level == null) {
            throw new ApiError(0, "会员类型错误");
        }
        Store.Vip vip = store.vip_levels.get("1");
        return type == 2 && u.vip_status == 1 ? level.integral - vip.integral : level.integral;
    }

    private static Object vipInfo(Store store, Req req) {
        Store.User u = req.requireUser();
        int type = req.integer("type", 1);
        int price = vipPrice(store, u, type);
        return Reply.map("integral", price, "interests", store.vip_levels.get(String.valueOf(type)).interests);
    }

    private static Object vipUpgrade(Store store, Req req) {
        Store.User u = req.requireUser();
        int type = req.integer("type", 1);
        int price = vipPrice(store, u, type);
        if (u.vip_status >= type) {
            throw new ApiError(0, type == 1 ? "您已经开通了会员" : "您已经是超级会员");
        }
        if (u.integral < price) {
            throw new ApiError(0, "积分不足，还差" + (price - u.integral) + "积分");
        }
        store.addIntegral(u, type == 1 ? "开通VIP会员" : "开通超级会员", -price);
        u.vip_status = type;
        return Reply.ok(null, "开通成功");
    }

    // ---- consignments and bids ----

    private static final String[] CONSIGN_STATUS = {"未上拍", "寄拍中", "成交待付款", "成交已付款", "已流拍"};

    /** type 0 all, 1 waiting, 2 at auction, 3 sold, 4 unsold. */
    private static Object consigns(Store store, Req req) {
        Store.User u = req.requireUser();
        int type = req.integer("type", 0);
        List<Store.Consign> list = new ArrayList<>();
        double start = 0;
        double royalty = 0;
        double penalty = 0;
        for (Store.Consign c : store.consigns) {
            if (c.user_id != u.id) {
                continue;
            }
            Store.Goods listing = c.auction_goods_id == 0 ? null : store.goods(c.auction_goods_id);
            start += listing == null ? 0 : listing.auction.min_price;
            royalty += c.earnings;
            penalty += c.penalty;
            int status = store.consignStatus(c);
            if (type == 0 || (type == 1 && status == 0) || (type == 2 && status == 1)
                    || (type == 3 && (status == 2 || status == 3)) || (type == 4 && status == 4)) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Long.compare(b.exchange_time, a.exchange_time));
        List<Map<String, Object>> rows = Deals.rows(Store.page(list, req.page()), c -> {
            Store.Goods g = store.goods(c.goods_id);
            Store.Shop shop = store.shop(g.shop_id);
            Store.Goods listing = c.auction_goods_id == 0 ? null : store.goods(c.auction_goods_id);
            return Reply.map("id", c.id, "shop_id", shop.id, "shop_name", shop.name, "shop_head", store.img(shop.head),
                    "goods_name", g.title, "goods_img", store.img(g.image), "status_name", CONSIGN_STATUS[store.consignStatus(c)],
                    "create_time", store.format(c.exchange_time, "yyyy-MM-dd"),
                    "count", listing == null ? 0 : listing.auction.sessions.size());
        });
        return Reply.map("rows", rows, "start_price_total", Store.money(start),
                "royalty_total", Store.money(royalty), "fail_total", Store.money(penalty));
    }

    private static Object consignDetail(Store store, Req req) {
        Store.User u = req.requireUser();
        Store.Consign c = null;
        for (Store.Consign x : store.consigns) {
            if (x.id == req.integer("id", 0) && x.user_id == u.id) {
                c = x;
            }
        }
        if (c == null) {
            throw new ApiError(0, "寄拍记录不存在");
        }
        Store.Goods g = store.goods(c.goods_id);
        Store.Goods listing = c.auction_goods_id == 0 ? null : store.goods(c.auction_goods_id);
        Store.Goods shown = listing == null ? g : listing;
        Store.Shop shop = store.shop(shown.shop_id);
        int status = store.consignStatus(c);
        String queue = "";
        if (status == 0) {
            int ahead = 0;
            for (Store.Consign x : store.consigns) {
                ahead += x.auction_goods_id == 0 && x.exchange_time < c.exchange_time ? 1 : 0;
            }
            queue = "排队上拍中，前面还有" + ahead + "件";
        }
        List<Map<String, Object>> sessions = new ArrayList<>();
        if (listing != null) {
            for (Store.Session s : listing.auction.sessions) {
                Store.Bid top = store.topBid(s);
                String name = store.now() < store.start(s) ? "未开拍" : store.sessionRunning(listing, s) ? "拍卖中"
                        : top != null ? "已成交" : "已流拍";
                sessions.add(Reply.map("id", listing.id, "type", listing.type,
                        "timeStr", store.format(store.start(s), "MM-dd HH:mm"),
                        "last_price", top == null ? 0 : (int) top.price, "status_name", name));
            }
        }
        Store.Order o = store.consignOrder(c);
        return Reply.map("id", c.id, "status", status, "queue_info", queue, "shop_head", store.img(shop.head),
                "goods_img", store.img(g.image), "shop_name", shop.name, "goods_name", g.title,
                "shop_id", shop.id, "goods_id", shown.id, "goods_type", shown.type, "order_id", o == null ? 0 : o.id,
                "contract_url", store.base + "consign_sell_contract?goods_id=" + g.id + "&consign_id=" + c.id,
                "exchange_time", store.format(c.exchange_time, "yyyy-MM-dd HH:mm"),
                "exchange_integral", c.exchange_integral, "earnings", Store.money(c.earnings + c.penalty),
                "sessions", sessions);
    }

    private static boolean sellDone(Store.ConsignSell c) {
        for (Store.Payout p : c.payouts) {
            if (!p.returned) {
                return false;
            }
        }
        return true;
    }

    /** type 1 still paying back, 2 paid back. */
    private static Object consignSells(Store store, Req req) {
        Store.User u = req.requireUser();
        boolean done = req.integer("type", 1) == 2;
        double total = 0;
        double interest = 0;
        List<Store.ConsignSell> list = new ArrayList<>();
        for (Store.ConsignSell c : store.consign_sells) {
            if (c.user_id == u.id) {
                total += c.total;
                interest += c.interest;
                if (sellDone(c) == done) {
                    list.add(c);
                }
            }
        }
        list.sort((a, b) -> Long.compare(b.create_time, a.create_time));
        return Reply.map("consign_sell_total", Store.money(total), "consign_sell_interest", Store.money(interest),
                "rows", Deals.rows(Store.page(list, req.page()), c -> {
                    Store.Goods g = store.goods(c.goods_id);
                    Store.Shop shop = store.shop(g.shop_id);
                    return Reply.map("consign_sell_id", c.id, "shop_name", shop.name, "shop_head_img", store.img(shop.head),
                            "date", store.format(c.create_time, "MM-dd"), "goods_title", g.title,
                            "goods_show_img", store.img(g.image));
                }));
    }

    private static Object consignSellDetail(Store store, Req req) {
        Store.User u = req.requireUser();
        for (Store.ConsignSell c : store.consign_sells) {
            if (c.id == req.integer("id", 0) && c.user_id == u.id) {
                String shop = store.shop(store.goods(c.goods_id).shop_id).name;
                return Reply.map("total", Store.money(c.total), "interest", Store.money(c.interest),
                        "rows", Deals.rows(c.payouts, p -> Reply.map("shop_name", shop,
                                "date", store.format(p.due, "yyyy-MM-dd"), "amount", Store.money(p.amount),
                                "isreturn", p.returned)));
            }
        }
        throw new ApiError(0, "寄卖记录不存在");
    }

    /**
     * One row per round the user bid in, with their highest bid. type 0 all, 1 shop auctions,
     * 2 consigned ones; status 0 all, 1 won, 2 lost; month "yyyy-MM" or "" for all.
     */
    private static Object offerLogs(Store store, Req req) {
        Store.User u = req.requireUser();
        int type = req.integer("type", 0);
        int status = req.integer("status", 0);
        String monthFilter = req.str("month").trim();
        List<Map<String, Object>> logs = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        List<String> months = new ArrayList<>();
        double won = 0;
        for (Store.Goods g : store.goods) {
            if (g.auction == null || (type == 1 && g.type != 2) || (type == 2 && g.type != 3)) {
                continue;
            }
            for (Store.Session s : g.auction.sessions) {
                Store.Bid mine = null;
                for (Store.Bid b : s.bids) {
                    if (b.user_id == u.id && (mine == null || b.price > mine.price)) {
                        mine = b;
                    }
                }
                if (mine == null) {
                    continue;
                }
                String month = month(store, mine.time);
                if (!months.contains(month)) {
                    months.add(month);
                }
                Store.Bid top = store.topBid(s);
                int result = !store.sessionOver(g, s) ? 0 : top.user_id == u.id ? 1 : 2;
                if ((status != 0 && status != result) || (!monthFilter.isEmpty() && !monthFilter.equals(month))) {
                    continue;
                }
                Store.Order o = result == 1 ? store.orderOfSession(s.id) : null;
                won += result == 1 ? mine.price : 0;
                int at = 0;
                while (at < times.size() && times.get(at) > mine.time) {
                    at++;
                }
                times.add(at, mine.time);
                logs.add(at, Reply.map("order_id", o == null ? 0 : o.id, "goods_sn", g.goods_number, "goods_id", g.id,
                        "goods_type", g.type, "goods_name", g.title, "goods_img", store.img(g.image),
                        "price", (int) mine.price, "status", result, "create_time", store.format(mine.time, "yyyy-MM-dd HH:mm")));
            }
        }
        months.sort((a, b) -> b.compareTo(a));
        List<Map<String, Object>> monthRows = new ArrayList<>();
        for (String m : months) {
            monthRows.add(Reply.map("month", m));
        }
        return Reply.map("total_win_price", won == 0 ? "0" : Store.money(won),
                "logs", Store.page(logs, req.page()), "months", monthRows);
    }
}
