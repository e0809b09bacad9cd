package com.example.ui.utils;

import android.content.Context;

/**
 * The one dp to px conversion of the app.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * Rounds to the nearest pixel: 8dp at density 3 gives 24px.
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
