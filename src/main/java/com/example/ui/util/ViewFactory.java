package com.example.ui.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.utils.DensityUtils;

/**
 * Footers of a paged list.
 */
public final class ViewFactory {

    private ViewFactory() {
    }

    /**
     * The load-more footer: a small spinner and "加载中…" in one centred row.
     */
    public static View createLoadingView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(context, 12);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText(R.string.ui_loading);
        text.setTextColor(ContextCompat.getColor(context, R.color.ui_text_secondary));
        text.setPadding(DensityUtils.dp2px(context, 8), 0, 0, 0);
        layout.addView(text);
        return layout;
    }

    /**
     * The footer shown once every page is loaded ("没有更多了"). The parent only gives the layout
     * parameters; the view is not attached to it.
     */
    public static View createLoadEndView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.ui_view_load_end, parent, false);
    }
}
