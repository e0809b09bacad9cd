package com.example.ui.utils.window;

import android.app.Activity;
import android.view.WindowManager;

public final class WindowStyleHelper {

    private WindowStyleHelper() {
    }

    /**
     * Window style of a screen with typed answers: the keyboard stays hidden until a field is
     * touched, and then the screen shrinks above it instead of being covered.
     */
    public static void apply(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
