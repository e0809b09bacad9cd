package com.example.ui.theme.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;

public final class ThemeHelper {

    private ThemeHelper() {
    }

    /**
     * Gives a view without a background of its own the theme's background colour, so the page is
     * opaque. Returns the same view.
     */
    public static View applyTheme(Context context, View view) {
        if (view.getBackground() == null) {
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
            view.setBackgroundColor(a.getColor(0, 0xFFFFFFFF));
            a.recycle();
        }
        return view;
    }
}
