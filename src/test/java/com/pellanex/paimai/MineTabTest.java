/*
 * Launches MainActivity, waits for api/init and taps the fifth tab. It then checks what the Mine
 * fragment shows signed in and signed out, where its entries lead, and how the hotline handles the
 * call permission. openMineTab sets main, and tap reads started Intents from main, so openMineTab
 * or signedInTab must run before tap. The @Before method clears App.zUserInfos, so every test
 * begins with no summary in memory. Expected figures such as U00001 and the badge counts belong to
 * the Store user with id 1, signed in as 13800000001.
 */
package com.pellanex.paimai;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pellanex.paimai.utils.App;
import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.view.activity.MainActivity;
import com.pellanex.paimai.view.activity.WebviewActivity;
import com.pellanex.paimai.view.activity.login.LoginActivity;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.fragment.mine.MineFragment;
import com.pellanex.paimai.widgets.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab: the summary signed in and out, the invite code, the hotline, the guide, About. */
public class MineTabTest extends AppTest {

    /**
     * Assigned on each openMineTab call. tap and answerCallPermission read started Intents and
     * permission requests from this activity.
     */
    private MainActivity main;

    @Before
    public void signedOutAtFirst() {
        App.getInstance().zUserInfos = null;
    }

    /** Starts the app, waits for api/init and taps the fifth tab; returns the Mine tab's view. */
    private View openMineTab() {
        main = launch(MainActivity.class, null);
        // newUserGuide in SPUtils becomes non-empty once api/init has answered, and the wait uses
        // that as its signal.
        waitFor("api/init", () -> !"".equals(SPUtils.get("newUserGuide", "")));
        ((ViewGroup) main.findViewById(R.id.bt_main)).getChildAt(4).performClick();
        settle();
        // The Mine fragment is found by type among the manager's fragments, because the test holds
        // no reference to it.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return f.getView();
        }
        throw new AssertionError("no Mine tab");
    }

    private static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the next Intent that main started, or null if the tap opened nothing. Taps inside
     * the tab therefore have to start activities from main.
     */
    private Intent tap(View root, int id) {
        root.findViewById(id).performClick();
        settle();
        return shadowOf(main).getNextStartedActivity();
    }

    private View signedInTab() {
        signIn("13800000001");
        View mine = openMineTab();
        // The summary loads asynchronously, and the name appearing in mine_phone marks that it has
        // arrived.
        waitFor("the summary", () -> textOf(mine, R.id.mine_phone).equals("张三"));
        return mine;
    }

    // ---- jobs ----

    @Test
    public void signedInTheTabShowsMyAccount() {
        View mine = signedInTab();
        assertEquals(View.GONE, mine.findViewById(R.id.tv_login).getVisibility());
        assertEquals("1000", textOf(mine, R.id.mine_yeNum));
        assertEquals("20000", textOf(mine, R.id.mine_jfNum));
        assertEquals("38.0", textOf(mine, R.id.mine_fsNum));
        assertEquals("U00001", textOf(mine, R.id.mine_yqm));
        for (int id : new int[]{R.id.img_vip, R.id.mine_vip}) {
            assertEquals(View.GONE, mine.findViewById(id).getVisibility());
        }
        // the order badges count the user's orders waiting for payment, delivery and receipt
        int[] count = new int[4];
        for (stubserver.Store.Order o : server.store().orders) {
            if (o.user_id == 1 && o.status <= 3) count[o.status]++;
        }
        int[] badges = {R.id.tv_dfk_num, R.id.tv_dfh_num, -1, R.id.tv_dsh_num};
        for (int status : new int[]{0, 1, 3}) {
            TextView badge = mine.findViewById(badges[status]);
            assertEquals(count[status] > 0 ? View.VISIBLE : View.GONE, badge.getVisibility());
            if (count[status] > 0) assertEquals(String.valueOf(count[status]), badge.getText().toString());
        }
    }

    @Test
    public void copyingTheInviteCodePutsItOnTheClipboard() {
        View mine = signedInTab();
        tap(mine, R.id.img_copy);
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("U00001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
    }

    @Test
    public void anOrderRowOpensTheOrdersAtItsStatus() {
        Intent orders = tap(signedInTab(), R.id.mine_dsh);
        // The row opens the orders screen with type 33, and that screen must select the tab whose
        // label matches the row.
        assertEquals(33, orders.getIntExtra("type", 0));
        SingeFragmentWithTitleActivity a = launch(SingeFragmentWithTitleActivity.class, orders);
        TabLayout tabs = a.findViewById(R.id.tl_tabs);
        assertEquals("待收货", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }

    /** Asks for the call permission as the system would and answers it. */
    private void answerCallPermission(boolean grant) {
        // Reads the request that main made last, checks that it asked for CALL_PHONE, and answers
        // it by calling onRequestPermissionsResult directly, in place of a system prompt. On a
        // grant, the application also receives the permission, so any later permission check by
        // the app passes.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        if (grant) shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        settle();
    }

    @Test
    public void theHotlineDialsTheServiceNumberOnceAllowed() {
        View mine = openMineTab();
        tap(mine, R.id.mine_kfrx);
        answerCallPermission(true);
        // The dialog's negative button is the one labelled for dialing. Pressing it starts
        // ACTION_CALL with a tel: URI of the number shown.
        CustomDialog d = shown(CustomDialog.class);
        assertEquals("400-800-1234", ((TextView) d.findViewById(R.id.vip_ms)).getText().toString());
        assertEquals("拨打热线", ((TextView) d.findViewById(R.id.negativeButton)).getText().toString());
        d.findViewById(R.id.negativeButton).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
    }

    @Test
    public void theGuideOpensTheServersPageWithoutLoggingIn() {
        // No sign-in happens here, so the guide must open for a signed-out user.
        Intent h5 = tap(openMineTab(), R.id.mine_newren);
        assertEquals(WebviewActivity.class.getName(), h5.getComponent().getClassName());
        WebviewActivity page = launch(WebviewActivity.class, h5);
        assertEquals("新人引导", textOf(page.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(server.url() + "page/guide", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheContractPages() {
        Intent about = tap(openMineTab(), R.id.mine_gywm);
        // About opens as type 23.
        assertEquals(23, about.getIntExtra("type", 0));
        SingeFragmentWithTitleActivity a = launch(SingeFragmentWithTitleActivity.class, about);
        View root = a.getWindow().getDecorView();
        assertTrue(text(root).contains("关于我们"));
        assertEquals("当前版本：1.0.0", textOf(root, R.id.tv_version));
        // The ll_sybz row must stay hidden on this screen.
        assertEquals(View.GONE, root.findViewById(R.id.ll_sybz).getVisibility());
        // rows and pages pair by index. Titles are checked only for the first two rows, i == 0 and
        // i == 1.
        int[] rows = {R.id.ll_yhxy, R.id.ll_ysbhzc, R.id.ll_gz};
        String[] pages = {"fuwu", "yinsi", "guize"};
        for (int i = 0; i < rows.length; i++) {
            root.findViewById(rows[i]).performClick();
            Intent h5 = shadowOf(a).getNextStartedActivity();
            assertEquals(server.url() + "page/" + pages[i], h5.getStringExtra("url"));
            if (i < 2) assertEquals(i == 0 ? "用户协议" : "隐私保护政策", h5.getStringExtra("title"));
        }
    }

    // ---- rules ----

    @Test
    public void signedOutTheTabAsksToLogIn() {
        View mine = openMineTab();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.mine_info).getVisibility());
        assertEquals("0", textOf(mine, R.id.mine_yeNum));
        assertEquals("", textOf(mine, R.id.mine_yqm));
        // tv_login opens the log-in screen when tapped.
        assertEquals(LoginActivity.class.getName(), tap(mine, R.id.tv_login).getComponent().getClassName());
        // every entry but copy, About, the guide and the hotline checks the log-in first
        for (int id : new int[]{R.id.ll_qianbao, R.id.mine_dfk, R.id.rl_invite, R.id.mine_headimg}) {
            assertEquals(LoginActivity.class.getName(), tap(mine, id).getComponent().getClassName());
        }
    }

    @Test
    public void aTokenTheServerRefusesShowsTheTabSignedOutWithoutOpeningLogIn() {
        View mine = signedInTab();
        // A token the server rejects is saved, and the fifth tab is tapped again so the fragment
        // asks for the summary with that token.
        SPUtils.put("token", "stale");
        ((ViewGroup) main.findViewById(R.id.bt_main)).getChildAt(4).performClick();
        // The header falls back to the signed-out state. Unlike the session-code path in
        // LoginTest, no log-in screen is started.
        waitFor("the signed-out header", () -> mine.findViewById(R.id.tv_login).getVisibility() == View.VISIBLE);
        assertEquals("", textOf(mine, R.id.mine_phone));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void offlineEntriesSayNoNetworkAndOpenLogIn() {
        View mine = signedInTab();
        // A null active network makes the app see no connection. The balance entry then toasts and
        // still opens the log-in screen.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(LoginActivity.class.getName(), tap(mine, R.id.mine_yue).getComponent().getClassName());
        assertEquals("网络不可用", toast());
    }

    @Test
    public void refusingTheCallPermissionSaysSo() {
        View mine = openMineTab();
        tap(mine, R.id.mine_kfrx);
        answerCallPermission(false);
        assertEquals("您拒绝拨打电话", toast());
        // After a denial, no dialing dialog is shown.
        assertNull(shown(CustomDialog.class));
    }
}
