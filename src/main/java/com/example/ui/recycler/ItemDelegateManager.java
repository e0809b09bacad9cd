/*
 * Picks the ItemDelegate for an item by its runtime class and forwards bind and type requests to
 * it. It throws IllegalArgumentException when no delegate is registered for that class.
 */
package com.example.ui.recycler;

import java.util.HashMap;
import java.util.List;

public class ItemDelegateManager {
    private static final String TAG = ItemDelegateManager.class.getSimpleName();
    private HashMap<Class, ItemDelegate> delegates = new HashMap<>();

    public void setDelegates(HashMap<Class, ItemDelegate> delegates) {
        // Replaces the whole map; the passed map is kept, not copied.
        this.delegates = delegates;
    }

    @SuppressWarnings("unchecked")
    public void dispatchBind(Object data, BaseRecyclerAdapter.ViewHolder holder, int position) {
        // Lookup uses the exact class, so a subclass of a registered class finds no delegate.
        final ItemDelegate delegate = delegates.get(data.getClass());
        if (delegate == null) {
            throw new IllegalArgumentException("no handler ItemDataDelegates");
        }
        delegate.bind(data, holder, position);
    }

    public int getItemType(List items, int position) {
        final Object data = items.get(position);
        final ItemDelegate delegate = delegates.get(data.getClass());
        if (delegate == null) {
            throw new IllegalArgumentException("itemDataDelegates.getItemType error");
        }
        return delegate.getType(items, position);
    }
}
