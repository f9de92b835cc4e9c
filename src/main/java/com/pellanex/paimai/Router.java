package com.pellanex.paimai;

import android.app.Application;

/**
 * Holds the Application and the debug flag for code that has no Context of its own. Both are
 * set once by Utils.initMainThread; until then application() returns null.
 */
public class Router {

    private static Application sApplication;
    private static boolean sDebug;

    public static void init(boolean debug, Application application) {
        sDebug = debug;
        sApplication = application;
    }

    public static boolean debug() {
        return sDebug;
    }

    public static Application application() {
        return sApplication;
    }
}
