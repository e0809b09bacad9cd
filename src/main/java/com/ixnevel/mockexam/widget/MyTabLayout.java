/*
 * Draws a segmented tab bar. It paints a white rounded outline in the tab color, fills an
 * indicator behind the selected tab, and turns the selected title white. Titles come from a
 * comma-separated attribute, and each becomes an equal-width inflated child tagged with its index.
 * The shared position field changes on taps through TabClickListener or through setPosition, and
 * each change triggers a redraw. setViewPager links both directions: page selection updates
 * position, and tab taps move the pager.
 */
package com.ixnevel.mockexam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevel.mockexam.R;

public class MyTabLayout extends LinearLayout {

    /**
     * Reused across draws; onDraw sets their color, radii and bounds again every time.
     */
    private GradientDrawable backgroundDrawable = new GradientDrawable();
    private GradientDrawable indicatorDrawable = new GradientDrawable();
    private float tabRadius;
    private int tabColor;
    private float tabStroke;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] tabTitles;
    /**
     * Index of the selected tab. It is package-private so TabClickListener can set it directly.
     */
    int position = 0;

    public interface OnTabChangeListener{
        void onTabSelected(int position);
    }

    public MyTabLayout(Context context) {
        this(context,null);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default; this enables drawing the custom background and
        // indicator.
        setWillNotDraw(false);
        readAttributes(context,attrs);
        addTabs();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyTabLayout);
        tabColor = typedArray.getColor(R.styleable.MyTabLayout_ssound_tab_color, getResources().getColor(R.color.colorPrimary));
        // When the attributes are absent, both defaults of 3 are raw pixels, not dp.
        tabRadius = typedArray.getDimension(R.styleable.MyTabLayout_ssound_tab_radius, 3);
        tabStroke = typedArray.getDimension(R.styleable.MyTabLayout_ssound_tab_strocke, 3);
        // The tabs attribute is required: getString returns null when it is missing, and split
        // then throws. For example, "One,Two" yields two tabs.
        tabTitles = typedArray.getString(R.styleable.MyTabLayout_ssound_tab_tabs).split(",");
    }

    private void addTabs() {
        // Zero width with weight 1 makes the tabs share the width equally. The Integer tag carries
        // the index that TabClickListener reads back.
        for(int i=0; i < tabTitles.length; i++){
            final View tab = View.inflate(getContext(), R.layout.ssound_tab, null);
            tab.setTag(i);
            tab.setOnClickListener(TabClickListener.create(this));
            TextView title = (TextView) tab.findViewById(R.id.tv_tab_title);
            title.setText(tabTitles[i]);
            addView(tab, i, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Does not notify onTabChangeListener, so a page change that arrives here does not call back
     * into setCurrentItem.
     */
    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    /**
     * Package-private; TabClickListener reads it after each tap and skips the call when it is
     * null.
     */
    OnTabChangeListener onTabChangeListener;
    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener){
        this.onTabChangeListener = onTabChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //背景设置
        backgroundDrawable.setColor(Color.WHITE);
        backgroundDrawable.setCornerRadius(tabRadius);
        backgroundDrawable.setStroke((int) tabStroke, tabColor);
        // The right and bottom edges are inset by the left and top padding values.
        backgroundDrawable.setBounds(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingLeft(), getHeight() - getPaddingTop());
        backgroundDrawable.draw(canvas);

        //指示器背景设置
        float[] radiusArray = new float[8];
        // Radii come in x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners; position 0 rounds the left corners, and any other position rounds the right
        // ones.
        if(position == 0){
            radiusArray[0] = tabRadius;
            radiusArray[1] = tabRadius;
            radiusArray[2] = 0;
            radiusArray[3] = 0;
            radiusArray[4] = 0;
            radiusArray[5] = 0;
            radiusArray[6] = tabRadius;
            radiusArray[7] = tabRadius;
        }else{
            radiusArray[0] = 0;
            radiusArray[1] = 0;
            radiusArray[2] = tabRadius;
            radiusArray[3] = tabRadius;
            radiusArray[4] = tabRadius;
            radiusArray[5] = tabRadius;
            radiusArray[6] = 0;
            radiusArray[7] = 0;
        }
        //设置文本颜色
        for(int i = 0; i < tabTitles.length; i++){
            // Assumes child i is tab i, as addTabs inserts them at indices 0 up to the title count
            // minus one.
            if(position == i){
                ((TextView) getChildAt(i).findViewById(R.id.tv_tab_title)).setTextColor(Color.WHITE);
            }else{
                ((TextView) getChildAt(i).findViewById(R.id.tv_tab_title)).setTextColor(tabColor);
            }
        }

        indicatorDrawable.setColor(tabColor);
        indicatorDrawable.setCornerRadii(radiusArray);
        // The indicator fills the left half at position 0 and the right half at any other
        // position, so the geometry fits two tabs. For example, with width 300 and padding 10 on
        // both sides it spans 10–150 or 150–290.
        indicatorDrawable.setBounds(position == 0 ? getPaddingLeft() : (getWidth() + getPaddingLeft() - getPaddingRight()) / 2, getPaddingTop(),
                position == 0 ? (getWidth() + getPaddingLeft() - getPaddingRight()) / 2  : getWidth() - getPaddingLeft(), getHeight() - getPaddingTop());
        indicatorDrawable.draw(canvas);
    }

    /**
     * A null pager is ignored. Each call adds another page listener to the pager and replaces the
     * tab listener.
     */
    public void setViewPager(ViewPager viewPager){
        if(viewPager == null)return;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Scrolling callbacks are ignored, so the indicator jumps only once a page is
                // selected.
                setPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setOnTabChangeListener(TabPageChangeListener.create(viewPager));
    }
}
