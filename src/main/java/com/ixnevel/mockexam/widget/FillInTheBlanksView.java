/*
 * Vertical container for a fill-in-the-blanks question. Every constructor applies the same
 * orientation, background and bottom padding. bindBlanks keeps the entity and its item list, then
 * appends an inflated title view and one inflated item row per blank item; the rows get no data
 * from the entities here.
 */
package com.ixnevel.mockexam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.ui.utils.DensityUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.blanks.BlanksEntity;
import com.ixnevel.mockexam.entity.v0.blanks.BlanksItemEntity;

import java.util.List;

public class FillInTheBlanksView extends LinearLayout{

    private List<BlanksItemEntity> blanksItems;
    private BlanksEntity blanksEntity;

    public FillInTheBlanksView(Context context) {
        super(context);
        initView(context,null);
    }

    public FillInTheBlanksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public FillInTheBlanksView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * The bottom padding converts 8dp to pixels for the current screen density.
     */
    private void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.bg_choice);
        setPadding(0,0,0, DensityUtils.dp2px(context,8));
    }

    /**
     * Appends rather than replaces children, so calling this twice stacks a second title and row
     * set. blanksEntity and its blanksItems must be non-null, or this throws before anything is
     * added.
     */
    public void bindBlanks(BlanksEntity blanksEntity){
        this.blanksEntity = blanksEntity;
        this.blanksItems = blanksEntity.blanksItems;

        //标题
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_fill_the_blanks_title,null);
        addView(view);

        // One row per list entry, including null entries, since the entry itself is never read.
        for (int i = 0; i < blanksItems.size(); i++) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.view_fill_the_blanks_item, null);
            addView(item);
        }
    }

}
