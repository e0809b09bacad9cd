package com.example.ui.utils;

import android.content.Context;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Width of the display in pixels, for the current orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
