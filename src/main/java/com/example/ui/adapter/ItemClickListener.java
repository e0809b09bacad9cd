/*
 * Click handler for one SelectableItemAdapter row, built at bind time with the row's icon, item
 * and position.
 */
package com.example.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.example.ui.model.SelectableItem;

final class ItemClickListener implements View.OnClickListener {

    private final SelectableItemAdapter adapter;
    private final ImageView icon;
    private final SelectableItem item;
    private final int position;

    private ItemClickListener(SelectableItemAdapter adapter, ImageView icon, SelectableItem item,
            int position) {
        this.adapter = adapter;
        this.icon = icon;
        this.item = item;
        this.position = position;
    }

    public static View.OnClickListener create(SelectableItemAdapter adapter, ImageView icon,
            SelectableItem item, int position) {
        return new ItemClickListener(adapter, icon, item, position);
    }

    @Override public void onClick(View v) {
        // The adapter's listener is told only when selectItem reports a change, so clicking the
        // already selected row gives no callback; a null listener is skipped.
        if (adapter.selectItem(icon, item, position)) {
            if (adapter.itemClickListener != null) {
                adapter.itemClickListener.onItemClick(v, adapter.itemType, item, position);
            }
        }
    }
}
