package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Part of the backend stand-in (see StubServer): its whole state, in memory. The public fields are
 * read by Gson from seed.json (same names as its keys); the transient ones are built at start.
 * Auction times in the seed are minutes from the server's start, so the seed never goes stale.
 * Callers hold the Store's lock (StubServer does, around each request).
 */
public class Store {

    /** Items per page of every paged list. */
    public static final int PAGE_SIZE = 4;
    /** How long an SMS code stays valid. */
    static final long SMS_VALID_MILLIS = 10 * 60 * 1000L;

    public static class Page {
        public String title;
        public String body;
    }

    public static class NewestApp {
        public String version;
        public int build_number;
        public String page;
        public String details;
    }

    public static class Init {
        public String service_tel;
        public NewestApp newest_app;
    }

    public static class Banner {
        public int action_type;
        public String name;
        public String image;
        public String action_value;
    }

    public static class Category {
        public int id;
        public String name;
        public String image;
        public List<Category> childs = new ArrayList<>();
    }

    public static class Shop {
        public int id;
        public String name;
        public String head;
        /** "个人认证" marks a private seller. */
        public String tag;
        public String contact_mobile;
        public String tips = "";
    }

    public static class Bid {
        public int user_id;
        public double price;
        /** Seed only: minutes from the server's start; turned into time at load. */
        public int at_min;
        /** Epoch milliseconds. */
        public long time;
    }

    /** One auction round (场次) of an auction goods. */
    public static class Session {
        public int id;
        public int start_min;
        public int end_min;
        public List<Bid> bids = new ArrayList<>();
    }

    public static class Auction {
        public double min_price;
        /** 0 = no upper limit. */
        public double max_price;
        public double increase_money;
        public double margin;
        public String addprice_reward = "0";
        /** Percent of the deal price given as points. */
        public int integral_rage;
        public List<Session> sessions = new ArrayList<>();
    }

    /** type 0, 1, 5 points goods; 2 shop auction, 3 consigned auction; 4 one-price. */
    public static class Goods {
        public int id;
        public int type;
        public String title;
        public String image;
        public List<String> imgs = new ArrayList<>();
        public String desc = "";
        public int shop_id;
        public int category_id;
        public String goods_number = "";
        /** One-price price, or the cash part of a points goods. */
        public double price;
        public double market_price;
        public int integral;
        public int stock;
        public int is_vip;
        public int is_del;
        /** Points mall section. */
        public int section_id;
        /** Consigned by a user (shown in the consignment feed). */
        public boolean consign;
        /** Minutes from the server's start until exchange-for-consignment opens (points goods). */
        public int consign_exchange_min;
        /** Home zones it belongs to besides VIP and auction: "fuli", "guibao", "novice", "queue". */
        public List<String> zones = new ArrayList<>();
        public Auction auction;
    }

    public static class Group {
        public int id;
        public String name;
        public List<Integer> items = new ArrayList<>();
    }

    public static class Named {
        public int id;
        public String name;
    }

    public static class IntegralOption {
        public int id;
        public String name;
        public int min;
        /** 0 = no upper bound. */
        public int max;
    }

    public static class User {
        public int id;
        public String mobile;
        /** "" until the user sets one. */
        public String password = "";
        public String nick_name;
        public String head;
        public String invite_code = "";
        public double balance;
        public int integral;
        public int vip_status;
        /** Epoch seconds. */
        public long create_time;
        public List<Integer> follow_goods = new ArrayList<>();
        public List<Integer> follow_shops = new ArrayList<>();
        /** Six digits, "" until set. */
        public String pay_password = "";
        /** The invite code of the user who brought this one ("" = none); this user is their fan. */
        public String parent_invite_code = "";
        /** Seed only: minutes from the server's start when the invite code was entered. */
        public int invite_min;
        /** Epoch seconds when the invite code was entered. */
        public long invite_time;
        public String realname = "";
        public String idcard_no = "";
        /** 0 not submitted, 1 in review, 2 verified, 3 rejected. */
        public int idcard_check;
        /** The withdrawal account. */
        public String bank_name = "";
        public String bank_number = "";
        public String bank_address = "";
        /** Cards bound for card payments. */
        public List<Card> bankcards = new ArrayList<>();
        /** Held by the platform until its holder passes the real-name check (10703). */
        public boolean must_verify;
        /** Frozen: log-in-only calls are sent to the page "frozen" (10999). */
        public boolean frozen;
    }

    public static class Card {
        public String bank_card_no;
        public String bank_card_type;
        public String bank_code;
        public String bank_name;
        public String phone_num;
        public String token_id;
    }

    /** What the first digits of a card number tell. */
    public static class BankBin {
        public String prefix;
        public String bank;
        public String abbreviation;
        public String type;
        public String logo;
    }

    public static class Limit {
        public String title;
        /** Key of a seed page. */
        public String page;
    }

    /** A payment channel the app lists (1 Alipay, 2 WeChat, 4 KJT, 5 bank card). */
    public static class Channel {
        public int id;
        public String name;
        public List<Limit> limits = new ArrayList<>();
    }

    public static class Vip {
        public int integral;
        public List<String> interests = new ArrayList<>();
    }

    public static class Address {
        public int id;
        public int user_id;
        public String realname;
        public String telephone;
        /** Region code of the district, as in the app's regions.json. */
        public int area_id;
        /** Street part only. */
        public String address;
        public boolean is_default;
    }

    public static class Track {
        public String content;
        public int at_min;
        public long time;
    }

    /**
     * One order. session_id is the auction round it was won in (0 = bought). status 0 unpaid,
     * 1 paid (is_buyback 0 = buyer still to choose buyback or delivery, 1 bought back, 2 to ship),
     * 2 cancelled, 3 shipped, 4 received, 7 payment timed out, 8 return asked.
     */
    public static class Order {
        public int id;
        public String order_sn = "";
        public int user_id;
        public int goods_id;
        public int session_id;
        /** Money part. */
        public double price;
        public int integral;
        public int status;
        public int is_buyback;
        public double buyback_price;
        public String message = "";
        public String recipient = "";
        public String telephone = "";
        public String address = "";
        /** 0 = not paid; 3 balance; 1, 2, 4, 5 outside channels. */
        public int channel;
        public String courier_name = "";
        public String courier_no = "";
        public List<Track> tracks = new ArrayList<>();
        /** Seed only: minutes from the server's start when it was placed. */
        public int at_min;
        public long create_time;
        public long pay_time;
        /** Unpaid orders time out then. */
        public long deadline;
    }

    /** A goods exchanged for points and consigned to auction (寄拍). */
    public static class Consign {
        public int id;
        public int user_id;
        /** The goods exchanged. */
        public int goods_id;
        /** Its auction listing, 0 until the platform lists it. */
        public int auction_goods_id;
        public int exchange_integral;
        public int at_min;
        public long exchange_time;
        /** The owner's share of the deal, credited when the buyer pays. */
        public double earnings;
        /** The margin a defaulting buyer forfeited to the owner. */
        public double penalty;
    }

    public static class Payout {
        public double amount;
        public int due_min;
        public long due;
        public boolean returned;
    }

    /** A goods exchanged for points and consigned for sale (寄卖), paid back in instalments. */
    public static class ConsignSell {
        public int id;
        public int user_id;
        public int goods_id;
        public double total;
        public double interest;
        public int at_min;
        public long create_time;
        public List<Payout> payouts = new ArrayList<>();
    }

    /** One line of a balance or points history; value is signed text such as "+50.00". */
    public static class Log {
        public int user_id;
        public String name;
        public String value;
        public int at_min;
        public long time;
        /** Balance history: 0 in progress, 1 done, 2 failed (error_msg says why). */
        public int status = 1;
        public String error_msg = "";
    }

    /** What a fan's paid order earned the user who invited them. */
    public static class Reward {
        public int user_id;
        public int fan_id;
        public int order_id;
        public int deal_money;
        public double amount;
        public int at_min;
        public long time;
    }

    public static class Gift {
        public int id;
        public String title;
        public String amount;
        public String icon;
    }

    public static class Grab {
        public int user_id;
        public double amount;
        public long time;
    }

    /** type "cash" or "integral"; shares are what is left to grab. */
    public static class RedPacket {
        public int id;
        public int user_id;
        public String type;
        public double amount;
        public int num;
        public List<Double> shares = new ArrayList<>();
        public List<Grab> grabs = new ArrayList<>();
        public long time;
    }

    /** A chat-room line; user_type "user", "gift" or "red". */
    public static class Chat {
        public int user_id;
        public String user_type;
        public String text;
        public long time;
        /** The red packet of a "red" line, else 0. */
        public int red_id;
    }

    /** A payment handed to an outside channel; it stays unpaid (no channel reports back here). */
    public static class Trade {
        public String trade_no;
        public int user_id;
        public int order_id;
        public int channel;
        public double amount;
        public boolean paid;
        public long time;
    }

    /** A card payment waiting for the code sent to the card's phone. */
    public static class CardPay {
        public String pay_token;
        public String token_id;
        public int user_id;
        public int order_id;
        public double amount;
        public String phone;
        public long expires;
    }

    public static class SmsCode {
        public String code;
        public long expires;
    }

    // ---- seed ----
    public Init init;
    public Map<String, Page> pages = new HashMap<>();
    public List<String> notices = new ArrayList<>();
    public List<Banner> home_banners = new ArrayList<>();
    public List<Banner> home_modules = new ArrayList<>();
    public List<Banner> home_activity_rows = new ArrayList<>();
    public List<Banner> market_banners = new ArrayList<>();
    public List<Banner> consign_banners = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Shop> shops = new ArrayList<>();
    public List<Goods> goods = new ArrayList<>();
    public List<Group> goods_groups = new ArrayList<>();
    public List<Group> shop_groups = new ArrayList<>();
    public List<Named> integral_sections = new ArrayList<>();
    public List<IntegralOption> integral_options = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    /** Region code to name (provinces, cities, districts). */
    public Map<String, String> regions = new HashMap<>();
    public List<BankBin> bank_bins = new ArrayList<>();
    public List<Channel> channels = new ArrayList<>();
    /** By VIP type: "1" VIP, "2" super VIP (the price is the full one). */
    public Map<String, Vip> vip_levels = new HashMap<>();
    public double cash_out_rate;
    public String withdraw_info = "";
    public List<String> share_contents = new ArrayList<>();
    public List<Gift> gifts = new ArrayList<>();
    public List<Address> addresses = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Consign> consigns = new ArrayList<>();
    public List<ConsignSell> consign_sells = new ArrayList<>();
    public List<Log> account_logs = new ArrayList<>();
    public List<Log> integral_logs = new ArrayList<>();
    public List<Reward> rewards = new ArrayList<>();
    public List<RedPacket> red_packets = new ArrayList<>();
    public List<Chat> chats = new ArrayList<>();
    public List<Trade> trades = new ArrayList<>();

    // ---- runtime ----
    /** Base address with a trailing slash; set by StubServer. */
    transient String base;
    /** The server's start, epoch milliseconds. */
    transient long epoch;
    transient Map<String, Integer> tokens;
    /** The live room's feed; set by StubServer. */
    transient ChatSocket chatSocket;
    /** Live codes by phone + "#" + type. */
    transient Map<String, SmsCode> sms;
    transient Map<String, String> lastSms;
    transient SecureRandom random;
    transient Map<String, CardPay> cardPays;
    /** Uploaded images by name (served under img/). */
    transient Map<String, byte[]> uploads;

    /**
     * Reads seed.json: the file named by the system property "stubserver.seed", else
     * stubs/server/seed.json found from the working folder or the classes folder upwards, else
     * the class-path resource /seed.json.
     */
    static Store load() throws IOException {
        Store store;
        try (Reader reader = new InputStreamReader(openSeed(), StandardCharsets.UTF_8)) {
            store = new Gson().fromJson(reader, Store.class);
        }
        store.epoch = System.currentTimeMillis();
        store.tokens = new HashMap<>();
        store.sms = new HashMap<>();
        store.lastSms = new HashMap<>();
        store.random = new SecureRandom();
        store.cardPays = new HashMap<>();
        store.uploads = new HashMap<>();
        for (User u : store.users) {
            if (u.invite_time == 0 && !u.parent_invite_code.isEmpty()) {
                u.invite_time = store.at(u.invite_min) / 1000;
            }
        }
        for (Order o : store.orders) {
            o.create_time = o.create_time == 0 ? store.at(o.at_min) : o.create_time;
            o.pay_time = o.status != 0 && o.pay_time == 0 ? o.create_time : o.pay_time;
            for (Track t : o.tracks) {
                t.time = t.time == 0 ? store.at(t.at_min) : t.time;
            }
        }
        for (Consign c : store.consigns) {
            c.exchange_time = c.exchange_time == 0 ? store.at(c.at_min) : c.exchange_time;
        }
        for (ConsignSell c : store.consign_sells) {
            c.create_time = c.create_time == 0 ? store.at(c.at_min) : c.create_time;
            for (Payout p : c.payouts) {
                p.due = p.due == 0 ? store.at(p.due_min) : p.due;
            }
        }
        for (List<Log> logs : List.of(store.account_logs, store.integral_logs)) {
            for (Log l : logs) {
                l.time = l.time == 0 ? store.at(l.at_min) : l.time;
            }
        }
        for (Reward r : store.rewards) {
            r.time = r.time == 0 ? store.at(r.at_min) : r.time;
        }
        for (Goods g : store.goods) {
            if (g.auction == null) {
                continue;
            }
            for (Session s : g.auction.sessions) {
                for (Bid b : s.bids) {
                    if (b.time == 0) {
                        b.time = store.epoch + b.at_min * 60_000L;
                    }
                }
            }
        }
        return store;
    }

    private static InputStream openSeed() throws IOException {
        String property = System.getProperty("stubserver.seed");
        if (property != null && !property.isEmpty()) {
            return Files.newInputStream(Paths.get(property));
        }
        List<Path> starts = new ArrayList<>();
        starts.add(Paths.get("").toAbsolutePath());
        try {
            starts.add(Paths.get(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (URISyntaxException | RuntimeException ignored) {
            // No code source: the working folder and the class path remain.
        }
        for (Path start : starts) {
            for (Path dir = start; dir != null; dir = dir.getParent()) {
                Path seed = dir.resolve("stubs/server/seed.json");
                if (Files.isRegularFile(seed)) {
                    return Files.newInputStream(seed);
                }
            }
        }
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        if (in == null) {
            throw new IOException("seed.json not found (set -Dstubserver.seed=<path>)");
        }
        return in;
    }

    // ---- time ----

    public long now() {
        return System.currentTimeMillis();
    }

    public String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /** The time minutes from the server's start. */
    public long at(int minutes) {
        return epoch + minutes * 60_000L;
    }

    public long start(Session s) {
        return epoch + s.start_min * 60_000L;
    }

    public long end(Session s) {
        return epoch + s.end_min * 60_000L;
    }

    // ---- addresses ----

    /** Absolute address of an image; every image address serves the same placeholder. */
    public String img(String name) {
        return base + "img/" + name;
    }

    /** Absolute address of a seed page. */
    public String pageUrl(String key) {
        return base + "page/" + key;
    }

    // ---- look-ups ----

    public Goods goods(int id) {
        for (Goods g : goods) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    public Shop shop(int id) {
        for (Shop s : shops) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    /** The top-level category holding this category (itself when it is top-level), or null. */
    public Category topCategory(int id) {
        for (Category top : categories) {
            if (top.id == id) {
                return top;
            }
            for (Category child : top.childs) {
                if (child.id == id) {
                    return top;
                }
            }
        }
        return null;
    }

    /** True when the goods is in the category or, for a top-level category, in one of its children. */
    public boolean inCategory(Goods g, int categoryId) {
        if (g.category_id == categoryId) {
            return true;
        }
        Category top = topCategory(g.category_id);
        return top != null && top.id == categoryId;
    }

    /** Goods not taken off the shelf that pass the test, in seed order. */
    public List<Goods> listed(Predicate<Goods> test) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : goods) {
            if (g.is_del != 1 && test.test(g)) {
                list.add(g);
            }
        }
        return list;
    }

    public static <T> List<T> page(List<T> all, int page) {
        int from = (Math.max(1, page) - 1) * PAGE_SIZE;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    // ---- goods state ----

    public static boolean isAuction(Goods g) {
        return g.type == 2 || g.type == 3;
    }

    public static boolean isPoints(Goods g) {
        return g.type == 0 || g.type == 1 || g.type == 5;
    }

    /** The round now running or next to come; the last one once all are over. */
    public Session currentSession(Goods g) {
        if (g.auction == null || g.auction.sessions.isEmpty()) {
            return null;
        }
        for (Session s : g.auction.sessions) {
            if (end(s) > now() && !reachedMax(g, s)) {
                return s;
            }
        }
        return g.auction.sessions.get(g.auction.sessions.size() - 1);
    }

    public Bid topBid(Session s) {
        Bid top = null;
        if (s != null) {
            for (Bid b : s.bids) {
                if (top == null || b.price > top.price) {
                    top = b;
                }
            }
        }
        return top;
    }

    boolean reachedMax(Goods g, Session s) {
        Bid top = topBid(s);
        return g.auction.max_price > 0 && top != null && top.price >= g.auction.max_price;
    }

    /** Auction status: 1 not started, 2 in progress, 3 ended with a deal, 4 ended without bids. */
    public int auctionStatus(Goods g) {
        Session s = currentSession(g);
        if (s == null) {
            return 4;
        }
        long now = now();
        if (now < start(s)) {
            return 1;
        }
        if (now < end(s) && !reachedMax(g, s)) {
            return 2;
        }
        return topBid(s) != null ? 3 : 4;
    }

    /** Highest bid of the current round, or the starting price. */
    public double nowPrice(Goods g) {
        Bid top = topBid(currentSession(g));
        return top != null ? top.price : g.auction.min_price;
    }

    public static boolean soldOut(Goods g) {
        return g.stock <= 0;
    }

    /** Zone tab of a goods: 1 upcoming, 2 on sale or in progress, 3 over or sold out. */
    public int phase(Goods g) {
        if (isAuction(g)) {
            int status = auctionStatus(g);
            return status == 1 ? 1 : status == 2 ? 2 : 3;
        }
        return soldOut(g) ? 3 : 2;
    }

    /** The goods card every list shows. */
    public Map<String, Object> card(Goods g) {
        double price = g.price;
        int status = soldOut(g) ? 0 : 1;
        String timeStr = "";
        int offers = 0;
        if (isAuction(g)) {
            status = auctionStatus(g);
            Session s = currentSession(g);
            price = status == 2 || status == 3 ? nowPrice(g) : g.auction.min_price;
            if (s != null) {
                timeStr = format(status == 1 ? start(s) : end(s), "MM-dd HH:mm");
                offers = s.bids.size();
            }
        }
        return Reply.map("type", g.type, "id", g.id, "title", g.title, "image", img(g.image),
                "price", price, "integral", g.integral, "status", status, "timeStr", timeStr,
                "is_del", g.is_del, "onePriceStatus", g.type == 4 && soldOut(g) ? 1 : 0,
                "is_vip", g.is_vip, "offerCount", offers);
    }

    public List<Map<String, Object>> cards(List<Goods> list) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Goods g : list) {
            cards.add(card(g));
        }
        return cards;
    }

    /** A shop with its first three goods, as shop lists show it. */
    public Map<String, Object> shopRow(Shop shop) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Goods g : listed(g -> g.shop_id == shop.id)) {
            if (items.size() == 3) {
                break;
            }
            items.add(Reply.map("time_id", g.id, "image", img(g.image), "type", g.type));
        }
        return Reply.map("id", shop.id, "name", shop.name, "head", img(shop.head), "goods", items);
    }

    public int followers(Shop shop) {
        int count = 0;
        for (User u : users) {
            if (u.follow_shops.contains(shop.id)) {
                count++;
            }
        }
        return count;
    }

    // ---- accounts ----

    public User userByMobile(String mobile) {
        for (User u : users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    public User userById(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    public User userForToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : userById(id);
    }

    /** Signs a new phone up, with no password yet. */
    public User addUser(String mobile) {
        User user = new User();
        for (User u : users) {
            user.id = Math.max(user.id, u.id);
        }
        user.id++;
        user.mobile = mobile;
        user.nick_name = "用户" + mobile.substring(mobile.length() - 4);
        user.head = "head_default.png";
        user.invite_code = String.format("U%05d", user.id);
        user.create_time = now() / 1000;
        users.add(user);
        return user;
    }

    public String newToken(User user) {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            token.append(String.format("%02x", random.nextInt(256)));
        }
        tokens.put(token.toString(), user.id);
        return token.toString();
    }

    /** Makes a 6-digit code for the phone and type, replacing the previous one. */
    public String newSmsCode(String mobile, int type) {
        SmsCode code = new SmsCode();
        code.code = String.format("%06d", random.nextInt(1_000_000));
        code.expires = now() + SMS_VALID_MILLIS;
        sms.put(mobile + "#" + type, code);
        lastSms.put(mobile, code.code);
        return code.code;
    }

    /** True when code is the live code for the phone under one of the types; it is then used up. */
    public boolean useSmsCode(String mobile, String code, int... types) {
        for (int type : types) {
            String key = mobile + "#" + type;
            SmsCode live = sms.get(key);
            if (live != null && live.expires > now() && live.code.equals(code.trim())) {
                sms.remove(key);
                return true;
            }
        }
        return false;
    }

    // ---- money, points and their histories ----

    public static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    public static String money(double value) {
        return String.format("%.2f", value);
    }

    /** The next free id of a list. */
    public static <T> int nextId(List<T> list, java.util.function.ToIntFunction<T> id) {
        int max = 0;
        for (T item : list) {
            max = Math.max(max, id.applyAsInt(item));
        }
        return max + 1;
    }

    /** The user whose invite code this is, or null. */
    public User userByInviteCode(String code) {
        for (User u : users) {
            if (!code.isEmpty() && u.invite_code.equalsIgnoreCase(code)) {
                return u;
            }
        }
        return null;
    }

    public boolean sessionRunning(Goods g, Session s) {
        long now = now();
        return now >= start(s) && now < end(s) && !reachedMax(g, s);
    }

    public boolean sessionOver(Goods g, Session s) {
        return now() >= end(s) || reachedMax(g, s);
    }

    public static boolean hasBid(Session s, int userId) {
        for (Bid b : s.bids) {
            if (b.user_id == userId) {
                return true;
            }
        }
        return false;
    }

    /** The goods and round an auction session belongs to, or null. */
    public Goods goodsOfSession(int sessionId) {
        for (Goods g : goods) {
            if (g.auction != null) {
                for (Session s : g.auction.sessions) {
                    if (s.id == sessionId) {
                        return g;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Margin held for the user: one margin for each running round they bid in and for each won
     * order not yet paid.
     */
    public double frozen(User u) {
        double sum = 0;
        for (Goods g : goods) {
            if (g.auction == null) {
                continue;
            }
            for (Session s : g.auction.sessions) {
                if (sessionRunning(g, s) && hasBid(s, u.id)) {
                    sum += g.auction.margin;
                }
            }
        }
        for (Order o : orders) {
            if (o.user_id == u.id && o.status == 0 && o.session_id != 0) {
                Goods g = goods(o.goods_id);
                sum += g == null ? 0 : g.auction.margin;
            }
        }
        return round2(sum);
    }

    /** Balance not held as margin. */
    public double usable(User u) {
        return round2(u.balance - frozen(u));
    }

    /** Adds delta to the balance and writes it to the balance history. */
    public void addBalance(User u, String name, double delta) {
        u.balance = round2(u.balance + delta);
        logAccount(u, name, delta, 1, "");
    }

    public Log logAccount(User u, String name, double delta, int status, String error) {
        Log log = new Log();
        log.user_id = u.id;
        log.name = name;
        log.value = (delta >= 0 ? "+" : "-") + money(Math.abs(delta));
        log.time = now();
        log.status = status;
        log.error_msg = error;
        account_logs.add(0, log);
        return log;
    }

    /** Adds delta to the points and writes it to the points history. */
    public void addIntegral(User u, String name, int delta) {
        u.integral += delta;
        Log log = new Log();
        log.user_id = u.id;
        log.name = name;
        log.value = (delta >= 0 ? "+" : "") + delta;
        log.time = now();
        integral_logs.add(0, log);
    }

    /** The user's entries of a history, newest first. */
    public static List<Log> logsOf(List<Log> logs, User u) {
        List<Log> mine = new ArrayList<>();
        for (Log l : logs) {
            if (l.user_id == u.id) {
                mine.add(l);
            }
        }
        mine.sort((a, b) -> Long.compare(b.time, a.time));
        return mine;
    }

    // ---- addresses, orders, consignments ----

    public String regionName(int code) {
        String name = regions.get(String.valueOf(code));
        return name == null ? "" : name;
    }

    /** Province, city and district names before the street. */
    public String fullAddress(Address a) {
        return regionName(a.area_id / 10000 * 10000) + regionName(a.area_id / 100 * 100) + regionName(a.area_id) + a.address;
    }

    public List<Address> addressesOf(User u) {
        List<Address> list = new ArrayList<>();
        for (Address a : addresses) {
            if (a.user_id == u.id) {
                list.add(a);
            }
        }
        list.sort((a, b) -> Boolean.compare(b.is_default, a.is_default));
        return list;
    }

    /** The user's address with this id, or null. */
    public Address address(User u, int id) {
        for (Address a : addresses) {
            if (a.id == id && a.user_id == u.id) {
                return a;
            }
        }
        return null;
    }

    public Order order(int id) {
        for (Order o : orders) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    public Order orderOfSession(int sessionId) {
        for (Order o : orders) {
            if (sessionId != 0 && o.session_id == sessionId) {
                return o;
            }
        }
        return null;
    }

    /** The consignment whose auction listing this goods is, or null. */
    public Consign consignOfListing(int goodsId) {
        for (Consign c : consigns) {
            if (c.auction_goods_id != 0 && c.auction_goods_id == goodsId) {
                return c;
            }
        }
        return null;
    }

    /** The order a consignment's listing was sold in, or null. */
    public Order consignOrder(Consign c) {
        Goods g = c.auction_goods_id == 0 ? null : goods(c.auction_goods_id);
        Session s = g == null ? null : currentSession(g);
        return s == null ? null : orderOfSession(s.id);
    }

    /** 0 waiting to be listed, 1 at auction, 2 sold and unpaid, 3 sold and paid, 4 unsold (or the buyer defaulted). */
    public int consignStatus(Consign c) {
        Goods g = c.auction_goods_id == 0 ? null : goods(c.auction_goods_id);
        if (g == null) {
            return 0;
        }
        int status = auctionStatus(g);
        if (status == 1 || status == 2) {
            return 1;
        }
        if (status == 4) {
            return 4;
        }
        Order o = consignOrder(c);
        if (o == null || o.status == 0) {
            return 2;
        }
        return o.status == 7 || o.status == 2 ? 4 : 3;
    }
}
