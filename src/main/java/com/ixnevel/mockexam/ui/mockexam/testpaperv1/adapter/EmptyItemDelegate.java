/*
 * Maps every EmptyItem to the empty-row layout; bind does nothing, since the item has no data and
 * the layout is shown as inflated.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter;

import com.example.ui.recycler.BaseRecyclerAdapter;
import com.example.ui.recycler.ItemDelegate;
import com.ixnevel.mockexam.R;

import java.util.List;

public class EmptyItemDelegate implements ItemDelegate<EmptyItem> {

  @Override public int getType(List items, int position) {
    return R.layout.view_test_pager_v1_empty;
  }

  @Override public void bind(EmptyItem data, BaseRecyclerAdapter.ViewHolder viewHolder, int position) {

  }
}
