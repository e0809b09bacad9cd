/*
 * Binds finished exam records, with the score area chosen by scoreStatus. Status 0 shows a grading
 * placeholder and a countdown of minutes left, computed from the submit time. Statuses 1 and 2
 * show the score, sized by its length and backed by a drawable chosen from its share of
 * totalScore. Any other status only hides the countdown view. The empty state offers a button
 * handled by RecordsCompletedClickListener.
 */
package com.ixnevel.mockexam.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.ui.adapter.BaseListAdapter;
import com.example.ui.widget.state.EmptyViewConfig;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.MockExamRecordsEntity;
import com.galnerex.core.adapter.base.BaseViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecordsCompletedAdapter extends BaseListAdapter<MockExamRecordsEntity> {

  public RecordsCompletedAdapter(Context context, List<MockExamRecordsEntity> datas) {
    super(context, R.layout.item_records_completed_new, datas);
  }

  @Override
  protected void convert(BaseViewHolder holder, MockExamRecordsEntity item) {

    TextView title = (TextView) holder.getView(R.id.title);
    TextView time = (TextView) holder.getView(R.id.time);
    TextView score = (TextView) holder.getView(R.id.score);
    TextView txt_need_time = (TextView) holder.getView(R.id.txt_need_time);
    title.setText(item.astring);
    time.setText("提交时间：" + item.exaEnddate);
    int scoreStatus = item.scoreStatus;
    txt_need_time.setVisibility(scoreStatus == 0 ? View.VISIBLE : View.GONE);
    if (scoreStatus == 0) {
      score.setTextSize(12);
      // exaEnddate is parsed with this pattern in the China locale; a string that does not match
      // raises ParseException and skips the countdown text.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:s", Locale.CHINA);
      try {
        Date parse = sdf.parse(item.exaEnddate);
        // 提交后约10分钟出分，计算剩余分钟数
        int delta = 10 - (int) ((System.currentTimeMillis() - parse.getTime()) / 1000 / 60);
        // Example: submitted 3 min 59 s ago gives 239000 ms / 1000 / 60 = 3 after truncation, so
        // 10 - 3 = 7; submitted 12 minutes ago gives -2, which is clamped to 0.
        delta = delta < 0 ? 0 : delta;
        score.setText("评分中");
        txt_need_time.setText("" + delta);
        txt_need_time.setTextSize(11);
        LogUtils.error(TAG,"评分类型：" + scoreStatus + "exaEnddate" + parse.toString() + "剩余时间：" + delta);
      } catch (ParseException e) {
        e.printStackTrace();
      }
      title.setTextColor(ContextCompat.getColor(context, R.color.color_000000_20));
      time.setTextColor(ContextCompat.getColor(context, R.color.color_000000_20));
      score.setBackgroundDrawable(null);
      score.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
    } else if (scoreStatus == 1 || scoreStatus == 2) {
      score.setText(item.score);
      LogUtils.error(TAG,"评分类型：" + scoreStatus + "得分：" + item.score);
      if (!TextUtils.isEmpty(item.score)) {
        // Example: "98.5" (4 chars) gets 14, "100.5" (5 chars) gets 12, and anything longer gets
        // 11.
        if (item.score.length() <= 4) {
          score.setTextSize(14);
        } else if (item.score.length() <= 5) {
          score.setTextSize(12);
        } else {
          score.setTextSize(11);
        }
      }
      // "-.-" is the no-score marker, like a null or empty score. They are checked before parsing,
      // since parseDouble would throw on them.
      if ("-.-".equals(item.score) || TextUtils.isEmpty(item.score)) {
        score.setBackgroundResource(R.drawable.ic_score_fighting);
      } else {
        // With totalScore 100, a score of 85 or more picks ic_score_pefect, 60 up to below 85
        // picks ic_score_great, and a lower or exactly zero score picks ic_score_fighting. For
        // example, "72" gives 72 >= 60, so great.
        double scoreD = Double.parseDouble(item.score);
        if (scoreD == 0) {
          score.setBackgroundResource(R.drawable.ic_score_fighting);
        } else if (scoreD >= item.totalScore * 0.85) {
          score.setBackgroundResource(R.drawable.ic_score_pefect);
        } else if (scoreD >= item.totalScore * 0.6) {
          score.setBackgroundResource(R.drawable.ic_score_great);
        } else {
          score.setBackgroundResource(R.drawable.ic_score_fighting);
        }
      }
      title.setTextColor(ContextCompat.getColor(context, R.color.color_000000_70));
      time.setTextColor(ContextCompat.getColor(context, R.color.color_000000_40));
      score.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
    }
  }

  /**
   * Configures the view shown when the list has no records: an image, a title and a button wired
   * to this adapter's click listener.
   */
  @Override
  public void initEmptyView() {
    EmptyViewConfig empty = new EmptyViewConfig(context, getParentView());
    empty.imageRes = R.drawable.ic_base_empty;
    empty.title = context.getString(R.string.string_empty_test_paper);
    empty.buttonText = context.getString(R.string.string_empty_btn_go_test_paper);
    empty.onButtonClick = RecordsCompletedClickListener.create(this);
    setEmptyConfig(empty);
  }
}
