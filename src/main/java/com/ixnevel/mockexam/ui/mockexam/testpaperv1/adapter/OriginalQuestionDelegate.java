/*
 * Binds a question row that may carry a picture: with a picture URL the image view is shown, the
 * row background is set to white and the picture is loaded sized to the screen; otherwise the
 * image view is hidden. The HTML text is then set and coloured by the selected flag.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.example.ui.utils.DensityUtils;
import com.example.ui.utils.ScreenUtils;
import com.example.ui.recycler.BaseRecyclerAdapter;
import com.example.ui.recycler.ItemDelegate;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixnevel.corelib.utils.ImageLoaderUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.ui.mockexam.testpaper.PaperImageLoader;

import java.util.List;

public class OriginalQuestionDelegate implements ItemDelegate<OriginalQuestionItem> {

  @Override public int getType(List items, int position) {
    return R.layout.view_test_pager_v1_question_original;
  }

  @Override public void bind(OriginalQuestionItem data, BaseRecyclerAdapter.ViewHolder viewHolder, int position) {

    Context context = viewHolder.itemView.getContext();
    final String picUrl = data.picUrl;
    SimpleDraweeView view = (SimpleDraweeView) viewHolder.findView(R.id.id_tv_tp_question_original_pic);
    if (!TextUtils.isEmpty(picUrl)) {
      view.setVisibility(View.VISIBLE);
      viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
      // Both loaders are given the same URL; PaperImageLoader also gets the target width.
      ImageLoaderUtils.loadImage(view, picUrl);
      // fit the picture to the screen width minus the side margins
      PaperImageLoader.load(view, picUrl,
          ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 40.0F));
    } else {
      // GONE rather than INVISIBLE, so the hidden picture takes no space.
      view.setVisibility(View.GONE);
    }

    viewHolder.setText(R.id.id_tv_tp_question_original, Html.fromHtml(data.text));

    viewHolder.setTextColor(R.id.id_tv_tp_question_original, ContextCompat.getColor(context,
        data.selected ? R.color.colorMockExamReading : R.color.colorMockExamDefault));
  }
}
