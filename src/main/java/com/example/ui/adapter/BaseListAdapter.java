package com.example.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ui.widget.state.EmptyViewConfig;

import java.util.List;

/**
 * The project's list adapter: AutoLoadAdapter's paging and states, plus an empty state that a
 * subclass builds in initEmptyView() once the list is attached.
 */
public abstract class BaseListAdapter<T> extends AutoLoadAdapter<T> {

    protected final String TAG = getClass().getSimpleName();

    private EmptyViewConfig emptyConfig;

    public BaseListAdapter(Context context, int layoutId, List<T> data) {
        super(context, layoutId, data);
    }

    /**
     * The page size is AutoLoadAdapter's.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        openLoadMore(enabled);
    }

    /**
     * The list this adapter is attached to, or null before that.
     */
    public View getParentView() {
        return getRecyclerView();
    }

    public void setEmptyConfig(EmptyViewConfig config) {
        emptyConfig = config;
        addItem(config);
    }

    /**
     * An empty page shows the subclass's empty state when it has set one.
     */
    @Override
    public void showMessageDialog() {
        if (emptyConfig == null) {
            super.showMessageDialog();
        } else {
            addItem(emptyConfig);
        }
    }

    /**
     * Called once the list is attached; subclasses set their empty state here.
     */
    public void initEmptyView() {
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        initEmptyView();
    }
}
