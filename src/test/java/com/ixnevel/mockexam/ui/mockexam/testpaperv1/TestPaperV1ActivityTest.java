/*
 * Runs the v1 exam screen for paper 30001101, started from its answer home. startExam grants
 * RECORD_AUDIO, makes a connected Wi-Fi network active, launches AnswerHomeActivity and taps
 * start. It then builds TestPaperV1Activity from the intent the home starts. Tests follow the exam
 * through its tip text and page views with pump, and answer dialogs found by latestDialog through
 * click. Some stop the test server to force failed submits. closeExam pauses, stops and destroys
 * the kept controller after every test.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ui.widget.toolbar.SToolBar;
import com.galnerex.core.common.FileHelper;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.records.MockExamRecordsActivity;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import zty.composeaudio.HostTestCase;

/**
 * The new-format paper 30001101 of the stub server, started from its answer home on Wi-Fi. Page 1
 * plays, waits and asks a choice question; page 2 plays twice, then its prompt's answer time takes
 * the two blanks after it, the second blank its own again; pages 3 and 4 record answers, and the
 * last one ends the paper.
 */
public class TestPaperV1ActivityTest extends HostTestCase {

    /**
     * The answer home, kept so a test can check that it finishes after the submit.
     */
    private AnswerHomeActivity home;
    /**
     * Controller of the exam screen; it stays null if startExam never ran, and closeExam skips it
     * then.
     */
    private ActivityController<TestPaperV1Activity> exam;

    /** The exam runs on worker threads and plays through the app's one player: it must end with the test. */
    @After
    public void closeExam() {
        if (exam != null) {
            exam.pause().stop().destroy();
        }
    }

    private TestPaperV1Activity startExam() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A connected Wi-Fi network is set as the active network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain activity gives launch() a context; its started intent is replayed to build the
        // answer home.
        AnswerHomeActivity.launch(list, "30001101");
        home = Robolectric.buildActivity(AnswerHomeActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        View start = home.findViewById(R.id.enter_start);
        // The test waits until the start button has a click listener before tapping it.
        pump(10000, start::hasOnClickListeners);
        start.performClick();
        pump(20000, () -> shadowOf(home).peekNextStartedActivity() != null);
        // The intent the answer home started is replayed to build the exam screen.
        exam = Robolectric.buildActivity(TestPaperV1Activity.class, shadowOf(home).getNextStartedActivity()).setup();
        return exam.get();
    }

    private static AlertDialog latestDialog(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a showing dialog whose title equals the text matches, so a dismissed dialog with
        // the same title is ignored.
        return dialog != null && dialog.isShowing() && title.contentEquals(shadowOf(dialog).getTitle()) ? dialog : null;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs what the button posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void examRunsEveryPageAndSubmitsEachRangeUntilTheRecords() throws Exception {
        TestPaperV1Activity exam = startExam();
        // The back key brings up the exit dialog; after its positive button, the exam still goes
        // on to the preparation and answer times.
        exam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(latestDialog("退出作答吗？"), DialogInterface.BUTTON_POSITIVE);
        TextView tip = (TextView) exam.findViewById(R.id.tap_title);
        pump(10000, () -> "准备时间：".contentEquals(tip.getText()));
        pump(10000, () -> "作答时间：".contentEquals(tip.getText()));
        ((ViewGroup) exam.findViewById(R.id.id_lv_tp_select)).getChildAt(2).performClick();

        // Waits until an answer text field exists; rows 1 and 2 of the list are the two blanks.
        pump(10000, () -> exam.findViewById(R.id.id_et_tp_answer_text) != null);
        ViewGroup rows = (ViewGroup) exam.findViewById(R.id.id_mock_exam_test_rv);
        ((EditText) rows.getChildAt(1).findViewById(R.id.id_et_tp_answer_text)).setText("football");
        ((EditText) rows.getChildAt(2).findViewById(R.id.id_et_tp_answer_text)).setText("apples");
        // After the blanks, the exam reaches its recording phase with the recording icon shown.
        pump(15000, () -> "录音时间".contentEquals(tip.getText()));
        assertEquals(View.VISIBLE, exam.findViewById(R.id.ic_lv_tp_recording_icon).getVisibility());

        // Each recording's evaluation ends its wait (11 s at most) at once.
        pump(30000, () -> latestDialog("提交成功，评分需要几分钟时间，") != null);
        // Confirming the submit dialog starts the records screen and finishes the answer home.
        click(latestDialog("提交成功，评分需要几分钟时间，"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(MockExamRecordsActivity.class.getName(),
                shadowOf(exam).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // B, football and apples score; the recordings are sent by their evaluation ids alone.
        String scored = new Scanner(new URL(server.baseUrl() + "mockexam/records/scored").openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        // B, football and apples score one point each, giving 3.0; the body is the assertion
        // message.
        assertTrue(scored, scored.contains("\"score\":\"3.0\""));
    }

    @Test
    public void aFailedSubmitAsksToRetryOrExit() {
        TestPaperV1Activity exam = startExam();
        ((SToolBar) exam.findViewById(R.id.id_mock_exam_test_tool_bar)).getLeftView().performClick();
        // The toolbar's left view brings up the same exit dialog as the back key.
        click(latestDialog("退出作答吗？"), DialogInterface.BUTTON_POSITIVE);
        // The choice left unanswered goes as an empty answer, and the next page follows.
        pump(15000, () -> exam.findViewById(R.id.id_et_tp_answer_text) != null);
        assertNotNull(exam.findViewById(R.id.id_et_tp_answer_text));
        // With the server down, the next submit fails. The first dialog's positive button retries,
        // and the second dialog's negative button closes the exam.
        server.stop();
        pump(15000, () -> latestDialog("网络不稳定，请切换网络再试") != null);
        click(latestDialog("网络不稳定，请切换网络再试"), DialogInterface.BUTTON_POSITIVE);
        pump(15000, () -> latestDialog("网络不稳定，请稍后再试") != null);
        click(latestDialog("网络不稳定，请稍后再试"), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(exam.isFinishing());
    }

    @Test
    public void aPageBuiltAgainShowsItsOwnEmptyBlanks() {
        TestPaperV1Activity exam = startExam();
        pump(20000, () -> exam.findViewById(R.id.id_et_tp_answer_text) != null);
        ((EditText) exam.findViewById(R.id.id_et_tp_answer_text)).setText("football");
        // The typed answer is left on the page before the server goes down and both retries run.
        server.stop();
        // The second retry builds the page on the rows the first one put back for reuse.
        for (String title : new String[] {"网络不稳定，请切换网络再试", "网络不稳定，请稍后再试"}) {
            pump(15000, () -> latestDialog(title) != null);
            // Each dialog's positive button retries, so the page is built twice.
            click(latestDialog(title), DialogInterface.BUTTON_POSITIVE);
        }
        // A fixed 1 s wait lets the rebuilt page settle. Both blank rows are then empty rather
        // than showing the earlier "football".
        pump(1000, () -> false);
        ViewGroup rows = (ViewGroup) exam.findViewById(R.id.id_mock_exam_test_rv);
        for (int row = 1; row <= 2; row++) {
            assertEquals("", ((EditText) rows.getChildAt(row).findViewById(R.id.id_et_tp_answer_text)).getText().toString());
        }
    }

    @Test
    public void aToneThatCannotBeOpenedEndsAndTheExamGoesOn() {
        // An IOException is registered for the ding file's data source, so the player fails to
        // open it. The exam must still reach page 2's blanks.
        ShadowMediaPlayer.addException(DataSource.toDataSource(
                FileHelper.getDownloadDir(RuntimeEnvironment.getApplication()) + "ding.mp3"), new IOException("unreadable"));
        TestPaperV1Activity exam = startExam();
        // Page 1's choice ends with the ding before its submit; page 2's blanks follow.
        pump(20000, () -> exam.findViewById(R.id.id_et_tp_answer_text) != null);
        assertNotNull(exam.findViewById(R.id.id_et_tp_answer_text));
    }
}
