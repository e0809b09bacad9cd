package com.ixnevel.dubbing.adapter;

import android.app.Activity;

import com.example.ui.adapter.BaseListAdapter;
import com.galnerex.core.adapter.base.BaseViewHolder;
import com.ixnevel.base.R;
import com.ixnevel.corelib.entity.data.DubbingVideoData;
import com.ixnevel.corelib.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 热门配音列表: one row per video, cover and title. The dubbing screen puts the recommend view in
 * its header.
 */
public class DubbingHotAdapter extends BaseListAdapter<DubbingVideoData> {

    public DubbingHotAdapter(Activity activity, List<DubbingVideoData> data) {
        super(activity, R.layout.item_dubbing_video, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DubbingVideoData item) {
        holder.setText(R.id.dubbing_video_title, item.title);
        ImageLoaderUtils.loadImage(holder.getView(R.id.dubbing_video_cover), item.coverUrl);
    }
}
