/*
 * Static helpers that show a short Toast on the application context taken from Router, so no
 * Activity is needed.
 */
package com.pellanex.paimai.utils;

import android.widget.Toast;

import com.pellanex.paimai.Router;

public class T {

    public static void showShort(String text) {
        Toast.makeText(Router.application(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int res) {
        Toast.makeText(Router.application(), Router.application().getResources().getText(res), Toast.LENGTH_SHORT).show();
    }

    /**
     * Falls back to defaultText when text is null or empty; for example, showShortIfEmpty(null,
     * "x") shows "x".
     */
    public static void showShortIfEmpty(String text, String defaultText) {
        if (Utils.isEmpty(text)) {
            showShort(defaultText);
        } else {
            showShort(text);
        }
    }
}
