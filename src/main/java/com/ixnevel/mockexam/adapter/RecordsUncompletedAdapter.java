/*
 * Binds unfinished exam records with a title and a deadline line built from exaEnddate. Its empty
 * state matches the completed list's, with the button handled by RecordsUncompletedClickListener.
 */
package com.ixnevel.mockexam.adapter;

import android.content.Context;

import com.example.ui.adapter.BaseListAdapter;
import com.example.ui.widget.state.EmptyViewConfig;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.MockExamRecordsEntity;
import com.galnerex.core.adapter.base.BaseViewHolder;

import java.util.List;

public class RecordsUncompletedAdapter extends BaseListAdapter<MockExamRecordsEntity> {

  public RecordsUncompletedAdapter(Context context,
      List<MockExamRecordsEntity> datas) {
    super(context, R.layout.item_records_un_completed_new, datas);
  }

  @Override
  protected void convert(BaseViewHolder holder, MockExamRecordsEntity item) {
    holder.setText(R.id.title, item.astring);
    // exaEnddate is shown as given, with no parsing or formatting.
    holder.setText(R.id.time, "截止时间：" + item.exaEnddate);
  }

  @Override
  public void initEmptyView() {
    // Uses the same image, title and button strings as the completed list's empty view.
    EmptyViewConfig empty = new EmptyViewConfig(context, getParentView());
    empty.imageRes = R.drawable.ic_base_empty;
    empty.title = context.getString(R.string.string_empty_test_paper);
    empty.buttonText = context.getString(R.string.string_empty_btn_go_test_paper);
    empty.onButtonClick = RecordsUncompletedClickListener.create(this);
    setEmptyConfig(empty);
  }
}
