/*
 * Drives the account screens end to end under Robolectric against the server's in-memory store.
 * Each test makes its own signed-in user and seeds the store directly where it needs to. It opens
 * a screen through Activities from a throwaway host activity, then follows each started intent
 * into the next screen. Asserts read both the views and the store's records, so a test checks what
 * was shown and what the server kept. Answers arrive asynchronously, so each step that depends on
 * one waits with waitFor, and settle lets rows and dialogs lay out first.
 */
package com.pellanex.paimai;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.widgets.AddressPickerDialog;
import com.pellanex.paimai.widgets.LkAlertDIalog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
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

/** The account screens: my info, the wallet and bank cards, identity, the pay password, addresses. */
public class AccountTest extends AppTest {

    /**
     * Used to pass the identity check, and as the base of the number refused in
     * aWrongIdNumberIsRefused, which differs from it only in the last character.
     */
    private static final String VALID_ID = "11010519491231002X";

    // ---- helpers ----

    /** A new user of the stand-in, signed in, so each test starts from its own state. */
    private static Store.User newUser() {
        Store store = server.store();
        Store.User u;
        // The user count and the add happen under one lock, so the phone number built from the
        // count stays unique. With 5 users, the new one gets 13900000005, and a concurrent add
        // under the same lock can't reuse that count.
        synchronized (store) {
            u = store.addUser(String.format("139%08d", store.users.size()));
        }
        signIn(u.mobile);
        return u;
    }

    /**
     * Writes the card fields onto the store record directly, skipping the app's binding screen.
     * Returns the same user so it can wrap newUser().
     */
    private static Store.User withBank(Store.User u) {
        u.bank_name = "中国工商银行";
        u.bank_number = "6222020200009999";
        u.bank_address = "深圳南山支行";
        return u;
    }

    private static Store.Address addAddress(Store.User u, String street, int area, boolean isDefault) {
        Store.Address a = new Store.Address();
        synchronized (server.store()) {
            // The next id is one above the largest in the store, or 1 when there are none: ids 3
            // and 7 give 8. Picking the id and adding under the same lock keeps two adds from
            // sharing an id.
            a.id = server.store().addresses.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            a.user_id = u.id;
            a.realname = "收件人";
            a.telephone = u.mobile;
            a.area_id = area;
            a.address = street;
            a.is_default = isDefault;
            server.store().addresses.add(a);
        }
        return a;
    }

    /** Opens a screen through Activities from a plain activity, as the app's own entries do. */
    private static SingeFragmentWithTitleActivity open(Consumer<Activity> start) {
        // setup() takes the host through create, start and resume, so the start call runs from a
        // live activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        return follow(host);
    }

    /** Launches the screen the activity started last. */
    private static SingeFragmentWithTitleActivity follow(Activity from) {
        // Takes the next started intent off the shadow's record, fails with the host named if
        // there is none, and otherwise hands the intent to launch.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        return launch(SingeFragmentWithTitleActivity.class, next);
    }

    private static String textOf(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String textOf(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        click(a.findViewById(id));
    }

    private static View row(ListView list, int position) {
        // The adapter may still be empty while the list loads, so this waits until it holds
        // position + 1 rows, then settles so the children are laid out.
        waitFor("row " + position, () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        settle();
        // getChildAt counts from the first visible row, so position 3 with row 2 at the top is
        // child 1. A row out of view gives null and is then built straight from the adapter, with
        // no view to reuse.
        View v = list.getChildAt(position - list.getFirstVisiblePosition());
        return v != null ? v : list.getAdapter().getView(position, null, list);
    }

    private static SingeFragmentWithTitleActivity myInfo(Store.User u) {
        SingeFragmentWithTitleActivity info = open(h -> Activities.startSingleWithTitleActivity(h, 1));
        // The nickname field matching the store record marks the profile as loaded, which the
        // callers' asserts on the other fields rely on.
        waitFor("my info", () -> textOf(info, R.id.user_set_nicheng).equals(u.nick_name));
        return info;
    }

    private static SingeFragmentWithTitleActivity wallet() {
        SingeFragmentWithTitleActivity w = open(h -> Activities.startSingleWithTitleActivity(h, 7));
        // Waits until zhanghu_dj shows text, the sign used here that the balances have loaded.
        waitFor("the balance", () -> !textOf(w, R.id.zhanghu_dj).isEmpty());
        return w;
    }

    private static void enterPayPassword(Dialog sheet, String digits) {
        int[] keys = {R.id.tv_password_a, R.id.tv_password_b, R.id.tv_password_c, R.id.tv_password_d, R.id.tv_password_e,
                R.id.tv_password_f, R.id.tv_password_g, R.id.tv_password_h, R.id.tv_password_i, R.id.tv_password_j};
        // Each digit is found by the label on the keys rather than by key id, so the labels may
        // sit in any order. A digit that matches no key is passed over without a click.
        for (char c : digits.toCharArray()) {
            for (int id : keys) {
                TextView key = sheet.findViewById(id);
                if (key.getText().toString().equals(String.valueOf(c))) key.performClick();
            }
        }
        settle();
    }

    /** Drags the wheel up by whole items, slowly, as a finger would. */
    private static void turn(WheelView wheel, int items) {
        // Scales 40 dp per item to pixels: at density 2, one item is an 80 px drag from y 300 up
        // to 220.
        float dy = items * 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        // Holding the end position for 4.8 seconds leaves no speed at release, so the wheel stops
        // where it was dragged instead of flinging on.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 300 - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 4900, MotionEvent.ACTION_MOVE, 10, 300 - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 10, 300 - dy, 0));
    }

    /** Fills the address form, picking 浙江省 杭州市 西湖区 with the region picker. */
    private static void fillAddress(Activity a, String name, String phone, String street) {
        type(a, R.id.ed_sh_name, name);
        type(a, R.id.ed_sh_phone, phone);
        // The region field opens the picker dialog. shown() finds it, and after one turn each on
        // the province and area wheels, the confirm button must close it.
        tap(a, R.id.tv_sh_dq);
        AddressPickerDialog picker = shown(AddressPickerDialog.class);
        turn(picker.findViewById(R.id.wheelv_province), 1);
        turn(picker.findViewById(R.id.wheelv_area), 1);
        click(picker.findViewById(R.id.tv_addresspicker_confirm));
        assertFalse(picker.isShowing());
        type(a, R.id.et_xxdz, street);
    }

    private static SingeFragmentWithTitleActivity addresses(int mode, int orderId) {
        // Only mode and orderId vary between callers. Mode 0 serves adding, editing and deleting;
        // anAddressIsPickedForAnOrderInEachMode shows what modes 1 to 3 do with a picked row.
        SingeFragmentWithTitleActivity a = open(h -> Activities.startSingleWithTitleActivity(h, mode, orderId, 0, 28));
        settle();
        return a;
    }

    private static ListView addressList(Activity a) {
        return a.findViewById(R.id.lv_shouhuo_main);
    }

    private static Store.Order unpaidOrder(Store.User u) {
        Store.Order o = new Store.Order();
        synchronized (server.store()) {
            // Uses the same id rule as addAddress. Status 0 is the state the order tests treat as
            // unpaid, and the mode 2 and 3 picks write order.address on this record.
            o.id = server.store().orders.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            o.user_id = u.id;
            o.goods_id = 203;
            o.price = 168;
            o.status = 0;
            server.store().orders.add(o);
        }
        return o;
    }

    /** From the wallet: 充值, the bank-card channel, the amount, 立即充值. */
    private static SingeFragmentWithTitleActivity rechargeByCard(String money) {
        SingeFragmentWithTitleActivity w = wallet();
        tap(w, R.id.mine_account_chongzhi);
        // The recharge screen comes from the wallet's started intent.
        SingeFragmentWithTitleActivity recharge = follow(w);
        ListView channels = recharge.findViewById(R.id.lv_cz_main);
        // Row 3 of the channel list is the bank-card channel this flow needs.
        click(row(channels, 3).findViewById(R.id.ll_channel));
        type(recharge, R.id.et_recharge_jine, money);
        tap(recharge, R.id.tv_chongzhi);
        // What opens next depends on the user: a saved card leads to the list titled 选择银行卡, and no
        // card leads to the entry screen titled 银行卡支付, as the tests below check.
        return follow(recharge);
    }

    /** On the card payment screen: waits for the code sent to the card's phone and confirms with it. */
    private static void confirmCardPayment(SingeFragmentWithTitleActivity pay, String phone, String code) {
        // The countdown text appears only after the send, so the server's code exists by the time
        // it is read. A null code means the one the server sent to that phone; any other code is
        // typed as given.
        waitFor("the code sent", () -> textOf(pay, R.id.tv_bank_yanzm).contains("秒后可重新发送"));
        type(pay, R.id.et_bank_yzm, code != null ? code : server.smsCode(phone, 6));
        tap(pay, R.id.tv_bank_querenfukuan);
    }

    // ---- my info ----

    @Test
    public void theAvatarPickedFromTheGalleryIsUploaded() throws Exception {
        Store.User u = newUser();
        SingeFragmentWithTitleActivity info = myInfo(u);
        // A new user starts with the signed-in phone shown and the identity marked unverified.
        assertEquals(u.mobile, textOf(info, R.id.user_set_shoujihao));
        assertEquals("未验证", textOf(info, R.id.user_set_smrz));

        // Permissions are granted first, so no request stands between the tap and the photo menu,
        // whose camera entry must still be hidden.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(info, R.id.mine_set_headerImg);
        Dialog menu = latestDialog();
        assertEquals(View.GONE, menu.findViewById(R.id.photo_from_camera).getVisibility());
        click(menu.findViewById(R.id.photo_from_album));
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // the gallery answers with a picture
        File picture = new File(info.getCacheDir(), "picked.png");
        // Writes the decoded bytes to the cache file that the picker's answer will point at.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0));
        }
        // The pick went through the gallery fragment tagged rxgalleryfinal.pick, so the answer is
        // handed to that fragment with the request code it used.
        android.app.Fragment picker = info.getFragmentManager().findFragmentByTag("rxgalleryfinal.pick");
        picker.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload counts as done when the store's head name starts with head_ and the user id,
        // for example head_12_ for user 12.
        waitFor("the upload", () -> u.head.startsWith("head_" + u.id + "_"));
    }

    @Test
    public void theNicknameIsChangedAndShownOnMyInfo() {
        Store.User u = newUser();
        SingeFragmentWithTitleActivity info = myInfo(u);
        tap(info, R.id.mine_set_NickName);
        SingeFragmentWithTitleActivity nick = follow(info);
        assertEquals(u.nick_name, textOf(nick, R.id.set_input_newNickName));
        // The spaces around the name must be trimmed before saving, since the store then holds 小明
        // exactly.
        type(nick, R.id.set_input_newNickName, " 小明 ");
        tap(nick, R.id.btn_submitChangedNickName);
        // The nickname screen finishes only once the save is accepted. My info, still open
        // underneath, must then show the new name as well.
        waitFor("the change", nick::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("小明", u.nick_name);
        assertEquals("小明", textOf(info, R.id.user_set_nicheng));
    }

    @Test
    public void theInvitersCodeIsEnteredOnce() {
        Store.User u = newUser();
        SingeFragmentWithTitleActivity info = myInfo(u);
        // The row is clickable while no inviter code is set. After saving, a fresh my info must
        // show the code with the row turned off, so the code is entered only once.
        assertTrue(info.findViewById(R.id.mine_set_yaoqingma).isClickable());
        tap(info, R.id.mine_set_yaoqingma);
        Dialog d = latestDialog();
        ((EditText) d.findViewById(R.id.set_input_yqm)).setText("U00001");
        // btn_gender_man acts as the dialog's confirm button here.
        click(d.findViewById(R.id.btn_gender_man));
        waitFor("the code saved", () -> "U00001".equals(u.parent_invite_code));
        assertFalse(d.isShowing());

        SingeFragmentWithTitleActivity again = myInfo(u);
        waitFor("the code shown", () -> textOf(again, R.id.user_set_yqm).equals("U00001"));
        assertFalse(again.findViewById(R.id.mine_set_yaoqingma).isClickable());
    }

    @Test
    public void loggingOutForgetsTheToken() {
        Store.User u = withBank(newUser());
        SingeFragmentWithTitleActivity info = myInfo(u);
        // Once the card number shows, bank_name must already be in preferences.
        waitFor("the card", () -> textOf(info, R.id.user_set_yhk).equals(u.bank_number));
        assertEquals(u.bank_name, SPUtils.get("bank_name", ""));
        tap(info, R.id.set_quitSafe);
        LkAlertDIalog confirm = shown(LkAlertDIalog.class);
        assertEquals("确定退出该账户？", textOf(confirm, R.id.content_text));
        click(confirm.findViewById(R.id.confirm_button));
        assertTrue(info.isFinishing());
        // With the non-empty default x, these asserts fail if get falls back to its default, so
        // both keys must hold empty strings.
        assertEquals("", SPUtils.get("token", "x"));
        assertEquals("", SPUtils.get("bank_name", "x"));
    }

    // ---- wallet, withdrawal, bank cards ----

    @Test
    public void theWalletShowsTheBalances() {
        Store.User u = newUser();
        server.setBalance(u.mobile, 1200.5);
        // The available 200.5 and the held 1000.0 add up to the 1200.5 that was set, so the bid
        // holds 1000.0 of the balance.
        server.bid(u.mobile, 103, 100000);
        SingeFragmentWithTitleActivity w = wallet();
        assertEquals("余额", textOf(w, R.id.tv_title));
        assertEquals("200.5", textOf(w, R.id.mine_zhanghu_qianbao));
        assertEquals("1000.0", textOf(w, R.id.zhanghu_dj));
        assertEquals("0.0", textOf(w, R.id.fensi_sy));
    }

    @Test
    public void theTransactionHistoryListsTheWalletsEntries() {
        Store.User u = newUser();
        synchronized (server.store()) {
            server.store().addBalance(u, "充值", 500);
            // The unconfirmed card top-up carries a status and a note, which the history must show
            // next to the plain top-up.
            server.store().logAccount(u, "银行卡充值", 100, 2, "银行未确认扣款");
        }
        SingeFragmentWithTitleActivity w = wallet();
        assertEquals("交易明细", textOf(w, R.id.tv_right_title));
        tap(w, R.id.tv_right_title);
        SingeFragmentWithTitleActivity history = follow(w);
        View page = history.getWindow().getDecorView();
        waitFor("the entries", () -> text(page).contains("银行卡充值"));
        assertTrue(text(page).contains("充值"));
        // Amounts are shown with a sign and two decimals: 500 becomes +500.00.
        assertTrue(text(page).contains("+500.00"));
        assertTrue(text(page).contains("银行未确认扣款"));
    }

    @Test
    public void theTransactionHistoryStartsAgainFromItsFirstPageOnReturn() {
        Store.User u = newUser();
        synchronized (server.store()) {
            // Five entries against a first page of four leave exactly one entry for the second
            // page.
            for (int i = 1; i <= 5; i++) server.store().addBalance(u, "充值", i);
        }
        SingeFragmentWithTitleActivity w = wallet();
        tap(w, R.id.tv_right_title);
        // Built with a controller instead of launch, so the lifecycle can be driven by hand below.
        ActivityController<SingeFragmentWithTitleActivity> c =
                Robolectric.buildActivity(SingeFragmentWithTitleActivity.class, shadowOf(w).getNextStartedActivity()).setup();
        RecyclerView rows = c.get().findViewById(R.id.recyclerview);
        waitFor("the first page", () -> rows.getAdapter().getItemCount() == 4);
        ((SmartRefreshLayout) c.get().findViewById(R.id.refreshLayout)).autoLoadMore();
        waitFor("the second page", () -> rows.getAdapter().getItemCount() == 5);
        // Leaving and returning must reload from page one and drop the fifth entry loaded earlier:
        // 5 rows go back to 4.
        c.pause().stop().restart().resume();
        waitFor("the first page again", () -> rows.getAdapter().getItemCount() == 4);
    }

    @Test
    public void withdrawingWithThePayPassword() {
        Store.User u = withBank(newUser());
        u.pay_password = "123456";
        server.setBalance(u.mobile, 500);
        SingeFragmentWithTitleActivity w = wallet();
        tap(w, R.id.mine_account_tixian);
        SingeFragmentWithTitleActivity out = follow(w);
        assertEquals("中国工商银行", textOf(out, R.id.tv_bankName));
        assertEquals("当前可提现金额500.0元，", textOf(out, R.id.tv_dqktje));
        type(out, R.id.tv_tx_money, "150");
        settle();
        // Both quotes fit a 0.6% charge: 150 − 0.9 = 149.1 and 200 − 1.2 = 198.8. A lone dot is no
        // amount, so it hides the line.
        assertEquals("实际到账金额：149.1", textOf(out, R.id.tv_rate));
        type(out, R.id.tv_tx_money, ".");
        settle();
        assertEquals(View.GONE, out.findViewById(R.id.tv_rate).getVisibility());
        type(out, R.id.tv_tx_money, "200");
        settle();
        assertEquals("实际到账金额：198.8", textOf(out, R.id.tv_rate));

        tap(out, R.id.btn_tixian);
        BottomSheetDialog sheet = shown(BottomSheetDialog.class);
        enterPayPassword(sheet, "123456");
        waitFor("the withdrawal", () -> out.findViewById(R.id.ll_tx_suc).getVisibility() == View.VISIBLE);
        assertEquals("200", textOf(out, R.id.tv_tx_suc_money));
        assertEquals("中国工商银行", textOf(out, R.id.tv_tx_suc_bankname));
        assertFalse(sheet.isShowing());
        // The balance drops by the amount asked, 500 − 200 = 300, not by the amount received.
        assertEquals(300, u.balance, 0.001);
    }

    @Test
    public void withoutACardWithdrawingLeadsToBindingOne() {
        Store.User u = newUser();
        SingeFragmentWithTitleActivity w = wallet();
        tap(w, R.id.mine_account_tixian);
        LkAlertDIalog ask = shown(LkAlertDIalog.class);
        // With no card, the withdrawal stops at this dialog, and confirming opens the card screen
        // from the wallet itself.
        assertEquals("您的账号未进行银行卡绑定，请先完成绑定后再进行提现！", textOf(ask, R.id.content_text));
        click(ask.findViewById(R.id.confirm_button));
        SingeFragmentWithTitleActivity card = follow(w);
        assertEquals("我的银行卡", textOf(card, R.id.tv_title));
        type(card, R.id.edit_bank, "6222020200001111");
        type(card, R.id.bank_khyh, "中国工商银行");
        type(card, R.id.bank_address, "杭州西湖支行");
        tap(card, R.id.tv_submit);
        // Finishing marks the server's acceptance, after which the three fields must be on the
        // user record as typed.
        waitFor("the card saved", card::isFinishing);
        assertEquals("提交成功", toast());
        assertEquals("6222020200001111", u.bank_number);
        assertEquals("中国工商银行", u.bank_name);
        assertEquals("杭州西湖支行", u.bank_address);
    }

    @Test
    public void payingWithASavedCardEndsUnpaid() {
        Store.User u = newUser();
        // The card goes onto the user record directly, so the recharge flow starts from the
        // saved-card list.
        Store.Card card = new Store.Card();
        card.bank_card_no = "6222020200005555";
        card.bank_card_type = "借记卡";
        card.bank_code = "ICBC";
        card.bank_name = "中国工商银行";
        card.phone_num = u.mobile;
        card.token_id = "TK" + u.id;
        u.bankcards.add(card);

        SingeFragmentWithTitleActivity list = rechargeByCard("100");
        assertEquals("选择银行卡", textOf(list, R.id.tv_title));
        View first = row(list.findViewById(R.id.lv_banklist_main), 0);
        assertEquals("6222020200005555", ((TextView) first.findViewById(R.id.tv_bank_no)).getText().toString());
        click(first.findViewById(R.id.ll_banklist_main));
        SingeFragmentWithTitleActivity pay = follow(list);
        assertEquals("中国工商银行借记卡", textOf(pay, R.id.tv_bank_name));
        assertEquals("100", textOf(pay, R.id.tv_recharge_jine));
        // substring(7) of an 11-digit phone gives its last four digits: 13900000005 gives 0005.
        assertEquals("已向您的预留手机(尾号" + u.mobile.substring(7) + ")发送了一条验证码短信", textOf(pay, R.id.tv_bank_tip));
        confirmCardPayment(pay, u.mobile, null);
        // An unconfirmed card payment shows only a toast, with no alert, and the payment screen
        // stays open.
        waitFor("the answer", () -> "银行未确认扣款，支付未完成".equals(toast()));
        assertNull(shown(LkAlertDIalog.class));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void payingWithANewCardAddsItAndEndsUnpaid() {
        Store.User u = newUser();
        SingeFragmentWithTitleActivity add = rechargeByCard("50");
        assertEquals("银行卡支付", textOf(add, R.id.tv_title));
        EditText number = add.findViewById(R.id.et_bankadd_card);
        // Appending one character at a time lets the input format per keystroke, which groups the
        // digits in fours.
        for (char c : "6217000000001234".toCharArray()) number.append(String.valueOf(c));
        assertEquals("6217 0000 0000 1234", number.getText().toString());
        waitFor("the bank", () -> textOf(add, R.id.tv_bank_name).equals("中国建设银行"));
        // For this number, the lookup shows ll_card_item and keeps the credit-card section
        // ll_xyk_item hidden.
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_card_item).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.ll_xyk_item).getVisibility());
        type(add, R.id.et_bankadd_phone, u.mobile);
        tap(add, R.id.tv_bank_chongzhi);
        SingeFragmentWithTitleActivity pay = follow(add);
        assertEquals("中国建设银行借记卡", textOf(pay, R.id.tv_bank_name));
        // The payment screen shows the number without the spaces the input added.
        assertEquals("6217000000001234", textOf(pay, R.id.tv_bank_no));
        confirmCardPayment(pay, u.mobile, null);
        waitFor("the answer", () -> "银行未确认扣款，支付未完成".equals(toast()));
        // The card is kept on the user even though the payment is left unconfirmed.
        assertEquals("6217000000001234", u.bankcards.get(0).bank_card_no);
    }

    // ---- identity and pay password ----

    @Test
    public void theIdentityIsVerifiedWithNameAndIdNumber() {
        Store.User u = newUser();
        SingeFragmentWithTitleActivity info = myInfo(u);
        tap(info, R.id.mine_set_smrz);
        SingeFragmentWithTitleActivity verify = follow(info);
        type(verify, R.id.shiming_indentifyName, "张三");
        type(verify, R.id.shiming_indentifyID, VALID_ID);
        tap(verify, R.id.shiming_btn_AgreeSubmit);
        waitFor("the check", verify::isFinishing);
        assertEquals("认证成功", toast());
        // idcard_check becomes 2 after a passed check; aWrongIdNumberIsRefused shows that it stays
        // 0 otherwise.
        assertEquals(2, u.idcard_check);

        // Reopening the identity screen must load the passed record and lock it: the name is
        // disabled and the submit button hidden.
        SingeFragmentWithTitleActivity again = open(h -> Activities.startSingleWithTitleActivity(h, 14));
        waitFor("the record", () -> textOf(again, R.id.shiming_status).equals("通过"));
        assertEquals(VALID_ID, textOf(again, R.id.shiming_indentifyID));
        assertFalse(again.findViewById(R.id.shiming_indentifyName).isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.shiming_btn_AgreeSubmit).getVisibility());
    }

    @Test
    public void thePayPasswordIsSetAndResetWithAnSmsCode() {
        Store.User u = newUser();
        SingeFragmentWithTitleActivity info = myInfo(u);
        // The second round runs after a password exists, so the title switches from 设置支付密码 to
        // 修改支付密码, and a fresh code is needed.
        for (String password : new String[]{"654321", "112233"}) {
            tap(info, R.id.mine_set_zfmm);
            SingeFragmentWithTitleActivity set = follow(info);
            assertEquals(u.mobile, textOf(set, R.id.tv_zfmm_mobile));
            assertEquals(u.pay_password.isEmpty() ? "设置支付密码" : "修改支付密码", textOf(set, R.id.tv_title));
            tap(set, R.id.zfmm_getSecurityCode);
            // The code exists on the server only after the send request arrives, so it is read
            // after waiting for it.
            waitFor("the code", () -> server.smsCode(u.mobile, 5) != null);
            type(set, R.id.zfmm_yzm, server.smsCode(u.mobile, 5));
            type(set, R.id.zfmm_szmm, password);
            tap(set, R.id.tv_zfmm_confirm);
            waitFor("the answer", () -> shown(LkAlertDIalog.class) != null);
            LkAlertDIalog done = shown(LkAlertDIalog.class);
            assertEquals("设置成功", textOf(done, R.id.title_text));
            click(done.findViewById(R.id.confirm_button));
            assertTrue(set.isFinishing());
            assertEquals(password, u.pay_password);
        }
    }

    // ---- addresses ----

    @Test
    public void anAddressIsAddedWithTheRegionPicker() {
        Store.User u = newUser();
        SingeFragmentWithTitleActivity a = addresses(0, 0);
        // A user with no addresses starts with the list hidden.
        assertEquals(View.GONE, addressList(a).getVisibility());
        tap(a, R.id.btn_addshouhuo);
        assertEquals(View.VISIBLE, a.findViewById(R.id.shouhuo_add).getVisibility());
        fillAddress(a, "王小二", "13912345678", "文三路1号");
        // The form joins province, city and district with tabs, while the list row below joins
        // them with no separator before the street.
        assertEquals("浙江省\t杭州市\t西湖区", textOf(a, R.id.tv_sh_dq));
        tap(a, R.id.btn_saveshouhuo);
        View first = row(addressList(a), 0);
        assertEquals("浙江省杭州市西湖区文三路1号", ((TextView) first.findViewById(R.id.tv_sh_item_address)).getText().toString());
        // The only address is marked default even though the switch was never touched.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_sh_item_default).getVisibility());
        // The picked region is stored as area 330106, the same id the seeded addresses here use
        // for this region.
        assertEquals(330106, server.store().addressesOf(u).get(0).area_id);
    }

    @Test
    public void anAddressIsEditedMadeDefaultAndAnotherDeleted() {
        Store.User u = newUser();
        Store.Address home = addAddress(u, "科技园路1号", 440305, true);
        Store.Address work = addAddress(u, "文三路100号", 330106, false);
        SingeFragmentWithTitleActivity a = addresses(0, 0);
        // Row 1 is work, as the form filling with 文三路100号 confirms.
        click(row(addressList(a), 1).findViewById(R.id.tv_shdz_bj));
        waitFor("the form", () -> textOf(a, R.id.et_xxdz).equals("文三路100号"));
        assertEquals("浙江省杭州市西湖区", textOf(a, R.id.tv_sh_dq));
        type(a, R.id.et_xxdz, "文三路200号");
        ((SwitchButton) a.findViewById(R.id.switch_button)).toggle(false);
        // The switch turned on just above makes work the default, which must clear the flag on
        // home, so only one address is default.
        tap(a, R.id.btn_saveshouhuo);
        waitFor("the save", () -> work.address.equals("文三路200号"));
        assertTrue(work.is_default);
        assertFalse(home.is_default);

        settle();
        // After the save, the former default sits in row 1 with its marker hidden, and its delete
        // button removes it from both the store and the list.
        View homeRow = row(addressList(a), 1);
        assertEquals(View.GONE, homeRow.findViewById(R.id.tv_sh_item_default).getVisibility());
        click(homeRow.findViewById(R.id.tv_shdz_sc));
        waitFor("the delete", () -> server.store().addressesOf(u).size() == 1);
        settle();
        assertEquals(1, addressList(a).getAdapter().getCount());
    }

    @Test
    public void anAddressSavedWithoutTouchingTheSwitchKeepsTheDefault() {
        Store.User u = newUser();
        Store.Address home = addAddress(u, "科技园路1号", 440305, true);
        Store.Address work = addAddress(u, "文三路100号", 330106, false);
        SingeFragmentWithTitleActivity a = addresses(0, 0);
        click(row(addressList(a), 1).findViewById(R.id.tv_shdz_bj));
        waitFor("the form", () -> textOf(a, R.id.et_xxdz).equals("文三路100号"));
        type(a, R.id.et_xxdz, "文三路200号");
        tap(a, R.id.btn_saveshouhuo);
        waitFor("the save", () -> work.address.equals("文三路200号"));
        // Saving without touching the switch must leave both default flags as they were.
        assertFalse(work.is_default);
        assertTrue(home.is_default);
    }

    @Test
    public void anAddressIsPickedForAnOrderInEachMode() {
        Store.User u = newUser();
        Store.Address home = addAddress(u, "科技园路1号", 440305, true);
        Store.Order order = unpaidOrder(u);

        // 1: for the order being placed, told back by broadcast
        SingeFragmentWithTitleActivity pick = addresses(1, order.id);
        List<Intent> told = new ArrayList<>();
        // The receiver is registered after the screen opens but before the pick, so it catches
        // what the pick broadcasts.
        LocalBroadcastManager.getInstance(pick).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent);
            }
        }, new IntentFilter("android.intent.action.CART_BROADCAST"));
        click(row(addressList(pick), 0).findViewById(R.id.ll_sh_main));
        assertTrue(pick.isFinishing());
        // Mode 1 sends dizhi_sx 2, the address id, and the full address text with the region
        // joined to the street.
        assertEquals(2, told.get(0).getIntExtra("dizhi_sx", 0));
        assertEquals(home.id, told.get(0).getIntExtra("dzid", 0));
        assertEquals("广东省深圳市南山区科技园路1号", told.get(0).getStringExtra("address"));

        // 2: set on an unpaid order, then its detail opens
        SingeFragmentWithTitleActivity detail = addresses(2, order.id);
        click(row(addressList(detail), 0).findViewById(R.id.ll_sh_main));
        waitFor("the order's address", () -> "广东省深圳市南山区科技园路1号".equals(order.address));
        assertTrue(detail.isFinishing());
        // Mode 2 then opens the order's detail, passing type 38 and the order id in type_id.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(38, next.getIntExtra("type", 0));
        assertEquals(order.id, next.getIntExtra("type_id", 0));

        // 3: set on the order from the list, and back
        order.address = "";
        // Clearing order.address just above keeps the wait below from passing on the value that
        // mode 2 wrote.
        SingeFragmentWithTitleActivity list = addresses(3, order.id);
        click(row(addressList(list), 0).findViewById(R.id.ll_sh_main));
        waitFor("the order's address", () -> "广东省深圳市南山区科技园路1号".equals(order.address));
        assertTrue(list.isFinishing());
        // Mode 3 finishes without starting anything.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    // ---- rules and branches ----

    @Test
    public void eachAccountFormNamesTheMissingField() {
        newUser();
        // The card form checks the number, then the bank, then the branch address, and reports the
        // first one missing. The address is typed early, so only the bank is missing at the second
        // tap.
        SingeFragmentWithTitleActivity card = open(h -> Activities.startSingleWithTitleActivity(h, 13));
        tap(card, R.id.tv_submit);
        assertEquals("银行卡号不能为空", toast());
        type(card, R.id.edit_bank, "6222020200001111");
        type(card, R.id.bank_address, "杭州西湖支行");
        tap(card, R.id.tv_submit);
        assertEquals("开户银行不能为空", toast());
        type(card, R.id.bank_khyh, "中国工商银行");
        // Clearing the address after filling in the bank brings up the address's own message.
        type(card, R.id.bank_address, "");
        tap(card, R.id.tv_submit);
        assertEquals("开户地址不能为空", toast());

        // The identity form checks the name before the ID number.
        SingeFragmentWithTitleActivity verify = open(h -> Activities.startSingleWithTitleActivity(h, 14));
        tap(verify, R.id.shiming_btn_AgreeSubmit);
        assertEquals("请输入姓名", toast());
        type(verify, R.id.shiming_indentifyName, "张三");
        tap(verify, R.id.shiming_btn_AgreeSubmit);
        assertEquals("请输入身份证号", toast());

        SingeFragmentWithTitleActivity nick = open(h -> Activities.startSingleWithTitleActivity(h, "", 2));
        // A name made only of spaces counts as empty, in line with the trim seen in the nickname
        // test.
        type(nick, R.id.set_input_newNickName, "   ");
        tap(nick, R.id.btn_submitChangedNickName);
        assertEquals("输入框不能为空", toast());
        // No form may finish while a field is missing.
        assertFalse(card.isFinishing() || verify.isFinishing() || nick.isFinishing());
    }

    @Test
    public void aWrongIdNumberIsRefused() {
        Store.User u = newUser();
        SingeFragmentWithTitleActivity verify = open(h -> Activities.startSingleWithTitleActivity(h, 14));
        type(verify, R.id.shiming_indentifyName, "张三");
        // Only the last character differs from VALID_ID. The refusal is checked straight after the
        // tap without waiting, and idcard_check must stay 0.
        type(verify, R.id.shiming_indentifyID, "110105194912310021");
        tap(verify, R.id.shiming_btn_AgreeSubmit);
        assertEquals("亲，您填写的身份证号有误", toast());
        assertFalse(verify.isFinishing());
        assertEquals(0, u.idcard_check);
    }

    @Test
    public void theAddressFormNamesTheMissingField() {
        newUser();
        SingeFragmentWithTitleActivity a = addresses(0, 0);
        tap(a, R.id.btn_addshouhuo);
        String[] messages = {"请填写收件人姓名", "请填写收件人联系方式", "请选择所在地区", "请填写详细地址"};
        // Each step fills one more field than the last, so each tap names the next missing field
        // in order; step 3 fills everything except the street.
        for (int step = 0; step < messages.length; step++) {
            if (step == 1) type(a, R.id.ed_sh_name, "王小二");
            if (step == 2) type(a, R.id.ed_sh_phone, "13912345678");
            if (step == 3) fillAddress(a, "王小二", "13912345678", "");
            tap(a, R.id.btn_saveshouhuo);
            assertEquals(messages[step], toast());
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.shouhuo_add).getVisibility());
    }

    @Test
    public void addingAfterEditingAddsANewAddress() {
        Store.User u = newUser();
        Store.Address home = addAddress(u, "科技园路1号", 440305, true);
        SingeFragmentWithTitleActivity a = addresses(0, 0);
        click(row(addressList(a), 0).findViewById(R.id.tv_shdz_bj));
        waitFor("the form", () -> textOf(a, R.id.et_xxdz).equals("科技园路1号"));
        // Saving the edit unchanged returns to the list.
        tap(a, R.id.btn_saveshouhuo);
        waitFor("the list", () -> a.findViewById(R.id.shouhuo_list).getVisibility() == View.VISIBLE);

        // A new address after an edit must be added, not saved over the edited record: the store
        // then holds two, and home keeps its street.
        tap(a, R.id.btn_addshouhuo);
        fillAddress(a, "王小二", "13912345678", "文三路1号");
        tap(a, R.id.btn_saveshouhuo);
        waitFor("the save", () -> a.findViewById(R.id.shouhuo_list).getVisibility() == View.VISIBLE);
        assertEquals(2, server.store().addressesOf(u).size());
        assertEquals("科技园路1号", home.address);
    }

    @Test
    public void aCreditCardAlsoNeedsItsCodeAndExpiry() {
        Store.User u = newUser();
        SingeFragmentWithTitleActivity add = rechargeByCard("50");
        EditText number = add.findViewById(R.id.et_bankadd_card);
        // This number looks up as a credit card, so the code and expiry section shows.
        for (char c : "6259110000001234".toCharArray()) number.append(String.valueOf(c));
        waitFor("the bank", () -> textOf(add, R.id.tv_bank_name).equals("中国民生银行"));
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_xyk_item).getVisibility());
        EditText expiry = add.findViewById(R.id.et_bankadd_yxq);
        // The expiry is typed per keystroke, so the input inserts the slash: 1228 becomes 12/28.
        for (char c : "1228".toCharArray()) expiry.append(String.valueOf(c));
        assertEquals("12/28", expiry.getText().toString());
        type(add, R.id.et_bankadd_phone, u.mobile);
        tap(add, R.id.tv_bank_chongzhi);
        // No security code is typed, so the attempt is refused with this toast and no card is
        // kept.
        follow(add);
        waitFor("the answer", () -> "请输入信用卡安全码和有效期".equals(toast()));
        assertTrue(u.bankcards.isEmpty());
    }

    @Test
    public void aCardGoesOnOnlyWithTheBankOfItsOwnNumber() {
        Store.User u = newUser();
        SingeFragmentWithTitleActivity add = rechargeByCard("50");
        type(add, R.id.et_bankadd_phone, u.mobile);
        EditText number = add.findViewById(R.id.et_bankadd_card);
        for (char c : "6259110000001234".toCharArray()) number.append(String.valueOf(c));
        // performClick runs straight away, before the bank lookup for the number can answer, and
        // nothing may start while no bank is known.
        add.findViewById(R.id.tv_bank_chongzhi).performClick(); // before the lookup answers
        assertNull(shadowOf(add).getNextStartedActivity());
        waitFor("the bank", () -> textOf(add, R.id.tv_bank_name).equals("中国民生银行"));
        // After clearing, the new number is tapped again before its own lookup answers, and the
        // bank found for the old number must not let it through.
        number.setText("");
        settle();
        for (char c : "6217000000001234".toCharArray()) number.append(String.valueOf(c));
        add.findViewById(R.id.tv_bank_chongzhi).performClick();
        assertNull(shadowOf(add).getNextStartedActivity());
        waitFor("the new bank", () -> textOf(add, R.id.tv_bank_name).equals("中国建设银行"));
        // Once the new lookup names the bank, the tap goes through and the payment screen shows
        // that bank.
        tap(add, R.id.tv_bank_chongzhi);
        assertEquals("中国建设银行借记卡", textOf(follow(add), R.id.tv_bank_name));
    }

    @Test
    public void aWrongPayPasswordStopsTheWithdrawal() {
        Store.User u = withBank(newUser());
        u.pay_password = "123456";
        server.setBalance(u.mobile, 500);
        SingeFragmentWithTitleActivity w = wallet();
        tap(w, R.id.mine_account_tixian);
        SingeFragmentWithTitleActivity out = follow(w);
        tap(out, R.id.tv_qbtx);
        // tv_qbtx fills in the whole balance, 500.0.
        assertEquals("500.0", textOf(out, R.id.tv_tx_money));
        tap(out, R.id.btn_tixian);
        BottomSheetDialog sheet = shown(BottomSheetDialog.class);
        // Five digits then a delete leave 1234, and two more make the six-digit 123499, which
        // doesn't match 123456.
        enterPayPassword(sheet, "12345");
        click(sheet.findViewById(R.id.img_delete));
        assertEquals("1234", textOf(sheet, R.id.passwordEdt));
        enterPayPassword(sheet, "99");
        waitFor("the answer", () -> "支付密码错误".equals(toast()));
        assertEquals(View.GONE, out.findViewById(R.id.ll_tx_suc).getVisibility());
        // The failed attempt leaves the success panel hidden and the balance at 500.
        assertEquals(500, u.balance, 0.001);
    }

    @Test
    public void withoutAPayPasswordWithdrawingAsksToSetOne() {
        Store.User u = withBank(newUser());
        SingeFragmentWithTitleActivity w = wallet();
        tap(w, R.id.mine_account_tixian);
        SingeFragmentWithTitleActivity out = follow(w);
        // A new user has an empty pay password, so withdrawing skips the password sheet and opens
        // the set-password screen instead.
        tap(out, R.id.btn_tixian);
        SingeFragmentWithTitleActivity set = follow(out);
        assertEquals("设置支付密码", textOf(set, R.id.tv_title));
        assertEquals(u.mobile, textOf(set, R.id.tv_zfmm_mobile));
        assertNull(shown(BottomSheetDialog.class));
    }

    @Test
    public void wrongCodesAreRefused() {
        Store.User u = newUser();
        SingeFragmentWithTitleActivity info = myInfo(u);
        tap(info, R.id.mine_set_yaoqingma);
        Dialog d = latestDialog();
        ((EditText) d.findViewById(R.id.set_input_yqm)).setText("NOPE00");
        // An unknown code is refused with a toast, and parent_invite_code stays empty.
        click(d.findViewById(R.id.btn_gender_man));
        waitFor("the answer", () -> "邀请码不存在".equals(toast()));
        assertEquals("", u.parent_invite_code);

        tap(info, R.id.mine_set_zfmm);
        SingeFragmentWithTitleActivity set = follow(info);
        tap(set, R.id.zfmm_getSecurityCode);
        waitFor("the code", () -> server.smsCode(u.mobile, 5) != null);
        // Types 000000 unless that is the real code, in which case it types 111111, so the code
        // entered is always wrong.
        type(set, R.id.zfmm_yzm, "000000".equals(server.smsCode(u.mobile, 5)) ? "111111" : "000000");
        type(set, R.id.zfmm_szmm, "654321");
        tap(set, R.id.tv_zfmm_confirm);
        waitFor("the answer", () -> "验证码错误或已过期".equals(toast()));
        // The refused code leaves the pay password empty and the screen open.
        assertEquals("", u.pay_password);
        assertFalse(set.isFinishing());
    }
}
