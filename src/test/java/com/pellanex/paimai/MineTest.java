/*
 * Signs in as a Store account, opens the Mine tab and follows its entries into
 * SingeFragmentWithTitleActivity screens, checking each screen's text, counts and changes to the
 * Store. open and next take the Intent that a tap started, assert its type extra and build the
 * screen through a controller kept in opened. closeScreens tears those screens down after each
 * test. Text is found by walking visible views, and rows by climbing from that text to the nearest
 * ancestor with a click listener. Several tests add follows, users, consignments or points to the
 * shared Store and undo them in finally blocks.
 */
package com.pellanex.paimai;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.App;
import com.pellanex.paimai.view.activity.MainActivity;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.fragment.mine.MineFragment;
import com.pellanex.paimai.widgets.InviteDialog;
import com.pellanex.paimai.widgets.LkAlertDIalog;
import com.pellanex.paimai.widgets.VipDetailDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens behind the Mine tab: invites, follows, fans, customers, points, VIP, consignments, bids. */
public class MineTest extends AppTest {
    /**
     * The account most tests sign in as. Its invite code U00001 and balances are what the
     * assertions expect.
     */
    private static final String ME = "13800000001";

    private MainActivity main;

    /** Starts the app signed in and returns the Mine tab once its summary has loaded. */
    private View mineTab(String phone) {
        // zUserInfos is cleared after signing in and before the launch, so its becoming non-null
        // again shows that this launch loaded the summary.
        signIn(phone);
        App.getInstance().zUserInfos = null;
        main = launch(MainActivity.class, null);
        ViewGroup tabs = main.findViewById(R.id.bt_main);
        // Waits until all five tab buttons exist before tapping the fifth.
        waitFor("the tabs", () -> tabs.getChildCount() == 5);
        tabs.getChildAt(4).performClick();
        waitFor("the Mine summary", () -> App.getInstance().zUserInfos != null);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return f.getView();
        }
        throw new AssertionError("no Mine tab");
    }

    /** Taps the view and opens the screen of the given type that the tap started. */
    private static SingeFragmentWithTitleActivity open(Activity from, View tapped, int type) {
        tapped.performClick();
        // settle runs pending work, so the startActivity from the click is recorded before next
        // reads it.
        settle();
        return next(from, type);
    }

    private static SingeFragmentWithTitleActivity next(Activity from, int type) {
        // Fails if the tap opened nothing, or if it opened a screen of another type. A missing
        // type extra reads as 0, so it fails against any nonzero expected type.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was opened", started);
        assertEquals(type, started.getIntExtra("type", 0));
        // Built through a controller rather than launch, so the screen can be kept in opened and
        // torn down after the test.
        ActivityController<SingeFragmentWithTitleActivity> c = Robolectric.buildActivity(SingeFragmentWithTitleActivity.class, started);
        opened.add(c);
        c.setup();
        settle();
        return c.get();
    }

    /** Screens opened by a test close at its end, so their broadcast receivers do not hear the next test. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Runs each screen through pause, stop and destroy in lifecycle order. opened is static,
        // so without the clear it would carry screens into the next test.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
    }

    private static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static String textOf(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static TextView find(View v, String part, boolean whole) {
        // A view that is not VISIBLE hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Depth-first search in child order that returns the first TextView whose text equals part
        // when whole is set, or contains part otherwise. Exact matching lets the keypad key "1" be
        // found without matching longer texts that contain a 1.
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            if (whole ? t.equals(part) : t.contains(part)) return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), part, whole);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The tappable row that shows the text. */
    private static View row(View root, String part) {
        View v = find(root, part, false);
        assertNotNull("no row with " + part, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /** The view of a page of a pager whose pages are kept in a FragmentStatePagerAdapter. */
    private static View page(Activity a, int pagerId, int i) {
        ViewPager pager = a.findViewById(pagerId);
        // The view of the fragment that getItem(i) returns serves as the root for that page's text
        // and list lookups.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static void confirm(String question) {
        LkAlertDIalog d = shown(LkAlertDIalog.class);
        // The question is checked before confirming, so a different prompt fails the test instead
        // of being accepted.
        assertEquals(question, ((TextView) d.findViewById(R.id.content_text)).getText().toString());
        d.findViewById(R.id.confirm_button).performClick();
        settle();
    }

    /** Types the digits on the pay-password keypad. */
    private static void payPassword(String digits) {
        View sheet = shown(BottomSheetDialog.class).getWindow().getDecorView();
        // Presses the key whose text is exactly each digit, in order, inside the shown bottom
        // sheet.
        for (char c : digits.toCharArray()) find(sheet, String.valueOf(c), true).performClick();
        settle();
    }

    private static Store.User user(String phone) {
        return server.store().userByMobile(phone);
    }

    /** Pulls the list up for more while the server fails that request, then pulls again. */
    private static void failedPullThenPull(View list, String path) {
        settle();
        // failNext makes the first load-more fail. ShadowToast.reset clears earlier toasts, so
        // toast() != null then means this failure's toast. The second autoLoadMore must ask again
        // for the page that failed, which callers check through item counts.
        server.failNext(path);
        ShadowToast.reset();
        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        waitFor("the failure", () -> toast() != null);
        settle();
        refresh.autoLoadMore();
        settle();
    }

    // ---- inviting, follows, fans, customers, points ----

    @Test
    public void inviteShowsMyCodeQrAndTipsAndSharesThePosterWithoutWechat() {
        View mine = mineTab(ME);
        SingeFragmentWithTitleActivity a = open(main, mine.findViewById(R.id.rl_invite), 42);
        ImageView qr = a.findViewById(R.id.img_shouw);
        waitFor("the code and its QR code", () -> qr.getDrawable() != null && textOf(a, R.id.tv_invitecode).equals("U00001"));
        assertTrue(text(screen(a)).contains("粉丝每笔成交"));

        // Deleting the poster first means a non-zero length afterwards proves it was written by
        // this test.
        File poster = new File(Environment.getExternalStorageDirectory(), "TCM/one.jpg");
        poster.delete();
        // A long press on the QR code saves the poster, here before any storage permission is
        // granted.
        qr.performLongClick();
        assertEquals("截屏成功", toast());
        assertTrue(poster.length() > 0);

        // Storage permissions are granted before the share button, which opens the share dialog.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        a.findViewById(R.id.btn_invite_share).performClick();
        settle();
        InviteDialog share = shown(InviteDialog.class);
        // The poster is deleted again, so the wait below shows that the WeChat option writes it
        // anew.
        poster.delete();
        share.findViewById(R.id.tv_invite_wechat).performClick();
        waitFor("the poster for WeChat", () -> poster.length() > 0);
        settle();
        assertFalse(share.isShowing());
        // no WeChat app here: nothing opens and the screen stays
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void followsListGoodsAndShopsAndClearTheInvalidGoods() {
        user(ME).follow_goods.add(307); // taken off the shelf
        View mine = mineTab(ME);
        SingeFragmentWithTitleActivity a = open(main, mine.findViewById(R.id.mine_guanzhu), 30);
        RecyclerView goods = a.findViewById(R.id.recyclerview);
        // The count of 3 includes goods 307. The clear button removes it on the server, leaving
        // follow_goods as 101 then 201.
        waitFor("the followed goods", () -> textOf(a, R.id.tv_follow_sp).equals("关注商品(3)"));
        assertEquals(3, goods.getAdapter().getItemCount());
        assertEquals("收藏店铺(1)", textOf(a, R.id.tv_follow_dp));

        a.findViewById(R.id.tv_clear_sp).performClick();
        waitFor("the goods after clearing", () -> textOf(a, R.id.tv_follow_sp).equals("关注商品(2)"));
        assertEquals("清除成功", toast());
        assertEquals(2, goods.getAdapter().getItemCount());
        assertEquals(Arrays.asList(101, 201), user(ME).follow_goods);

        a.findViewById(R.id.tv_follow_dp).performClick();
        waitFor("the shops", () -> text(screen(a)).contains("臻品珠宝"));
        // Switching to shops hides the goods list. The shop row opens type 55 with type_id 1.
        assertEquals(View.GONE, goods.getVisibility());
        row(screen(a), "臻品珠宝").performClick();
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(55, shop.getIntExtra("type", 0));
        assertEquals(1, shop.getIntExtra("type_id", 0));
    }

    private static Store.ConsignSell sell(Store.User u, boolean paidBack) {
        Store.ConsignSell c = new Store.ConsignSell();
        // ids start at 90 plus the list's current size, so two calls in a row give different ids.
        c.id = 90 + server.store().consign_sells.size();
        c.user_id = u.id;
        c.goods_id = 304;
        c.create_time = server.store().now();
        // Without a payout back, one payout falls due a day, 86,400,000 ms, after creation. A
        // paid-back sell carries no payouts.
        if (!paidBack) {
            Store.Payout due = new Store.Payout();
            due.due = c.create_time + 86_400_000L;
            c.payouts.add(due);
        }
        return c;
    }

    @Test
    public void emptyFollowsAndBuyBackRecordsShowTheRowsARefreshBrings() {
        String wangwu = "13800000003";
        // This account starts with no follows and no consignments, so both screens first show
        // empty lists.
        View mine = mineTab(wangwu);
        SingeFragmentWithTitleActivity follows = open(main, mine.findViewById(R.id.mine_guanzhu), 30);
        RecyclerView goods = follows.findViewById(R.id.recyclerview);
        SingeFragmentWithTitleActivity records = open(main, mine.findViewById(R.id.mine_hgjl), 41);
        View open = page(records, R.id.view_pager, 0);
        View done = page(records, R.id.view_pager, 1);
        waitFor("the empty lists", () -> goods.getVisibility() == View.GONE
                && open.findViewById(R.id.list_huigou).getVisibility() == View.GONE
                && done.findViewById(R.id.list_huigou).getVisibility() == View.GONE);

        Store.User u = user(wangwu);
        u.follow_goods.add(201);
        // The two sells land one in each tab, the open one and the paid-back one.
        server.store().consign_sells.add(sell(u, false));
        server.store().consign_sells.add(sell(u, true));
        try {
            // Each list must show the added data after a pull-down. The finally block puts the
            // Store back to empty for this user.
            pullDown(screen(follows));
            assertEquals(View.VISIBLE, goods.getVisibility());
            assertEquals(1, goods.getAdapter().getItemCount());
            click(follows.findViewById(R.id.tv_follow_dp));
            RecyclerView shops = follows.findViewById(R.id.recyclerview1);
            // The shop list stays hidden until shop 1 is followed and the screen is pulled again.
            assertEquals(View.GONE, shops.getVisibility());
            u.follow_shops.add(1);
            pullDown(screen(follows));
            assertEquals(View.VISIBLE, shops.getVisibility());
            for (View list : new View[]{open, done}) {
                pullDown(list);
                assertEquals(View.VISIBLE, list.findViewById(R.id.list_huigou).getVisibility());
                assertEquals(View.GONE, list.findViewById(R.id.ll_jmtips_empty).getVisibility());
                assertTrue(text(list).contains("紫砂茶具套装"));
            }
        } finally {
            u.follow_goods.clear();
            u.follow_shops.clear();
            server.store().consign_sells.removeIf(c -> c.user_id == u.id);
        }
    }

    @Test
    public void fansListShowsEachFanAndWhatTheyEarnedMe() {
        View mine = mineTab(ME);
        // Fans, type 29, is reached through the wallet, type 7. The title counts two fans.
        SingeFragmentWithTitleActivity wallet = open(main, mine.findViewById(R.id.mine_yue), 7);
        SingeFragmentWithTitleActivity fans = open(wallet, wallet.findViewById(R.id.ll_fensishouyi), 29);
        assertEquals("粉丝(2)", textOf(fans, R.id.tv_title));
        waitFor("the fans", () -> text(screen(fans)).contains("李四") && text(screen(fans)).contains("王五"));
        assertTrue(text(screen(fans)).contains("+15.0"));

        // The first fan's earnings screen must show only that fan's 15.00 and not the other fan's
        // 23.00.
        SingeFragmentWithTitleActivity earned = open(fans, row(screen(fans), "李四"), 40);
        waitFor("the fan's earnings", () -> text(screen(earned)).contains("15.00"));
        assertFalse(text(screen(earned)).contains("23.00"));
    }

    @Test
    public void customersDashboardOpensAllAndThisMonthsCustomers() {
        View mine = mineTab(ME);
        SingeFragmentWithTitleActivity a = open(main, mine.findViewById(R.id.ll_fensi), 75);
        waitFor("the counters", () -> textOf(a, R.id.tv_kehu_fans_count).equals("2"));
        assertEquals("3800", textOf(a, R.id.tv_kehu_fans_auction_amount));

        SingeFragmentWithTitleActivity all = open(a, a.findViewById(R.id.rl_kehu_fans_count), 77);
        waitFor("every customer", () -> text(screen(all)).contains("李四") && text(screen(all)).contains("王五"));
        assertEquals("用户(2)", textOf(all, R.id.tv_kehu_num));

        SingeFragmentWithTitleActivity fresh = open(a, a.findViewById(R.id.rl_kehu_new_fans_count), 78);
        // The new-customer count is read from the dashboard rather than fixed. The list's title
        // and its row count must both equal it.
        String count = textOf(a, R.id.tv_kehu_new_fans_count);
        waitFor("this month's customers", () -> textOf(fresh, R.id.tv_kehu_num).equals("用户(" + count + ")"));
        assertEquals(Integer.parseInt(count), ((RecyclerView) fresh.findViewById(R.id.list_kehu_num)).getAdapter().getItemCount());
    }

    @Test
    public void customersAuctionTotalsAllTimeAndByMonth() {
        View mine = mineTab(ME);
        SingeFragmentWithTitleActivity a = open(main, mine.findViewById(R.id.ll_fensi), 75);
        waitFor("the counters", () -> textOf(a, R.id.tv_kehu_fans_count).equals("2"));

        SingeFragmentWithTitleActivity total = open(a, a.findViewById(R.id.rl_kehu_fans_auction_amount), 79);
        assertEquals("竞拍总额", textOf(total, R.id.tv_title));
        waitFor("every customer's deals", () -> text(screen(total)).contains("1500") && text(screen(total)).contains("2300"));

        SingeFragmentWithTitleActivity months = open(a, a.findViewById(R.id.rl_kehu_faa_during_this_month), 80);
        // rewards.get(1) is the deal whose month, formatted by the Store, must be offered in the
        // months list. That month's row opens type 79 again, titled with the month.
        Store.Reward wangwu = server.store().rewards.get(1);
        String itsMonth = server.store().format(wangwu.time, "yyyy-MM");
        waitFor("the months", () -> text(screen(months)).contains(itsMonth));
        SingeFragmentWithTitleActivity month = open(months, row(screen(months), itsMonth), 79);
        assertEquals(itsMonth + "竞拍总额", textOf(month, R.id.tv_title));
        waitFor("that month's deals", () -> text(screen(month)).contains("王五"));
    }

    @Test
    public void customerListsLoadAPageThatFailedOnTheNextPull() {
        List<Store.User> fans = new ArrayList<>();
        synchronized (server.store()) {
            for (int i = 0; i < 5; i++) {
                // Five added fans carry ME's invite code, raising the customer count from 2 to 7.
                // invite_time is stored in seconds, hence now() / 1000.
                Store.User f = server.store().addUser("1370000000" + i);
                f.parent_invite_code = "U00001";
                f.invite_time = server.store().now() / 1000;
                fans.add(f);
            }
        }
        try {
            View mine = mineTab(ME);
            SingeFragmentWithTitleActivity a = open(main, mine.findViewById(R.id.ll_fensi), 75);
            waitFor("the counters", () -> textOf(a, R.id.tv_kehu_fans_count).equals("7"));
            for (int type : new int[]{77, 78}) {
                SingeFragmentWithTitleActivity list = open(a, a.findViewById(type == 77 ? R.id.rl_kehu_fans_count : R.id.rl_kehu_new_fans_count), type);
                RecyclerView rows = list.findViewById(R.id.list_kehu_num);
                // A first page shows four rows, so the remaining customers can only come from a
                // later load-more.
                waitFor("the first page", () -> rows.getAdapter().getItemCount() == 4);
                failedPullThenPull(screen(list), "api/user/fans/list");
                // Keeps only the digits of the title, so for example 用户(7) gives 7, the row count
                // the list must reach.
                String count = textOf(list, R.id.tv_kehu_num).replaceAll("\\D", "");
                waitFor("the rest of " + type, () -> rows.getAdapter().getItemCount() == Integer.parseInt(count));
            }
        } finally {
            synchronized (server.store()) {
                server.store().users.removeAll(fans);
            }
        }
    }

    @Test
    public void pointsShowTheBalanceAndTheLog() {
        View mine = mineTab(ME);
        SingeFragmentWithTitleActivity a = open(main, mine.findViewById(R.id.mine_jifen), 31);
        waitFor("the points", () -> textOf(a, R.id.tv_jifen_dangqian).equals(String.valueOf(user(ME).integral)));
        assertEquals("0", textOf(a, R.id.tv_jifen_dongjie));
        assertTrue(text(screen(a)).contains("兑换 不锈钢保温杯"));
        assertTrue(text(screen(a)).contains("-800"));
    }

    // ---- VIP ----

    private SingeFragmentWithTitleActivity vipScreen(String phone) {
        mineTab(phone);
        // Opens type 34 with no id. The wait ends once both price rows end with the open-now text,
        // which marks that the prices have loaded.
        Activities.startSingleWithTitleActivity(main, 34);
        SingeFragmentWithTitleActivity a = next(main, 34);
        waitFor("the prices", () -> textOf(a, R.id.tv_vip).endsWith("立即开通") && textOf(a, R.id.tv_svip).endsWith("立即开通"));
        return a;
    }

    @Test
    public void vipAndThenSuperVipAreBoughtWithPointsAfterThePayPassword() {
        Store.User u = user(ME);
        // The points are captured here. The finally block restores them and vip_status, and drops
        // the Store's points-log rows whose names start with 开通.
        int points = u.integral;
        try {
            SingeFragmentWithTitleActivity a = vipScreen(ME);
            assertEquals("5000积分  立即开通", textOf(a, R.id.tv_vip));
            assertEquals("20000积分  立即开通", textOf(a, R.id.tv_svip));
            assertTrue(text(screen(a)).contains("VIP专享拍品"));

            a.findViewById(R.id.rl_vip).performClick();
            settle();
            confirm("是否确定开通会员");
            payPassword("123456");
            waitFor("the VIP upgrade", () -> shown(VipDetailDialog.class) != null);
            assertEquals("开通成功", toast());
            assertEquals(1, u.vip_status);
            assertEquals(points - 5000, u.integral);
            shown(VipDetailDialog.class).findViewById(R.id.tv_vipdetail_yes).performClick();

            a.findViewById(R.id.rl_svip).performClick();
            settle();
            confirm("是否确定开通超级会员");
            payPassword("123456");
            waitFor("the super VIP upgrade", () -> u.vip_status == 2);
            // Worked through: starting from P points, the first upgrade costs 5000, leaving P -
            // 5000. The super upgrade's price is 20000, yet the balance ends at P - 20000, so only
            // 15000 was taken.
            assertEquals(points - 20000, u.integral); // a VIP pays only the difference
        } finally {
            u.vip_status = 0;
            u.integral = points;
            server.store().integral_logs.removeIf(l -> l.name.startsWith("开通"));
        }
    }

    @Test
    public void vipRefusesAWrongPayPasswordAndAsksForOneFirst() {
        SingeFragmentWithTitleActivity a = vipScreen(ME);
        a.findViewById(R.id.rl_vip).performClick();
        settle();
        confirm("是否确定开通会员");
        payPassword("654321");
        waitFor("the refusal", () -> "支付密码错误".equals(toast()));
        // A wrong pay password leaves vip_status at 0, and pressing back closes the keypad sheet.
        assertEquals(0, user(ME).vip_status);
        shown(BottomSheetDialog.class).onBackPressed();

        // 王五 has no pay password yet: the VIP step opens setting one for his phone
        SingeFragmentWithTitleActivity b = vipScreen("13800000003");
        b.findViewById(R.id.rl_vip).performClick();
        settle();
        confirm("是否确定开通会员");
        // This account has no pay password, so confirming starts type 47 with the phone in the
        // money extra, and no keypad is shown.
        Intent set = shadowOf(b).getNextStartedActivity();
        assertEquals(47, set.getIntExtra("type", 0));
        assertEquals("13800000003", set.getStringExtra("money"));
        assertNull(shown(BottomSheetDialog.class));
    }

    // ---- consignments and bids ----

    @Test
    public void buyBackRecordsListOpenAndPaidBackConsignmentsWithTheirPayouts() {
        View mine = mineTab(ME);
        SingeFragmentWithTitleActivity a = open(main, mine.findViewById(R.id.mine_hgjl), 41);
        View open = page(a, R.id.view_pager, 0);
        View done = page(a, R.id.view_pager, 1);
        waitFor("both lists", () -> text(open).contains("紫砂茶具套装") && text(done).contains("紫砂茶具套装"));
        // The open-list totals 1360.00 and 68.00 come from ME's consignments in the Store.
        assertEquals("1360.00", ((TextView) open.findViewById(R.id.tv_jmze)).getText().toString());
        assertEquals("68.00", ((TextView) open.findViewById(R.id.tv_jmsy)).getText().toString());
        assertEquals(1, ((RecyclerView) open.findViewById(R.id.list_huigou)).getAdapter().getItemCount());

        SingeFragmentWithTitleActivity payouts = open(a, row(open, "紫砂茶具套装"), 76);
        assertEquals("寄卖详情", textOf(payouts, R.id.tv_title));
        ListView list = payouts.findViewById(R.id.lv_jmdetail);
        // The row opens type 76, and its list must hold three payouts.
        waitFor("the payouts", () -> list.getAdapter().getCount() == 3);
        assertTrue(text(list).contains("238.00"));
    }

    @Test
    public void myConsignmentsToAuctionByStatusAndTheirDetail() {
        View mine = mineTab(ME);
        SingeFragmentWithTitleActivity a = open(main, mine.findViewById(R.id.mine_jipai), 35);
        assertEquals("我的寄拍", textOf(a, R.id.tv_title));
        // The first page lists all three consignments, and the second page only the waiting one.
        assertEquals(5, ((TabLayout) a.findViewById(R.id.tl_tabs)).getTabCount());
        View all = page(a, R.id.vp_content, 0);
        View waiting = page(a, R.id.vp_content, 1);
        RecyclerView allRows = all.findViewById(R.id.recyclerview);
        RecyclerView waitingRows = waiting.findViewById(R.id.recyclerview);
        waitFor("the consignments", () -> allRows.getAdapter().getItemCount() == 3 && text(waiting).contains("真丝围巾"));
        assertEquals(1, waitingRows.getAdapter().getItemCount());

        SingeFragmentWithTitleActivity detail = open(a, row(all, "名家山水画"), 37);
        assertEquals("寄拍详情", textOf(detail, R.id.tv_title));
        // The detail loads asynchronously, so the wait is on the status text before the other
        // fields are read.
        waitFor("the detail", () -> textOf(detail, R.id.tv_status).equals("已流拍"));
        assertEquals("雅集藏家", textOf(detail, R.id.tv_dp_name));
        assertEquals("5000", textOf(detail, R.id.tv_jf));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_jpd_ckdd).getVisibility()); // no order
        assertEquals(1, ((ListView) detail.findViewById(R.id.lv_jipai_main)).getAdapter().getCount());
    }

    @Test
    public void myConsignmentsLoadAPageThatFailedOnTheNextPull() {
        List<Store.Consign> added = new ArrayList<>();
        // Two extra consigns for user 1 raise the total to five. The first page shows four, and
        // after the failed load-more, the retry must bring the fifth.
        for (int i = 0; i < 2; i++) {
            Store.Consign c = new Store.Consign();
            c.id = 100 + i;
            c.user_id = 1;
            c.goods_id = 303;
            c.exchange_time = server.store().now();
            added.add(c);
        }
        synchronized (server.store()) {
            server.store().consigns.addAll(added);
        }
        try {
            View mine = mineTab(ME);
            SingeFragmentWithTitleActivity a = open(main, mine.findViewById(R.id.mine_jipai), 35);
            View all = page(a, R.id.vp_content, 0);
            RecyclerView rows = all.findViewById(R.id.recyclerview);
            waitFor("the first page", () -> rows.getAdapter().getItemCount() == 4);
            failedPullThenPull(all, "api/user/consigns/v2");
            waitFor("the second page", () -> rows.getAdapter().getItemCount() == 5);
        } finally {
            synchronized (server.store()) {
                server.store().consigns.removeAll(added);
            }
        }
    }

    @Test
    public void myBidsFilterByStatusAndMonth() {
        View mine = mineTab(ME);
        SingeFragmentWithTitleActivity a = open(main, mine.findViewById(R.id.mine_jingpai), 36);
        waitFor("my bids", () -> text(screen(a)).contains("清代青花瓷瓶") && text(screen(a)).contains("南红玛瑙手串"));
        assertEquals(View.GONE, a.findViewById(R.id.tv_wpfc).getVisibility()); // nothing won yet

        Spinner status = a.findViewById(R.id.spinn);
        // Position 0 of the status spinner shows every bid again.
        status.setSelection(2); // 失败
        waitFor("the lost bids", () -> text(screen(a)).contains("竞拍失败") && !text(screen(a)).contains("南红玛瑙手串"));
        assertTrue(text(screen(a)).contains("清代青花瓷瓶"));
        status.setSelection(1); // 成功
        waitFor("no won bids", () -> a.findViewById(R.id.zsmysj).getVisibility() == View.VISIBLE);
        status.setSelection(0);
        waitFor("every bid again", () -> text(screen(a)).contains("南红玛瑙手串"));

        Spinner month = a.findViewById(R.id.spinrq);
        // Month position 1 must be the month of bids.get(0) in the first session of goods 108,
        // formatted by the Store.
        long lastBid = server.store().goods(108).auction.sessions.get(0).bids.get(0).time;
        String itsMonth = server.store().format(lastBid, "yyyy-MM");
        assertTrue("the months of my bids are offered", month.getCount() > 1);
        assertEquals(itsMonth, month.getItemAtPosition(1));
        month.setSelection(1);
        // settle lets the selection's listener run before the selected item and the list are
        // checked.
        settle();
        assertEquals(itsMonth, month.getSelectedItem());
        waitFor("this month's bids", () -> text(screen(a)).contains("南红玛瑙手串"));
    }

    @Test
    public void buyBackAndReceiptPagesLeadOnOrClose() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // A bare host opens type 48 for id 1 and type 45 with no id. On both screens, oderdetail
        // finishes the screen. On type 48 it also opens the order as type 38 with the same id.
        Activities.startSingleWithTitleActivity(host, 1, 48);
        SingeFragmentWithTitleActivity bought = next(host, 48);
        bought.findViewById(R.id.oderdetail).performClick();
        assertTrue(bought.isFinishing());
        Intent order = shadowOf(bought).getNextStartedActivity();
        assertEquals(38, order.getIntExtra("type", 0));
        assertEquals(1, order.getIntExtra("type_id", 0));

        Activities.startSingleWithTitleActivity(host, 45);
        SingeFragmentWithTitleActivity received = next(host, 45);
        received.findViewById(R.id.oderdetail).performClick();
        assertTrue(received.isFinishing());
    }

    @Test
    public void consignmentDetailsShowTheServersReasonWhenRefused() {
        signIn(ME);
        Activity host = Robolectric.setupActivity(Activity.class);
        Activities.startSingleWithTitleActivity(host, 4, 37); // another user's consignment
        next(host, 37);
        waitFor("the refusal", () -> toast() != null);
        assertEquals("寄拍记录不存在", toast());

        // Buy-back record 99, opened with ids 99 and 5, gets the server's not-found text as a
        // toast, like the consignment above.
        Activities.startSingleWithTitleActivity(host, 99, 5, 76);
        next(host, 76);
        waitFor("the refusal", () -> "寄卖记录不存在".equals(toast()));
    }
}
