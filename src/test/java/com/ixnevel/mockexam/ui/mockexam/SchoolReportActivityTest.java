/*
 * Exercises the school report screen against the test server. scoredTask publishes a task of a
 * paper and submits problem-and-result pairs through post. openReport then starts the report for
 * the returned id and waits until the score text is filled. text, badge and click read a view's
 * text, the drawable behind the score badge, and whatever a tap starts. The tests cover the score
 * and badge thresholds, the category rows, and the again and details buttons with VIP on and off.
 * One test uses a local HttpServer that NATIVE_URL2 points to and that serves a result with an
 * empty score.
 */
package com.ixnevel.mockexam.ui.mockexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnerex.module.ModuleRouter;
import com.ixnevel.corelib.core.AppConfigs;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.h5.ui.BrowserActivity;
import com.ixnevel.h5.utils.QueryTranslator;
import com.ixnevel.mockexam.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import zty.composeaudio.HostTestCase;

/**
 * Reports of tasks of the stub server's new-format papers (11 points: 2004 "B", 2006 "football"
 * and 2012 "apples" one each; the recordings 2008 four, 2010 and 2011 two each, by their score).
 */
public class SchoolReportActivityTest extends HostTestCase {

    /**
     * Sends form as the request body and returns the whole reply as one string; setDoOutput(true)
     * makes HttpURLConnection issue a POST.
     */
    private String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        // Closing the output stream in try-with-resources completes the body before the response
        // is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter matches only at the start of input, so next() returns the entire body;
        // an empty body makes next() throw NoSuchElementException.
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** A task of the paper submitted with these problem ids and results: its result id. */
    private String scoredTask(String paperId, String... answers) throws Exception {
        // The first "taskId":"<digits>" in the publish reply is captured; ignore_old=1 is sent
        // with the paper id.
        Matcher task = Pattern.compile("\"taskId\":\"(\\d+)\"")
                .matcher(post("mockexam/publish", "ignore_old=1&pager_id=" + paperId));
        // group(1) below throws IllegalStateException if this find() matched nothing.
        task.find();
        StringBuilder form = new StringBuilder("answer_flag=1&task_id=" + task.group(1));
        // The varargs alternate problem id and result, so k steps by two and k / 2 is the answer
        // index: ("2004", "B", "2006", "football") becomes
        // answers[0][problem_id]=2004&answers[0][result]=B&answers[1][problem_id]=2006&answers[1][result]=football.
        // An odd count reads past the end and throws ArrayIndexOutOfBoundsException.
        for (int k = 0; k < answers.length; k += 2) {
            form.append("&answers[").append(k / 2).append("][problem_id]=").append(answers[k])
                    .append("&answers[").append(k / 2).append("][result]=").append(answers[k + 1]);
        }
        // The submit reply is not read; what matters is the task now holding the given results.
        post("mockexam/submit", form.toString());
        // The task id is what the report screen takes as its result id.
        return task.group(1);
    }

    private SchoolReportActivity openReport(String resultId) {
        // A plain activity only gives start() a context, so the Intent it starts can be captured
        // and replayed.
        Activity records = Robolectric.buildActivity(Activity.class).setup().get();
        SchoolReportActivity.start(records, resultId);
        SchoolReportActivity report = Robolectric.buildActivity(SchoolReportActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        // A non-empty fraction view shows the report data has arrived; the wait lasts at most 10
        // s.
        pump(10000, () -> text(report, R.id.fraction).length() > 0);
        return report;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int badge(Activity activity) {
        // getCreatedFromResId yields the drawable resource the fraction view's background came
        // from, so badges compare as R.drawable ids.
        return shadowOf(activity.findViewById(R.id.fraction).getBackground()).getCreatedFromResId();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Waits up to 3 s until the tap has started an activity or any toast has been shown.
        // getNextStartedActivity then returns null when only a toast appeared, which is how the
        // tests detect the pay fallback.
        pump(3000, () -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void reportShowsScoreBadgeAndCategoriesAndPracticesAFreePaperAgain() throws Exception {
        // Traced from the class comment: B, football and apples give 1 each, 2008 at 100 gives 4,
        // 2010 at 100 gives 2 and 2011 at 50 gives 1 of its 2. That totals 10.0 of 11, shown with
        // the perfect badge.
        SchoolReportActivity report = openReport(scoredTask("30001101", "2004", "B", "2006", "football",
                "2012", "apples", "2008", "100", "2010", "100", "2011", "50"));
        assertEquals("10.0", text(report, R.id.fraction));
        assertEquals(R.drawable.ic_total_score_pefect, badge(report));
        assertEquals("总分：11.0", text(report, R.id.max_score));
        ViewGroup rows = (ViewGroup) report.findViewById(R.id.answer_layout);
        // One row per category; the fourth row, index 3, is the one checked.
        assertEquals(4, rows.getChildCount());
        assertEquals("情景问答", ((TextView) rows.getChildAt(3).findViewById(R.id.category_name)).getText().toString());
        assertEquals("3.00/4.0", ((TextView) rows.getChildAt(3).findViewById(R.id.question_num)).getText().toString());

        assertEquals("再练一次", text(report, R.id.btn_again));
        // For this paper the again button opens the answer home for the same paper id without any
        // VIP state.
        Intent again = click(report, R.id.btn_again);
        assertEquals(AnswerHomeActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("30001101", again.getStringExtra("answer_home_a.pager_id"));
        // Details are for VIP users: the pay route has no page here, so its fallback runs.
        assertEquals("VIP查看详情", text(report, R.id.open_info));
        assertNull(click(report, R.id.open_info));
        assertEquals("未添加支付页面", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forAPaidPaperTheVipFlagDecidesAgainAndDetails() throws Exception {
        // VIP is switched on before the task exists, so the report loads in the VIP state.
        server.setVip(true);
        String resultId = scoredTask("30001102", "2004", "B");
        SchoolReportActivity report = openReport(resultId);
        Intent details = click(report, R.id.open_info);
        assertEquals(BrowserActivity.class.getName(), details.getComponent().getClassName());
        // The details page is the browser screen, given translateNew of the result id under
        // EXTRA_URL.
        assertEquals(QueryTranslator.translateNew(resultId), details.getStringExtra(ModuleRouter.EXTRA_URL));
        assertEquals(AnswerHomeActivity.class.getName(), click(report, R.id.btn_again).getComponent().getClassName());

        server.setVip(false);
        // After VIP is turned off, this event is followed by the again button being relabelled;
        // the test waits for that label before tapping.
        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50000100));
        pump(10000, () -> "VIP再练一次".equals(text(report, R.id.btn_again)));
        // Now the tap starts nothing and only shows the pay fallback toast.
        assertNull(click(report, R.id.btn_again));
        assertEquals("未添加支付页面", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aResultNotScoredYetShowsZero() throws Exception {
        // a backend whose result has no score yet (the stub scores at once)
        HttpServer unscored = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same body: the paper's myScore is an empty string and its single
        // category totals 2.
        unscored.createContext("/", exchange -> {
            byte[] body = ("{\"status\":1000,\"data\":{\"paper\":{\"id\":\"30001101\",\"totalScore\":11,\"myScore\":\"\"},"
                    + "\"category\":[{\"name\":\"听后选择\",\"totalScore\":\"2\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        unscored.start();
        // Port 0 let the OS choose a free port; NATIVE_URL2 sends the app's requests to this
        // server.
        AppConfigs.NATIVE_URL2 = "http://127.0.0.1:" + unscored.getAddress().getPort() + "/";
        try {
            SchoolReportActivity report = openReport("7");
            // An empty score is shown as "0" with the fighting badge, and the category reads
            // "0.00/2.0".
            assertEquals("0", text(report, R.id.fraction));
            assertEquals(R.drawable.ic_total_score_fighting, badge(report));
            ViewGroup rows = (ViewGroup) report.findViewById(R.id.answer_layout);
            assertEquals("0.00/2.0", ((TextView) rows.getChildAt(0).findViewById(R.id.question_num)).getText().toString());
        } finally {
            // stop(0) shuts the server without delay even when an assertion above failed.
            unscored.stop(0);
        }
    }

    @Test
    public void badgeIsGreatFromSixtyAndFightingBelow() throws Exception {
        // 4 + 2 + 1 = 7 of 11, about 64 %, which gets the great badge.
        assertEquals(R.drawable.ic_total_score_great,
                badge(openReport(scoredTask("30001101", "2008", "100", "2010", "100", "2011", "50"))));
        // 4 + 2 = 6 of 11, about 55 %, falls below sixty percent and gets the fighting badge.
        assertEquals(R.drawable.ic_total_score_fighting,
                badge(openReport(scoredTask("30001101", "2008", "100", "2010", "100"))));
    }
}
