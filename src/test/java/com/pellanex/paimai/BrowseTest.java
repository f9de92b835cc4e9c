/*
 * Drives the app's browsing screens under Robolectric against the class-wide test server from
 * AppTest, checking view text, list sizes and the intents each tap starts. Each test either starts
 * MainActivity with tabs() and works in one tab's fragment view, or builds an intent with
 * screenIntent and launches its target with follow. Every tap is followed by settle or waitFor, so
 * server replies and posted work land before the next assertion, and next takes the started intent
 * the following check reads. Tests that change the server's shared Store rows or routes put them
 * back in a finally block, because the server outlives each test.
 */
package com.pellanex.paimai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.view.activity.MainActivity;
import com.pellanex.paimai.view.activity.WebviewActivity;
import com.pellanex.paimai.view.activity.login.LoginActivity;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.fragment.main.MainFragment;
import com.pellanex.paimai.view.fragment.market.MarketFragment;
import com.pellanex.paimai.view.fragment.trade.TradeMainFragment;
import com.pellanex.paimai.widgets.LingKViewPage;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.Reply;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing as a user does it: the home, category and points-mall tabs, the screens the banners and
 * modules open, search with its history, and the plain web page. A tall screen lets whole pages of
 * goods show at once.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class BrowseTest extends AppTest {

    // ---- home (jobs 13, 14) ----

    @Test
    public void homeShowsBannersNoticeModulesAndPagesTheGoods() {
        // tabs() returns only once the pager holds five pages, so every tab fragment below already
        // exists.
        MainActivity a = tabs();
        View home = tab(a, MainFragment.class).getView();
        // Home data arrive asynchronously, so the wait stops at the last header text before
        // anything is counted.
        waitFor("the home header", () -> text(home).contains("我的钱包"));
        assertTrue(text(home).contains("积分商城 0元起拍 一口价 尊享拍 我的钱包"));
        // These counts and texts match the server's seed data; editing its Store changes what this
        // test must expect.
        assertEquals(4, bannerPages(home, R.id.banner));
        assertEquals(3, bannerPages(home, R.id.banner_a));
        assertEquals(server.url() + "home/notice?unique_id=" + SPUtils.get("pref_imei", ""),
                shadowOf((WebView) home.findViewById(R.id.ys_web)).getLastLoadedUrl());
        RecyclerView list = home.findViewById(R.id.main_view);
        // the top banner, five modules and the activity banner come before the goods
        assertEquals(7 + 4, list.getAdapter().getItemCount());
        assertTrue(text(home).contains("冰种翡翠手镯 当前价: ¥300"));

        // Five pulls load pages 2 to 6. The count reaching 7 + 23 means 23 goods across six pages,
        // of which the first page holds 4.
        for (int page = 2; page <= 6; page++) pullUp(home);
        assertEquals(7 + 23, list.getAdapter().getItemCount());
        pullUp(home); // the 7th page is empty: the list ends
        assertEquals(7 + 23, list.getAdapter().getItemCount());
        // The expected footer text is read from the refresh footer library's own resources, so the
        // check does not depend on its wording.
        assertEquals(application().getString(com.scwang.smart.refresh.footer.classics.R.string.srl_footer_nothing), footer(home));
        // A reload must drop the later pages, bring back the first page of 4 and reset the footer
        // text, so paging can start over.
        pullDown(home);
        assertEquals(7 + 4, list.getAdapter().getItemCount());
        assertEquals(application().getString(com.scwang.smart.refresh.footer.classics.R.string.srl_footer_pulling), footer(home));
        // Loads one more page so the re-tap below has more than the first page to reduce.
        pullUp(home);
        selectTab(a, 0); // tapping 首页 again reloads the first page
        waitFor("the first page again", () -> list.getAdapter().getItemCount() == 7 + 4);

        // Adapter position 7 is the first goods card, right after the seven header rows.
        list.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.faddish_ll).performClick();
        // The intent must carry type 43, type_id 101 and type_value 2.
        assertGoods(next(a), 101, 2);
    }

    @Test
    public void eachBannerAndModuleActionOpensItsScreen() {
        // home_activity_rows is the server's live list, shared by every test in this class, so a
        // copy is kept and restored in finally.
        List<Store.Banner> rows = server.store().home_activity_rows;
        List<Store.Banner> old = new ArrayList<>(rows);
        // The three added rows become banner_a pages 3, 4 and 5, with action types 7, 7 and 0.
        rows.add(banner(7, "my_vip"));
        rows.add(banner(7, "chat"));
        rows.add(banner(0, ""));
        try {
            MainActivity a = tabs();
            View home = tab(a, MainFragment.class).getView();
            waitFor("the home header", () -> text(home).contains("我的钱包"));
            // tapBanner moves the banner's pager to the page without animation, then sends a down
            // and an up at its center.
            tapBanner(home, R.id.banner, 0);
            Intent web = next(a);
            assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(server.url() + "page/guide", web.getStringExtra("url"));
            assertEquals("新手指引", web.getStringExtra("title"));
            tapBanner(home, R.id.banner, 1);
            assertGoods(next(a), 109, 3);
            tapBanner(home, R.id.banner, 2);
            assertGoods(next(a), 201, 4);

            tapBanner(home, R.id.banner_a, 0);
            assertScreen(next(a), 50, "4", "生活好物");
            tapBanner(home, R.id.banner_a, 1);
            assertScreen(next(a), 53, "1", "新品推荐");
            tapBanner(home, R.id.banner_a, 2);
            assertScreen(next(a), 54, "1", "品牌旗舰");
            tapBanner(home, R.id.banner_a, 5); // action 0 opens nothing
            // next would fail on a null intent, so the shadow is asked directly to prove no screen
            // started.
            assertNull(shadowOf(a).getNextStartedActivity());

            tapModule(home, 1);
            assertScreen(next(a), 60, "5", "0元起拍");
            tapModule(home, 2);
            assertScreen(next(a), 60, "4", "一口价");
            tapModule(home, 3);
            assertScreen(next(a), 61, "6", "尊享拍");
            // wallet, VIP and chat ask for log-in first
            tapModule(home, 4);
            assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
            // signIn stores the seed user's token in both places the app reads it, so the same
            // module tap now gets past the log-in screen.
            signIn("13800000001");
            tapModule(home, 4);
            // Module 4 follows 积分商城, 0元起拍, 一口价 and 尊享拍 in the header text, and now starts type 7.
            assertEquals(7, next(a).getIntExtra("type", 0));
            // The row added with value my_vip gives type 34, and the chat row gives type 49 with
            // type_id -1.
            tapBanner(home, R.id.banner_a, 3);
            assertEquals(34, next(a).getIntExtra("type", 0));
            tapBanner(home, R.id.banner_a, 4);
            Intent chat = next(a);
            assertEquals(49, chat.getIntExtra("type", 0));
            assertEquals(-1, chat.getIntExtra("type_id", 0));

            tapModule(home, 0); // 积分商城 switches to the points-mall tab
            assertEquals(2, ((LingKViewPage) a.findViewById(R.id.viewpage)).getCurrentItem());
        } finally {
            // Runs even when an assertion fails, since other tests count these rows.
            rows.clear();
            rows.addAll(old);
        }
    }

    @Test
    public void homeAsksForItsHeaderAgainAfterAFailureButNotForMissingActivityRows() {
        // With no activity rows in the reply, the test expects no extra request on that account.
        List<Store.Banner> rows = server.store().home_activity_rows;
        List<Store.Banner> old = new ArrayList<>(rows);
        rows.clear();
        // header[0] holds what route returns. The new handler fails the first request and hands
        // each later one to that handler, and finally reinstalls it.
        StubServer.Handler[] header = new StubServer.Handler[1];
        AtomicInteger asked = new AtomicInteger();
        // For example, asked becomes 1 on the first request, which gets the failure; at 2 and
        // beyond the request goes through to header[0].
        header[0] = server.route("api/home", req -> asked.incrementAndGet() == 1 ? Reply.fail(0, "服务器繁忙") : header[0].handle(req));
        try {
            MainActivity a = tabs();
            View home = tab(a, MainFragment.class).getView();
            pullDown(home);
            waitFor("the header after the failed reply", () -> text(home).contains("我的钱包"));
            // The extra settle gives any further request time to arrive before the count is read.
            settle();
            // Exactly two requests: the failed first one and one that succeeded; a third would
            // break this count.
            assertEquals(2, asked.get());
        } finally {
            // Restores the route and the saved rows, which were cleared above.
            server.route("api/home", header[0]);
            rows.addAll(old);
        }
    }

    // ---- category tab (jobs 15, 16) ----

    @Test
    public void categoryTabShowsCategoriesTheirChildrenAndAChildsGoods() {
        MainActivity a = tabs();
        // Index 1 of the bottom bar is the category tab.
        selectTab(a, 1);
        View market = tab(a, MarketFragment.class).getView();
        waitFor("the categories", () -> text(market).contains("生活好物"));
        assertTrue(text(market).contains("珠宝玉石 钟表 艺术收藏 生活好物"));
        // fragment_container shows the children of the selected category, which is the first one
        // until another is tapped.
        assertTrue(text(market.findViewById(R.id.fragment_container)).contains("珠宝玉石 翡翠 和田玉"));
        assertEquals(2, bannerPages(market, R.id.m_banner));
        tapBanner(market, R.id.m_banner, 0);
        assertScreen(next(a), 50, "2", "钟表专区");

        RecyclerView categories = market.findViewById(R.id.recyclerview);
        // Tapping the second category swaps the children pane to 钟表 and its own children.
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        View childs = market.findViewById(R.id.fragment_container);
        assertTrue(text(childs).contains("钟表 机械表 石英表"));
        AdapterView<?> grid = childs.findViewById(R.id.listView);
        // Clicking the grid's first child must start a screen with type 56, value 21 and name 机械表.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent goods = next(a);
        assertScreen(goods, 56, "21", "机械表");

        // follow launches the activity the intent names, so the goods screen is driven for real
        // rather than just inspected.
        Activity screen = follow(goods);
        waitFor("the category's goods", () -> text(content(screen)).contains("自动机械男表"));
        // trim is needed because text() appends a space after each TextView.
        assertEquals("机械表", text(screen.findViewById(R.id.tv_title)).trim());
        assertTrue(text(content(screen)).contains("瑞士机械腕表"));
    }

    @Test
    public void categoriesThatArriveWhileTheAppIsInTheBackgroundShowOnReturn() {
        // Built with its own controller so the test can step the lifecycle by hand.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup tabs = c.get().findViewById(R.id.bt_main);
        waitFor("the tabs", () -> tabs.getChildCount() == 5);
        tabs.getChildAt(1).performClick(); // 分类 asks for its categories again
        // The category request from the tap can be answered after the activity has saved its state
        // and stopped.
        c.pause().saveInstanceState(new Bundle()).stop();
        // settle lets that reply arrive while the activity is stopped.
        settle();
        // The first category's children must show once the activity comes back to the foreground.
        c.restart().start().resume();
        View market = tab(c.get(), MarketFragment.class).getView();
        waitFor("the first category's children", () -> text(market.findViewById(R.id.fragment_container)).contains("珠宝玉石 翡翠 和田玉"));
    }

    // ---- zones the banners and modules open (jobs 17-20) ----

    @Test
    public void groupGoodsPageAndOfferSearch() {
        Activity screen = follow(screenIntent(53, "1", "新品推荐"));
        waitFor("the group's goods", () -> text(content(screen)).contains("和田玉籽料吊坠"));
        // The first page holds 4 goods; one pull up brings the total to 6.
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.classify_lb)).getAdapter().getItemCount());
        pullUp(content(screen));
        assertEquals(6, ((RecyclerView) screen.findViewById(R.id.classify_lb)).getAdapter().getItemCount());
        assertTrue(text(content(screen)).contains("智能手环"));
        // tv_right_title must start type 16, the same type the search tests below open directly.
        screen.findViewById(R.id.tv_right_title).performClick();
        assertEquals(16, next(screen).getIntExtra("type", 0));
    }

    @Test
    public void groupShopsListTheirGoodsAndOpenShopOrGoods() {
        Activity screen = follow(screenIntent(54, "1", "品牌旗舰"));
        waitFor("the group's shops", () -> text(content(screen)).contains("潮品数码"));
        assertTrue(text(content(screen)).contains("臻品珠宝 时光表行 古韵斋 潮品数码"));
        RecyclerView shops = screen.findViewById(R.id.classify_lb);
        View first = shops.findViewHolderForAdapterPosition(0).itemView;
        first.findViewById(R.id.ll_shop_item).performClick();
        // The shop row's tap starts a screen whose type_id is 1, the first shop in the seed data.
        assertEquals(1, next(screen).getIntExtra("type_id", 0));
        // gv_shop_item holds the shop's goods thumbnails; its first shop_dj opens goods 101 with
        // type_value 2.
        ViewGroup thumbs = first.findViewById(R.id.gv_shop_item);
        thumbs.getChildAt(0).findViewById(R.id.shop_dj).performClick();
        assertGoods(next(screen), 101, 2);
        pullUp(content(screen));
        // After one pull up the group lists 5 shops.
        assertEquals(5, shops.getAdapter().getItemCount());
    }

    @Test
    public void zeroStartZoneShowsItsCategoriesAndFiltersByOne() {
        Activity screen = follow(screenIntent(60, "5", "0元起拍"));
        waitFor("the zone's goods", () -> text(content(screen)).contains("复古石英表"));
        // The chip row starts with 全部, so chip 3 is the third category, 艺术收藏, and chip 2 is 钟表.
        AdapterView<?> chips = screen.findViewById(R.id.jf_hlv);
        assertTrue(text(chips).contains("全部 珠宝玉石 钟表 艺术收藏"));
        RecyclerView grid = screen.findViewById(R.id.classify_lb);
        pullUp(content(screen));
        assertEquals(6, grid.getAdapter().getItemCount());
        // performItemClick gets position and id 3, the same values a real tap on that chip would
        // pass.
        chips.performItemClick(chips.getChildAt(3), 3, 3);
        // The filtered list comes from a new request, so the test waits on the count, 3 here and 2
        // for 钟表.
        waitFor("艺术收藏 only", () -> grid.getAdapter().getItemCount() == 3);
        chips.performItemClick(chips.getChildAt(2), 2, 2);
        waitFor("钟表 only", () -> grid.getAdapter().getItemCount() == 2);
        assertTrue(text(grid).contains("瑞士机械腕表"));
        assertTrue(text(grid).contains("复古石英表"));
        // the card that showed a plain 艺术收藏 lot shows the VIP mark of its new lot
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vip).getVisibility());
    }

    @Test
    public void vipZoneShowsTabsOfGoods() {
        MainActivity a = tabs();
        View home = tab(a, MainFragment.class).getView();
        waitFor("the home header", () -> text(home).contains("竞拍区"));
        // The header's ll_main_jingpaiqu entry must start type 61 with value 11.
        home.findViewById(R.id.ll_main_jingpaiqu).performClick();
        assertScreen(next(a), 61, "11", "竞拍区");

        // The zone is then opened with value 6, not the 11 the header tap carried.
        Activity screen = follow(screenIntent(61, "6", "尊享拍"));
        RecyclerView grid = screen.findViewById(R.id.classify_vipfuli);
        waitFor("goods on sale", () -> text(grid).contains("天然翡翠耳坠"));
        assertEquals(4, grid.getAdapter().getItemCount());
        // vipfuli_dh switches the grid from goods on sale to upcoming goods, which the seed data
        // hold just one of.
        screen.findViewById(R.id.vipfuli_dh).performClick();
        waitFor("upcoming goods", () -> grid.getAdapter().getItemCount() == 1);
        assertTrue(text(grid).contains("复古石英表"));
    }

    // ---- points mall (job 21) ----

    @Test
    public void pointsMallShowsSectionsFiltersSortsAndPages() {
        MainActivity a = tabs();
        // Index 2 of the bottom bar is the points-mall tab.
        selectTab(a, 2);
        View mall = tab(a, TradeMainFragment.class).getView();
        RecyclerView grid = mall.findViewById(R.id.jf_jipai);
        // The first section shows 4 goods; one pull up adds a fifth and the next pull finds
        // nothing more.
        waitFor("the first section", () -> grid.getAdapter().getItemCount() == 4);
        assertTrue(text(mall.findViewById(R.id.jf_hlv)).contains("精选好物 兑换寄卖"));
        assertCards(grid, "不锈钢保温杯", "无线充电器", "智能手环", "香薰加湿器");
        pullUp(mall);
        assertCards(grid, "不锈钢保温杯", "无线充电器", "智能手环", "香薰加湿器", "便携蓝牙音箱");
        pullUp(mall);
        assertEquals(application().getString(com.scwang.smart.refresh.footer.classics.R.string.srl_footer_nothing), footer(mall));

        // ll_px opens the sort popup; popup() settles first so the window exists before it is
        // read.
        mall.findViewById(R.id.ll_px).performClick();
        popup().getContentView().findViewById(R.id.rl_g_d).performClick(); // 高→低
        settle();
        // Sorting starts again from page one, so 不锈钢保温杯 moves to the second page and only 4 cards
        // show.
        assertCards(grid, "智能手环", "便携蓝牙音箱", "无线充电器", "香薰加湿器");
        pullUp(mall);
        assertEquals(5, grid.getAdapter().getItemCount());
        assertTrue(text(grid).contains("不锈钢保温杯"));

        // ll_sx opens the points-range popup, whose three options are checked below.
        mall.findViewById(R.id.ll_sx).performClick();
        View options = popup().getContentView();
        assertTrue(text(options).contains("1000积分以下 1000-3000积分 3000积分以上"));
        ((ViewGroup) options.findViewById(R.id.jfsc_fl)).getChildAt(1).findViewById(R.id.rl_item_jfsc).performClick();
        // The second option, 1000-3000积分, leaves three cards.
        settle();
        assertCards(grid, "便携蓝牙音箱", "无线充电器", "香薰加湿器");

        AdapterView<?> sections = mall.findViewById(R.id.jf_hlv);
        // Choosing section 1 in the row shows that section's two goods.
        sections.performItemClick(sections.getChildAt(1), 1, 1);
        settle();
        assertCards(grid, "真丝围巾", "紫砂茶具套装");
        // The app keeps the chosen section in SPUtils under section_id, here 2.
        assertEquals(2, SPUtils.get("section_id", 0));
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.faddish_ll).performClick();
        // Points-mall goods 303 open with type 43 and type_value 1.
        assertGoods(next(a), 303, 1);

        mall.findViewById(R.id.ll_sx).performClick(); // nothing under 1000 points here
        ((ViewGroup) popup().getContentView().findViewById(R.id.jfsc_fl)).getChildAt(0).findViewById(R.id.rl_item_jfsc).performClick();
        settle();
        // An empty result shows zsmysj and hides sxjz, the same pair the other empty cases check.
        assertEquals(View.VISIBLE, mall.findViewById(R.id.zsmysj).getVisibility());
        assertEquals(View.GONE, mall.findViewById(R.id.sxjz).getVisibility());
    }

    @Test
    public void aCategoryListSaysWhenEmptyOrRefused() {
        // Category value 99 has no goods, so the list shows its empty hint.
        Activity empty = follow(screenIntent(50, "99", "无此分类"));
        waitFor("the empty hint", () -> empty.findViewById(R.id.zsmysj).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.sxjz).getVisibility());
        // The server refuses group 9, and its message must reach the user as a toast.
        follow(screenIntent(53, "9", "无此专题"));
        assertEquals("专题不存在", toast());
    }

    // ---- search (jobs 22, 23) ----

    @Test
    public void searchFindsAuctionsGoodsAndShops() {
        MainActivity a = tabs();
        View home = tab(a, MainFragment.class).getView();
        waitFor("the home header", () -> text(home).contains("搜索"));
        // title_right_icon starts the search screen, which follow then launches.
        home.findViewById(R.id.title_right_icon).performClick();
        Activity search = follow(next(a));
        RecyclerView results = search.findViewById(R.id.recyclerView);
        // search() sets the text and taps tv_cancel, which runs the search.
        search(search, "表");
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_radiogroup).getVisibility());
        assertCards(results, "瑞士机械腕表", "复古石英表");
        // search_sp switches the results to goods and search_dp to shops, each with a new request
        // for the same term.
        search.findViewById(R.id.search_sp).performClick();
        settle();
        assertCards(results, "自动机械男表", "智能运动手表");
        search.findViewById(R.id.search_dp).performClick();
        settle();
        assertCards(results, "时光表行");
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_shop_item).performClick();
        Intent shop = next(search);
        // The shop card starts type 55 with the shop's id, 2.
        assertEquals(55, shop.getIntExtra("type", 0));
        assertEquals(2, shop.getIntExtra("type_id", 0));
    }

    @Test
    public void searchKeepsItsHistoryUntilCleared() {
        Activity search = follow(screenIntent(16, null, null));
        // With no history yet, the empty hint shows.
        assertEquals(View.VISIBLE, search.findViewById(R.id.zsmysj).getVisibility());
        search(search, "翡翠");
        search(search, "手表");
        // reopen finishes the screen and launches it again from its own intent, so the list is
        // read back from what the app stored.
        search = reopen(search);
        assertCards(search.findViewById(R.id.recyclerView), "翡翠", "手表");
        // Repeating both terms must not add duplicates to the history.
        search(search, "翡翠");
        search(search, "手表");
        search = reopen(search);
        // each term once, the latest last
        assertCards(search.findViewById(R.id.recyclerView), "翡翠", "手表");

        RecyclerView list = search.findViewById(R.id.recyclerView);
        // Tapping a history term searches for it again, and 翡翠 finds one card.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.alive_type_tv).performClick();
        settle();
        assertCards(list, "冰种翡翠手镯");

        search = reopen(search);
        // tv_shdz_sc clears the history and the list it shows.
        search.findViewById(R.id.tv_shdz_sc).performClick();
        settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.zsmysj).getVisibility());
        // Right after clearing, the list has an adapter with no items.
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        search = reopen(search);
        assertEquals(View.VISIBLE, search.findViewById(R.id.zsmysj).getVisibility());
        // After a fresh start with no history, no adapter is set on the list at all.
        assertNull(((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void searchNeedsTextAndSaysWhenNothingIsFound() {
        Activity search = follow(screenIntent(16, null, null));
        // The app stops empty text itself with its own toast.
        search(search, "");
        assertEquals("请输入文字", toast());
        search(search, "   "); // only spaces: the server refuses it
        assertEquals("请输入搜索内容", toast());
        // A term with no matches shows the empty hint and hides sxjz.
        search(search, "钻石");
        assertEquals(View.VISIBLE, search.findViewById(R.id.zsmysj).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.sxjz).getVisibility());
    }

    // ---- web page (job 57) ----

    @Test
    public void webPageFollowsLinksAndGoesBackBeforeClosing() {
        // type "2" is passed the way the home banner's web intent is built.
        Intent intent = new Intent(application(), WebviewActivity.class)
                .putExtra("url", server.url() + "page/guide").putExtra("title", "新手指引").putExtra("type", "2");
        WebviewActivity page = launch(WebviewActivity.class, intent);
        assertEquals("新手指引", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout).getVisibility());
        WebView web = page.findViewById(R.id.webview);
        assertEquals(server.url() + "page/guide", shadowOf(web).getLastLoadedUrl());
        // The page must never load mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        shadowOf(web).pushEntryToHistory(server.url() + "page/guide"); // the engine keeps each page it shows
        // Calls the client as the engine would on a link; the page must then load the new URL
        // itself.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "page/guize");
        assertEquals(server.url() + "page/guize", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(server.url() + "page/guize");

        // With two pages in history, the first back tap goes back instead of closing.
        page.findViewById(R.id.title_left_icon).performClick();
        assertFalse(page.isFinishing());
        // After going back, the shown page is the guide again.
        assertEquals(server.url() + "page/guide", web.getOriginalUrl());
        page.findViewById(R.id.title_left_icon).performClick();
        // With no page left to go back to, the same tap finishes the activity.
        assertTrue(page.isFinishing());
    }

    // ---- helpers ----

    private static android.app.Application application() {
        // The application Robolectric set up for the running test.
        return RuntimeEnvironment.getApplication();
    }

    /** The intent Activities.startSingleWithTitleActivity(ctx, type_value, type_name, type) builds. */
    private static Intent screenIntent(int type, String value, String name) {
        // Every screen opened this way goes to SingeFragmentWithTitleActivity with an int type.
        Intent i = new Intent(application(), SingeFragmentWithTitleActivity.class).putExtra("type", type);
        // A null value leaves out both type_value and type_name, as the search screen is opened
        // here.
        return value == null ? i : i.putExtra("type_value", value).putExtra("type_name", name);
    }

    /**
     * Launches the class the intent names with that intent; a ClassNotFoundException becomes a
     * test failure.
     */
    @SuppressWarnings("unchecked")
    private static Activity follow(Intent intent) {
        try {
            return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Finishing first and relaunching with the same intent makes the new screen load its state
     * again rather than reuse views.
     */
    private static Activity reopen(Activity screen) {
        Intent intent = screen.getIntent();
        screen.finish();
        return follow(intent);
    }

    private static View content(Activity screen) {
        return screen.findViewById(R.id.content);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next screen
     * started and old ones never answer a later check.
     */
    private static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("no screen was started", i);
        return i;
    }

    /**
     * Compares the int type and the string extras type_value and type_name with what the tap must
     * have passed.
     */
    private static void assertScreen(Intent i, int type, String value, String name) {
        assertEquals(type, i.getIntExtra("type", 0));
        assertEquals(value, i.getStringExtra("type_value"));
        assertEquals(name, i.getStringExtra("type_name"));
    }

    /**
     * Default -9 makes a missing type_value fail against any expected value.
     */
    private static void assertGoods(Intent i, int id, int type) {
        assertEquals(43, i.getIntExtra("type", 0));
        assertEquals(id, i.getIntExtra("type_id", 0));
        assertEquals(type, i.getIntExtra("type_value", -9));
    }

    /** Each card of the list, in order, shows its title. */
    private static void assertCards(RecyclerView list, String... titles) {
        // The message names the expected titles and the list's actual text, so a failure shows
        // both.
        assertEquals(Arrays.toString(titles) + " in " + text(list), titles.length, list.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            String card = text(list.findViewHolderForAdapterPosition(i).itemView);
            // A title must start the card or follow a space, because text() joins TextViews with
            // spaces; card "冰种翡翠手镯 当前价: ¥300 " matches 冰种翡翠手镯 at its start.
            assertTrue(titles[i] + " at " + i + ", was " + card, card.startsWith(titles[i]) || card.contains(" " + titles[i]));
        }
    }

    private static Store.Banner banner(int type, String value) {
        // name, image and action_value all come from value, so banner(7, "my_vip") gets image
        // act_my_vip.png.
        Store.Banner b = new Store.Banner();
        b.action_type = type;
        b.name = value;
        b.image = "act_" + value + ".png";
        b.action_value = value;
        return b;
    }

    private static int bannerPages(View root, int bannerId) {
        // A banner's first child is its ViewPager, and the count is taken from that pager's
        // adapter.
        return ((ViewPager) ((ViewGroup) root.findViewById(bannerId)).getChildAt(0)).getAdapter().getCount();
    }

    private static void tapModule(View home, int index) {
        RecyclerView list = home.findViewById(R.id.main_view);
        // Position 0 is the top banner, so module index 0 sits at adapter position 1.
        list.findViewHolderForAdapterPosition(1 + index).itemView.performClick();
        settle();
    }

    private static String footer(View root) {
        // The footer's title TextView shows the footer state text the tests compare.
        View footer = ((SmartRefreshLayout) root.findViewById(R.id.refreshLayout)).getRefreshFooter().getView();
        return ((TextView) footer.findViewById(com.scwang.smart.refresh.footer.classics.R.id.srl_classics_title)).getText().toString();
    }

    private static PopupWindow popup() {
        // Settles first so the popup opened by the click just made is the latest one.
        settle();
        return shadowOf(application()).getLatestPopupWindow();
    }

    private static void search(Activity screen, String words) {
        ((EditText) screen.findViewById(R.id.etSearch)).setText(words);
        // The search runs from this tap, with whatever text was set just before.
        screen.findViewById(R.id.tv_cancel).performClick();
        settle();
    }
}
