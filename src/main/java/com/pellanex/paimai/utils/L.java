package com.pellanex.paimai.utils;

import android.util.Log;

/**
 * @describe 日志
 */
public class L {

    /**
     * Defaults to false, so every method below logs nothing until setLogEnabled(true) is called.
     */
    private static boolean sDebug;

    /**
     * The flag is static, so the last value set applies to all later log calls from every class.
     */
    public static void setLogEnabled(boolean logEnabled) {
        sDebug = logEnabled;
    }


    /**
     * Get the log with verbose level
     *
     * @param tag
     * @param msg
     */
    public static void v(String tag, String msg) {
        if (sDebug) {
            Log.v(tag, msg);
        }
    }

    /**
     * Get the log with debug level
     *
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }

    /**
     * Get the log with information level
     *
     * @param tag
     * @param msg
     */
    public static void i(String tag, String msg) {
        if (sDebug) {
            Log.i(tag, msg);
        }
    }

    /**
     * Get the log with warning level
     *
     * @param tag
     * @param msg
     */
    public static void w(String tag, String msg) {
        if (sDebug) {
            Log.w(tag, msg);
        }
    }

    /**
     * Get the log with error level
     *
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg) {
        if (sDebug) {
            Log.e(tag, msg);
        }
    }

    /**
     * Get the log with throwable
     *
     * @param tag
     * @param msg
     * @param tr
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (sDebug) {
            Log.e(tag, msg, tr);
        }
    }
}
