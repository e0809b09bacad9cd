/*
 * Shows a paged list of paper records fetched from EvaluationApi.getPaperRecords, with
 * pull-to-refresh and load-more. onRefresh resets the page counter to 1 and onLoadMoreRequested
 * advances it. Both then call loadRecords, which sends the access token and page number and hands
 * the response to the adapter's dispatchLoad together with the current mRefreshState. Bus events
 * 50102 and 50105 force a refresh from page 1.
 */
package com.ixnevel.mockexam.ui.mockexam.records;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.example.ui.adapter.AutoLoadAdapter;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.base.BaseFragment;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.adapter.RecordsUncompletedAdapter;
import com.ixnevel.mockexam.network.api.EvaluationApi;
import com.ixnevel.mockexam.entity.v0.MockExamRecordsEntity;
import com.galnerex.common.config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模考做卷
 */
public class PaperRecordsFragment extends BaseFragment {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<MockExamRecordsEntity> records;
    /**
     * 1-based number of the last requested page; lowered again if a load-more request fails.
     */
    private int page;
    /**
     * Package-private because PaperItemClickListener reads its data when a row is tapped.
     */
    RecordsUncompletedAdapter adapter;

    {
        this.records = new ArrayList<>();
        this.page = 1;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_records_completed;
    }

    @Override
    protected void setupViews() {
        this.recyclerView = getLinearLayoutRecyclerView(LinearLayoutManager.VERTICAL, true);
        this.refreshLayout = getSwipeRefreshLayout(true, false);
        // records starts empty in the initializer, so the adapter has no rows until the first
        // load.
        this.adapter = new RecordsUncompletedAdapter(getActivity(), this.records);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setOnLoadMoreListener(this);
        this.adapter.setLoadMoreEnabled(true);
        this.adapter.setOnItemClickListener(PaperItemClickListener.create(this));
    }

    @Override
    protected void onRefresh(int refresh_state) {
        super.onRefresh(refresh_state);
        // Every refresh restarts from page 1: a refresh after three load-mores requests page 1
        // again, not page 5.
        this.page = 1;
        loadRecords(this.page);
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        // The counter advances before the request is made; onFailure rolls it back.
        this.page = this.page + 1;
        loadRecords(this.page);
    }

    private void loadRecords(final int page) {
        Map<String, String> map = new HashMap<>();
        map.put("access-token", AppConfig.getInstance().getAccessToken());
        // Example: the second load-more after a refresh sends page=3.
        map.put("page", String.valueOf(page));
        // A new manager is made per call. dispatchLoad reads mRefreshState as it is when the
        // response arrives, not as it was when the request was sent.
        RetrofitRequestManager manager = new RetrofitRequestManager<>(getActivity());
        manager.setSourceObservable(EvaluationApi.getInstance().getPaperRecords(map));
        manager.setObserverCallback(new ObserverCallback<List<MockExamRecordsEntity>>() {
            public void onSuccess(List<MockExamRecordsEntity> mockExamRecordsEntities) {
                handleRecords(mockExamRecordsEntities);
            }

            public void handleRecords(List<MockExamRecordsEntity> mockExamRecordsEntities) {
                // A null body is treated as an empty page, so dispatchLoad and closing the refresh
                // indicator still happen.
                if (mockExamRecordsEntities == null) {
                    mockExamRecordsEntities = new ArrayList<>();
                }
                PaperRecordsFragment.this.adapter.dispatchLoad(PaperRecordsFragment.this.mRefreshState, mockExamRecordsEntities, PaperRecordsFragment.this.recyclerView);
                closeSwipeRefreshLayoutRefresh();
            }

            public void onFailure(String errorCode, String errorMsg, boolean isNetworkError) {
                // Only a failed load-more that is still the latest is rolled back. With page at 3
                // and a failed request for page 3, page becomes 2. A failed page-1 refresh, or a
                // failure for an older page, leaves the counter alone.
                if (page > 1 && page == PaperRecordsFragment.this.page) {
                    PaperRecordsFragment.this.page = page - 1;
                }
                // On failure the adapter is still told the current refresh state, as it is through
                // dispatchLoad on success.
                PaperRecordsFragment.this.adapter.handleLoadMode(PaperRecordsFragment.this.mRefreshState);
                closeSwipeRefreshLayoutRefresh();
            }
        });
        manager.subscribe();
    }

    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {
        switch (event.eventType) {
            case 50102:
                // Both events set mRefreshState to MODE_REFRESH before calling onRefresh, so the
                // page-1 response is dispatched in refresh mode.
                mRefreshState = AutoLoadAdapter.MODE_REFRESH;
                onRefresh(mRefreshState);
                break;
            case 50105:
                mRefreshState = AutoLoadAdapter.MODE_REFRESH;
                onRefresh(mRefreshState);
                break;
            default:
                break;
        }
    }
}
