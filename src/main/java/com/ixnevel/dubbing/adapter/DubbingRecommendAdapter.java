/*
 * Binds each video to an item_dubbing_recommend view. convert fills in the title text and loads
 * the cover from coverUrl.
 */
package com.ixnevel.dubbing.adapter;

import android.app.Activity;

import com.example.ui.adapter.BaseListAdapter;
import com.galnerex.core.adapter.base.BaseViewHolder;
import com.ixnevel.base.R;
import com.ixnevel.corelib.entity.data.DubbingVideoData;
import com.ixnevel.corelib.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 今日推荐: the group of four videos the header shows, each a cover above its title.
 */
public class DubbingRecommendAdapter extends BaseListAdapter<DubbingVideoData> {

    public DubbingRecommendAdapter(Activity activity, List<DubbingVideoData> data) {
        super(activity, R.layout.item_dubbing_recommend, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DubbingVideoData item) {
        holder.setText(R.id.dubbing_video_title, item.title);
        // This is a full-size load: the two-argument loadImage applies no resize, and a null
        // coverUrl is passed straight on to setImageURI.
        ImageLoaderUtils.loadImage(holder.getView(R.id.dubbing_video_cover), item.coverUrl);
    }
}
