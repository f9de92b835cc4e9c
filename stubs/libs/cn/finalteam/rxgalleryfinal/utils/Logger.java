// Stand-in for cn.finalteam.rxgalleryfinal (utils.Logger), which no registry serves.
// Written from the app's callers: Logger.d(message) for debug lines.
package cn.finalteam.rxgalleryfinal.utils;

import android.util.Log;

public final class Logger {

    private static final String TAG = "RxGalleryFinal";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
