package com.pellanex.paimai.utils;

import com.pellanex.paimai.Router;

/**
 * Resource helpers on the application held by Router.
 */
public class Res {

    public static String findString(int resId) {
        return Router.application().getString(resId);
    }

    public static int dp2px(int dp) {
        float density = Router.application().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
