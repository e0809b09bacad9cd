package com.example.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.utils.DensityUtils;

/**
 * Covers a page while it loads or after its load failed. States: 1 content (this view is hidden),
 * 2 loading (a spinner), 3 error (a text whose click runs the error listener, to retry). Starts in
 * state 1.
 */
public class AbnormalStateView extends FrameLayout {

    private final ProgressBar loadingView;
    private final TextView errorView;

    public AbnormalStateView(Context context) {
        this(context, null);
    }

    public AbnormalStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.ui_state_background));
        }
        // Touches do not reach the page underneath.
        setClickable(true);
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        errorView = new TextView(context);
        errorView.setText(R.string.ui_load_failed);
        errorView.setTextColor(ContextCompat.getColor(context, R.color.ui_text_secondary));
        int padding = DensityUtils.dp2px(context, 16);
        errorView.setPadding(padding, padding, padding, padding);
        addView(errorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        setState(1);
    }

    public void setState(int state) {
        setVisibility(state == 2 || state == 3 ? VISIBLE : GONE);
        loadingView.setVisibility(state == 2 ? VISIBLE : GONE);
        errorView.setVisibility(state == 3 ? VISIBLE : GONE);
    }

    public void setErrorOnClickListener(View.OnClickListener listener) {
        errorView.setOnClickListener(listener);
    }
}
