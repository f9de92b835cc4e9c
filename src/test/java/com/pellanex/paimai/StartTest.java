/*
 * Drives MainActivity through its start in tests. Blanking the stored isFirst flag makes the
 * launch show the consent dialog, and each consent path is checked against that flag and the tab
 * pager: agreeing, declining then agreeing, and declining then leaving. Other tests check that a
 * newer server build brings up the update dialog and that two back presses close the app. The
 * update test edits the test server's shared store and restores the old value in finally, so later
 * tests see the usual build number.
 */
package com.pellanex.paimai;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pellanex.paimai.utils.App;
import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.utils.SpManage;
import com.pellanex.paimai.view.activity.MainActivity;
import com.pellanex.paimai.widgets.FirstDialog;
import com.pellanex.paimai.widgets.LingKViewPage;
import com.pellanex.paimai.widgets.LkAlertDIalog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start: consent, the five tabs and their first calls, the update check, leaving. */
public class StartTest extends AppTest {

    private MainActivity firstStart() {
        // An empty isFirst counts as a first start, so the activity opens with the consent dialog.
        // The first three tests call this before launching.
        SPUtils.put("isFirst", "");
        return launch(MainActivity.class, null);
    }

    private static boolean tabsShown(MainActivity a) {
        LingKViewPage pager = a.findViewById(R.id.viewpage);
        // The tabs count as shown once the pager has an adapter holding five pages, one per tab;
        // before consent this is false.
        return pager.getAdapter() != null && pager.getAdapter().getCount() == 5;
    }

    @Test
    public void agreeingShowsTheTabsAndLoadsTheStartSettings() {
        MainActivity a = firstStart();
        Dialog d = latestDialog();
        assertTrue(d instanceof FirstDialog && d.isShowing());
        assertFalse(tabsShown(a));

        d.findViewById(R.id.tv_first_yes).performClick();
        // Cleared after the click so the wait below passes only once api/init has written
        // newUserGuide again.
        SPUtils.put("newUserGuide", "");
        waitFor("the tabs and api/init", () -> tabsShown(a) && !"".equals(SPUtils.get("newUserGuide", "")));
        assertEquals("1", SPUtils.get("isFirst", ""));
        assertFalse(d.isShowing());
        assertTrue(tabsShown(a));
        // The expected text is the five tab labels, each followed by a space.
        assertEquals("首页 自选 交易 资讯 我的 ", text(a.findViewById(R.id.bt_main)));
        // The loop selects from the last tab down to index 0, and each switch must land on the
        // asked-for page.
        for (int i = 4; i >= 0; i--) {
            selectTab(a, i);
            assertEquals(i, ((LingKViewPage) a.findViewById(R.id.viewpage)).getCurrentItem());
        }
        // api/init: the contract pages are stored and the home tab's goods came from the server
        SpManage.getInstance();
        // yinsi comes from api/init, so it starts with the test server's url only if the init call
        // went through.
        assertTrue(App.getInstance().yinsi.startsWith(server.url()));
        assertFalse(App.getInstance().service_tel.isEmpty());
        // The goods count as loaded when the window text holds a price sign or runs over 200
        // characters.
        waitFor("the home goods", () -> text(a.getWindow().getDecorView()).contains("¥")
                || text(a.getWindow().getDecorView()).length() > 200);
        // no update dialog: the server's newest build is not newer than the app's
        assertNull(shown(LkAlertDIalog.class));
    }

    @Test
    public void decliningThenAgreeingStarts() {
        MainActivity a = firstStart();
        Dialog first = latestDialog();
        first.findViewById(R.id.tv_first_no).performClick();
        // Lets the click's work finish, so the follow-up alert is the latest dialog.
        settle();
        Dialog second = latestDialog();
        assertTrue(second instanceof LkAlertDIalog);
        assertTrue(((TextView) second.findViewById(R.id.content_text)).getText().toString().contains("个人信息保护指引"));
        second.findViewById(R.id.confirm_button).performClick();
        waitFor("the tabs", () -> tabsShown(a));
        assertEquals("1", SPUtils.get("isFirst", ""));
    }

    @Test
    public void decliningThenLeavingClosesWithoutConsent() {
        MainActivity a = firstStart();
        latestDialog().findViewById(R.id.tv_first_no).performClick();
        settle();
        latestDialog().findViewById(R.id.cancel_button).performClick();
        settle();
        assertTrue(a.isFinishing());
        // Leaving from the second dialog keeps isFirst empty, so the next start asks for consent
        // again.
        assertEquals("", SPUtils.get("isFirst", ""));
    }

    @Test
    public void aNewerBuildAsksForTheUpdate() {
        int old = server.store().init.newest_app.build_number;
        // Build 102 is newer than the app's own build, so the check must ask for the update;
        // finally puts the old value back for the other tests sharing the store.
        server.store().init.newest_app.build_number = 102;
        try {
            MainActivity a = launch(MainActivity.class, null);
            waitFor("the update dialog", () -> shown(LkAlertDIalog.class) != null);
            assertEquals("版本更新", ((TextView) shown(LkAlertDIalog.class).findViewById(R.id.title_text)).getText().toString());
        } finally {
            server.store().init.newest_app.build_number = old;
        }
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity a = launch(MainActivity.class, null);
        waitFor("the tabs", () -> tabsShown(a));
        // Only key-up events are sent. The first press shows the toast and keeps the activity; the
        // second, sent straight after, finishes it.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
