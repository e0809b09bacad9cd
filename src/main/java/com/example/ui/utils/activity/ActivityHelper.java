package com.example.ui.utils.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * Keeps the screen in portrait, the orientation its layouts are made for. Works before or after
     * setContentView.
     */
    public static void init(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
