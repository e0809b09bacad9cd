/*
 * Shows a module description row: the description is parsed as HTML into one text view, coloured
 * by the selected flag.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter;

import android.support.v4.content.ContextCompat;
import android.text.Html;

import com.example.ui.recycler.BaseRecyclerAdapter;
import com.example.ui.recycler.ItemDelegate;
import com.ixnevel.mockexam.R;

import java.util.List;

public class ModuleDescDelegate implements ItemDelegate<ModuleDescItem> {

  @Override public int getType(List items, int position) {
    return R.layout.view_test_pager_v1_module_desc;
  }

  @Override public void bind(ModuleDescItem data, BaseRecyclerAdapter.ViewHolder viewHolder, int position) {
    viewHolder.setText(R.id.id_tv_tp_paper_module_desc, Html.fromHtml(data.description));

    // The colour is set on every bind, so a recycled row never keeps the previous item's
    // highlight.
    viewHolder.setTextColor(R.id.id_tv_tp_paper_module_desc, ContextCompat.getColor(viewHolder.getItemView().getContext(),
        data.selected ? R.color.colorMockExamReading : R.color.colorMockExamDefault));
  }
}
