/*
 * Drives a records adapter built on AutoLoadAdapter through its load modes inside a Robolectric
 * activity, and checks item counts, the empty page and load-more requests. Each test starts from
 * setUp's empty adapter, with load-more switched on and a listener that only counts requests.
 * dispatchLoad feeds records in a given mode, and handleLoadMode reports a failed load in that
 * mode. The counts show the layout: an empty list is one row for the empty page, and ten records
 * are followed by one extra row.
 */
package com.example.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.ui.R;
import com.ixnevel.mockexam.adapter.RecordsUncompletedAdapter;
import com.ixnevel.mockexam.entity.v0.MockExamRecordsEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoLoadAdapterTest {

    private RecyclerView list;
    private RecordsUncompletedAdapter adapter;
    /**
     * Incremented by the load-more listener set in setUp, so a test can tell how many times the
     * adapter asked for another page.
     */
    private int loadMoreRequests;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(list);
        activity.setContentView(parent);
        adapter = new RecordsUncompletedAdapter(activity, new ArrayList<MockExamRecordsEntity>());
        list.setAdapter(adapter);
        adapter.setOnLoadMoreListener(() -> loadMoreRequests++);
        adapter.setLoadMoreEnabled(true);
    }

    /**
     * Builds count records with distinct titles and one fixed end date, which is enough for the
     * adapter to bind a row.
     */
    private static List<MockExamRecordsEntity> records(int count) {
        List<MockExamRecordsEntity> records = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            MockExamRecordsEntity record = new MockExamRecordsEntity();
            record.astring = "试卷" + i;
            record.exaEnddate = "2026-12-16 10:00:00";
            records.add(record);
        }
        return records;
    }

    /**
     * Sizes the list at 480 by 4000 pixels so that every row used here is bound. It then runs the
     * main looper, so work the adapter posted during layout happens before the test checks
     * anything.
     */
    private void layOut() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String emptyTitle() {
        return ((TextView) adapter.getEmptyView().findViewById(R.id.ui_state_title)).getText().toString();
    }

    @Test
    public void firstLoadAndRefreshShowThePageOrTheNoDataPage() {
        // The no-data title is already in place before any load arrives.
        assertEquals("暂无试卷", emptyTitle());
        adapter.dispatchLoad(AutoLoadAdapter.MODE_UPDATE_DATA, new ArrayList<MockExamRecordsEntity>(), list);
        assertEquals(1, adapter.getItemCount());
        assertEquals("暂无试卷", emptyTitle());

        adapter.dispatchLoad(AutoLoadAdapter.MODE_UPDATE_DATA, records(3), list);
        // Three records give three rows with no extra row after them, while ten records in the
        // other tests give eleven.
        assertEquals(3, adapter.getItemCount());
        adapter.dispatchLoad(AutoLoadAdapter.MODE_REFRESH, records(2), list);
        // Refresh replaces the data, so two records leave a size of 2; the append that follows
        // adds 8 to reach 10.
        assertEquals(2, adapter.getData().size());
        adapter.dispatchLoad(AutoLoadAdapter.MODE_APPEND_DATA, records(8), list);
        assertEquals(10, adapter.getData().size());
    }

    @Test
    public void failuresByMode() {
        View noDataPage = adapter.getEmptyView();
        // A failed first load replaces the no-data page with a different empty view.
        adapter.handleLoadMode(AutoLoadAdapter.MODE_UPDATE_DATA);
        assertNotSame(noDataPage, adapter.getEmptyView());

        adapter.dispatchLoad(AutoLoadAdapter.MODE_UPDATE_DATA, records(10), list);
        View failedPage = adapter.getEmptyView();
        // With data on screen, a failed refresh leaves the empty view as it was.
        adapter.handleLoadMode(AutoLoadAdapter.MODE_REFRESH);
        assertSame(failedPage, adapter.getEmptyView());

        assertEquals(11, adapter.getItemCount());
        // A failed append removes the extra row. The loop then moves the main looper's clock on
        // 200 ms at a time, for up to ten seconds of real time, until the row comes back.
        adapter.handleLoadMode(AutoLoadAdapter.MODE_APPEND_DATA);
        assertEquals(10, adapter.getItemCount());
        long end = System.currentTimeMillis() + 10000;
        while (adapter.getItemCount() == 10 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(11, adapter.getItemCount());
    }

    @Test
    public void aFullPageAsksForMoreUntilAllAreShown() {
        adapter.dispatchLoad(AutoLoadAdapter.MODE_UPDATE_DATA, records(10), list);
        // Two layout passes still give one request, so binding the last row again does not ask a
        // second time.
        layOut();
        layOut();
        assertEquals(1, loadMoreRequests);

        adapter.dispatchLoad(AutoLoadAdapter.MODE_APPEND_DATA, records(5), list);
        // Fifteen records plus the row after them make 16.
        assertEquals(16, adapter.getItemCount());
        // An empty append keeps 16 rows, and another layout makes no new request, so an empty page
        // stops further loading.
        adapter.dispatchLoad(AutoLoadAdapter.MODE_APPEND_DATA, new ArrayList<MockExamRecordsEntity>(), list);
        layOut();
        assertEquals(16, adapter.getItemCount());
        assertEquals(1, loadMoreRequests);
    }
}
