package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Part of the backend stand-in (see StubServer): browsing. Home, categories, groups, the zones,
 * the points mall, search, the consignment feed, goods details, shop pages, and following goods
 * and shops (kept per user). Lists page by Store.PAGE_SIZE; a page past the end is empty.
 */
final class BrowseHandlers {

    /** Zones under api/home/: VIP and auction are worked out from the goods, the rest are seed tags. */
    private static final String[] ZONES = {"zunxiang", "fuli", "guibao", "novice", "queue", "auction"};

    private BrowseHandlers() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("api/home", req -> home(store));
        server.route("api/home_goods", req -> store.cards(Store.page(store.listed(g -> true), req.page())));
        server.route("api/all_classify", req -> allClassify(store));
        server.route("api/classify_goods", req -> Reply.map("rows",
                store.cards(Store.page(store.listed(g -> store.inCategory(g, req.integer("id", 0))), req.page()))));
        server.route("api/group/goods", req -> groupGoods(store, req));
        server.route("api/group/shop", req -> groupShops(store, req));
        server.route("api/zero_auction/all_classify", req -> classesOf(store, BrowseHandlers::zeroStart));
        server.route("api/zero_auction/list", req -> classList(store, req, BrowseHandlers::zeroStart));
        server.route("api/one_price/all_classify", req -> classesOf(store, g -> g.type == 4));
        server.route("api/one_price/list", req -> classList(store, req, g -> g.type == 4));
        for (String zone : ZONES) {
            server.route("api/home/" + zone, req -> zone(store, req, zone));
        }
        server.route("api/integral/all_classify", req -> Reply.map(
                "old_classify", store.integral_sections, "integral_options", options(store)));
        server.route("api/integral/goods_v2", req -> integralGoods(store, req));
        server.route("api/search_type", req -> search(store, req));
        server.route("api/consign/home", req -> consignHome(store));
        server.route("api/consign/goods", req -> classList(store, req, g -> g.consign));
        server.route("api/goods/detail", req -> goodsDetail(store, req));
        server.route("api/shop/home", req -> shopHome(store, req));
        server.route("api/shop/goods", req -> shopGoods(store, req));
        server.route("api/goods/collection", req -> followGoods(store, req));
        server.route("api/shop/collection", req -> followShop(store, req));
    }

    private static boolean zeroStart(Store.Goods g) {
        return Store.isAuction(g) && g.auction.min_price == 0;
    }

    private static List<Map<String, Object>> banners(Store store, List<Store.Banner> list) {
        List<Map<String, Object>> banners = new ArrayList<>();
        for (Store.Banner b : list) {
            String value = b.action_type == 1 && !b.action_value.startsWith("http") ? store.base + b.action_value : b.action_value;
            banners.add(Reply.map("action_type", b.action_type, "name", b.name, "image", store.img(b.image), "action_value", value));
        }
        return banners;
    }

    private static Object home(Store store) {
        List<Map<String, Object>> rows = banners(store, store.home_activity_rows);
        return Reply.map("modules", banners(store, store.home_modules),
                "activity_rows", rows.isEmpty() ? Reply.map() : rows,
                "banners", banners(store, store.home_banners));
    }

    private static Object allClassify(Store store) {
        List<Map<String, Object>> classify = new ArrayList<>();
        for (Store.Category top : store.categories) {
            List<Map<String, Object>> childs = new ArrayList<>();
            for (Store.Category child : top.childs) {
                childs.add(Reply.map("id", child.id, "name", child.name, "image", store.img(child.image)));
            }
            classify.add(Reply.map("id", top.id, "name", top.name, "childs", childs));
        }
        return Reply.map("banners", banners(store, store.market_banners), "classify", classify);
    }

    private static Store.Group group(List<Store.Group> groups, int id) {
        for (Store.Group g : groups) {
            if (g.id == id) {
                return g;
            }
        }
        throw new ApiError(0, "专题不存在");
    }

    private static Object groupGoods(Store store, Req req) {
        Store.Group group = group(store.goods_groups, req.integer("id", 0));
        return Reply.map("rows", store.cards(Store.page(store.listed(g -> group.items.contains(g.id)), req.page())));
    }

    private static Object groupShops(Store store, Req req) {
        Store.Group group = group(store.shop_groups, req.integer("id", 0));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Integer id : Store.page(group.items, req.page())) {
            Store.Shop shop = store.shop(id);
            if (shop != null) {
                rows.add(store.shopRow(shop));
            }
        }
        return Reply.map("rows", rows);
    }

    /** "全部" (id 0) and each top-level category holding goods of the list. */
    private static Object classesOf(Store store, Predicate<Store.Goods> inList) {
        List<Map<String, Object>> classify = new ArrayList<>();
        classify.add(Reply.map("id", 0, "name", "全部"));
        for (Store.Category top : store.categories) {
            if (!store.listed(g -> inList.test(g) && store.inCategory(g, top.id)).isEmpty()) {
                classify.add(Reply.map("id", top.id, "name", top.name));
            }
        }
        return Reply.map("classify", classify);
    }

    /** One page of the list within class_id (0 = all). */
    private static Object classList(Store store, Req req, Predicate<Store.Goods> inList) {
        int classId = req.integer("class_id", 0);
        return store.cards(Store.page(store.listed(g -> inList.test(g) && (classId == 0 || store.inCategory(g, classId))), req.page()));
    }

    /** A zone's goods on tab type: 1 upcoming, 2 on sale or in progress (default), 3 over. */
    private static Object zone(Store store, Req req, String zone) {
        int tab = req.integer("type", 2);
        List<Store.Goods> list = store.listed(g -> {
            boolean inZone = zone.equals("zunxiang") ? g.is_vip > 0
                    : zone.equals("auction") ? Store.isAuction(g) : g.zones.contains(zone);
            return inZone && store.phase(g) == tab;
        });
        return store.cards(Store.page(list, req.page()));
    }

    private static List<Map<String, Object>> options(Store store) {
        List<Map<String, Object>> options = new ArrayList<>();
        for (Store.IntegralOption o : store.integral_options) {
            options.add(Reply.map("id", o.id, "name", o.name));
        }
        return options;
    }

    /** Points goods of a section (0 = all), within the points option's range, sorted by points (1 up, 2 down). */
    private static Object integralGoods(Store store, Req req) {
        int section = req.integer("class_id", req.integer("old_class_id", 0));
        int optionId = req.integer("integral_option_id", 0);
        Store.IntegralOption option = null;
        for (Store.IntegralOption o : store.integral_options) {
            if (o.id == optionId) {
                option = o;
            }
        }
        Store.IntegralOption range = option;
        List<Store.Goods> list = store.listed(g -> Store.isPoints(g)
                && (section == 0 || g.section_id == section)
                && (range == null || (g.integral >= range.min && (range.max == 0 || g.integral <= range.max))));
        int sort = req.integer("sort", 0);
        if (sort == 1) {
            list.sort(Comparator.comparingInt(g -> g.integral));
        } else if (sort == 2) {
            list.sort(Comparator.comparingInt((Store.Goods g) -> g.integral).reversed());
        }
        return store.cards(Store.page(list, req.page()));
    }

    /** Every word of the text must appear. type 0 auction goods, 1 other goods, 2 shops. */
    private static Object search(Store store, Req req) {
        String[] words = req.str("search").trim().toLowerCase().split("\\s+");
        if (words[0].isEmpty()) {
            throw new ApiError(0, "请输入搜索内容");
        }
        int type = req.integer("type", 0);
        if (type == 2) {
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Store.Shop> found = new ArrayList<>();
            for (Store.Shop shop : store.shops) {
                if (matches(shop.name, words)) {
                    found.add(shop);
                }
            }
            for (Store.Shop shop : Store.page(found, req.page())) {
                rows.add(store.shopRow(shop));
            }
            return rows;
        }
        List<Store.Goods> list = store.listed(g -> Store.isAuction(g) == (type == 0) && matches(g.title, words));
        return store.cards(Store.page(list, req.page()));
    }

    private static boolean matches(String text, String[] words) {
        String lower = text.toLowerCase();
        for (String word : words) {
            if (!lower.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static Object consignHome(Store store) {
        @SuppressWarnings("unchecked")
        Map<String, Object> classes = (Map<String, Object>) classesOf(store, g -> g.consign);
        return Reply.map("banners", banners(store, store.consign_banners), "classify", classes.get("classify"),
                "rows", store.cards(Store.page(store.listed(g -> g.consign), 1)));
    }

    private static Store.Goods listedGoods(Store store, int id) {
        Store.Goods g = store.goods(id);
        if (g == null || g.is_del == 1) {
            throw new ApiError(10404, "商品不存在或已下架");
        }
        return g;
    }

    /** One shape for both detail screens: the points/one-price keys and the auction keys, for every goods. */
    private static Object goodsDetail(Store store, Req req) {
        Store.Goods g = listedGoods(store, req.integer("id", 0));
        Store.Shop shop = store.shop(g.shop_id);
        Store.User user = req.user();
        List<String> imgs = new ArrayList<>();
        for (String img : g.imgs.isEmpty() ? List.of(g.image) : g.imgs) {
            imgs.add(store.img(img));
        }
        List<Store.Goods> recommends = store.listed(o -> o.id != g.id && o.shop_id == g.shop_id);
        if (recommends.isEmpty()) {
            recommends = store.listed(o -> o.id != g.id && store.inCategory(o, g.category_id));
        }
        Map<String, Object> data = Reply.map("id", g.id, "type", g.type, "shop_id", g.shop_id,
                "shop_name", shop.name, "shop_head", store.img(shop.head), "title", g.title,
                "detail_url", store.base + "goods_page?id=" + g.id, "imgs", imgs,
                "recommends", store.cards(Store.page(recommends, 1)),
                "is_collect", String.valueOf(user != null && user.follow_goods.contains(g.id)));

        long opensAt = store.epoch + g.consign_exchange_min * 60_000L;
        int counting = (int) Math.max(0, (opensAt - store.now() + 999) / 1000);
        data.put("consign_exchange_status", counting > 0 ? "0" : "1");
        data.put("consign_exchange_msg", counting > 0 ? "兑换寄卖暂未开放" : "");
        data.put("consign_exchange_counting", counting);
        data.put("exchange_money", Store.isAuction(g) ? store.nowPrice(g) : g.price);
        data.put("market_price", g.market_price);
        data.put("exchange_integral", g.integral);

        data.put("tag", shop.tag);
        data.put("goods_number", g.goods_number);
        if (Store.isAuction(g)) {
            Store.Auction a = g.auction;
            Store.Session s = store.currentSession(g);
            int status = store.auctionStatus(g);
            long target = status == 1 ? store.start(s) : store.end(s);
            data.put("increase_money", a.increase_money);
            data.put("addprice_reward", a.addprice_reward);
            data.put("min_price", a.min_price);
            data.put("max_price", a.max_price);
            data.put("now_price", store.nowPrice(g));
            data.put("now_margin", a.margin);
            data.put("start_time", store.format(store.start(s), "yyyy-MM-dd HH:mm"));
            data.put("end_time", store.format(store.end(s), "yyyy-MM-dd HH:mm"));
            data.put("status", status);
            data.put("down_timer", status <= 2 ? (int) Math.max(0, (target - store.now() + 999) / 1000) : 0);
            data.put("integral_rage", a.integral_rage);
        } else {
            String listedAt = store.format(store.epoch, "yyyy-MM-dd HH:mm");
            data.put("increase_money", 0);
            data.put("addprice_reward", "0");
            data.put("min_price", g.price);
            data.put("max_price", 0);
            data.put("now_price", g.price);
            data.put("now_margin", 0);
            data.put("start_time", listedAt);
            data.put("end_time", listedAt);
            data.put("status", Store.soldOut(g) ? 4 : 0);
            data.put("down_timer", 0);
            data.put("integral_rage", 0);
        }
        return data;
    }

    private static Store.Shop shopOf(Store store, int id) {
        Store.Shop shop = store.shop(id);
        if (shop == null) {
            throw new ApiError(0, "店铺不存在");
        }
        return shop;
    }

    private static Object shopHome(Store store, Req req) {
        Store.Shop shop = shopOf(store, req.integer("id", 0));
        Store.User user = req.user();
        return Reply.map("collection_total", store.followers(shop), "contact_mobile", shop.contact_mobile,
                "tips", shop.tips, "shop_name", shop.name, "shop_head", store.img(shop.head),
                "is_collection", String.valueOf(user != null && user.follow_shops.contains(shop.id)));
    }

    /** sort 1 shop order, 2 price up, 3 price down, 4 auctions only. */
    private static Object shopGoods(Store store, Req req) {
        Store.Shop shop = shopOf(store, req.integer("shop_id", 0));
        int sort = req.integer("sort", 1);
        List<Store.Goods> list = store.listed(g -> g.shop_id == shop.id && (sort != 4 || Store.isAuction(g)));
        Comparator<Store.Goods> byPrice = Comparator
                .comparingDouble((Store.Goods g) -> ((Number) store.card(g).get("price")).doubleValue())
                .thenComparingInt(g -> g.integral);
        if (sort == 2) {
            list.sort(byPrice);
        } else if (sort == 3) {
            list.sort(byPrice.reversed());
        }
        return store.cards(Store.page(list, req.page()));
    }

    private static boolean follow(Req req) {
        int collection = req.integer("collection", -1);
        if (collection != 0 && collection != 1) {
            throw new ApiError(0, "参数错误");
        }
        return collection == 1;
    }

    private static Object followGoods(Store store, Req req) {
        Store.User user = req.requireUser();
        boolean follow = follow(req);
        Store.Goods g = store.goods(req.integer("id", 0));
        if (g == null) {
            throw new ApiError(10404, "商品不存在");
        }
        user.follow_goods.remove(Integer.valueOf(g.id));
        if (follow) {
            user.follow_goods.add(0, g.id);
        }
        return Reply.ok(null, follow ? "关注成功" : "已取消关注");
    }

    private static Object followShop(Store store, Req req) {
        Store.User user = req.requireUser();
        boolean follow = follow(req);
        Store.Shop shop = shopOf(store, req.integer("id", 0));
        user.follow_shops.remove(Integer.valueOf(shop.id));
        if (follow) {
            user.follow_shops.add(0, shop.id);
        }
        return Reply.ok(null, follow ? "关注成功" : "已取消关注");
    }
}
