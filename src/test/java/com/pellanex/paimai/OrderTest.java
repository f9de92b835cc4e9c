/*
 * Robolectric tests that walk the app's order screens end to end against the stub server held in
 * `server`: confirming and paying new orders, acting on orders in the list and detail screens, and
 * recharging. A screen is opened by letting an `Activities` helper build its intent inside a
 * capturing context and then launching that intent. Each screen the app starts afterwards is
 * picked off the shadow application's started-activity queue by its integer "type" extra. Orders
 * are seeded straight into the store, and every store read or write is done while holding the
 * store's monitor. The pull test relies on that monitor to keep the server from answering.
 * Assertions then check what is on screen, the toasts, and the balance, points and order status in
 * the store.
 */
package com.pellanex.paimai;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.view.activity.WebviewActivity;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.widgets.EasyDialog;
import com.pellanex.paimai.widgets.HeTongDialog;
import com.pellanex.paimai.widgets.HuiGouDialog;
import com.pellanex.paimai.widgets.LkAlertDIalog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirming and paying orders, the order lists and their actions, recharging (jobs 37–52). */
public class OrderTest extends AppTest {

    /**
     * The signed-in account for most tests; `order()` and `newestOrder` treat its orders as those
     * with user id 1.
     */
    private static final String ME = "13800000001";
    /**
     * Started intents drained from the shadow queue but not yet claimed, so `next()` for one type
     * does not lose screens of other types that later calls will ask for.
     */
    private final List<Intent> started = new ArrayList<>();

    @Before
    public void signedIn() throws Exception {
        // Screens of earlier tests are never destroyed; their receivers must not hear this test's broadcasts.
        Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // Nulling the static singleton makes the next `getInstance` build a fresh manager with no
        // receivers registered.
        lbm.setAccessible(true);
        lbm.set(null, null);
        signIn(ME);
        // Balance 5000 and points 20000 are the bases the assertions count from, e.g. 5000 - 499 =
        // 4501 after a balance purchase and 20000 - 800 = 19200 after an 800-point order.
        server.setBalance(ME, 5000);
        server.setIntegral(ME, 20000);
    }

    // ---- helpers ----

    /** Opens the screen an Activities call would start. */
    private static SingeFragmentWithTitleActivity open(Consumer<Context> start) {
        // The wrapper only records the intent, so nothing reaches the shadow start queue and
        // `next()` never sees it. If the helper never calls `startActivity`, `out[0]` stays null
        // and `launch` is given null.
        Intent[] out = new Intent[1];
        start.accept(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public void startActivity(Intent intent) {
                out[0] = intent;
            }
        });
        return launch(SingeFragmentWithTitleActivity.class, out[0]);
    }

    /** The next screen of this type the app started. */
    private Intent next(int type) {
        // Each poll first moves every newly started intent into `started`, then takes the earliest
        // one whose integer type matches. The `found[0] == null` check keeps that first match from
        // being overwritten by later ones.
        Intent[] found = new Intent[1];
        waitFor("screen " + type, () -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(i);
            }
            for (Intent i : started) {
                // H5 pages carry "type" as a String; single screens as an int
                if (found[0] == null && i.getExtras() != null && i.getExtras().get("type") instanceof Integer
                        && i.getIntExtra("type", 0) == type) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        // Removing the claimed intent means a second call for the same type waits for a newer
        // screen instead of returning this one again.
        started.remove(found[0]);
        return found[0];
    }

    /**
     * Moves a test onto the next screen of this type that the app opened, e.g. `follow(59)` for
     * the result screen after paying.
     */
    private SingeFragmentWithTitleActivity follow(int type) {
        return launch(SingeFragmentWithTitleActivity.class, next(type));
    }

    private static String screen(Activity a) {
        // Gathers the whole window's text, so one `contains` check can cover labels spread over
        // many views.
        return text(a.getWindow().getDecorView());
    }

    private static void waitText(Activity a, String s) {
        // Polls until the text appears, for screens that fill in after a server answer.
        waitFor("\"" + s + "\" on screen", () -> screen(a).contains(s));
    }

    private static View find(View v, String label) {
        // Depth-first search that matches a TextView only when its whole text equals the label. A
        // key labelled "1" therefore does not match "10", and the first match in child order wins;
        // the search returns null when nothing matches.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Types the pay password on the sheet's keypad. */
    private static void payPassword(String digits) {
        // The keypad lives inside whichever BottomSheetDialog is showing. Each character is
        // clicked on the key bearing exactly that label, so "123456" is six clicks in order.
        waitFor("the pay password sheet", () -> shown(BottomSheetDialog.class) != null);
        View keys = shown(BottomSheetDialog.class).findViewById(R.id.keyboard);
        for (char c : digits.toCharArray()) find(keys, String.valueOf(c)).performClick();
        settle();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks a channel in the pay popup and confirms. */
    private static void payWith(String channel) {
        // Waits until the latest popup is showing, because the channel list appears only after the
        // confirm click is handled.
        waitFor("the channel list", () -> popup() != null && popup().isShowing());
        View content = popup().getContentView();
        ListView list = content.findViewById(R.id.lv_zf_main);
        // Rows are built fresh from the adapter rather than taken from the list's children. The
        // channel is clicked on every row whose text contains the name, and then the popup's
        // confirm button is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row).contains(channel)) row.findViewById(R.id.ll_channel).performClick();
        }
        click(content.findViewById(R.id.details_w_qd));
    }

    private static SingeFragmentWithTitleActivity confirm(int goodsId, int value, String name) {
        // Opens the confirm screen (type 57) for this goods id, value and name. It then waits
        // until `order_spmc` has text, which is the sign that the order data has loaded before any
        // assertion reads it.
        SingeFragmentWithTitleActivity a = open(c -> Activities.startSingleWithTitleActivity(c, goodsId, value, name, 57));
        waitFor("the order", () -> !((TextView) a.findViewById(R.id.order_spmc)).getText().toString().isEmpty());
        return a;
    }

    private static Store store() {
        return server.store();
    }

    private static Store.User user(String phone) {
        // Lookups go through the store's monitor, like every other store access here.
        synchronized (store()) {
            return store().userByMobile(phone);
        }
    }

    private static Store.Order newestOrder(int goodsId) {
        synchronized (store()) {
            // Returns the first matching order in list order and null if there is none. `order()`
            // inserts at index 0, so the orders it seeds are found before older ones.
            for (Store.Order o : store().orders) {
                if (o.goods_id == goodsId && o.user_id == 1) return o;
            }
            return null;
        }
    }

    /** An order of mine in the given state, as earlier steps would have left it. */
    private static Store.Order order(int goodsId, int status, int isBuyback, double buybackPrice) {
        synchronized (store()) {
            Store.Order o = new Store.Order();
            // Builds an order as earlier steps would have left it. The price is at least 100, so a
            // goods price of 50 gives an order price of 100. `order_sn` is "PT", the creation time
            // and the id concatenated.
            o.id = Store.nextId(store().orders, x -> x.id);
            o.user_id = 1;
            o.goods_id = goodsId;
            o.price = Math.max(store().goods(goodsId).price, 100);
            o.create_time = store().now();
            o.order_sn = "PT" + o.create_time + o.id;
            // Status 3 is stored as 1 and is reached only through `server.ship`. That call is made
            // after the add so the server can find the order in the list.
            o.status = status == 3 ? 1 : status;
            o.is_buyback = isBuyback;
            o.buyback_price = buybackPrice;
            o.recipient = "张三";
            o.telephone = ME;
            o.address = "广东省深圳市南山区科技园路1号";
            // An unpaid order gets a deadline 15 * 60000 = 900000 ms after creation. Any other
            // state is marked paid through channel 3 at creation time.
            if (status == 0) {
                o.deadline = o.create_time + 15 * 60_000L;
            } else {
                o.channel = 3;
                o.pay_time = o.create_time;
            }
            store().orders.add(0, o);
            if (status == 3) server.ship(o.id);
            // Received orders get a courier number of "SF1" followed by the id, e.g. id 7 gives
            // "SF17".
            if (status == 4) o.courier_no = "SF1" + o.id;
            return o;
        }
    }

    private static int status(Store.Order o) {
        // Read under the lock because the server changes order status while the app runs.
        synchronized (store()) {
            return o.status;
        }
    }

    private static double balance() {
        synchronized (store()) {
            return user(ME).balance;
        }
    }

    /** The order list page of this status filter inside screen 33. */
    private static View tab(FragmentActivity a, int type) {
        // Each child fragment of "OrderFragment" is one status filter identified by its "type"
        // argument; the tests use -1 for all orders and 0 to 4 for single states. An absent filter
        // fails the test at once rather than returning null.
        Fragment orders = a.getSupportFragmentManager().findFragmentByTag("OrderFragment");
        for (Fragment f : orders.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == type) return f.getView();
        }
        throw new AssertionError("no tab " + type);
    }

    /** The row of this order in the list page, once loaded. */
    private static View row(View page, Store.Order o) {
        RecyclerView rv = page.findViewById(R.id.recyclerview);
        View[] found = new View[1];
        waitFor("order " + o.order_sn + " listed", () -> {
            // Forcing an exact 1080 by 20000 measure and layout on every poll makes the
            // RecyclerView lay out rows for the loaded items, so a page that has just received
            // data has children to search. The last row containing the order number is the one
            // returned.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 20000);
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (text(rv.getChildAt(i)).contains(o.order_sn)) found[0] = rv.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static SingeFragmentWithTitleActivity orders(int tab) {
        // Opens the order list screen (type 33) with the given tab selected first.
        return open(c -> Activities.startSingleWithTitleActivity(c, tab, 33));
    }

    // ---- confirming and paying an order (37–42) ----

    @Test
    public void confirmingAnOrderShowsGoodsBalanceAndAddress() {
        // Goods 205 costs 499, and the balance line shows the usable balance truncated to an int.
        SingeFragmentWithTitleActivity a = confirm(205, 4, "一口价");
        String s = screen(a);
        assertTrue(s, s.contains("一口价订单") && s.contains("蓝牙降噪耳机") && s.contains("¥:499元"));
        assertTrue(s, s.contains("我的余额:" + (int) store().usable(user(ME))) && s.contains("张三 " + ME) && s.contains("科技园路1号"));
        assertEquals("确定支付", ((TextView) a.findViewById(R.id.order_qd)).getText().toString());
    }

    @Test
    public void pickingAnAddressPutsItOnTheOrder() {
        // The address list of this account has two entries, and index 1 is the second address.
        // Choosing it closes the picker and the new address must end up on the placed order.
        SingeFragmentWithTitleActivity a = confirm(306, 0, "积分购买");
        click(a.findViewById(R.id.order_shdz));
        SingeFragmentWithTitleActivity pick = follow(28);
        ListView list = pick.findViewById(R.id.lv_shouhuo_main);
        waitFor("my addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View second = list.getAdapter().getView(1, null, list);
        assertTrue(text(second).contains("文三路100号"));
        click(second.findViewById(R.id.ll_sh_main));
        assertTrue(pick.isFinishing());
        assertTrue(screen(a), screen(a).contains("文三路100号"));

        click(a.findViewById(R.id.order_qd));
        payPassword("123456");
        next(59);
        assertTrue(newestOrder(306).address.contains("文三路100号"));
    }

    @Test
    public void theContractIsShownAndOpens() {
        // A consignment exchange shows the contract dialog as soon as the screen opens. Its page
        // URL carries the goods id and the session token.
        SingeFragmentWithTitleActivity a = confirm(303, 5, "兑换寄卖");
        HeTongDialog contract = shown(HeTongDialog.class);
        assertNotNull(contract);
        String url = shadowOf((WebView) contract.findViewById(R.id.wv_hetong)).getLastLoadedUrl();
        assertTrue(url, url.contains("consign_sell_contract?goods_id=303&token=" + SPUtils.get("token", "")));
        click(contract.findViewById(R.id.tv_hetong_yes));
        assertFalse(contract.isShowing());
        assertEquals("寄卖规则", ((TextView) a.findViewById(R.id.tv_right_title)).getText().toString());

        click(a.findViewById(R.id.order_yd));
        // Taken straight off the shadow queue because `next()` skips intents whose type is a
        // String, as web pages' are.
        Intent h5 = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals("寄拍合同", h5.getStringExtra("title"));
        assertTrue(h5.getStringExtra("url").endsWith("&token=" + SPUtils.get("token", "")));
    }

    @Test
    public void aPointsOrderSpendsPointsAndShowsThePurchase() {
        SingeFragmentWithTitleActivity a = confirm(301, 0, "积分购买");
        // Goods 301 costs 800 points, so 20000 falls to 19200 once the order is paid.
        assertTrue(screen(a), screen(a).contains("剩余可用积分:20000") && screen(a).contains("消耗:800积分"));
        click(a.findViewById(R.id.order_qd));
        payPassword("123456");
        SingeFragmentWithTitleActivity done = follow(59);
        assertTrue(a.isFinishing());
        assertEquals(19200, user(ME).integral);
        assertTrue(screen(done), screen(done).contains("恭喜您，购买成功"));
        click(done.findViewById(R.id.confirmation_gwu));
        assertEquals(newestOrder(301).id, next(38).getIntExtra("type_id", 0));
    }

    @Test
    public void exchangingForConsignmentShowsTheConsignment() {
        SingeFragmentWithTitleActivity a = confirm(303, 5, "兑换寄卖");
        click(shown(HeTongDialog.class).findViewById(R.id.tv_hetong_yes));
        click(a.findViewById(R.id.order_qd));
        // the sale contract is shown again and must be accepted before the password
        click(shown(HeTongDialog.class).findViewById(R.id.tv_hetong_yes));
        payPassword("123456");
        SingeFragmentWithTitleActivity done = follow(59);
        assertTrue(screen(done), screen(done).contains("恭喜您，寄拍成功"));
        click(done.findViewById(R.id.confirmation_gwu));
        int consign;
        // Consignments are appended, so the newest is the last entry, unlike orders.
        synchronized (store()) {
            consign = store().consigns.get(store().consigns.size() - 1).id;
        }
        assertEquals(consign, next(37).getIntExtra("type_id", 0));
    }

    @Test
    public void aOnePricePurchaseByBalance() {
        SingeFragmentWithTitleActivity a = confirm(205, 4, "一口价");
        click(a.findViewById(R.id.order_qd));
        payWith("余额支付");
        payPassword("123456");
        SingeFragmentWithTitleActivity done = follow(59);
        assertTrue(screen(done), screen(done).contains("恭喜您，支付成功"));
        // The balance goes from 5000 to 4501 after paying 499, and the order moves to status 1.
        assertEquals(4501, balance(), 0.001);
        Store.Order o = newestOrder(205);
        assertEquals(1, status(o));
        click(done.findViewById(R.id.confirmation_gwu));
        assertEquals(o.id, next(38).getIntExtra("type_id", 0));
    }

    /** Pays goods 206 by an outside channel; returns the screen, still open. */
    private SingeFragmentWithTitleActivity payOutside(String channel) {
        // Outside channels hand off from the app, so the order exists but stays unpaid at status
        // 0. The balance stays 5000 and the confirm screen stays open.
        SingeFragmentWithTitleActivity a = confirm(206, 4, "一口价");
        click(a.findViewById(R.id.order_qd));
        payWith(channel);
        waitFor("the order", () -> newestOrder(206) != null);
        settle();
        assertFalse(a.isFinishing());
        assertEquals(0, status(newestOrder(206)));
        assertEquals(5000, balance(), 0.001);
        return a;
    }

    @Test
    public void aOnePricePurchaseByAlipayEndsCancelled() {
        payOutside("支付宝支付");
        // The Alipay hand-off ends with a cancel toast in this environment.
        waitFor("the Alipay result", () -> "支付已取消!".equals(toast()));
    }

    @Test
    public void aOnePricePurchaseByWeChatStaysUnpaid() {
        payOutside("微信支付");
        settle();
        assertNull(toast());
    }

    @Test
    public void aOnePricePurchaseByKjtStaysUnpaid() {
        payOutside("快捷通支付");
    }

    @Test
    public void aOnePricePurchaseByBankCardIsNotDebited() {
        // The card route goes from the card list (type 71) to the card code screen (type 70). The
        // code typed in is the one the server issued for this number with code type 6. The bank's
        // refusal leaves the order unpaid and the balance untouched.
        SingeFragmentWithTitleActivity a = confirm(204, 4, "一口价");
        click(a.findViewById(R.id.order_qd));
        payWith("银行卡支付");
        SingeFragmentWithTitleActivity cards = follow(71);
        ListView list = cards.findViewById(R.id.lv_banklist_main);
        waitFor("my cards", () -> list.getAdapter() != null);
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.ll_banklist_main));
        SingeFragmentWithTitleActivity card = follow(70);
        waitFor("the card code", () -> server.smsCode(ME, 6) != null);
        ((EditText) card.findViewById(R.id.et_bank_yzm)).setText(server.smsCode(ME, 6));
        click(card.findViewById(R.id.tv_bank_querenfukuan));
        waitFor("the bank's answer", () -> "银行未确认扣款，支付未完成".equals(toast()));
        assertEquals(0, status(newestOrder(204)));
        assertEquals(5000, balance(), 0.001);
    }

    // ---- my orders (43–51) ----

    @Test
    public void theOrderListsShowEachStatus() {
        // Tab 3 lists the shipped order with its two actions but not the received one, which
        // appears in tab 4 as 收货成功.
        Store.Order shipped = order(201, 3, 2, 0);
        Store.Order received = order(202, 4, 2, 0);
        SingeFragmentWithTitleActivity a = orders(3);
        assertEquals("全部订单", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        View r = row(tab(a, 3), shipped);
        assertTrue(text(r), text(r).contains("已发货") && text(r).contains("确认收货") && text(r).contains("查看物流"));
        assertFalse(text(tab(a, 3).findViewById(R.id.recyclerview)).contains(received.order_sn));
        View all = row(tab(a, 4), received);
        assertTrue(text(all), text(all).contains("收货成功"));
    }

    @Test
    public void aPulledListShowsNoOldRowsUntilItsPageArrives() {
        Store.Order o = order(201, 0, 0, 0);
        SingeFragmentWithTitleActivity a = orders(1);
        View page = tab(a, 0);
        row(page, o);
        RecyclerView rv = page.findViewById(R.id.recyclerview);
        // Holding the store lock blocks the server, so once the pull clears the adapter no stale
        // row can show. The row comes back only after the lock is released.
        synchronized (store()) { // the server answers nothing meanwhile
            ((SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).autoRefresh();
            waitFor("the pull", () -> rv.getAdapter().getItemCount() == 0);
            settle();
            assertFalse(text(rv).contains(o.order_sn));
        }
        row(page, o);
    }

    @Test
    public void payingAnUnpaidOrderByBalance() {
        Store.Order o = order(201, 0, 0, 0);
        SingeFragmentWithTitleActivity a = orders(1);
        View r = row(tab(a, 0), o);
        // Goods 201 is priced 1280, so paying it by balance leaves 5000 - 1280 = 3720.
        assertTrue(text(r), text(r).contains("待支付") && text(r).contains("1280"));
        click(r.findViewById(R.id.tv_btn_name));
        payWith("余额支付");
        payPassword("123456");
        next(44);
        assertEquals("支付成功", toast());
        assertTrue(a.isFinishing());
        assertEquals(1, status(o));
        assertEquals(5000 - 1280, balance(), 0.001);
    }

    @Test
    public void payingFromTheOrderDetail() {
        Store.Order o = order(204, 0, 0, 0);
        // The detail screen (type 38) opened straight with the order id; its pay button appears
        // only once the unpaid order has loaded.
        SingeFragmentWithTitleActivity d = open(c -> Activities.startSingleWithTitleActivity(c, o.id, 38));
        waitFor("the pay button", () -> d.findViewById(R.id.tv_confrim).getVisibility() == View.VISIBLE);
        assertEquals("待支付", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        click(d.findViewById(R.id.tv_confrim));
        payWith("余额支付");
        payPassword("123456");
        assertEquals(o.id, next(44).getIntExtra("type_id", 0));
        assertEquals("支付成功", toast());
        assertEquals(1, status(o));
        // Goods 204 costs 899, leaving 4101.
        assertEquals(5000 - 899, balance(), 0.001);
    }

    @Test
    public void onlyTheOrderBeingPaidIsPaid() {
        Store.Order left = order(202, 0, 0, 0);
        Store.Order paid = order(201, 0, 0, 0);
        SingeFragmentWithTitleActivity a = orders(0);
        // 立即付款 on one order in 所有, then the popup is closed
        click(row(tab(a, -1), left).findViewById(R.id.tv_btn_name));
        waitFor("the channel list", () -> popup() != null && popup().isShowing());
        click(popup().getContentView().findViewById(R.id.details_w_qx));
        click(row(tab(a, 0), paid).findViewById(R.id.tv_btn_name));
        payWith("余额支付");
        payPassword("123456");
        next(44);
        settle();
        assertEquals(1, status(paid));
        assertEquals(0, status(left));
        // Only 1280 left the balance, so the cancelled order was not charged.
        assertEquals(5000 - 1280, balance(), 0.001);
    }

    @Test
    public void payingAnOrderWithoutAddressAsksForOne() {
        // With an empty recipient, paying opens the address picker (type 28). The picker receives
        // type_id 3 and the order id as type_value, and the payment does not go through.
        Store.Order o = order(204, 0, 0, 0);
        synchronized (store()) {
            o.recipient = "";
        }
        SingeFragmentWithTitleActivity a = orders(1);
        click(row(tab(a, 0), o).findViewById(R.id.tv_btn_name));
        payWith("余额支付");
        payPassword("123456");
        Intent pick = next(28);
        assertEquals(3, pick.getIntExtra("type_id", 0));
        assertEquals(o.id, pick.getIntExtra("type_value", 0));
        assertTrue(ShadowToast.showedToast("请先填写收货地址"));
        SingeFragmentWithTitleActivity s = launch(SingeFragmentWithTitleActivity.class, pick);
        ListView list = s.findViewById(R.id.lv_shouhuo_main);
        waitFor("my addresses", () -> list.getAdapter() != null);
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.ll_sh_main));
        waitFor("the address screen to close", s::isFinishing);
        // Choosing the first address writes its recipient onto the order, while the order stays
        // unpaid.
        assertEquals("张三", o.recipient);
        assertEquals(0, status(o));
    }

    @Test
    public void payOkGetsThePaidOrdersBuybackPrice() {
        Store.Order other = order(202, 0, 0, 0);
        // The unpaid order carrying buyback price 300 and a session id. The success screen must
        // get this order's price, not the other listed order's 0.
        Store.Order won = order(101, 0, 0, 300);
        synchronized (store()) {
            won.session_id = 1001;
        }
        SingeFragmentWithTitleActivity a = orders(1);
        row(tab(a, 0), other);
        click(row(tab(a, 0), won).findViewById(R.id.tv_btn_name));
        payWith("余额支付");
        payPassword("123456");
        Intent ok = next(44);
        assertEquals(won.id, ok.getIntExtra("type_id", 0));
        assertEquals(300, ok.getDoubleExtra("price", 0), 0.001);
    }

    @Test
    public void confirmingReceipt() {
        Store.Order o = order(201, 3, 2, 0);
        SingeFragmentWithTitleActivity a = orders(3);
        click(row(tab(a, 3), o).findViewById(R.id.tv_btn_name));
        LkAlertDIalog d = shown(LkAlertDIalog.class);
        assertTrue(text(d.getWindow().getDecorView()).contains("请确认已收到货物"));
        click(d.findViewById(R.id.confirm_button));
        // Confirming receipt opens screen 45 and moves the order from 3 to 4.
        next(45);
        assertEquals("收货成功", toast());
        assertEquals(4, status(o));
    }

    @Test
    public void theLogisticsPage() {
        Store.Order o = order(202, 3, 2, 0);
        SingeFragmentWithTitleActivity a = orders(3);
        // The logistics button has id `tv_btn_nam`, distinct from `tv_btn_name`. The courier
        // number on the page comes from the server's shipping step.
        click(row(tab(a, 3), o).findViewById(R.id.tv_btn_nam));
        SingeFragmentWithTitleActivity w = follow(39);
        waitText(w, "运单编号：" + o.courier_no);
        assertTrue(screen(w), screen(w).contains("承运来源：顺丰速运") && screen(w).contains("查看物流"));
        ListView logs = w.findViewById(R.id.lv_wuliu);
        assertTrue(text(logs.getAdapter().getView(0, null, logs)).contains("商家已发货"));
        // A long press on the waybill number copies it.
        w.findViewById(R.id.tv_ydbh).performLongClick();
        assertEquals("复制成功", toast());
    }

    @Test
    public void choosingShippingOrBuyback() {
        Store.Order ship = order(101, 1, 0, 300);
        Store.Order back = order(102, 1, 0, 500);
        SingeFragmentWithTitleActivity a = orders(2);
        View r = row(tab(a, 1), ship);
        assertTrue(text(r), text(r).contains("待确认") && text(r).contains("可按成交价¥300.00回购"));
        // Choosing shipping in the dialog sets `is_buyback` to 2 and opens the order detail.
        click(r.findViewById(R.id.tv_btn_fahuo));
        click(shown(EasyDialog.class).findViewById(R.id.tv_zdl));
        assertEquals(ship.id, next(38).getIntExtra("type_id", 0));
        assertEquals("已确认发货，请等待商家发货", toast());
        assertEquals(2, ship.is_buyback);

        a = orders(2);
        click(row(tab(a, 1), back).findViewById(R.id.tv_btn_huigou));
        HuiGouDialog d = shown(HuiGouDialog.class);
        assertTrue(text(d.getWindow().getDecorView()).contains("¥500.0"));
        // Accepting the buyback of 500 closes the order at status 4 and credits the balance: 5000
        // + 500 = 5500.
        click(d.findViewById(R.id.tv_huigou_yes));
        payPassword("123456");
        assertEquals(back.id, next(48).getIntExtra("type_id", 0));
        assertEquals(4, status(back));
        assertEquals(5500, balance(), 0.001);
    }

    @Test
    public void theOrderDetail() {
        Store.Order o = order(203, 3, 2, 0);
        SingeFragmentWithTitleActivity a = orders(3);
        // Tapping the row body opens the detail (type 38) of that order. The first info row there
        // shows its order number.
        click(row(tab(a, 3), o).findViewById(R.id.ll_order_all));
        SingeFragmentWithTitleActivity d = follow(38);
        waitText(d, "手绘青花茶杯");
        String s = screen(d);
        assertTrue(s, s.contains("已发货") && s.contains("张三") && s.contains("科技园路1号") && s.contains("确认收货"));
        ListView info = d.findViewById(R.id.lv_oddetail_bottom);
        assertTrue(text(info.getAdapter().getView(0, null, info)).contains(o.order_sn));
        click(d.findViewById(R.id.ll_wuliu));
        assertEquals(o.id, next(39).getIntExtra("type_id", 0));
    }

    @Test
    public void addingAnAddressToAnOrder() {
        Store.Order o = order(201, 0, 0, 0);
        synchronized (store()) {
            o.recipient = "";
        }
        SingeFragmentWithTitleActivity d = open(c -> Activities.startSingleWithTitleActivity(c, o.id, 38));
        waitFor("the add-address row", () -> d.findViewById(R.id.rl_od_tjdz).getVisibility() == View.VISIBLE);
        // Paying without an address only shows a toast. The add-address row closes the detail and
        // goes through the picker, after which the detail is opened again.
        click(d.findViewById(R.id.tv_confrim));
        assertEquals("请添加地址", toast());
        click(d.findViewById(R.id.rl_od_tjdz));
        assertTrue(d.isFinishing());
        SingeFragmentWithTitleActivity pick = follow(28);
        ListView list = pick.findViewById(R.id.lv_shouhuo_main);
        waitFor("my addresses", () -> list.getAdapter() != null);
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.ll_sh_main));
        SingeFragmentWithTitleActivity again = follow(38);
        waitText(again, "文三路100号");
        assertEquals("张三", o.recipient);
    }

    @Test
    public void askingForAReturn() {
        Store.Order o = order(201, 4, 2, 0);
        SingeFragmentWithTitleActivity d = open(c -> Activities.startSingleWithTitleActivity(c, o.id, 38));
        // A received order offers a return. Confirming it opens screen 46 and sets status 8.
        waitFor("the return button", () -> d.findViewById(R.id.tv_btn_tk).getVisibility() == View.VISIBLE);
        assertEquals("收货成功", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        click(d.findViewById(R.id.tv_btn_tk));
        click(shown(LkAlertDIalog.class).findViewById(R.id.confirm_button));
        SingeFragmentWithTitleActivity th = follow(46);
        assertEquals("申请成功，请等待客服与您联系！", toast());
        assertEquals(8, status(o));
        click(th.findViewById(R.id.oderdetail));
        assertTrue(th.isFinishing());
    }

    @Test
    public void afterPaymentABuybackPriceOnlyLeaves() {
        // On the payment result screen (type 44), a non-zero price shows only the leave button and
        // hides the detail button.
        SingeFragmentWithTitleActivity p = open(c -> Activities.startSingleWithTitleActivity(c, 1, 300.0, 44));
        assertEquals(View.VISIBLE, p.findViewById(R.id.backtomain_1).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.oderdetail).getVisibility());
        click(p.findViewById(R.id.backtomain_1));
        assertTrue(p.isFinishing());
    }

    @Test
    public void afterPaymentTheBuybackChoice() {
        Store.Order o = order(110, 1, 0, 120);
        // A price of 0.0 instead offers the buyback choice. Accepting the 120 buyback sets
        // `is_buyback` to 1 and raises the balance to 5120.
        SingeFragmentWithTitleActivity p = open(c -> Activities.startSingleWithTitleActivity(c, o.id, 0.0, 44));
        assertTrue(screen(p), screen(p).contains("请选择回购或不回购"));
        click(p.findViewById(R.id.oderdetail));
        click(shown(HuiGouDialog.class).findViewById(R.id.tv_huigou_yes));
        payPassword("123456");
        assertEquals(o.id, next(48).getIntExtra("type_id", 0));
        assertEquals(1, o.is_buyback);
        assertEquals(5120, balance(), 0.001);
    }

    // ---- recharge (52) ----

    @Test
    public void rechargingByAlipayEndsCancelled() {
        // The recharge screen (type 19) lists four channels with Alipay first. An amount of 100
        // through Alipay ends cancelled and changes nothing.
        SingeFragmentWithTitleActivity r = open(c -> Activities.startSingleWithTitleActivity(c, "", 19));
        ListView list = r.findViewById(R.id.lv_cz_main);
        waitFor("the channels", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertTrue(text(list.getAdapter().getView(0, null, list)).contains("支付宝支付"));
        ((EditText) r.findViewById(R.id.et_recharge_jine)).setText("100");
        click(r.findViewById(R.id.tv_chongzhi));
        waitFor("the Alipay result", () -> "支付已取消!".equals(toast()));
        assertFalse(r.isFinishing());
        assertEquals(5000, balance(), 0.001);
    }

    @Test
    public void rechargingByCardNeedsAnAmount() {
        SingeFragmentWithTitleActivity r = open(c -> Activities.startSingleWithTitleActivity(c, "", 19));
        ListView list = r.findViewById(R.id.lv_cz_main);
        waitFor("the channels", () -> list.getAdapter() != null);
        // Row 3 is the card channel. An empty amount is refused, and 50 opens the card list
        // carrying its source and the amount as strings.
        click(list.getAdapter().getView(3, null, list).findViewById(R.id.ll_channel));
        click(r.findViewById(R.id.tv_chongzhi));
        assertEquals("请输入充值金额", toast());
        ((EditText) r.findViewById(R.id.et_recharge_jine)).setText("50");
        click(r.findViewById(R.id.tv_chongzhi));
        Intent cards = next(71);
        assertEquals("RechargeFragment", cards.getStringExtra("comefrom"));
        assertEquals("50", cards.getStringExtra("payMoney"));
    }

    // ---- rules and failures ----

    @Test
    public void tooLittleBalanceOpensRechargeWithTheShortfall() {
        server.setBalance(ME, 400);
        // The shortfall is derived exactly as the app fills it. If usable equals the balance of
        // 400, it is 99.0 and the field reads "99.0".
        double shortfall = 499 - store().usable(user(ME));
        SingeFragmentWithTitleActivity a = confirm(205, 4, "一口价");
        click(a.findViewById(R.id.order_qd));
        payWith("余额支付");
        payPassword("123456");
        SingeFragmentWithTitleActivity r = follow(19);
        assertEquals(String.valueOf(shortfall), ((EditText) r.findViewById(R.id.et_recharge_jine)).getText().toString());
        // The recharge amount is fixed to the shortfall and the balance is not touched.
        assertFalse(r.findViewById(R.id.et_recharge_jine).isEnabled());
        assertEquals(400, balance(), 0.001);
    }

    @Test
    public void noAddressNoPayPasswordOrAWrongOneStopTheOrder() {
        // This account has no address at first, so the add-address prompt shows and confirming is
        // refused.
        signIn("13800000003");
        SingeFragmentWithTitleActivity a = confirm(306, 0, "积分购买");
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_tjdz).getVisibility());
        click(a.findViewById(R.id.order_qd));
        assertEquals("请添加地址", toast());

        // with an address but no pay password: the app asks to set one
        synchronized (store()) {
            // An address for user id 3 is added as this account's default so the flow gets past
            // the address check. With no pay password the app opens screen 47 instead of the
            // keypad.
            Store.Address ad = new Store.Address();
            ad.id = 99;
            ad.user_id = 3;
            ad.realname = "王五";
            ad.telephone = "13800000003";
            ad.area_id = 440305;
            ad.address = "深南大道2号";
            ad.is_default = true;
            store().addresses.add(ad);
        }
        a = confirm(306, 0, "积分购买");
        click(a.findViewById(R.id.order_qd));
        assertEquals("13800000003", next(47).getStringExtra("money"));

        // a wrong pay password places nothing
        signIn(ME);
        a = confirm(306, 0, "积分购买");
        // A wrong password must leave the newest order for 306 exactly as it was before, with no
        // new order in front.
        Store.Order before = newestOrder(306);
        click(a.findViewById(R.id.order_qd));
        payPassword("111111");
        assertEquals("支付密码错误", toast());
        assertEquals(before, newestOrder(306));
        assertFalse(a.isFinishing());
    }

    @Test
    public void soldOutGoodsAreRefused() {
        // Goods 203 is refused as sold out after a channel is chosen, and the screen stays open.
        SingeFragmentWithTitleActivity a = confirm(203, 4, "一口价");
        click(a.findViewById(R.id.order_qd));
        payWith("支付宝支付");
        waitFor("the refusal", () -> "商品已售罄".equals(toast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void tooFewPointsRefuseThePointsOrder() {
        // With only 100 points the points order is refused and the points are left unchanged.
        server.setIntegral(ME, 100);
        SingeFragmentWithTitleActivity a = confirm(306, 0, "积分购买");
        click(a.findViewById(R.id.order_qd));
        payPassword("123456");
        waitFor("the refusal", () -> "积分不足".equals(toast()));
        assertFalse(a.isFinishing());
        assertEquals(100, user(ME).integral);
    }
}
