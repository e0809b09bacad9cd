/*
 * Shows a paged list of score records from EvaluationApi.getScoreRecords, with the same refresh,
 * load-more and page-rollback rules as the paper list, and fills in pending scores by polling. A
 * background thread started in setupViews sleeps 30 seconds and then sends message 0 to handler,
 * so checkPendingScores runs on the handler's looper thread. checkPendingScores collects each
 * record with scoreStatus 0 and calls loadScore for its taskId. loadScore writes the returned
 * status and score into that record, and marks it as status 2 with score "-.-" once ten minutes
 * have passed since exaEnddate with no score; this ends polling for that record.
 */
package com.ixnevel.mockexam.ui.mockexam.records;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.example.ui.adapter.AutoLoadAdapter;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.base.BaseFragment;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.adapter.RecordsCompletedAdapter;
import com.ixnevel.mockexam.network.api.EvaluationApi;
import com.ixnevel.mockexam.entity.v0.MockExamRecordsEntity;
import com.galnerex.common.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模考计分页
 */
public class ScoreRecordsFragment extends BaseFragment {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<MockExamRecordsEntity> records;
    /**
     * 1-based number of the last requested page; onFailure decrements it after a failed load-more.
     */
    private int page;
    /**
     * Package-private so that ScoreItemClickListener can read the tapped record.
     */
    RecordsCompletedAdapter adapter;
    /**
     * Created in setupViews and interrupted in onDestroyView; while it runs, it wakes handler
     * every 30 seconds.
     */
    Thread pollThread;

    /**
     * Every message triggers one scan, whatever its what value; the poller only sends what=0,
     * which onDestroyView clears with removeMessages(0).
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            checkPendingScores();
            return true;
        }
    });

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
        this.recyclerView = getLinearLayoutRecyclerView(LinearLayoutManager.VERTICAL, false);
        this.refreshLayout = getSwipeRefreshLayout(true, false);
        this.adapter = new RecordsCompletedAdapter(getActivity(), this.records);
        this.recyclerView.setAdapter(this.adapter);
        setupAdapterListeners();
        // Each call to setupViews starts a polling thread; onDestroyView stops it.
        this.pollThread = new Thread(new ScorePollRunnable());
        this.pollThread.start();
    }

    @Override
    public void onDestroyView() {
        // The interrupt wakes the poller from sleep, and the poller then returns from run. Ticks
        // already queued are removed next.
        this.pollThread.interrupt();
        this.handler.removeMessages(0);
        super.onDestroyView();
    }

    private void setupAdapterListeners() {
        this.adapter.setOnLoadMoreListener(this);
        this.adapter.setLoadMoreEnabled(true);
        this.adapter.setOnItemClickListener(ScoreItemClickListener.create(this));
    }

    @Override
    protected void onRefresh(int refresh_state) {
        super.onRefresh(refresh_state);
        // Any refresh restarts from page 1, whatever page was loaded last.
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
        // Example: the first load-more after a refresh sends page=2.
        map.put("page", String.valueOf(page));
        RetrofitRequestManager manager = new RetrofitRequestManager<>(getActivity());
        manager.setSourceObservable(EvaluationApi.getInstance().getScoreRecords(map));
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
                ScoreRecordsFragment.this.adapter.dispatchLoad(ScoreRecordsFragment.this.mRefreshState, mockExamRecordsEntities, ScoreRecordsFragment.this.recyclerView);
                closeSwipeRefreshLayoutRefresh();
            }

            public void onFailure(String errorCode, String errorMsg, boolean isNetworkError) {
                // Example: page at 4 and a failed request for page 4 gives 3. Failures for page 1
                // or for an older page leave the counter unchanged.
                if (page > 1 && page == ScoreRecordsFragment.this.page) {
                    ScoreRecordsFragment.this.page = page - 1;
                }
                ScoreRecordsFragment.this.adapter.handleLoadMode(ScoreRecordsFragment.this.mRefreshState);
                closeSwipeRefreshLayoutRefresh();
            }
        });
        manager.subscribe();
    }

    /**
     * taskId is sent as task_id. position is the adapter index at poll time; the result is
     * written to the entry that was there then, wherever it is when the response arrives.
     */
    private void loadScore(final String taskId, final int position) {
        final MockExamRecordsEntity record = this.adapter.getData().get(position);
        Map<String, String> map = new HashMap<>();
        map.put("access-token", AppConfig.getInstance().getAccessToken());
        map.put("task_id", taskId);
        RetrofitRequestManager manager = new RetrofitRequestManager<>(getActivity());
        manager.setSourceObservable(EvaluationApi.getInstance().getTaskScore(map));
        manager.setObserverCallback(new ObserverCallback<MockExamRecordsEntity>() {
            @Override
            public void onSuccess(MockExamRecordsEntity result) {
                handleScore(result);
            }

            public void handleScore(MockExamRecordsEntity result) {
                // Status and score are copied first, so a response with status 0 keeps the row
                // pending unless the age check below overrides it.
                record.scoreStatus = result.scoreStatus;
                record.score = result.score;
                try {
                    final String dateTxt = result.exaEnddate;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                    // A null or unparsable exaEnddate throws here; the catch then skips the age
                    // check, and the copied status stands.
                    Date date = simpleDateFormat.parse(dateTxt);
                    long timeDifference = System.currentTimeMillis() - date.getTime();
                    // Whole minutes, truncated: 9 min 59 s gives 9, so the record stays pending
                    // until the first response after the 10-minute mark.
                    int runTime = (int) ((timeDifference / 1000) / 60);
                    //暂未生成成绩的试卷，多次轮询依旧没有生成成绩
                    if (runTime >= 10 && result.scoreStatus == 0) {//超出10分钟没有生成成绩的判定为异常，同时停止轮询指定的任务。
                        // Status 2 drops the record from collectUnscoredTasks, which picks only
                        // status 0, and lets ScoreItemClickListener open its report.
                        record.scoreStatus = 2;
                        record.score = "-.-";
                    }
                } catch (Exception e) {
                    //ignore
                }
                // The item is redrawn on every success, including after a parse failure, if it is
                // still listed.
                int index = ScoreRecordsFragment.this.adapter.getData().indexOf(record);
                if (index >= 0) {
                    ScoreRecordsFragment.this.adapter.notifyItemChanged(index);
                }
            }

            // A failed request leaves the record at status 0, so the next 30-second tick asks for
            // it again.
            public void onFailure(String errorCode, String errorMsg, boolean isNetworkError) {
            }
        });
        manager.subscribe();
    }

    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {
        switch (event.eventType) {
            case 50102:
                // Both events set MODE_REFRESH before onRefresh, so the page-1 result is
                // dispatched in refresh mode.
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

    /**
     * 选出需要查询成绩的试卷
     */
    private Map<String, Integer> collectUnscoredTasks() {
        // Keyed by taskId: records that share a taskId keep only the last position, so one request
        // goes out per task.
        Map<String, Integer> taskPosition = new HashMap<>();
        // Returns an empty map when the adapter or its data is missing, so that tick makes no
        // requests.
        if (this.adapter == null || this.adapter.getData() == null) {
            return taskPosition;
        }
        List<MockExamRecordsEntity> allRecords = this.adapter.getData();
        for (int i = 0; i < allRecords.size(); i++) {
            MockExamRecordsEntity record = allRecords.get(i);
            //需要查询成绩的情况 仅包含：无成绩
            if (!(record.scoreStatus == 0)) {
                continue;
            }
            // Example: rows with statuses [1, 0, 0] give entries for positions 1 and 2.
            taskPosition.put(record.taskId, i);
        }
        return taskPosition;
    }

    /**
     * 检测没有成绩的试卷，并且发起查询成绩的请求
     */
    private void checkPendingScores() {
        Map<String, Integer> scoresPending = collectUnscoredTasks();
        // HashMap iteration order is unspecified, so requests go out in no set row order.
        for (Map.Entry<String, Integer> entry : scoresPending.entrySet()) {
            String taskId = entry.getKey();
            int position = entry.getValue();
            // Each pending record gets its own request on every tick, until a response moves it
            // off status 0.
            loadScore(taskId, position);
        }
    }

    public class ScorePollRunnable implements Runnable {
        @Override
        public void run() {
            // The first check fires 30 s after start, then every 30 s, until the thread is
            // interrupted.
            while (true) {
                try {
                    Thread.sleep(30000);
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    // An interrupt during sleep ends the loop and the thread.
                    return;
                }
            }
        }
    }
}
