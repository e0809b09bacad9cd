/*
 * Shows two scrollable columns of text entries in a popup, filled from SelectEntity lists the
 * caller owns. setSelectData rebuilds both columns. Each entry's click listener rewrites isSelect
 * across its own list and recolours that column, so the entities themselves carry the selection
 * back to the caller. Column children and list entries are kept in the same order, which
 * updateColors relies on.
 */
package com.example.ui.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.entity.SelectEntity;
import com.example.ui.utils.DensityUtils;

import java.util.List;

/**
 * A drop-down of two filter lists side by side. A tap on an entry makes it the one selected entry
 * of its list (isSelect), shown in the accent colour.
 */
public class SelectPopupWindow extends PopupWindow {

    private final Context context;
    private final LinearLayout leftLayout;
    private final LinearLayout rightLayout;

    public SelectPopupWindow(Context context) {
        super(context);
        this.context = context;
        LinearLayout content = new LinearLayout(context);
        content.setBackgroundColor(ContextCompat.getColor(context, R.color.ui_state_background));
        leftLayout = addColumn(content);
        // Width 0 with weight 1 for both columns gives each one half of the popup width.
        rightLayout = addColumn(content);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(
                ContextCompat.getColor(context, R.color.ui_popup_background)));
        // Focusable and outside-touchable together let a tap outside or the back key close the
        // popup.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private LinearLayout addColumn(LinearLayout content) {
        ScrollView scrollView = new ScrollView(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(column);
        content.addView(scrollView, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return column;
    }

    public void setSelectData(List<SelectEntity> leftData, List<SelectEntity> rightData) {
        fillColumn(leftLayout, leftData);
        fillColumn(rightLayout, rightData);
    }

    private void fillColumn(final LinearLayout column, final List<SelectEntity> data) {
        // Clearing first keeps child i matched to list entry i when the lists are set again. A
        // null list throws in the loop below; an empty one leaves the column blank.
        column.removeAllViews();
        int padding = DensityUtils.dp2px(context, 12);
        for (final SelectEntity entity : data) {
            TextView item = new TextView(context);
            item.setText(entity.name);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    for (SelectEntity other : data) {
                        // Entries are compared by identity, so only the tapped entry is selected
                        // even if two entries share the same id or name.
                        other.isSelect = other == entity;
                    }
                    updateColors(column, data);
                }
            });
            column.addView(item);
        }
        // Colours the column from the isSelect values the caller passed in, before any tap.
        updateColors(column, data);
    }

    private void updateColors(LinearLayout column, List<SelectEntity> data) {
        for (int i = 0; i < data.size(); i++) {
            ((TextView) column.getChildAt(i)).setTextColor(ContextCompat.getColor(context,
                    data.get(i).isSelect ? R.color.ui_accent : R.color.ui_text_primary));
        }
    }
}
