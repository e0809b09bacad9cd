/*
 * Binds mock exam list rows: title, tag, a done marker shown only for completed items, and an
 * action label whose text and color depend on the item's and the user's VIP state.
 */
package com.ixnevel.mockexam.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.example.ui.adapter.BaseListAdapter;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.MockExamItemEntity;
import com.galnerex.core.adapter.base.BaseViewHolder;
import com.galnerex.common.config.UserInfo;

import java.util.List;

public class MockExamHomeAdapter extends BaseListAdapter<MockExamItemEntity> {

  public MockExamHomeAdapter(Context context, List<MockExamItemEntity> datas) {
    super(context, R.layout.item_mock_exam_home_new, datas);
  }

  @Override
  protected void convert(BaseViewHolder holder, MockExamItemEntity item) {
    holder.getView(R.id.item_state).setBackgroundResource(R.drawable.bg_mock_exam_list_completed_new);
    holder.setText(R.id.title, item.aname);
    holder.setText(R.id.tag, item.tag);
    holder.setVisible(R.id.ic_mock_exam_tag_done, item.isCompleted());

    TextView titleVip = (TextView) holder.getView(R.id.title_vip);
    int lightColor = ContextCompat.getColor(holder.itemView.getContext(), R.color.white);
    int deepColor = ContextCompat.getColor(holder.itemView.getContext(), R.color.color_yellow);
    // White is set first on every bind, so a row that earlier showed the yellow upgrade label does
    // not keep that color.
    titleVip.setTextColor(lightColor);
    // Example: isVip 0, a non-VIP user and free 0 give a yellow "升级VIP". If the user is VIP or
    // free is 1, the label reads "马上答题" with its compound drawables cleared. Any nonzero isVip
    // shows "马上答题" and leaves the drawables untouched.
    if (item.isVip == 0) {
      if (UserInfo.getInstance().getIsVip() == 1) {
        titleVip.setCompoundDrawables(null, null, null, null);
        titleVip.setText("马上答题");
      } else {
        if (item.free == 1) {
          titleVip.setCompoundDrawables(null, null, null, null);
          titleVip.setText("马上答题");
        } else {
          titleVip.setTextColor(deepColor);
          titleVip.setText("升级VIP");
        }
      }
    } else {
      titleVip.setText("马上答题");
    }
  }
}
