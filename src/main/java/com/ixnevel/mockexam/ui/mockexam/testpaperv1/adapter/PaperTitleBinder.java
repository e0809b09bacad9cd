/*
 * Binds a paper title row, showing the title and subtitle as HTML-formatted text and a picture
 * only when a URL is present. It also colours the title according to whether the item is selected.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.example.ui.recycler.BaseRecyclerAdapter.ViewHolder;
import com.example.ui.recycler.ItemDelegate;
import com.example.ui.utils.DensityUtils;
import com.example.ui.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixnevel.corelib.utils.ImageLoaderUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.ui.mockexam.testpaper.PaperImageLoader;

import java.util.List;

//试卷标题
public class PaperTitleBinder implements ItemDelegate<PaperTitleItem> {


    /**
     * The layout resource id serves as the view type and is the same for every position.
     */
    @Override public int getType(List data, int position) {
        return R.layout.view_test_pager_v1_title;
    }


    @Override
    public void bind(PaperTitleItem item, ViewHolder holder, int position) {

        // Title and subtitle are joined with one space before parsing, so tags in either field
        // render as formatting.
        holder.setText(R.id.id_tp_paper_title, Html.fromHtml(item.title + " " + item.subtitle));

        Context context = holder.itemView.getContext();

        String picUrl = item.picUrl;
        final SimpleDraweeView picView = (SimpleDraweeView) holder.findView(R.id.id_tp_paper_title_pic_content);

        // A null or empty URL hides the picture with GONE so it takes no space; only the visible
        // branch paints the row white.
        if (!TextUtils.isEmpty(picUrl)) {
            picView.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            ImageLoaderUtils.loadImage(picView, picUrl);
            // The target width is the screen width less 40 dp converted to pixels.
            PaperImageLoader.load(picView, picUrl, ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 40.0F));
        } else {
            picView.setVisibility(View.GONE);
        }

        // The selected flag from SelectableItem picks the reading colour over the default colour.
        holder.setTextColor(R.id.id_tp_paper_title,
                ContextCompat.getColor(holder.getItemView().getContext(),
                        item.selected ? R.color.colorMockExamReading : R.color.colorMockExamDefault));
    }
}
