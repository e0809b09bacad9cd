/*
 * Drives the mock exam records screen, which holds two fragments: the unfinished-paper list and
 * the score list. Each test sets up tasks through call, opens the screen on a tab with open, and
 * finds a fragment by type. It then waits until the fragment's adapter holds the expected rows and
 * reads row views with text. Covered cases: paging of unfinished papers with one failed page,
 * score polling, and where a late score lands after a refresh. Also covered: a score pending past
 * ten minutes being given up, served by a local HttpServer, and the poll thread's life across
 * detach and attach.
 */
package com.ixnevel.mockexam.ui.mockexam.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.ui.adapter.AutoLoadAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnevel.corelib.core.AppConfigs;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.MockExamRecordsEntity;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.SchoolReportActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import zty.composeaudio.HostTestCase;

public class MockExamRecordsActivityTest extends HostTestCase {

    /**
     * Eleven paper ids, one more than the ten rows the first page shows, so loading all of them
     * needs a second page.
     */
    private static final String[] PAPERS = {"30000101", "30001101", "30000102", "30001102", "30000103", "30001103",
            "30000104", "30001104", "30000105", "30001105", "30001106"};

    /**
     * The screen under test, set by open and read by fragment and by the started-activity checks.
     */
    private FragmentActivity records;

    private void open(int tab) {
        // A throwaway activity supplies the context; the extra names the tab to show first.
        Intent intent = new Intent(Robolectric.setupActivity(Activity.class), MockExamRecordsActivity.class)
                .putExtra("mock_exam_activity.flag", tab);
        // visible() attaches the window, so RecyclerView lays out rows and getChildAt returns
        // them.
        records = Robolectric.buildActivity(MockExamRecordsActivity.class, intent).setup().visible().get();
    }

    private <T> T fragment(Class<T> type) {
        // Returns the first attached fragment of the type; a missing one fails the test with an
        // AssertionError naming the class.
        for (Fragment fragment : records.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type);
    }

    @Test
    public void unfinishedPapersLoadByPagesAndOpenTheirAnswerHome() throws Exception {
        server.setVip(true);
        for (String paper : PAPERS) {
            call("mockexam/publish", "pager_id=" + paper);
        }
        open(0);
        PaperRecordsFragment papers = fragment(PaperRecordsFragment.class);
        // The first page fills with ten of the eleven published papers.
        pump(10000, () -> papers.adapter.getData().size() == 10);
        RecyclerView list = (RecyclerView) papers.getView().findViewById(R.id.recycler_view);
        assertEquals("南京市英语听说专项练习（情景问答）", text(list, 0, R.id.title));
        list.getChildAt(0).performClick();
        Intent answerHome = shadowOf(records).getNextStartedActivity();
        assertEquals(AnswerHomeActivity.class.getName(), answerHome.getComponent().getClassName());
        // Rows run newest first: the last published id, 30001106, is row 0.
        assertEquals("30001106", answerHome.getStringExtra("answer_home_a.pager_id"));

        // page 2 fails once; loading more again asks for page 2 anew
        server.setBusy("mockexam/records/unfinished");
        list.scrollToPosition(10);
        pump(3500, () -> false);
        server.setBusy(null);
        // Scrolling away and back triggers load-more again after the path is restored. An eleventh
        // row then proves page 2 was asked for anew.
        list.scrollToPosition(0);
        list.scrollToPosition(10);
        pump(10000, () -> papers.adapter.getData().size() == 11);
        // The eleventh row is the first published paper.
        assertEquals("30000101", papers.adapter.getData().get(10).pagerId);
    }

    @Test
    public void aPendingScoreIsPolledAndTheScoredPaperOpensItsReport() throws Exception {
        // data.taskId of the publish reply is reused as the submit task id and as the expected
        // result id.
        String task = call("mockexam/publish", "pager_id=30000101").getAsJsonObject("data").get("taskId").getAsString();
        open(1);
        ScoreRecordsFragment scores = fragment(ScoreRecordsFragment.class);
        PaperRecordsFragment papers = fragment(PaperRecordsFragment.class);
        pump(10000, () -> papers.adapter.getData().size() == 1);
        // Right after publishing, only the unfinished list has a row.
        assertEquals(0, scores.adapter.getData().size());

        // the stub scores at once, so the row still being scored is the stub's record of the published task
        RecyclerView list = (RecyclerView) scores.getView().findViewById(R.id.recycler_view);
        // The task's record is fetched before any submit and injected with MODE_UPDATE_DATA, so
        // the row shows the scoring state.
        MockExamRecordsEntity pending = new Gson().fromJson(
                call("mockexam/task_score", "task_id=" + task).get("data"), MockExamRecordsEntity.class);
        scores.adapter.dispatchLoad(AutoLoadAdapter.MODE_UPDATE_DATA, Collections.singletonList(pending), list);
        // text returns null until row 0 is laid out.
        pump(1000, () -> text(list, 0, R.id.score) != null);
        assertEquals("评分中", text(list, 0, R.id.score));

        call("mockexam/submit", "task_id=" + task + "&answer_flag=1&answers[0][problem_id]=1602&answers[0][result]=100"
                + "&answers[1][problem_id]=1742&answers[1][result]=75");
        // the list is refreshed while the score is asked for: the score goes to the record it was asked for
        scores.handler.dispatchMessage(Message.obtain());
        MockExamRecordsEntity other = new Gson().fromJson("{\"taskId\":\"7\",\"scoreStatus\":2,\"score\":\"-.-\"}",
                MockExamRecordsEntity.class);
        scores.adapter.dispatchLoad(AutoLoadAdapter.MODE_REFRESH, Arrays.asList(other, pending), list);
        // The score and scoreStatus 1 land on row 1, the record they were asked for, while row 0
        // keeps its "-.-".
        pump(10000, () -> "4.0".equals(text(list, 1, R.id.score)));
        assertEquals("4.0", text(list, 1, R.id.score));
        assertEquals("-.-", text(list, 0, R.id.score));
        assertEquals(1, scores.adapter.getData().get(1).scoreStatus);

        // After this event the unfinished list empties and the score list keeps its single row.
        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50105));
        pump(10000, () -> papers.adapter.getData().isEmpty());
        assertEquals(0, papers.adapter.getData().size());
        assertEquals(1, scores.adapter.getData().size());
        // Tapping the scored row opens the report with result_id equal to the task id.
        list.getChildAt(0).performClick();
        Intent report = shadowOf(records).getNextStartedActivity();
        assertEquals(SchoolReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(task, report.getStringExtra("school_report_a.result_id"));

        // no paper is left unfinished: that tab shows its own empty page, whose button closes the screen
        View empty = ((RecyclerView) papers.getView().findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals("暂无试卷", ((TextView) empty.findViewById(R.id.ui_state_title)).getText().toString());
        TextView goToPapers = (TextView) empty.findViewById(R.id.ui_state_button);
        assertEquals("去做试卷", goToPapers.getText().toString());
        goToPapers.performClick();
        assertTrue(records.isFinishing());
    }

    @Test
    public void aScoreStillPendingTenMinutesAfterTheSubmitIsGivenUp() throws Exception {
        // a backend that has not scored a paper handed in 11 minutes ago (the stub scores at once)
        String row = "{\"id\":\"7\",\"taskId\":\"7\",\"astring\":\"试卷\",\"scoreStatus\":0,\"totalScore\":12,"
                + "\"exaEnddate\":\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() - 11 * 60000)) + "\"}";
        HttpServer late = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        late.createContext("/", exchange -> {
            // task_score requests get the single row object; other requests, such as the list
            // loads, get an array holding it.
            String data = exchange.getRequestURI().getPath().endsWith("task_score") ? row : "[" + row + "]";
            byte[] body = ("{\"status\":1000,\"msg\":\"ok\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        late.start();
        // NATIVE_URL2 sends the app's requests here; port 0 let the OS pick a free port.
        AppConfigs.NATIVE_URL2 = "http://127.0.0.1:" + late.getAddress().getPort() + "/";
        try {
            open(1);
            ScoreRecordsFragment scores = fragment(ScoreRecordsFragment.class);
            RecyclerView list = (RecyclerView) scores.getView().findViewById(R.id.recycler_view);
            // The unscored row shows the scoring state, with a need-time of "0".
            pump(10000, () -> "评分中".equals(text(list, 0, R.id.score)));
            assertEquals("0", text(list, 0, R.id.txt_need_time));

            // One poll message is enough for the record to be given up: the score becomes "-.-"
            // and scoreStatus 2.
            scores.handler.sendEmptyMessage(0);
            pump(10000, () -> "-.-".equals(text(list, 0, R.id.score)));
            assertEquals("-.-", text(list, 0, R.id.score));
            assertEquals(2, scores.adapter.getData().get(0).scoreStatus);
        } finally {
            // stop(0) in finally ends the server without delay, even after a failed assertion.
            late.stop(0);
        }
    }

    @Test
    public void theScorePollEndsWithItsViewsAndStartsAgainWithNewOnes() throws Exception {
        open(1);
        ScoreRecordsFragment scores = fragment(ScoreRecordsFragment.class);
        // The thread is captured before detaching, because pollThread may refer to a new thread
        // after attach. The old thread must end within 5 s, and attaching again leaves pollThread
        // alive.
        Thread poll = scores.pollThread;
        records.getSupportFragmentManager().beginTransaction().detach(scores).commitNow();
        poll.join(5000);
        assertFalse(poll.isAlive());
        records.getSupportFragmentManager().beginTransaction().attach(scores).commitNow();
        assertTrue(scores.pollThread.isAlive());
    }

    private static String text(RecyclerView list, int row, int id) {
        // Returns null when the row is not laid out or lacks the view, so pump conditions can test
        // for layout safely.
        TextView view = list.getChildCount() > row ? (TextView) list.getChildAt(row).findViewById(id) : null;
        return view == null ? null : view.getText().toString();
    }

    /** A call of the stub's API, as the exam screens make them. */
    private JsonObject call(String path, String form) throws Exception {
        // POSTs the form and parses the whole reply with Gson into a JsonObject; readAllBytes
        // reads until end of stream.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new Gson().fromJson(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8),
                JsonObject.class);
    }
}
