/*
 * Extends the base adapter so one row stands in for the list when it is empty, and routes real
 * items to ItemDelegate objects chosen by item class. An observer, registered only while attached,
 * sets showEmpty when a change leaves items empty; add, insert and addAll clear it before adding.
 * getItemCount, getItemType and bindHolder agree on three states: a first-load placeholder row,
 * the empty row, or the real items.
 */
package com.example.ui.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;

import java.util.HashMap;
import java.util.List;

public class EmptyAwareRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    /**
     * The first bind of the placeholder row only clears this flag and does not fill the holder.
     */
    protected boolean firstLoad = true;

    protected boolean showEmpty;
    /**
     * first is the data, and second is the delegate that binds and types the empty row.
     */
    private Pair<?, ? extends ItemDelegate> emptyParams;
    private ItemDelegateManager delegateManager;
    /**
     * A value of 0 turns the first-load placeholder off.
     */
    private int emptyViewType = 0;

    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyState();
        }
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateEmptyState();
        }
    };

    public EmptyAwareRecyclerAdapter() {
        delegateManager = new ItemDelegateManager();
    }

    @Override
    public void addAll(List list) {
        // Cleared before the insert notification, so the count RecyclerView reads afterwards is
        // the real item count, not 1.
        resetEmptyState();
        super.addAll(list);
    }

    @Override
    public void add(T t) {
        resetEmptyState();
        super.add(t);
    }

    @Override
    public void insert(T t,int position) {
        resetEmptyState();
        super.insert(t,position);
    }

    private void resetEmptyState() {
        if (showEmpty) {
            showEmpty = false;
        }
    }

    /**
     * 数据为空时，此时显示空的布局
     */
    private void updateEmptyState() {
        // Only sets the flag and never clears it, so leaving the empty state relies on the add
        // methods. Example: clear() on 3 items notifies a removal, and this sets showEmpty.
        if (isEmpty()) {
            showEmpty = true;
        }
    }


    public void setDelegates(HashMap<Class, ItemDelegate> delegates) {
        delegateManager.setDelegates(delegates);
    }

    @Override
    public void bindHolder(ViewHolder holder, int position) {
        if (useEmptyLayout()) {
            onFirstBind(holder);
        } else if (showEmpty) {
            if (emptyParams == null) {
                throw new IllegalArgumentException("no  empty params");
            }
            final Object data = emptyParams.first;
            // The empty row always binds at position 0, the only row while showEmpty holds.
            emptyParams.second.bind(data, holder, 0);
        } else {
            super.bindHolder(holder, position);
        }
    }

    protected void onFirstBind(ViewHolder holder) {
        firstLoad = false;
    }

    @Override
    protected void bindItem(ViewHolder holder, T item, int position) {
        if (delegateManager == null) {
            throw new IllegalArgumentException("no handler way");
        }
        delegateManager.dispatchBind(item, holder, position);
    }

    @Override
    protected int getItemType(int position) {
        int type;

        if (useEmptyLayout()) {
            return emptyViewType;
        }
        // A missing emptyParams falls back to the item delegates even while showEmpty is set.
        if (!showEmpty || emptyParams == null) {
            if (delegateManager == null) {
                throw new IllegalArgumentException("No layout item ");
            }
            type = delegateManager.getItemType(items, position);
        } else {
            type = emptyParams.second.getType(items, position);
        }
        return type;

    }

    private boolean useEmptyLayout() {
        return firstLoad && emptyViewType != 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        // Registered here and removed on detach, so changes made while detached do not update
        // showEmpty.
        registerAdapterDataObserver(dataObserver);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView rv) {
        super.onDetachedFromRecyclerView(rv);
        unregisterAdapterDataObserver(dataObserver);
    }

    @Override
    public int getItemCount() {
        if (useEmptyLayout() || showEmpty) {
            return 1;
        }
        return super.getItemCount();
    }

    public boolean isEmpty() {
        return (this.items == null || this.items.isEmpty());
    }
}
