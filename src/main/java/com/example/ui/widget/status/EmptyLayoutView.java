/*
 * Builds a full-size frame with a centred spinner, created lazily and then cached by
 * ListItemWrapper.getView.
 */
package com.example.ui.widget.status;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.example.ui.item.ListItemWrapper;

/**
 * The placeholder a list shows until its first page arrives: a centred spinner.
 */
public class EmptyLayoutView extends ListItemWrapper {

    public EmptyLayoutView(Context context, View emptyView) {
        super(context, emptyView);
    }

    @Override protected View createView() {
        FrameLayout layout = new FrameLayout(context);
        // The frame sets its own match-parent size instead of inflating against the parent view,
        // which this class does not use.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Gravity in the frame params centres the spinner both ways.
        layout.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        return layout;
    }
}
