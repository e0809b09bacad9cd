/*
 * Single-choice list adapter: each bound row shows its check icon when its item is selected. A
 * click moves the selection through selectItem, which rebinds only the row that lost it.
 */
package com.example.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.ui.R;
import com.example.ui.model.SelectableItem;
import com.galnerex.core.adapter.base.BaseViewHolder;

public class SelectableItemAdapter extends BaseListAdapter<SelectableItem> {

    /**
     * Defaults to -1. Any negative value means no item is selected, and selectItem then skips
     * clearing an old row.
     */
    private int selectedPosition = -1;

    @Override protected void convert(BaseViewHolder holder, SelectableItem data) {
        final int position = holder.getItemPosition();
        holder.setText(R.id.title, data.title);
        ImageView icon = holder.getView(R.id.icon);
        icon.setVisibility(data.selected ? View.VISIBLE : View.INVISIBLE);

        // Binding a selected item records its position, so a selection set on the data before
        // display is still known.
        selectedPosition = data.selected ? position : selectedPosition;
        ViewGroup baseLayout = holder.getView(R.id.base_layout);
        baseLayout.setOnClickListener(ItemClickListener.create(this, icon, data, position));
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int itemType, SelectableItem item, int position);
    }

    OnItemClickListener itemClickListener;

    int itemType;

    boolean selectItem(ImageView icon, SelectableItem data, int position) {
        boolean dataHaveChanged = false;
        if (selectedPosition != position) {
            data.selected = true;
            icon.setVisibility(View.VISIBLE);

            // The old row is cleared and rebound with payload 0, while the new row's icon is shown
            // directly. Example: with 2 selected, clicking 5 clears item 2, selects 5 and returns
            // true; clicking 5 again returns false.
            if (selectedPosition >= 0) {
                SelectableItem lastItem = getData().get(selectedPosition);
                lastItem.selected = false;
                notifyItemChanged(selectedPosition, 0);
            }
            selectedPosition = position;
            dataHaveChanged = true;
        }
        return dataHaveChanged;
    }

    /**
     * Only the index changes; no item's selected flag or row is updated.
     */
    public int setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        return selectedPosition;
    }

    protected SelectableItemAdapter() {
        super(null, 0, null);
    }
}
