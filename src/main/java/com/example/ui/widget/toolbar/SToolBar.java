/*
 * Builds a fixed three-part title bar in code, with equal 48dp slots on the left and right and a
 * weighted centre between them. Callers get the side views to change them directly, set the centre
 * text, and attach listeners that also reveal the left arrow or the centre arrow. The centre
 * arrow's direction is held in a flag that only toggleCenterIcon changes, together with the image.
 */
package com.example.ui.widget.toolbar;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.utils.DensityUtils;

/**
 * Title bar: a back arrow on the left, a centre text with an arrow icon and an icon on the right.
 * The left arrow and the centre icon show once their click listener is set; the right icon starts
 * invisible and the screen shows it.
 */
public class SToolBar extends LinearLayout {

    public interface OnToolBarClickListener {
        void onClick(View view);
    }

    /**
     * This interface and the next one add nothing to OnToolBarClickListener; the setters accept
     * any of them.
     */
    public interface OnLeftClickListener extends OnToolBarClickListener {
    }

    public interface OnRightClickListener extends OnToolBarClickListener {
    }

    public interface RightClickListener extends OnToolBarClickListener {
    }

    /**
     * Receives the arrow view rather than the clicked centre layout.
     */
    public interface CenterClickListener {
        void onCenterClick(View centerIcon);
    }

    private final ImageView leftView;
    private final LinearLayout centerLayout;
    private final TextView centerText;
    private final ImageView centerIcon;
    private final ImageView rightView;
    /**
     * False matches the down arrow set in the constructor. It must change together with the image.
     */
    private boolean centerIconUp;

    public SToolBar(Context context) {
        this(context, null);
    }

    public SToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.ui_toolbar_background));
        }
        // At density 3 this is 144px. Using the same size for both side slots keeps the centre
        // area, and so the title, centred in the bar.
        int size = DensityUtils.dp2px(context, 48);
        leftView = createIcon(R.drawable.ui_ic_toolbar_back);
        addView(leftView, new LayoutParams(size, size));

        centerLayout = new LinearLayout(context);
        centerLayout.setGravity(Gravity.CENTER);
        centerText = new TextView(context);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerText.setTextColor(ContextCompat.getColor(context, R.color.ui_text_primary));
        centerText.setSingleLine(true);
        centerLayout.addView(centerText);
        centerIcon = new ImageView(context);
        centerIcon.setImageResource(R.drawable.ui_ic_arrow_down);
        centerIcon.setVisibility(GONE);
        int iconSize = DensityUtils.dp2px(context, 16);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.leftMargin = DensityUtils.dp2px(context, 4);
        centerLayout.addView(centerIcon, iconParams);
        // Width 0 with weight 1 gives the centre whatever space the two side slots leave.
        addView(centerLayout, new LayoutParams(0, size, 1));

        rightView = createIcon(R.drawable.ui_ic_toolbar_right);
        addView(rightView, new LayoutParams(size, size));
    }

    private ImageView createIcon(int drawableRes) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(drawableRes);
        int padding = DensityUtils.dp2px(getContext(), 12);
        // 12dp on each side of a 48dp slot leaves 24dp for the drawable.
        icon.setPadding(padding, padding, padding, padding);
        // INVISIBLE rather than GONE keeps the slot's width, so a hidden icon does not shift the
        // title. Passing GONE to setRightVisibility does shift it.
        icon.setVisibility(INVISIBLE);
        return icon;
    }

    public View getLeftView() {
        return leftView;
    }

    public View getRightView() {
        return rightView;
    }

    public void setCenterTxt(String text) {
        centerText.setText(text);
    }

    public void setCenterTxt(int resId) {
        centerText.setText(resId);
    }

    /**
     * Flips the centre arrow between pointing down (closed) and up (open).
     */
    public void toggleCenterIcon() {
        centerIconUp = !centerIconUp;
        centerIcon.setImageResource(centerIconUp ? R.drawable.ui_ic_arrow_up
                : R.drawable.ui_ic_arrow_down);
    }

    public void setRightVisibility(int visibility) {
        rightView.setVisibility(visibility);
    }

    public void setLeftClickListener(final OnToolBarClickListener listener) {
        leftView.setVisibility(VISIBLE);
        leftView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // The listener is called through a wrapper, so a null one fails only when the
                // arrow is tapped.
                listener.onClick(v);
            }
        });
    }

    public void setRightClickListener(final OnToolBarClickListener listener) {
        // Unlike the left setter, this does not show the icon; the screen must make it visible
        // with setRightVisibility.
        rightView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * The whole centre (text and arrow) is the click target; the arrow is passed on.
     */
    public void setCenterClickListener(final CenterClickListener listener) {
        centerIcon.setVisibility(VISIBLE);
        centerLayout.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                listener.onCenterClick(centerIcon);
            }
        });
    }
}
