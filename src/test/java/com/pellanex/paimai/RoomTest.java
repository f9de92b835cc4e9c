/*
 * Drives the auction room, the live room, the info tab's goods feed, the guide image screen and a
 * news page through Robolectric, against the server object inherited from AppTest. Most tests
 * start from a bare host activity and call the app's Activities helper. They then launch whatever
 * intent the shadow recorded, so navigation runs the way the app performs it. The server's store
 * is seeded before a screen opens and also changed while it runs, and waitFor is used until each
 * change shows on screen.
 */
package com.pellanex.paimai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.view.activity.ImagerActivity;
import com.pellanex.paimai.view.activity.MainActivity;
import com.pellanex.paimai.view.activity.NewsInfoActivity;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.fragment.info.InfoFragment;
import com.pellanex.paimai.view.fragment.main.MainFragment;
import com.pellanex.paimai.widgets.ChuJiaDialog;
import com.pellanex.paimai.widgets.PmcDialog;
import com.pellanex.paimai.widgets.PmcWaitDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The auction room, the live room (chat, red packets, gifts), the consignment feed, the guide image, a news page. */
public class RoomTest extends AppTest {

    /**
     * ME is the signed-in user in every test that signs in; OTHER only gets a balance or bids
     * through the server directly, never through the UI.
     */
    private static final String ME = "13800000001", OTHER = "13800000002";

    /**
     * A minimal started activity used only as a launching context, so its shadow can record the
     * intent the code under test starts.
     */
    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Turns the next intent recorded for from into a running title activity;
     * getNextStartedActivity consumes that intent, so call this once per navigation.
     */
    private static SingeFragmentWithTitleActivity follow(Activity from) {
        return launch(SingeFragmentWithTitleActivity.class, shadowOf(from).getNextStartedActivity());
    }

    /**
     * Reads text from the whole decor view, so the title bar counts as well as the fragment's own
     * views.
     */
    private static String screen(Activity a) {
        return text(a.getWindow().getDecorView());
    }

    private static String dialogText(Dialog d) {
        return text(d.getWindow().getDecorView());
    }

    @Test
    public void auctionRoomWaitsThenTakesBidsAndShowsOthers() {
        // Both accounts are funded so that no bid in this test is refused for balance.
        signIn(ME);
        server.setBalance(ME, 5000);
        server.setBalance(OTHER, 5000);
        Activity from = caller();
        // Opens the goods detail first; goods_gm on that page leads into the auction room that the
        // second follow picks up.
        Activities.startSingleWithTitleActivity(from, 106, 2, "", 43);
        SingeFragmentWithTitleActivity detail = follow(from);
        waitFor("the goods", () -> screen(detail).contains("复古石英表"));
        click(detail.findViewById(R.id.goods_gm));
        SingeFragmentWithTitleActivity room = follow(detail);

        // Before the session starts, the room shows a waiting dialog, and once it is dismissed a
        // bid attempt is refused at once with a toast.
        waitFor("the waiting dialog", () -> shown(PmcWaitDialog.class) != null);
        assertTrue(screen(room).contains("等待开拍"));
        shown(PmcWaitDialog.class).dismiss();
        click(room.findViewById(R.id.tv_auction_chujia));
        assertEquals("拍卖尚未开始", toast());

        // Setting the first session's start_min to 0 is what starts the auction; the write holds
        // the store's monitor, the same lock any other code synchronizing on the store takes.
        synchronized (server.store()) {
            server.store().goods(106).auction.sessions.get(0).start_min = 0;
        }
        waitFor("the start", () -> screen(room).contains("拍卖中"));

        // The steps on show go stale when someone else bids first: too low.
        click(room.findViewById(R.id.tv_auction_chujia));
        // The dialog is filled at ¥20, then OTHER bids 20 through the server, so confirming the
        // stale amount is refused because the lowest acceptable price has risen to ¥40.
        ChuJiaDialog bid = shown(ChuJiaDialog.class);
        assertTrue(dialogText(bid).contains("¥20"));
        server.bid(OTHER, 106, 20);
        click(bid.findViewById(R.id.tv_cj_confirm));
        waitFor("the refusal", () -> "出价不能低于¥40.00".equals(toast()));

        waitFor("the other bid", () -> screen(room).contains("李四") && screen(room).contains("下一口价：¥40"));
        // Reopening refreshes the amount to ¥40; the confirm goes through the ChuJiaDialog
        // captured earlier, so the room must show that same instance again.
        click(room.findViewById(R.id.tv_auction_chujia));
        click(bid.findViewById(R.id.tv_cj_confirm));
        waitFor("the bid", () -> "出价成功".equals(toast()));
        // The store's current price confirms the bid reached the server, not only the list.
        assertEquals(40, server.store().nowPrice(server.store().goods(106)), 0);
        waitFor("my bid in the list", () -> screen(room).contains("张三") && screen(room).contains("40"));

        // After OTHER's 60 the next price is 80, and the list holds three bids: OTHER's 20, ME's
        // 40 and OTHER's 60.
        server.bid(OTHER, 106, 60);
        waitFor("another bidder's bid", () -> screen(room).contains("下一口价：¥80")
                && ((ListView) room.findViewById(R.id.lv_auction)).getCount() == 3);
    }

    @Test
    public void auctionSoldAtTheLimitLeadsToTheOrder() {
        signIn(ME);
        server.setBalance(ME, 5000);
        server.setBalance(OTHER, 5000);
        // OTHER bids 989 before the room opens, so the room loads an auction already under way.
        server.bid(OTHER, 110, 989);
        Activity from = caller();
        // Opens the room directly, without the detail page; the screen must show the ¥999 limit.
        Activities.startSingleWithTitleActivity(from, 110, 2, 999.0, 10.0, 32);
        SingeFragmentWithTitleActivity room = follow(from);
        waitFor("the room", () -> screen(room).contains("拍卖中"));
        assertTrue(screen(room).contains("限高价：¥999"));
        click(room.findViewById(R.id.tv_auction_chujia));
        // One bid above OTHER's 989 reaches the 999 limit, so the lot sells at once: the result
        // dialog shows ¥999.00 and ME's name, and the room shows it sold.
        click(shown(ChuJiaDialog.class).findViewById(R.id.tv_cj_confirm));
        waitFor("the result", () -> shown(PmcDialog.class) != null);
        PmcDialog result = shown(PmcDialog.class);
        assertTrue(dialogText(result).contains("¥999.00") && dialogText(result).contains("张三"));
        assertTrue(screen(room).contains("已成交"));
        // The pay button starts the order screen; its type extra must be 38 and type_id the id of
        // the order the store made for session 1010.
        click(result.findViewById(R.id.tv_quzhifu));
        Intent order = shadowOf(room).getNextStartedActivity();
        assertEquals(38, order.getIntExtra("type", 0));
        assertEquals(server.store().orderOfSession(1010).id, order.getIntExtra("type_id", 0));
    }

    private static ListView chat(Activity a) {
        return a.findViewById(R.id.lv_livechat);
    }

    /**
     * Builds every row from the adapter with a null convertView instead of reading on-screen
     * children, so lines scrolled away or not yet laid out still count.
     */
    private static boolean chatHas(Activity a, String line) {
        ListView lv = chat(a);
        for (int i = 0; i < lv.getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (text(row).contains(line)) return true;
        }
        return false;
    }

    /**
     * Scans from the last row back, so among several matching lines the newest is returned; no
     * match fails the test.
     */
    private static View chatRow(Activity a, String line) {
        ListView lv = chat(a);
        for (int i = lv.getCount() - 1; i >= 0; i--) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (text(row).contains(line)) return row;
        }
        throw new AssertionError("no chat line " + line);
    }

    /** The live room as a user opens it: the home tab's 直播间 banner. */
    private static SingeFragmentWithTitleActivity liveRoom() {
        MainActivity main = tabs();
        View home = tab(main, MainFragment.class).getView();
        waitFor("the home banners", () -> text(home).contains("我的钱包"));
        tapBanner(home, R.id.banner, 3);
        SingeFragmentWithTitleActivity room = follow(main);
        // Banner 3 on the home tab opens the room; the wait also needs the server to count a
        // live-room client and the lots list to be filled before chat or packets are tried.
        waitFor("the feed and the lots", () -> server.liveRoomClients() > 0
                && ((ListView) room.findViewById(R.id.lv_livegoods)).getCount() > 0);
        return room;
    }

    @Test
    public void liveRoomChatRedPacketsAndGifts() {
        signIn(ME);
        server.setBalance(ME, 1000);
        server.setIntegral(ME, 500);
        SingeFragmentWithTitleActivity room = liveRoom();

        // a chat line
        ((EditText) room.findViewById(R.id.et_livechat)).setText("大家好");
        click(room.findViewById(R.id.tv_livechat_send));
        waitFor("my line", () -> chatHas(room, "大家好"));
        // A sent line clears the input box.
        assertEquals("", ((EditText) room.findViewById(R.id.et_livechat)).getText().toString());

        // a red packet of cash, then one of points
        click(room.findViewById(R.id.tv_live_red));
        TextView balance = room.findViewById(R.id.tv_yue);
        waitFor("the balance", () -> balance.getText().length() > 0);
        // The expected text comes from String.valueOf on a double: with 1000 set above, before -
        // 10 is 990.0 and the field must read exactly "990.0".
        double before = Double.parseDouble(balance.getText().toString());
        ((EditText) room.findViewById(R.id.et_redchild_jine)).setText("10");
        ((EditText) room.findViewById(R.id.et_redchild_geshu)).setText("2");
        click(room.findViewById(R.id.btn_redq_send));
        waitFor("the cash packet", () -> "红包已发出".equals(toast()) && chatHas(room, "发了一个现金红包"));
        waitFor("the new balance", () -> String.valueOf(before - 10).equals(balance.getText().toString()));

        ((ViewPager) room.findViewById(R.id.view_pager)).setCurrentItem(1);
        settle();
        waitFor("the points", () -> "500".equals(((TextView) room.findViewById(R.id.tv_jifen)).getText().toString()));
        ((EditText) room.findViewById(R.id.et_redjifen_jine)).setText("100");
        ((EditText) room.findViewById(R.id.et_redjifen_geshu)).setText("1");
        click(room.findViewById(R.id.btn_redf_send));
        waitFor("the points packet", () -> chatHas(room, "发了一个积分红包"));
        // 500 points less the 100 sent leaves 400 in the store.
        assertEquals(400, server.store().userByMobile(ME).integral);

        // opening the cash packet, then its log
        chatRow(room, "发了一个现金红包").findViewById(R.id.ll_chat_item).performLongClick();
        waitFor("the log", () -> latestDialog() != null && latestDialog().isShowing()
                && dialogText(latestDialog()).contains("已领取1/2"));
        assertTrue(toast().startsWith("恭喜抢到"));
        assertTrue(dialogText(latestDialog()).contains("张三"));
        latestDialog().dismiss();

        // a gift
        click(room.findViewById(R.id.tv_live_gift));
        click(room.findViewById(R.id.tv_live_gift_send));
        // Sending before any gift is picked is refused at once.
        assertEquals("请选择礼物", toast());
        GridView gifts = room.findViewById(R.id.gv_live_gift);
        waitFor("the gifts", () -> gifts.getCount() == 3);
        // Picks the first of the three gifts, with 0 as both position and id.
        gifts.performItemClick(gifts.getAdapter().getView(0, null, gifts), 0, 0);
        click(room.findViewById(R.id.tv_live_gift_send));
        waitFor("the gift", () -> "赠送成功".equals(toast()) && chatHas(room, "送出了鲜花"));

        // 去出价 on a lot with no limit opens its room with its own rules
        ListView lots = room.findViewById(R.id.lv_livegoods);
        // Rows are built fresh from the adapter, so the click reaches the tv_lcg listener of the
        // matching lot even if that row is not laid out.
        for (int i = 0; i < lots.getCount(); i++) {
            View lot = lots.getAdapter().getView(i, null, lots);
            if (text(lot).contains("冰种翡翠手镯")) lot.findViewById(R.id.tv_lcg).performClick();
        }
        SingeFragmentWithTitleActivity auction = follow(room);
        // The opened room must show this lot's terms: no limit and a ¥100 step.
        waitFor("the lot's room", () -> screen(auction).contains("上不封顶    加价幅度：¥100"));
    }

    @Test
    public void liveRoomRefusals() {
        signIn(ME);
        server.setBalance(ME, 5000);
        SingeFragmentWithTitleActivity room = liveRoom();
        // An empty chat line is refused on the click itself, so the toast is read without waiting.
        click(room.findViewById(R.id.tv_livechat_send));
        assertEquals("请输入聊天内容", toast());

        click(room.findViewById(R.id.tv_live_red));
        click(room.findViewById(R.id.btn_redq_send));
        assertEquals("请输入红包金额和个数！", toast());
        ((EditText) room.findViewById(R.id.et_redchild_jine)).setText(".");
        ((EditText) room.findViewById(R.id.et_redchild_geshu)).setText("1");
        // "." is not a number, so it gets the same refusal as empty fields.
        click(room.findViewById(R.id.btn_redq_send));
        assertEquals("请输入红包金额和个数！", toast());
        ((EditText) room.findViewById(R.id.et_redjifen_jine)).setText("100");
        ((EditText) room.findViewById(R.id.et_redjifen_geshu)).setText("10000000000");
        // A count of 10000000000 is past the int maximum 2147483647 and gets the same refusal.
        click(room.findViewById(R.id.btn_redf_send));
        assertEquals("请输入红包金额和个数！", toast());
        ((EditText) room.findViewById(R.id.et_redchild_jine)).setText("100000");
        ((EditText) room.findViewById(R.id.et_redchild_geshu)).setText("1");
        click(room.findViewById(R.id.btn_redq_send));
        // 100000 is more than the 5000 balance; this refusal is waited for instead of read at
        // once.
        waitFor("the refusal", () -> "余额不足".equals(toast()));

        ((EditText) room.findViewById(R.id.et_redchild_jine)).setText("1");
        // With the count still 1, an amount of 1 gives a single share of 1.00.
        click(room.findViewById(R.id.btn_redq_send));
        waitFor("the packet", () -> chatHas(room, "发了一个现金红包"));
        chatRow(room, "发了一个现金红包").findViewById(R.id.ll_chat_item).performLongClick();
        waitFor("the share and the log", () -> "恭喜抢到1.00元".equals(toast()) && latestDialog() != null
                && latestDialog().isShowing());
        latestDialog().dismiss();
        // A second grab by the same user is refused, yet the log still opens and shows its only
        // share taken.
        chatRow(room, "发了一个现金红包").findViewById(R.id.ll_chat_item).performLongClick();
        waitFor("the second try", () -> "您已领取过该红包".equals(toast()) && latestDialog().isShowing()
                && dialogText(latestDialog()).contains("已领取1/1"));
    }

    @Test
    public void infoTabShowsTheConsignedGoodsByCategory() {
        MainActivity main = tabs();
        // Tab index 3 holds the info fragment.
        selectTab(main, 3);
        View info = tab(main, InfoFragment.class).getView();
        waitFor("the categories and the feed", () -> text(info).contains("清代青花瓷瓶"));
        AdapterView<?> categories = info.findViewById(R.id.hlv);
        // Only the hlv children already laid out are scanned; the matching category is clicked
        // with its index as both position and id.
        for (int i = 0; i < categories.getChildCount(); i++) {
            View c = categories.getChildAt(i);
            if (text(c).contains("生活好物")) categories.performItemClick(c, i, i);
        }
        RecyclerView grid = info.findViewById(R.id.jipai);
        // The grid must show the chosen category's goods and none of the default feed's.
        waitFor("the category's goods", () -> text(grid).contains("真丝围巾") && !text(grid).contains("清代青花瓷瓶"));
        int shown = grid.getAdapter().getItemCount();
        // A pull-down reloads the same category, so the count must stay as it was and not grow.
        pullDown(info);
        assertEquals(shown, grid.getAdapter().getItemCount());
    }

    @Test
    public void guideImage() {
        Activity from = caller();
        Activities.start(from, ImagerActivity.class);
        ImagerActivity a = launch(ImagerActivity.class, shadowOf(from).getNextStartedActivity());
        // The guide image must already be loaded into the scale view right after launch.
        assertTrue(((SubsamplingScaleImageView) a.findViewById(R.id.ima)).hasImage());
        // The title's left icon finishes the screen.
        a.findViewById(R.id.title_left_icon).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void newsPage() {
        // The news id goes in the extras under NewId, and the web view's last URL must end with
        // that id's detail path.
        Bundle b = new Bundle();
        b.putInt("NewId", 7);
        NewsInfoActivity a = launch(NewsInfoActivity.class, new Intent().putExtras(b));
        WebView web = a.findViewById(R.id.newsInfo_web);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/newsdetail/id/7"));
    }
}
