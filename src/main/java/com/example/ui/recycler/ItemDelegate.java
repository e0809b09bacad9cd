/*
 * Binds and types the items of one data class for the recycler adapters.
 */
package com.example.ui.recycler;

import java.util.List;

public interface ItemDelegate<T> {
    void bind(T t, BaseRecyclerAdapter.ViewHolder viewHolder, int position);
    int getType(List items, int position);
}
