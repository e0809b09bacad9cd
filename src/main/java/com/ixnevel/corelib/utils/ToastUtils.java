package com.ixnevel.corelib.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    /**
     * A screen that is already gone (null context) shows nothing.
     */
    public static void showShort(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
