package com.example.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;

import com.example.ui.R;

/**
 * A one-pixel line between list items, in the divider colour; orientation as in
 * DividerItemDecoration (LinearLayout.VERTICAL draws horizontal lines between rows).
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation) {
        super(context, orientation);
        GradientDrawable line = new GradientDrawable();
        line.setColor(ContextCompat.getColor(context, R.color.ui_divider));
        line.setSize(1, 1);
        setDrawable(line);
    }
}
