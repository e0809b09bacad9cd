/*
 * Binds completed exam records into a list and checks each row's score text, badge and waiting
 * time. record builds an entry with a total score of 20 and an end time the given number of
 * minutes before now. The badge therefore follows the score out of 20, and the waiting time
 * follows the minutes that have passed.
 */
package com.ixnevel.mockexam.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.ui.adapter.AutoLoadAdapter;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.MockExamRecordsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RecordsCompletedAdapterTest {

    /**
     * In these rows, scoreStatus 1 or 2 marks a scored exam and 0 one still being scored.
     */
    private static MockExamRecordsEntity record(int scoreStatus, String score, long minutesAgo) {
        MockExamRecordsEntity record = new MockExamRecordsEntity();
        record.astring = "试卷";
        record.scoreStatus = scoreStatus;
        record.score = score;
        record.totalScore = 20;
        record.exaEnddate = new SimpleDateFormat("yyyy-MM-dd HH:mm:s", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() - minutesAgo * 60000));
        return record;
    }

    @Test
    public void scoredRowsGetTheBadgeOfTheirShareAndScoringRowsTheMinutesLeft() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        RecordsCompletedAdapter adapter = new RecordsCompletedAdapter(activity, new ArrayList<MockExamRecordsEntity>());
        list.setAdapter(adapter);
        List<MockExamRecordsEntity> records = new ArrayList<>();
        records.add(record(1, "17", 30));
        records.add(record(2, "12", 30));
        records.add(record(1, "11.9", 30));
        records.add(record(1, "0", 30));
        records.add(record(2, "-.-", 30));
        records.add(record(1, "", 30));
        records.add(record(0, null, 3));
        records.add(record(0, null, 12));
        // Eight rows: six scored, and two still being scored that ended 3 and 12 minutes ago.
        adapter.dispatchLoad(AutoLoadAdapter.MODE_UPDATE_DATA, records, list);
        shadowOf(Looper.getMainLooper()).idle();
        // A height of 4000 pixels lays out all eight rows, so every holder can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);

        // Out of 20, a score of 17 (85%) gets the perfect badge and 12 (60%) the great one. A
        // score of 11.9 (59.5%) falls to fighting, as do 0, "-.-" and an empty score.
        int[] badges = {R.drawable.ic_score_pefect, R.drawable.ic_score_great, R.drawable.ic_score_fighting,
                R.drawable.ic_score_fighting, R.drawable.ic_score_fighting, R.drawable.ic_score_fighting};
        for (int i = 0; i < badges.length; i++) {
            TextView score = row(list, i, R.id.score);
            assertEquals(records.get(i).score, score.getText().toString());
            assertEquals(badges[i], shadowOf(score.getBackground()).getCreatedFromResId());
            // Scored rows hide the waiting time.
            assertEquals(View.GONE, row(list, i, R.id.txt_need_time).getVisibility());
        }
        assertEquals("评分中", row(list, 6, R.id.score).getText().toString());
        // An exam that ended 3 minutes ago shows 7, and one that ended 12 minutes ago shows 0
        // rather than a negative number.
        assertEquals("7", row(list, 6, R.id.txt_need_time).getText().toString());
        assertEquals("0", row(list, 7, R.id.txt_need_time).getText().toString());
    }

    private static TextView row(RecyclerView list, int position, int id) {
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
