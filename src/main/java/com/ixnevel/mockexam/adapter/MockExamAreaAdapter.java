/*
 * Each AreaEntity row gets a title and a FlowLayout holding one cell per city, sized so three
 * cells fit across the screen. Selected cities are tracked in two maps keyed by city id and shared
 * with AreaItemClickListener, which empties them on each tap and then registers the tapped city.
 * updateItemStyle draws a cell from the entity's isSelect flag, both while binding and after
 * clicks.
 */
package com.ixnevel.mockexam.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ui.adapter.BaseListAdapter;
import com.example.ui.utils.DensityUtils;
import com.example.ui.utils.ScreenUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.address.AreaEntity;
import com.ixnevel.mockexam.entity.v0.address.MockExamAreaEntity;
import com.galnerex.core.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;

/***
 * 地区选择适配器
 */

public class MockExamAreaAdapter extends BaseListAdapter<AreaEntity> {


  private int screenWidth = 0;

  AreaSelectListener listener;

  public interface AreaSelectListener {
    void onAreaSelected(MockExamAreaEntity area);
  }

  public void setListener(AreaSelectListener listener) {
    this.listener = listener;
  }

  /**
   * Filled during binding from isSelect, and emptied then refilled with one city on each tap;
   * AreaItemClickListener reads and writes it directly.
   */
  Map<String,MockExamAreaEntity> selectedAreas = new HashMap<>();

  /**
   * Cell views under the same keys as selectedAreas, so a tap can restyle the previously selected
   * cell.
   */
  Map<String, View> selectedViews = new HashMap<>();

  public MockExamAreaAdapter(Context context, List<AreaEntity> datas) {
    super(context, R.layout.item_mock_records_address, datas);
    screenWidth = ScreenUtils.getScreenWidth(this.context);
    // Example: a 1080 px screen with 12 dp at 3 px per dp gives (1080 - 36) / 3 = 348 px per cell;
    // integer division drops any remainder.
    itemWidth = (screenWidth - DensityUtils.dp2px(this.context,12))/3;
  }

  private int itemWidth;

  @Override
  protected void convert(BaseViewHolder holder, AreaEntity item) {

    int patding = DensityUtils.dp2px(context, 12);

    final TextView titleView = (TextView) holder.getView(R.id.a_name);
    titleView.setText(item.name);
    FlowLayout country = (FlowLayout) holder.getView(R.id.address_item);
    ViewGroup.MarginLayoutParams countryp = (ViewGroup.MarginLayoutParams) country.getLayoutParams();
    country.setPadding(patding,0,0,0);
    country.setLayoutParams(countryp);
    // Clears cells left from an earlier bind of this row view, so they are not appended a second
    // time.
    country.removeAllViews();
    for (int j = 0; j < item.citys.size(); j++) {
      View cv = LayoutInflater.from(context).inflate(R.layout.item_address_child, null);
      ViewGroup.MarginLayoutParams envelopeItem = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
          ViewGroup.MarginLayoutParams.WRAP_CONTENT);
      envelopeItem.width = itemWidth;

      envelopeItem.height = DensityUtils.dp2px(context, 44);
      cv.setLayoutParams(envelopeItem);
      cv.setPadding(0,0,patding,DensityUtils.dp2px(context, 8));
      country.addView(cv);
      MockExamAreaEntity aitem = item.citys.get(j);

      // Runs on every bind, so after notifyDataSetChanged the map entries for selected cities
      // point at the newly inflated cell views.
      if(aitem.isSelect){
        selectedAreas.put(aitem.id,aitem);
        selectedViews.put(aitem.id,cv);
      }

      updateItemStyle(cv, aitem);
      cv.setOnClickListener(AreaItemClickListener.create(this, aitem, cv));

    }
  }

  /**
   * Sets a cell's colors, background and text only from aitem.isSelect, so calling it again after
   * the flag changes is enough to restyle.
   */
  void updateItemStyle(View cv, MockExamAreaEntity aitem) {
    TextView title = (TextView) cv.findViewById(R.id.title);
    if (aitem.isSelect) {
      title.setTextColor(ContextCompat.getColor(context, R.color.cityBtnText));
      title.setBackgroundResource(R.drawable.btn_city_select_un);
    } else {
      title.setTextColor(ContextCompat.getColor(context, R.color.color_000000_60));
      title.setBackgroundResource(R.drawable.btn_city_select);
    }
    title.setText(aitem.name);
  }

}
