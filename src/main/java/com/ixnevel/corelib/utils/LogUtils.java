/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into the text "null",
 * which Log would otherwise reject.
 */
package com.ixnevel.corelib.utils;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
