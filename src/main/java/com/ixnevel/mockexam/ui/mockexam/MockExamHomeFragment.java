/*
 * Shows a paged list of mock exams for the area saved in AreaPreferences, fetched through
 * EvaluationApi. setupViews calls setupContent, which either shows the no-network layout or builds
 * the toolbar, swipe refresh, list adapter and listeners and registers for EventBus events. A pull
 * refresh resets pageIndex to 1 and a load-more raises it by one. Both go through requestExamList,
 * whose callback passes each page to adapter.dispatchLoad under the shared mRefreshState. Picking
 * an area in the popup saves it and posts event 50100, which this fragment handles by reloading
 * from page 1, and item clicks go through onExamItemClick to either the answer page or the pay
 * page.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.example.ui.adapter.AutoLoadAdapter;
import com.example.ui.widget.toolbar.SToolBar;
import com.example.ui.theme.util.ThemeHelper;
import com.ixnevel.corelib.core.AppConfigHelper;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.core.base.BaseFragment;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.adapter.MockExamAreaAdapter;
import com.ixnevel.mockexam.adapter.MockExamHomeAdapter;
import com.ixnevel.mockexam.data.AreaPreferences;
import com.ixnevel.mockexam.network.api.EvaluationApi;
import com.ixnevel.mockexam.entity.v0.MockExamItemEntity;
import com.ixnevel.mockexam.entity.v0.MockExamItemPagerEntity;
import com.ixnevel.mockexam.entity.v0.address.MockExamAreaEntity;
import com.ixnevel.mockexam.ui.mockexam.records.MockExamRecordsActivity;
import com.galnerex.common.config.AppConfig;
import com.galnerex.common.config.UserInfo;
import com.galnerex.module.ModuleRouter;
import com.galnerex.module.callback.RouteLostCallback;
import com.xs.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 模考首页
 */
public class MockExamHomeFragment extends BaseFragment implements EventBusManager.SubscriberListener {
    private SToolBar toolBar;
    private RecyclerView recyclerView;
    private RelativeLayout noNetworkLayout;
    private TextView freshHomeworkText;
    MockExamHomeAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ViewGroup unfinishedContainer;

    /**
     * With no argument the left toolbar view stays hidden, because the flag defaults to false.
     */
    public static MockExamHomeFragment newInstance() {
        return newInstance(false);
    }

    public static MockExamHomeFragment newInstance(boolean isDisplayHomeAsUpEnabled) {
        MockExamHomeFragment fragment = new MockExamHomeFragment();
        Bundle bundle = new Bundle();
        // setupContent reads this key back; a missing bundle is treated as false.
        bundle.putBoolean("isDisplayHomeAsUpEnabled", isDisplayHomeAsUpEnabled);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The inflated layout is wrapped by ThemeHelper before it is returned, so the theme
        // applies to the whole fragment view.
        return ThemeHelper.applyTheme(getContext(), view);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_mock_exam;
    }

    @Override
    protected void setupViews() {
        toolBar = (SToolBar) findViewById(R.id.id_mock_exam_tool_bar);
        noNetworkLayout = (RelativeLayout) findViewById(R.id.rv_no_network);
        freshHomeworkText = (TextView) findViewById(R.id.text_fresh_homework);
        // A retry runs setupContent again, so the full content is built once a connection exists.
        freshHomeworkText.setOnClickListener(MockExamRetryListener.create(this));//无网络点击事件
        setupContent();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            AnalyticsEventAgent.getIntence().onEvent("模考");
        }
    }


    final void setupContent() {
        // Connectivity is checked only here. When offline, recyclerView, adapter,
        // swipeRefreshLayout and unfinishedContainer stay unset until a retry finds a connection.
        if (NetWorkUtil.getInstance().isConnected(mActivity)) {

            //有网
            noNetworkLayout.setVisibility(View.GONE);
            toolBar.getRightView().setVisibility(View.VISIBLE);
            Bundle bundle = getArguments();
            boolean isDisplayHomeAsUpEnabled = bundle == null ? false : bundle.getBoolean("isDisplayHomeAsUpEnabled");
            // Registration lets onEventHandler receive the area events 50100 and 50099.
            EventBusManager.getInstance().register(this);
            unfinishedContainer = (ViewGroup) findViewById(R.id.unfinished_pager);
            //标题
            toolBar.getLeftView().setVisibility(isDisplayHomeAsUpEnabled ? View.VISIBLE : View.INVISIBLE);
            //下拉刷新
            swipeRefreshLayout = getSwipeRefreshLayout(true, false);
            //recyclerView
            recyclerView = getLinearLayoutRecyclerView(LinearLayoutManager.VERTICAL, false);
            // Starts with no items; pages arrive through requestExamList and dispatchLoad.
            adapter = new MockExamHomeAdapter(getActivity(), null);
            // The fragment itself is the load-more listener, so reaching the end of the list calls
            // onLoadMoreRequested.
            adapter.setOnLoadMoreListener(this);
            adapter.setLoadMoreEnabled(true);
            recyclerView.setAdapter(adapter);
            updateAreaTitle();
            // setupListeners uses adapter and unfinishedContainer, so it must run after both are
            // assigned.
            setupListeners();
        } else {
            //无网
            noNetworkLayout.setVisibility(View.VISIBLE);
            toolBar.getLeftView().setVisibility(View.INVISIBLE);
            toolBar.getRightView().setVisibility(View.INVISIBLE);
        }

    }

    private void setupListeners() {
        toolBar.setCenterClickListener(new SToolBar.CenterClickListener() {
            @Override
            public void onCenterClick(View centerIcon) {
                // The icon is toggled here on open and again in onDismiss, so it returns to its
                // first state however the popup closes, including through an area selection.
                toolBar.toggleCenterIcon();
                final AddressPopWindow popWindow = AddressPopWindow.create(getActivity());
                popWindow.setSelectListener(new MockExamAreaAdapter.AreaSelectListener() {
                    @Override
                    public void onAreaSelected(MockExamAreaEntity area) {
                        AreaPreferences.getInstance(getContext()).setAreaId(area.id);
                        AreaPreferences.getInstance(getContext()).setAreaName(area.name);
                        // onEventHandler receives event 50100 and reloads the list from page 1
                        // with the area saved just above.
                        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50100));
                        toolBar.setCenterTxt(area.name);
                        popWindow.dismiss();
                    }
                });
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        toolBar.toggleCenterIcon();
                        toolBar.getRightView().setVisibility(View.VISIBLE);
                    }
                });
                popWindow.setAnimationStyle(R.style.PopUpWindowAnimStyle);
                popWindow.showAt(toolBar);
                // The right view stays hidden while the popup shows; onDismiss makes it visible
                // again.
                toolBar.getRightView().setVisibility(View.INVISIBLE);
            }
        });
        toolBar.setRightClickListener(new SToolBar.RightClickListener() {
            @Override
            public void onClick(View rightIcon) {
                MockExamRecordsActivity.start(getActivity());
            }
        });
        adapter.setOnItemClickListener(MockExamItemClickListener.create(this));
        // Tapping the unfinished-exam banner opens the records screen.
        unfinishedContainer.setOnClickListener(MockExamRecordsListener.create(this));
    }

    /**
     * Opens the exam directly when isVip is nonzero, when the user is VIP, or when the item is
     * free. Otherwise it goes to the pay page, which needs a connection.
     */
    final void onExamItemClick(View view, int position) {
        // position indexes the adapter's current data. isVip here is the page-level flag that
        // onPagerLoaded copies onto every item. For example, with isVip 0, a non-VIP user, free 0
        // and a connection, the click opens the pay page.
        MockExamItemEntity entity = adapter.getData().get(position);
        if (entity.isVip == 0) {
            if (UserInfo.getInstance().getIsVip() == 1) {
                AnswerHomeActivity.launch(getActivity(), adapter.getData().get(position).id);
            } else {
                if (entity.free == 1) {
                    //免费直接进入答题页
                    AnswerHomeActivity.launch(getActivity(), adapter.getData().get(position).id);
                } else {
                    if (NetWorkUtil.getInstance().isConnected(mActivity)) {
                        openPayPage();
                    } else {
                        ToastUtils.showShort(mActivity, "网络连接不可用，请检查网络");
                    }
                }
            }
        } else {
            //vip用户直接进入答题页
            AnswerHomeActivity.launch(getActivity(), adapter.getData().get(position).id);
        }
    }

    final void openPayPage() {

        // The only callback given handles a lost route. It falls back to the pay launcher from
        // AppConfig, or shows a toast when none is set.
        ModuleRouter.getInstance().navigate(getActivity(), new RouteLostCallback() {
            @Override
            public void onLost(Postcard postcard) {
                super.onLost(postcard);
                if (AppConfig.getInstance().getPayLauncher() != null) {
                    AppConfig.getInstance().getPayLauncher().open();
                } else {
                    ToastUtils.showShort(getActivity(), "未添加支付页面");
                }
            }
        });
    }

    private void updateAreaTitle() {
        toolBar.setCenterTxt(AreaPreferences.getInstance(getActivity()).getAreaName());
    }


    private void requestExamList(int pageIndex) {
        // The request uses the area last saved by the popup. The page number is 1-based, so a
        // refresh sends "1".
        String areaId = AreaPreferences.getInstance(getContext()).getAreaId();
        Map<String, String> options = new HashMap<>();
        options.put("access-token", AppConfig.getInstance().getAccessToken());
        options.put("area", areaId);
        options.put("page", String.valueOf(pageIndex));
        // is_vip is sent as the string "1" or "0".
        options.put("is_vip", AppConfig.getInstance().isVip() ? "1" : "0");
        RetrofitRequestManager<MockExamItemPagerEntity> requestManager = new RetrofitRequestManager<>(getActivity());
        requestManager.setSourceObservable(EvaluationApi.getInstance().getMockExamList(options));
        requestManager.setObserverCallback(new ObserverCallback<MockExamItemPagerEntity>() {
            @Override
            public void onSuccess(MockExamItemPagerEntity pager) {
                onPagerLoaded(pager);
            }

            public void onPagerLoaded(MockExamItemPagerEntity pager) {
                // A missing list becomes empty, so neither the loop below nor dispatchLoad sees
                // null.
                if (pager.paper == null) {
                    pager.paper = new ArrayList<>();
                }
                for (int i = 0; i < pager.paper.size(); i++) {
                    // Every item takes the page's isVip, which onExamItemClick later reads.
                    pager.paper.get(i).isVip = pager.isVip;
                    Log.w("MockExamHomeFragment", "onSuccess: " + pager.paper.get(i).id);
                }
                // mRefreshState decides whether dispatchLoad replaces the list (refresh) or adds
                // to it (load-more).
                adapter.dispatchLoad(mRefreshState, pager.paper, recyclerView);
                closeSwipeRefreshLayoutRefresh();
                boolean hasUnfinished = pager.has_unfinished == 1;
                // The banner shows only when has_unfinished equals 1.
                unfinishedContainer.setVisibility(hasUnfinished ? View.VISIBLE : View.GONE);
                if (hasUnfinished) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) swipeRefreshLayout.getLayoutParams();
                    // The swipe layout's top margin is set to 0 only on this branch. The cast
                    // requires the parent to supply MarginLayoutParams.
                    params.topMargin = 0;
                    swipeRefreshLayout.setLayoutParams(params);
                }
            }

            @Override
            public void onFailure(String code, String message, boolean isNetworkError) {
                // Reports failure for the current mRefreshState and stops the spinner, so a failed
                // pull does not keep spinning; a failed load-more asks for the same page next time.
                if (mRefreshState == AutoLoadAdapter.MODE_APPEND_DATA) {
                    // For example, a load-more that raised pageIndex from 2 to 3 fails, pageIndex
                    // returns to 2, and the next load-more asks for 3 again.
                    MockExamHomeFragment.this.pageIndex -= 1;
                }
                adapter.handleLoadMode(mRefreshState);
                closeSwipeRefreshLayoutRefresh();
            }
        });
        requestManager.subscribe();
    }


    @Override
    protected void onRefresh(int refresh) {
        super.onRefresh(refresh);
        // The request waits until user info is ensured. Then, if connected, the list reloads from
        // page 1.
        AppConfigHelper.instance(getActivity()).makeSureUserInfoExist(new AppConfigHelper.OnCompleteBaseInfo() {
            @Override
            public void onComplete(int resultCode) {
                if (NetWorkUtil.getInstance().isConnected(mActivity)) {
                    pageIndex = 1;
                    requestExamList(pageIndex);
                } else {
                    // When offline, the adapter ends its current load mode and the spinner stops;
                    // pageIndex keeps its value.
                    adapter.handleLoadMode(mRefreshState);
                    closeSwipeRefreshLayoutRefresh();
                }
            }
        });
    }

    /**
     * The 1-based page counter is shared by onRefresh, onLoadMoreRequested and the failure handler
     * in requestExamList.
     */
    private int pageIndex = 1;

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        if (NetWorkUtil.getInstance().isConnected(mActivity)) {
            // The counter rises before the request so that onFailure can undo it.
            pageIndex += 1;
            requestExamList(pageIndex);
        } else {
            adapter.handleLoadMode(mRefreshState);
            closeSwipeRefreshLayoutRefresh();
        }
    }

    /**
     * This holds the time of the last handled event and drives the 500 ms debounce below.
     */
    long lastEventTime = 0;

    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {
        long time = System.currentTimeMillis();
        // Events that come within 500 ms of the last handled one are dropped, whatever their type.
        // For example, events at 1000, 1300 and 1600 ms: 1000 is handled, 1300 is dropped without
        // updating the time, and 1600 is handled because 600 >= 500.
        if (time - lastEventTime < 500) {
            return;
        }
        lastEventTime = System.currentTimeMillis();
        switch (event.eventType) {
            case 50100:
                // Setting refresh mode first makes the reply replace the list instead of appending
                // to it.
                mRefreshState = AutoLoadAdapter.MODE_REFRESH;
                onRefresh(AutoLoadAdapter.MODE_REFRESH);
                updateAreaTitle();
                break;
            // Event 50099 updates only the title and does not reload the list.
            case 50099:
                updateAreaTitle();
                break;
        }
    }

    private boolean isLoaded = false;
}
