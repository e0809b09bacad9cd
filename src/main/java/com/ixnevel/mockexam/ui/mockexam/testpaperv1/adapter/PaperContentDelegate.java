/*
 * Binds the paper title-and-content row: title and content are joined and parsed as HTML into one
 * text view, an optional picture is shown and loaded sized to the screen width, and the text
 * colour follows the selected flag.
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

public class PaperContentDelegate implements ItemDelegate<PaperContentItem> {

  @Override public int getType(List items, int position) {
    return R.layout.view_test_pager_v1_title_dry_tips;
  }

  @Override public void bind(PaperContentItem data, BaseRecyclerAdapter.ViewHolder viewHolder, int position) {
    // Title and content are joined with no separator; Java string concatenation turns a null part
    // into the text null.
    viewHolder.setText(R.id.id_tv_tp_paper_content, Html.fromHtml(data.title + data.content));

    Context context = viewHolder.itemView.getContext();
    final String picUrl = data.picUrl;
    SimpleDraweeView view = (SimpleDraweeView) viewHolder.findView(R.id.id_tv_tp_paper_pic_content);
    if (!TextUtils.isEmpty(picUrl)) {
      view.setVisibility(View.VISIBLE);
      viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
      ImageLoaderUtils.loadImage(view, picUrl);
      // fit the picture to the screen width minus the side margins
      PaperImageLoader.load(view, picUrl,
          ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 40.0F));
    } else {
      // GONE rather than INVISIBLE, so a row without a picture leaves no empty gap.
      view.setVisibility(View.GONE);
    }

    viewHolder.setTextColor(R.id.id_tv_tp_paper_content, ContextCompat.getColor(viewHolder.getItemView().getContext(),
        data.selected ? R.color.colorMockExamReading : R.color.colorMockExamDefault));
  }
}
