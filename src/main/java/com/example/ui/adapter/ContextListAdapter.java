/*
 * Adds a Context to the base recycler adapter and keeps an empty view available: the base one, or
 * else a blank full-size FrameLayout. Status items can then wrap it and become the empty view.
 */
package com.example.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.ui.item.ListItemWrapper;
import com.example.ui.widget.status.EmptyLayoutView;
import com.galnerex.core.adapter.base.BaseRecyclerAdapter;

import java.util.List;

public abstract class ContextListAdapter<T> extends BaseRecyclerAdapter<T> {

    public Context context;

    public ContextListAdapter(Context context, int layoutId, List<T> data, boolean hasPlaceholder) {
        super(layoutId, data);
        this.context = context;
        if (hasPlaceholder) {
            addPlaceholder();
        }
    }

    protected void addPlaceholder() {
        // context must already be set, which is why the constructor assigns it before calling
        // this.
        addItem(new EmptyLayoutView(context, getEmptyView()));
    }

    @Override public View getEmptyView() {

        View view = super.getEmptyView();
        // The fallback layout is built anew on each call and never stored, so each caller gets a
        // separate FrameLayout.
        if (view == null) {
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    )
            );
            return frameLayout;
        }
        return view;
    }

    public void addItem(ListItemWrapper itemWrapper) {
        setEmptyView(itemWrapper.getView());
    }
}
