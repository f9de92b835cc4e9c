/*
 * Drives the goods details, shop and goods list screens under Robolectric against the test server
 * in server, checking shown text, visibility, adapter counts, the intents a click starts, and the
 * users the server stores. Each screen is opened through the app's own Activities starters: a
 * throwaway host activity lets the starter fire its intent, and that recorded intent is launched
 * as a SingeFragmentWithTitleActivity. Answers arrive asynchronously, so the tests poll view
 * conditions with waitFor or run settle before asserting. Several tests swap a route handler for
 * one case and put the previous handler back in a finally block, so later tests still get the
 * normal answers.
 */
package com.pellanex.paimai;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.App;
import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.utils.SpManage;
import com.pellanex.paimai.view.activity.MainActivity;
import com.pellanex.paimai.view.activity.WebviewActivity;
import com.pellanex.paimai.view.activity.login.LoginActivity;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.widgets.CustomDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import stubserver.ApiError;
import stubserver.Reply;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods details, shops and the goods lists (jobs 16–20, 25–31, 33–36), as a user runs them. */
@Config(qualifiers = "w360dp-h1600dp")
public class GoodsTest extends AppTest {

    /**
     * Mobile number used both to sign in and to look the user up in the server's store through
     * me(), so the two must stay the same.
     */
    private static final String ME = "13800000001";

    /** Starts a screen the way the app does (through Activities) and launches the intent it wrote. */
    private static SingeFragmentWithTitleActivity open(Consumer<Context> start) {
        // A plain activity built only to serve as the starter's Context; its shadow records the
        // intent the starter fires, which is then launched as the real screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(from);
        return launch(SingeFragmentWithTitleActivity.class, shadowOf(from).getNextStartedActivity());
    }

    /**
     * Opens the details screen for a goods id and type value through the same starter the app
     * uses, then blocks until the name view shows non-blank text, so callers can assert on the
     * details straight away.
     */
    private static SingeFragmentWithTitleActivity goods(int id, int type) {
        SingeFragmentWithTitleActivity a = open(c -> Activities.startSingleWithTitleActivity(c, id, type, "1", 43));
        waitFor("the goods details", () -> text(a.findViewById(R.id.goods_name)).trim().length() > 0);
        return a;
    }

    /**
     * Trimmed so assertions ignore padding whitespace around the text.
     */
    private static String shown(Activity a, int id) {
        return text(a.findViewById(id)).trim();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Reads the adapter's item count, not the children on screen, so rows not yet laid out are
     * counted too; the id must name a RecyclerView that already has an adapter.
     */
    private static int count(Activity a, int list) {
        return ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount();
    }

    /**
     * Asks the store again on every call, so follow lists reflect what the server holds after the
     * latest request.
     */
    private static Store.User me() {
        return server.store().userByMobile(ME);
    }

    /**
     * Checks an intent opens the order confirmation: type extra 57 plus goods id, buy mode value
     * and its label. The value defaults to -1, so a missing extra cannot pass for the 0 that
     * points purchase expects.
     */
    private static void assertOrderConfirm(Intent i, int id, int value, String name) {
        assertEquals(SingeFragmentWithTitleActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(57, i.getIntExtra("type", 0));
        assertEquals(id, i.getIntExtra("type_id", 0));
        assertEquals(value, i.getIntExtra("type_value", -1));
        assertEquals(name, i.getStringExtra("type_name"));
    }

    // ---- goods details (25–31) ----

    @Test
    public void pointsGoodsShowTheirDetails() {
        SingeFragmentWithTitleActivity a = goods(302, 0);
        assertEquals("无线充电器", shown(a, R.id.goods_name));
        assertEquals("潮品数码", shown(a, R.id.goodsdp_name));
        assertEquals("1500积分", shown(a, R.id.goods_jf_jg));
        assertTrue(a.findViewById(R.id.goods_lla).getVisibility() == View.VISIBLE);
        assertTrue(count(a, R.id.goods_grid) > 0);
        // The description is a web page built from the server's base URL and the goods id.
        assertEquals(server.url() + "goods_page?id=302",
                shadowOf((android.webkit.WebView) a.findViewById(R.id.goods_web)).getLastLoadedUrl());
    }

    @Test
    public void followingGoodsIsKeptAndCanBeUndone() {
        // Signed in first, because a signed-out follow click opens the login screen instead.
        signIn(ME);
        SingeFragmentWithTitleActivity a = goods(305, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.goods_sc).getVisibility());
        // The same goods_sm view both follows and unfollows; goods_sc and goods_sca show which
        // state it is in. Waiting for the toast makes sure the server has answered before its
        // store is checked.
        click(a.findViewById(R.id.goods_sm));
        waitFor("the follow", () -> "关注成功".equals(toast()));
        assertTrue(me().follow_goods.contains(305));
        assertEquals(View.VISIBLE, a.findViewById(R.id.goods_sca).getVisibility());
        click(a.findViewById(R.id.goods_sm));
        waitFor("the unfollow", () -> "取消关注".equals(toast()));
        assertFalse(me().follow_goods.contains(305));
        assertEquals(View.VISIBLE, a.findViewById(R.id.goods_sc).getVisibility());
    }

    @Test
    public void theServiceGuaranteeOpens() {
        SingeFragmentWithTitleActivity a = goods(302, 0);
        // Tapping the guarantee image opens a CustomDialog; shown(CustomDialog.class) yields the
        // dialog on screen, or null when there is none.
        click(a.findViewById(R.id.goods_img));
        CustomDialog d = shown(CustomDialog.class);
        assertEquals("服务保障", ((TextView) d.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.content).getVisibility());
    }

    @Test
    public void buyingAtOnePriceOpensTheOrderConfirmation() {
        signIn(ME);
        SingeFragmentWithTitleActivity a = goods(204, 4);
        assertEquals("¥899", shown(a, R.id.goods_ykj_jg));
        assertTrue(shown(a, R.id.goods_sj).contains("一口价"));
        click(a.findViewById(R.id.goods_gm));
        // The intent is only recorded, not started, so it is checked first and then launched by
        // hand to reach the order screen.
        Intent i = next(a);
        assertOrderConfirm(i, 204, 4, "一口价");
        SingeFragmentWithTitleActivity order = launch(SingeFragmentWithTitleActivity.class, i);
        waitFor("the order confirmation", () -> "和田玉手串".equals(shown(order, R.id.order_spmc)));
        assertEquals("一口价订单", shown(order, R.id.tv_title));
    }

    @Test
    public void pointsPurchaseAndConsignmentExchangeOpenTheOrderConfirmation() {
        signIn(ME);
        SingeFragmentWithTitleActivity a = goods(303, 1);
        click(a.findViewById(R.id.goods_jfdh));
        assertOrderConfirm(next(a), 303, 0, "积分购买");
        // Both buy buttons sit on the same details screen and differ only in the type value (0 and
        // 5) and the label they send.
        click(a.findViewById(R.id.goods_dhjp));
        Intent i = next(a);
        assertOrderConfirm(i, 303, 5, "兑换寄卖");
        SingeFragmentWithTitleActivity order = launch(SingeFragmentWithTitleActivity.class, i);
        waitFor("the order confirmation", () -> "真丝围巾".equals(shown(order, R.id.order_spmc)));
        assertEquals("兑换寄卖订单", shown(order, R.id.tv_title));
        assertEquals("寄卖规则", shown(order, R.id.tv_right_title));
    }

    @Test
    public void auctionGoodsShowTheirPricesAndCountdown() {
        SingeFragmentWithTitleActivity a = goods(101, 2);
        assertEquals("冰种翡翠手镯", shown(a, R.id.goods_name));
        assertTrue(shown(a, R.id.goods_ts).contains("当前价:¥300"));
        assertEquals("加价幅度：¥100", shown(a, R.id.goods_fd));
        assertEquals("上不封顶", shown(a, R.id.goods_xgj));
        assertEquals("所需保证金: ¥500", shown(a, R.id.goods_sj));
        assertEquals("赠送成交价5%积分", shown(a, R.id.goods_jf));
        assertEquals("商品编号: PM0101", shown(a, R.id.goods_bianhao));
        assertEquals("前往拍卖场", shown(a, R.id.goods_gm));
        // For an auction in progress, the countdown is shown with the end-of-auction label.
        assertEquals(View.VISIBLE, a.findViewById(R.id.goods_djs).getVisibility());
        assertEquals("结拍倒计时:", shown(a, R.id.tv_kai_jie_pai));
    }

    @Test
    public void theAuctionRulesOpen() {
        // MainActivity is launched first so the start settings arrive; the rules button needs
        // App's guize filled before it has a URL to open.
        MainActivity main = launch(MainActivity.class, null);
        waitFor("the start settings", () -> {
            SpManage.getInstance();
            return App.getInstance().guize != null && !App.getInstance().guize.isEmpty();
        });
        SingeFragmentWithTitleActivity a = goods(109, 3);
        click(a.findViewById(R.id.goods_gz));
        Intent i = next(a);
        assertEquals(WebviewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("拍卖规则", i.getStringExtra("title"));
        assertTrue(i.getStringExtra("url").startsWith(server.url()));
        // Finished so the main screen does not stay open into the following steps.
        main.finish();
    }

    // ---- shops (33–36) ----

    private static SingeFragmentWithTitleActivity shopOf(SingeFragmentWithTitleActivity goods) {
        // The shop entry on a details screen starts a type 55 intent. The wait requires more than
        // three rows, the same three that every shop count below adds to its goods.
        click(goods.findViewById(R.id.goods_jd));
        Intent i = next(goods);
        assertEquals(55, i.getIntExtra("type", 0));
        SingeFragmentWithTitleActivity a = launch(SingeFragmentWithTitleActivity.class, i);
        waitFor("the shop", () -> count(a, R.id.main_view) > 3);
        return a;
    }

    /**
     * All text under the shop list joined into one string, used both to find labels and to compare
     * price positions.
     */
    private static String grid(Activity a) {
        return text(a.findViewById(R.id.main_view));
    }

    @Test
    public void aShopOpensFromItsGoodsAndSortsAndPages() {
        SingeFragmentWithTitleActivity a = shopOf(goods(201, 4));
        String top = grid(a);
        assertTrue(top, top.contains("臻品珠宝") && top.contains("2人关注") && top.contains("本店拍品均附鉴定证书"));
        // First page: four goods plus the three extra rows.
        assertEquals(4 + 3, count(a, R.id.main_view));
        RecyclerView list = a.findViewById(R.id.main_view);
        // Scrolling to the last row asks for the next page (five goods); scrolling there again
        // shows the end-of-list text.
        list.scrollToPosition(count(a, R.id.main_view) - 1);
        waitFor("the next page", () -> count(a, R.id.main_view) == 5 + 3);
        list.scrollToPosition(count(a, R.id.main_view) - 1);
        waitFor("the end", () -> grid(a).contains("没有更多了"));

        // Back at the top and settled, so the sort control is on screen before it is tapped.
        list.scrollToPosition(0);
        settle();
        // The first tap sorts by price ascending, the second descending; order is checked by
        // position in the joined text, for example ¥0 before ¥899 going up and ¥1280 before ¥899
        // going down.
        click(a.findViewById(R.id.text4));
        waitFor("price up", () -> grid(a).contains("价格升序"));
        String up = grid(a);
        assertTrue(up, up.indexOf("¥0") < up.indexOf("¥899"));
        click(a.findViewById(R.id.text4));
        waitFor("price down", () -> grid(a).contains("价格降序"));
        String down = grid(a);
        assertTrue(down, down.indexOf("¥1280") < down.indexOf("¥899"));
        // The auction filter leaves two goods plus the three rows, and the one-price earring is
        // gone.
        click(a.findViewById(R.id.shop_jp));
        waitFor("the auctions", () -> count(a, R.id.main_view) == 2 + 3);
        assertFalse(grid(a).contains("天然翡翠耳坠"));
    }

    /** The grid cell showing the title. */
    private static View cell(RecyclerView list, String title) {
        // Looks only at attached children, so a title scrolled off screen gives null; callers
        // scroll to the top and settle first.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.faddish_name);
            if (name != null && title.equals(name.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * A short screen, so the list really scrolls with only a few rows on screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void sortingAShopWhileItScrollsShowsTheNewOrderWithItsBadges() {
        SingeFragmentWithTitleActivity a = shopOf(goods(201, 4));
        RecyclerView list = a.findViewById(R.id.main_view);
        list.scrollToPosition(count(a, R.id.main_view) - 1);
        waitFor("the next page", () -> count(a, R.id.main_view) == 5 + 3);
        list.scrollToPosition(0);
        settle();
        CountDownLatch answer = new CountDownLatch(1);
        // A one-slot array lets the lambda call the handler that route returns, which is only
        // known after the lambda is created.
        StubServer.Handler[] own = new StubServer.Handler[1];
        // The shop goods answer now waits on the latch, holding the sorted page back while the
        // test scrolls.
        own[0] = server.route("api/shop/goods", req -> {
            answer.await();
            return own[0].handle(req);
        });
        try {
            // Sorting clears the rows, and scrolling before the new page lands must not log
            // anything under the VirtualLayoutManager tag.
            click(a.findViewById(R.id.text4));
            for (int i = 0; i < 5; i++) list.scrollBy(0, 200); // before the sorted page arrives
            assertEquals(Collections.emptyList(), ShadowLog.getLogsForTag("VirtualLayoutManager"));
        } finally {
            // The old handler goes back before the latch opens, and the finally ensures the held
            // request is released even when the assertion fails.
            server.route("api/shop/goods", own[0]);
            answer.countDown();
        }
        waitFor("price up", () -> count(a, R.id.main_view) > 3);
        list.scrollToPosition(0);
        settle();
        // Once the sorted page has replaced the rows, each cell's vip badge must match its own
        // goods: hidden on one, shown on the other.
        assertEquals(View.GONE, cell(list, "不锈钢保温杯").findViewById(R.id.vip).getVisibility());
        assertEquals(View.VISIBLE, cell(list, "冰种翡翠手镯").findViewById(R.id.vip).getVisibility());
    }

    @Test
    public void followingAShopIsKeptAndCanBeUndone() {
        signIn(ME);
        SingeFragmentWithTitleActivity a = shopOf(goods(202, 4));
        // Follow and unfollow are two separate views here, shop_gz and shop_ygz, each shown in
        // turn; the store records shop id 2.
        click(a.findViewById(R.id.shop_gz));
        waitFor("the follow", () -> "关注成功".equals(toast()));
        assertTrue(me().follow_shops.contains(2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.shop_ygz).getVisibility());
        click(a.findViewById(R.id.shop_ygz));
        waitFor("the unfollow", () -> "取消关注".equals(toast()));
        assertFalse(me().follow_shops.contains(2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.shop_gz).getVisibility());
    }

    @Test
    public void callingAShopAsksForThePermissionThenDials() {
        SingeFragmentWithTitleActivity a = shopOf(goods(202, 4));
        // Without CALL_PHONE the first tap only requests the permission and opens no dialog.
        click(a.findViewById(R.id.shop_lxwm));
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shown(CustomDialog.class));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // With the permission granted, the tap opens a dialog with the shop's number, and its
        // negative button places an ACTION_CALL to that number.
        click(a.findViewById(R.id.shop_lxwm));
        CustomDialog d = shown(CustomDialog.class);
        assertEquals("联系店铺", ((TextView) d.findViewById(R.id.title)).getText().toString());
        assertEquals("0755-86000002", ((TextView) d.findViewById(R.id.vip_ms)).getText().toString());
        click(d.findViewById(R.id.negativeButton));
        Intent call = next(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0755-86000002", call.getDataString());
    }

    // ---- lists (16–20) ----

    private static SingeFragmentWithTitleActivity list(String value, String name, int type) {
        // Uses the starter overload that takes a value, a name and a screen type; it only settles,
        // so each test waits for its own count.
        SingeFragmentWithTitleActivity a = open(c -> Activities.startSingleWithTitleActivity(c, value, name, type));
        settle();
        return a;
    }

    private static void more(Activity a) {
        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoLoadMore();
        settle();
    }

    @Test
    public void aCategoryListsItsGoodsPageByPage() {
        SingeFragmentWithTitleActivity a = list("1", "珠宝玉石", 50);
        waitFor("the goods", () -> count(a, R.id.classify_lb) == 4);
        assertEquals("珠宝玉石", shown(a, R.id.tv_title));
        assertTrue(grid(a, R.id.classify_lb).contains("冰种翡翠手镯"));
        // Page one holds four goods, page two adds one; a further pull-up leaves five, since there
        // is nothing more to load.
        more(a);
        waitFor("page 2", () -> count(a, R.id.classify_lb) == 5);
        more(a);
        assertEquals(5, count(a, R.id.classify_lb));
        RecyclerView list = a.findViewById(R.id.classify_lb);
        // Tapping the first row opens its details as type 43 for goods 101 with type value 2.
        click(list.getChildAt(0).findViewById(R.id.faddish_ll));
        Intent i = next(a);
        assertEquals(43, i.getIntExtra("type", 0));
        assertEquals(101, i.getIntExtra("type_id", 0));
        assertEquals(2, i.getIntExtra("type_value", 0));
    }

    private static String grid(Activity a, int id) {
        return text(a.findViewById(id));
    }

    @Test
    public void aGroupListsItsGoodsAndSearches() {
        SingeFragmentWithTitleActivity a = list("2", "限时特惠", 53);
        waitFor("the goods", () -> count(a, R.id.classify_lb) == 3);
        assertTrue(grid(a, R.id.classify_lb).contains("手绘青花茶杯"));
        // The title's right-hand action opens a type 16 screen.
        click(a.findViewById(R.id.tv_right_title));
        assertEquals(16, next(a).getIntExtra("type", 0));
    }

    @Test
    public void aShopGroupListsShopsThatOpen() {
        SingeFragmentWithTitleActivity a = list("2", "个人藏家", 54);
        waitFor("the shops", () -> count(a, R.id.classify_lb) == 1);
        assertTrue(grid(a, R.id.classify_lb).contains("雅集藏家"));
        RecyclerView list = a.findViewById(R.id.classify_lb);
        // A tap on the row opens shop 3, while a tap on a goods cell inside the row's grid opens
        // goods 104 with value 3 instead.
        click(list.getChildAt(0).findViewById(R.id.ll_shop_item));
        Intent shop = next(a);
        assertEquals(55, shop.getIntExtra("type", 0));
        assertEquals(3, shop.getIntExtra("type_id", 0));
        android.widget.GridView cells = list.getChildAt(0).findViewById(R.id.gv_shop_item);
        click(cells.getChildAt(0).findViewById(R.id.shop_dj));
        Intent goods = next(a);
        assertEquals(43, goods.getIntExtra("type", 0));
        assertEquals(104, goods.getIntExtra("type_id", 0));
        assertEquals(3, goods.getIntExtra("type_value", 0));
    }

    @Test
    public void theZeroStartAndOnePriceZonesFilterByCategory() {
        SingeFragmentWithTitleActivity a = list("4", "一口价", 60);
        waitFor("the goods", () -> count(a, R.id.classify_lb) == 4);
        assertEquals("一口价", shown(a, R.id.tv_title));
        String chips = text(a.findViewById(R.id.jf_hlv));
        assertTrue(chips, chips.contains("全部") && chips.contains("钟表"));
        android.widget.AdapterView<?> strip = a.findViewById(R.id.jf_hlv);
        int watches = -1;
        // Finds the chip's index by rendering each adapter view and matching its text; if none
        // matches, watches stays -1.
        for (int k = 0; k < strip.getAdapter().getCount(); k++) {
            if (text(strip.getAdapter().getView(k, null, strip)).contains("钟表")) watches = k;
        }
        strip.performItemClick(null, watches, watches);
        waitFor("the watches", () -> count(a, R.id.classify_lb) == 1);
        assertTrue(grid(a, R.id.classify_lb).contains("自动机械男表"));

        // The same screen type with value 5 loads a different zone of four goods.
        SingeFragmentWithTitleActivity zero = list("5", "0元起拍", 60);
        waitFor("the zero-start goods", () -> count(zero, R.id.classify_lb) == 4);
    }

    @Test
    public void theVipZoneShowsEachTab() {
        SingeFragmentWithTitleActivity a = open(c -> Activities.startSingleWithTitleActivity(c, "6", "尊享拍", 61));
        waitFor("on sale", () -> count(a, R.id.classify_vipfuli) == 4);
        assertEquals("尊享拍", shown(a, R.id.vipxin_name));
        more(a);
        waitFor("page 2", () -> count(a, R.id.classify_vipfuli) == 5);
        // The upcoming tab holds one goods and the ended tab shows only the empty placeholder.
        click(a.findViewById(R.id.vipfuli_dh));
        waitFor("upcoming", () -> count(a, R.id.classify_vipfuli) == 1);
        assertTrue(grid(a, R.id.classify_vipfuli).contains("复古石英表"));
        click(a.findViewById(R.id.vipfuli_dp));
        waitFor("nothing over", () -> a.findViewById(R.id.zsmysj).getVisibility() == View.VISIBLE);

        SingeFragmentWithTitleActivity auctions = open(c -> Activities.startSingleWithTitleActivity(c, "11", "竞拍区", 61));
        waitFor("the auctions", () -> count(auctions, R.id.classify_vipfuli) == 4);
        // Opened with value 11, the same screen hides the ended tab.
        assertEquals(View.GONE, auctions.findViewById(R.id.vipfuli_dp).getVisibility());
    }

    @Test
    public void anotherTabOrChipPagesAgainAfterTheEndOfAList() {
        SingeFragmentWithTitleActivity a = open(c -> Activities.startSingleWithTitleActivity(c, "6", "尊享拍", 61));
        waitFor("on sale", () -> count(a, R.id.classify_vipfuli) == 4);
        // Two pull-ups reach the end: the second adds nothing and the count stays five.
        more(a);
        more(a);
        assertEquals(5, count(a, R.id.classify_vipfuli));
        // Switching to upcoming and back to on sale must reset paging, so a pull-up after the end
        // loads page two again.
        click(a.findViewById(R.id.vipfuli_dh));
        click(a.findViewById(R.id.vipfuli_sp));
        waitFor("on sale again", () -> count(a, R.id.classify_vipfuli) == 4);
        more(a);
        waitFor("page 2 after the end", () -> count(a, R.id.classify_vipfuli) == 5);

        SingeFragmentWithTitleActivity b = list("4", "一口价", 60);
        waitFor("the goods", () -> count(b, R.id.classify_lb) == 4);
        more(b);
        more(b);
        // The one-price zone pages as four then two; going from chip 1 back to chip 0 must also
        // allow loading page two again.
        assertEquals(6, count(b, R.id.classify_lb));
        android.widget.AdapterView<?> strip = b.findViewById(R.id.jf_hlv);
        strip.performItemClick(null, 1, 1);
        settle();
        strip.performItemClick(null, 0, 0);
        waitFor("all again", () -> count(b, R.id.classify_lb) == 4);
        more(b);
        waitFor("page 2 after the end", () -> count(b, R.id.classify_lb) == 6);
    }

    @Test
    public void aZoneKeepsItsFirstCategoryOnRefreshAndOpensWithNone() {
        String path = "api/one_price/all_classify";
        // The categories answer now holds a single category, so the zone opens filtered to it and
        // shows its one goods.
        StubServer.Handler own = server.route(path, req -> Reply.map("classify",
                Collections.singletonList(Reply.map("id", 2, "name", "钟表"))));
        try {
            SingeFragmentWithTitleActivity a = list("4", "一口价", 60);
            waitFor("the watches", () -> count(a, R.id.classify_lb) == 1);
            ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoRefresh();
            settle();
            waitFor("the watches again", () -> count(a, R.id.classify_lb) > 0);
            assertEquals(1, count(a, R.id.classify_lb));

            // With no categories at all the chip strip stays empty.
            server.route(path, req -> Reply.map("classify", new ArrayList<>()));
            SingeFragmentWithTitleActivity none = list("4", "一口价", 60);
            assertEquals(0, ((android.widget.AdapterView<?>) none.findViewById(R.id.jf_hlv)).getAdapter().getCount());
        } finally {
            server.route(path, own);
        }
    }

    /** Pulls up once while the path fails, then once more with the stand-in answering again. */
    private static void moreAfterAFailure(Activity a, String path) {
        // Every request to the path now fails with code 0 and a message, which the screen must
        // show as a toast.
        StubServer.Handler own = server.route(path, req -> {
            throw new ApiError(0, "网络繁忙");
        });
        try {
            more(a);
            assertEquals("网络繁忙", toast());
        } finally {
            server.route(path, own);
        }
        // The route is back, so this pull-up must fetch the page that failed; the tests then
        // expect exactly page two's count, not page three's.
        more(a);
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() {
        SingeFragmentWithTitleActivity a = open(c -> Activities.startSingleWithTitleActivity(c, "6", "尊享拍", 61));
        waitFor("on sale", () -> count(a, R.id.classify_vipfuli) == 4);
        moreAfterAFailure(a, "api/home/zunxiang");
        waitFor("page 2", () -> count(a, R.id.classify_vipfuli) == 5);

        SingeFragmentWithTitleActivity b = list("1", "珠宝玉石", 50);
        waitFor("the goods", () -> count(b, R.id.classify_lb) == 4);
        moreAfterAFailure(b, "api/classify_goods");
        waitFor("page 2", () -> count(b, R.id.classify_lb) == 5);

        SingeFragmentWithTitleActivity zone = list("4", "一口价", 60);
        waitFor("the zone", () -> count(zone, R.id.classify_lb) == 4);
        moreAfterAFailure(zone, "api/one_price/list");
        waitFor("page 2", () -> count(zone, R.id.classify_lb) == 6);
    }

    // ---- rules and branches ----

    @Test
    public void signedOutFollowingOrBuyingOpensLogIn() {
        // An empty token leaves the user signed out, so follow and buy on a one-price goods, and
        // the go-to-auction button on an auction, each open the login screen.
        SPUtils.put("token", "");
        SingeFragmentWithTitleActivity a = goods(204, 4);
        for (int id : new int[]{R.id.goods_sm, R.id.goods_gm}) {
            click(a.findViewById(id));
            assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        }
        SingeFragmentWithTitleActivity auction = goods(101, 2);
        click(auction.findViewById(R.id.goods_gm));
        assertEquals(LoginActivity.class.getName(), next(auction).getComponent().getClassName());
    }

    @Test
    public void delistedGoodsAndEmptyListsShowTheirPlaceholder() {
        // Goods 307 answers as not found: the placeholder shows and the goods content is hidden.
        SingeFragmentWithTitleActivity a = open(c -> Activities.startSingleWithTitleActivity(c, 307, 0, "1", 43));
        waitFor("the not-found page", () -> a.findViewById(R.id.zsmysj).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.goods_ss).getVisibility());

        // An empty shop-type list shows its hint and hides the sxjz view.
        SingeFragmentWithTitleActivity empty = list("99", "空", 56);
        waitFor("the empty hint", () -> empty.findViewById(R.id.zsmysj).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.sxjz).getVisibility());
    }

    @Test
    public void aConsignmentExchangeNotOpenYetCountsDown() {
        // A consignment exchange that has not opened shows a countdown, while points goods show
        // none.
        SingeFragmentWithTitleActivity a = goods(304, 5);
        assertEquals(View.VISIBLE, a.findViewById(R.id.goods_djs).getVisibility());
        assertEquals(View.GONE, goods(302, 0).findViewById(R.id.goods_djs).getVisibility());
    }

    @Test
    public void auctionDetailsFollowTheirState() {
        // An upcoming auction shows its price cap, starting price and the start countdown.
        SingeFragmentWithTitleActivity soon = goods(102, 2);
        assertEquals("限高价：¥20000", shown(soon, R.id.goods_xgj));
        assertTrue(shown(soon, R.id.goods_ts).contains("起拍价:¥500"));
        assertEquals("开拍倒计时:", shown(soon, R.id.tv_kai_jie_pai));
        assertEquals(View.VISIBLE, soon.findViewById(R.id.goods_djs).getVisibility());

        // A finished auction shows the deal price and a view-details button, gives no points and
        // hides the shop entry.
        SingeFragmentWithTitleActivity dealt = goods(104, 3);
        assertTrue(shown(dealt, R.id.goods_ts).contains("成交价:¥2300"));
        assertEquals("查看拍卖详情", shown(dealt, R.id.goods_gm));
        assertEquals("本产品不赠送积分", shown(dealt, R.id.goods_jf));
        assertEquals(View.GONE, dealt.findViewById(R.id.goods_jd).getVisibility());
    }
}
