package com.example.ui.utils.window;

import android.app.Activity;
import android.view.WindowManager;

public final class WindowStyleHelper {

    private WindowStyleHelper() {
    }

    /**
     * Window style of a timed screen: the display stays on while it is shown.
     */
    public static void apply(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
