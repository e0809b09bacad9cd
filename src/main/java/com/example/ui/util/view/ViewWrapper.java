package com.example.ui.util.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class ViewWrapper {

    private ViewWrapper() {
    }

    /**
     * Puts the view, filling it, into a new FrameLayout and returns that layout. Views are still
     * found by id through the wrapper.
     */
    public static View wrap(Context context, View view) {
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return wrapper;
    }
}
