package com.ixnevel.mockexam.ui.mockexam.testpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import zty.composeaudio.HostTestCase;

public class TestPaperActivityTest extends HostTestCase {

    private static final String PAPER = "30000101";

    /** The data of the stub server's answer to a form POST. */
    private JSONObject call(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
        }
        return new JSONObject(body.toString("UTF-8"));
    }

    /** The showing dialog with this message or title, or null. */
    private static AlertDialog dialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        boolean matches = dialog != null && dialog.isShowing() && (text.contentEquals(shadowOf(dialog).getMessage())
                || text.contentEquals(shadowOf(dialog).getTitle()));
        return matches ? dialog : null;
    }

    private static void confirm(String text) {
        pump(10000, () -> dialog(text) != null);
        dialog(text).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aResumedPaperStartsBeforeTheRetellingAndRunsToTheSubmitDialog() throws Exception {
        // An earlier task of the paper, answered up to the passage's question: the server names
        // the retelling (174) next, and its passage (173) comes first again.
        String task = call("mockexam/publish", "pager_id=" + PAPER + "&ignore_old=1").getJSONObject("data")
                .getString("taskId");
        call("mockexam/start", "task_id=" + task);
        call("mockexam/submit", "task_id=" + task + "&answer_flag=-1"
                + "&answers[0][problem_id]=1602&answers[0][result]=B&answers[1][problem_id]=1603&answers[1][result]=A"
                + "&answers[2][problem_id]=1712&answers[2][result]=50&answers[3][problem_id]=1713&answers[3][result]=50"
                + "&answers[4][problem_id]=1732&answers[4][result]=football");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        AnswerHomeActivity.launch(launcher, PAPER);
        AnswerHomeActivity home = Robolectric.buildActivity(AnswerHomeActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        pump(10000, () -> home.findViewById(R.id.enter_start).hasOnClickListeners());
        home.findViewById(R.id.enter_start).performClick();
        confirm("是否使用流量继续下载？");
        confirm("是否从上次退出位置开始答题？");
        pump(10000, () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals(TestPaperActivity.class.getName(), start.getComponent().getClassName());

        ActivityController<TestPaperActivity> screen = Robolectric.buildActivity(TestPaperActivity.class, start).setup();
        TestPaperActivity exam = screen.get();
        TextView content = (TextView) exam.findViewById(R.id.id_tv_test_paper_content);
        pump(5000, () -> content.length() > 0);
        // The passage's question, the page before the retelling part that holds the named question.
        assertEquals("Tom's favourite sport: ____", content.getText().toString());
        // It waits, records, is evaluated and submitted, then the retelling part plays, its prompt
        // waits, and the retelling is answered and submitted last.
        pump(40000, () -> dialog("提交成功，评分需要几分钟时间，") != null);
        assertTrue(dialog("提交成功，评分需要几分钟时间，") != null);

        // The last submit ended the task (only a scored task has a report), and the retelling was
        // scored from the evaluation's overall score (the stand-in gives it 75 of 100, of 4 points).
        JSONArray parts = call("mockexam/answer_home", "result_id=" + task).getJSONObject("data")
                .getJSONArray("category");
        assertEquals("转述短文", parts.getJSONObject(3).getString("name"));
        assertEquals("3.0", parts.getJSONObject(3).getString("score"));
        screen.pause().stop().destroy();
    }
}
