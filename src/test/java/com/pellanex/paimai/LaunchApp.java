/*
 * A single test starts its own StubServer only when paimai.server is unset, and sets paimai.server
 * and paimai.ws to its addresses before MainActivity is built. It alternates simulated main-looper
 * time with short real sleeps through run(millis), so background answers can land between steps.
 * Each screen's decor view goes to shoot, which saves a PNG and prints the text visible on it.
 */
package com.pellanex.paimai;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.view.activity.MainActivity;
import com.pellanex.paimai.widgets.LingKViewPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher (README): plays the host's part. It starts the stand-in server unless
 * -Dpaimai.server gives an address, launches MainActivity, agrees to the consent dialog, goes
 * through the five tabs, and writes a PNG of each screen to target/screens/ with its visible text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void run() throws IOException {
        StubServer server = null;
        if (System.getProperty("paimai.server", "").isEmpty()) {
            server = StubServer.start(0);
            System.setProperty("paimai.server", server.url());
            System.setProperty("paimai.ws", server.wsUrl());
        }
        System.out.println("server: " + System.getProperty("paimai.server"));
        try {
            // isFirst is cleared before launch; the next steps expect the latest dialog to be the
            // consent dialog with its tv_first_yes button.
            SPUtils.put("isFirst", "");
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            run(2000);
            Dialog consent = ShadowDialog.getLatestDialog();
            shoot("1-consent", consent.getWindow().getDecorView());
            consent.findViewById(R.id.tv_first_yes).performClick();
            run(3000);
            LingKViewPage pager = a.findViewById(R.id.viewpage);
            String[] names = {"2-home", "3-market", "4-points", "5-info", "6-mine"};
            // Pager indexes 0 to 4 line up with the five names, so adding a name needs a matching
            // page.
            for (int i = 0; i < names.length; i++) {
                pager.setCurrentItem(i);
                run(2000);
                shoot(names[i], a.getWindow().getDecorView());
            }
        } finally {
            // Stopped only when this run started it; an address given from outside is left alone.
            if (server != null) server.stop();
        }
    }

    /** Lets the server answer and the main looper run for about that many milliseconds. */
    private static void run(int millis) {
        // Each step advances the looper 50 ms and sleeps 10 ms of real time; run(2000) is 40
        // steps, about 400 ms of wall time. An interrupt ends the wait early.
        for (int t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void shoot(String name, View root) throws IOException {
        File dir = new File("target/screens");
        dir.mkdirs();
        // Width and height are at least 1, because Bitmap.createBitmap rejects zero sizes for a
        // view not yet laid out.
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder();
        visibleText(root, text);
        System.out.println("== " + name + ".png: " + text.toString().trim());
    }

    private static void visibleText(View v, StringBuilder sb) {
        // A view that is hidden or has no on-screen rectangle is skipped along with its whole
        // subtree. Non-empty TextViews are added in depth-first child order, with newlines
        // flattened and " | " between entries.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText().toString().replace('\n', ' ')).append(" | ");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) visibleText(g.getChildAt(i), sb);
        }
    }
}
