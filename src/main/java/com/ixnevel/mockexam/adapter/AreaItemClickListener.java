/*
 * Handles a tap on one city cell so that the tapped city becomes the only selected one. It empties
 * the adapter's shared selectedAreas and selectedViews maps, unmarking and restyling each cleared
 * item. It then stores and styles the tapped item, refreshes the list and notifies the adapter's
 * listener when one is set.
 */
package com.ixnevel.mockexam.adapter;

import android.view.View;

import com.ixnevel.mockexam.entity.v0.address.MockExamAreaEntity;

import java.util.ArrayList;

final class AreaItemClickListener implements View.OnClickListener {

  private final MockExamAreaAdapter adapter;

  private final MockExamAreaEntity aitem;

  private final View cv;

  private AreaItemClickListener(MockExamAreaAdapter adapter, MockExamAreaEntity aitem, View cv) {

    this.adapter = adapter;

    this.aitem = aitem;

    this.cv = cv;
  }

  public static View.OnClickListener create(MockExamAreaAdapter adapter, MockExamAreaEntity item, View cv) {

    return new AreaItemClickListener(adapter, item, cv);
  }

  @Override
  public void onClick(final View view) {
    // 遍历键的副本，循环中会从map里移除
    for (String key : new ArrayList<>(adapter.selectedAreas.keySet())) {
      System.out.println("key= " + key + " and value= " + adapter.selectedAreas.get(key));
      // Keys come from selectedAreas, and the matching view is removed from selectedViews under
      // the same key, so both maps stay in step.
      MockExamAreaEntity mockExamAreaEntity = adapter.selectedAreas.remove(key);
      mockExamAreaEntity.isSelect = false;
      View cvv = adapter.selectedViews.remove(key);
      adapter.updateItemStyle(cvv, mockExamAreaEntity);
    }

    this.aitem.isSelect = true;

    adapter.selectedAreas.put(aitem.id,aitem);
    adapter.selectedViews.put(aitem.id,cv);

    adapter.updateItemStyle(this.cv, this.aitem);
    adapter.notifyDataSetChanged();

    if(adapter.listener != null) {
      adapter.listener.onAreaSelected(this.aitem);
    }
  }
}
