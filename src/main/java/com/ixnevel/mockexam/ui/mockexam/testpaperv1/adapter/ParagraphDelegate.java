/*
 * Binds a paragraph row: the item's HTML text goes into the paragraph view, an optional picture is
 * shown and loaded to fit the screen width, and the text colour follows the selected flag.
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

public class ParagraphDelegate implements ItemDelegate<ParagraphItem> {

  @Override public int getType(List items, int position) {
    return R.layout.view_test_pager_v1_question_paragraph;
  }

  @Override public void bind(ParagraphItem data, BaseRecyclerAdapter.ViewHolder viewHolder, int position) {
    // The text is set before the picture branch, so it is filled even when no picture URL is
    // present.
    viewHolder.setText(R.id.id_tv_tp_question_paragraph, Html.fromHtml(data.text));

    Context context = viewHolder.itemView.getContext();
    final String picUrl = data.picUrl;
    SimpleDraweeView view = (SimpleDraweeView) viewHolder.findView(R.id.id_tv_tp_question_paragraph_pic);
    // TextUtils.isEmpty treats both null and empty URLs as no picture.
    if (!TextUtils.isEmpty(picUrl)) {
      view.setVisibility(View.VISIBLE);
      viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
      ImageLoaderUtils.loadImage(view, picUrl);
      // fit the picture to the screen width minus the side margins
      PaperImageLoader.load(view, picUrl,
          ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 40.0F));
    } else {
      view.setVisibility(View.GONE);
    }

    viewHolder.setTextColor(R.id.id_tv_tp_question_paragraph, ContextCompat.getColor(viewHolder.getItemView().getContext(),
        data.selected ? R.color.colorMockExamReading : R.color.colorMockExamDefault));
  }
}
