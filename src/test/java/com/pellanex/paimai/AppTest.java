package com.pellanex.paimai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellanex.paimai.view.activity.MainActivity;
import com.pellanex.paimai.widgets.LingKViewPage;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the stand-in backend runs in-process on a free port and the app's
 * {@code paimai.server} and {@code paimai.ws} settings point at it; each test runs the real
 * activities under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("paimai.server", server.url());
        System.setProperty("paimai.ws", server.wsUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("paimai.server");
        System.clearProperty("paimai.ws");
    }

    @Before
    public void agreedBefore() {
        // The consent of the first start is its own test; other tests start as a returning user.
        com.pellanex.paimai.utils.SPUtils.put("isFirst", "1");
    }

    /**
     * Runs the main looper, and its clock on in steps, until the condition holds, so replies from
     * the server and delayed work arrive.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Lets the server answer whatever is in flight and the posted work run. */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <A extends Activity> A launch(Class<A> type, Intent intent) {
        ActivityController<A> c = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        A a = c.setup().get();
        settle();
        return a;
    }

    /** Signs in a seed user the way a log-in stores it. */
    protected static void signIn(String phone) {
        String token = server.tokenFor(phone);
        com.pellanex.paimai.utils.SPUtils.put("token", token);
        com.pellanex.paimai.utils.SpManage.getInstance().putToken(token);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The last dialog of the type that is showing now, or null. */
    protected static <D extends Dialog> D shown(Class<D> type) {
        D found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) found = type.cast(d);
        }
        return found;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of every shown TextView under the view, joined by spaces. */
    protected static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    /** Starts the app and waits for its five tabs. */
    protected static MainActivity tabs() {
        MainActivity a = launch(MainActivity.class, null);
        waitFor("the tabs", () -> {
            LingKViewPage pager = a.findViewById(R.id.viewpage);
            return pager.getAdapter() != null && pager.getAdapter().getCount() == 5;
        });
        return a;
    }

    protected static <F extends Fragment> F tab(MainActivity a, Class<F> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static void selectTab(MainActivity a, int index) {
        ((ViewGroup) a.findViewById(R.id.bt_main)).getChildAt(index).performClick();
        settle();
    }

    /** Swipes the banner to the page and taps it. */
    protected static void tapBanner(View root, int bannerId, int position) {
        ViewPager pager = (ViewPager) ((ViewGroup) root.findViewById(bannerId)).getChildAt(0);
        pager.setCurrentItem(position, false);
        settle();
        float x = pager.getWidth() / 2f, y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Pulls the list under the view's refresh layout up for its next page. */
    protected static void pullUp(View root) {
        ((SmartRefreshLayout) root.findViewById(R.id.refreshLayout)).autoLoadMore();
        settle();
    }

    /** Pulls the list under the view's refresh layout down to reload it. */
    protected static void pullDown(View root) {
        ((SmartRefreshLayout) root.findViewById(R.id.refreshLayout)).autoRefresh();
        settle();
        settle();
    }

    /** Taps the view, then lets what it started run. */
    protected static void click(View v) {
        v.performClick();
        settle();
    }
}
