package com.ixnevel.corelib.core.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.ui.adapter.AutoLoadAdapter;
import com.galnerex.core.adapter.base.BaseRecyclerAdapter;
import com.ixnevel.base.R;
import com.ixnevel.corelib.core.EventBusManager;

/**
 * Base of the list screens' fragments. It inflates getFragmentLayoutId() and calls setupViews();
 * once a screen takes its pull-to-refresh layout (id swipe_refresh_layout) the first load runs
 * as onRefresh(1), a pull is onRefresh(2), and a load-more request sets mRefreshState to 3.
 */
public abstract class BaseFragment extends Fragment implements EventBusManager.SubscriberListener,
        BaseRecyclerAdapter.RequestLoadMoreListener {

    /**
     * The hosting screen, null once the fragment is detached.
     */
    protected Activity mActivity;

    /**
     * The load mode the list applies to the next answer (AutoLoadAdapter's MODE_*).
     */
    protected int mRefreshState = AutoLoadAdapter.MODE_UPDATE_DATA;

    private View mRootView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getFragmentLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @Override
    public void onDestroy() {
        EventBusManager.getInstance().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected abstract int getFragmentLayoutId();

    protected abstract void setupViews();

    protected View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * A load of the list; subclasses request their data after calling this.
     */
    protected void onRefresh(int refreshState) {
        mRefreshState = refreshState;
    }

    @Override
    public void onLoadMoreRequested() {
        mRefreshState = AutoLoadAdapter.MODE_APPEND_DATA;
    }

    /**
     * Hooks the pull-to-refresh up and starts the list's first load once setup is done.
     *
     * @param enableRefresh whether the user may pull to refresh
     * @param refreshing    whether the spinner shows during the first load
     */
    protected SwipeRefreshLayout getSwipeRefreshLayout(boolean enableRefresh, boolean refreshing) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setEnabled(enableRefresh);
        mSwipeRefreshLayout.setRefreshing(refreshing);
        mSwipeRefreshLayout.setOnRefreshListener(() -> onRefresh(AutoLoadAdapter.MODE_REFRESH));
        mHandler.post(() -> {
            if (isAdded()) {
                onRefresh(AutoLoadAdapter.MODE_UPDATE_DATA);
            }
        });
        return mSwipeRefreshLayout;
    }

    protected void closeSwipeRefreshLayoutRefresh() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    protected RecyclerView getLinearLayoutRecyclerView(int orientation, boolean withDivider) {
        return BaseActivity.setupList((RecyclerView) findViewById(R.id.recycler_view),
                new LinearLayoutManager(getContext(), orientation, false), orientation, withDivider);
    }

    protected RecyclerView getGridLayoutRecyclerView(int spanCount, boolean withDivider) {
        return BaseActivity.setupList((RecyclerView) findViewById(R.id.recycler_view),
                new GridLayoutManager(getContext(), spanCount), GridLayoutManager.VERTICAL, withDivider);
    }
}
