/*
 * Drives AnswerHomeActivity against the local server: it opens the activity the way the paper list
 * would, starts the exam, and checks which screen, dialog, toast or server record results.
 * openHome waits until the start button has a click listener, taking that as the sign that the
 * paper info has loaded. start clicks that button, answers an optional dialog and waits for the
 * next started activity, returning its class name. unfinishedTasks reads the server's unfinished
 * records, so a test can see which task a start published or dropped.
 */
package com.ixnevel.mockexam.ui.mockexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnerex.common.config.UserInfo;
import com.galnerex.core.common.FileHelper;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.core.base.AnalyticsApplication;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.ui.mockexam.testpaper.TestPaperActivity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.TestPaperV1Activity;

import java.io.File;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import zty.composeaudio.HostTestCase;

public class AnswerHomeActivityTest extends HostTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The answer home of a paper as the list's item click opens it, its info loaded. */
    private AnswerHomeActivity openHome(String paperId) {
        // A bare Activity calls launch, so the home is built from the exact intent that launch
        // produces.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        AnswerHomeActivity.launch(list, paperId);
        AnswerHomeActivity home = Robolectric.buildActivity(AnswerHomeActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        pump(10000, () -> home.findViewById(R.id.enter_start).hasOnClickListeners());
        return home;
    }

    private void useWifi() {
        // Reports connected Wi-Fi as the active network, which skips the question about mobile
        // data.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    private static AlertDialog asked(String question) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns the newest dialog only while it is showing and its message equals the question,
        // otherwise null, so a pump can poll it.
        return dialog != null && dialog.isShowing() && question.contentEquals(shadowOf(dialog).getMessage()) ? dialog : null;
    }

    /** Starts, answering the question (null: none is asked) with the button: the screen started. */
    private String start(AnswerHomeActivity home, String question, int button) {
        home.findViewById(R.id.enter_start).performClick();
        if (question != null) {
            pump(10000, () -> asked(question) != null);
            asked(question).getButton(button).performClick();
            // Idling the main looper runs the work queued by the button click before the wait for
            // the next screen starts.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // peek leaves the intent queued and the get below consumes it, so a later start in the
        // same test sees only its own intent.
        pump(20000, () -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    private String unfinishedTasks() throws Exception {
        // The \A delimiter makes Scanner return the whole response body as one token.
        return new Scanner(new URL(server.baseUrl() + "mockexam/records/unfinished").openStream(), "UTF-8")
                .useDelimiter("\\A").next();
    }

    @Test
    public void showsThePaperAndOnMobileDataAsksBeforeItPublishesDownloadsAndOpensTheExam() {
        // The permission is granted up front so the start gets past the recording check.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AnswerHomeActivity home = openHome("30001101");
        assertEquals("南京市中考英语听说模拟卷（二）", ((TextView) home.findViewById(R.id.title)).getText().toString());
        assertEquals("6", ((TextView) home.findViewById(R.id.total_questions)).getText().toString());
        ViewGroup categories = (ViewGroup) home.findViewById(R.id.answer_layout);
        assertEquals(4, categories.getChildCount());
        TextView reading = (TextView) categories.getChildAt(2).findViewById(R.id.category_name);
        assertEquals("朗读短文", reading.getText().toString());
        assertEquals("4.0", ((TextView) categories.getChildAt(2).findViewById(R.id.question_num)).getText().toString());

        // Without Wi-Fi, the start asks before using mobile data; accepting downloads the paper
        // and opens the new-format exam screen.
        assertEquals(TestPaperV1Activity.class.getName(),
                start(home, "是否使用流量继续下载？", DialogInterface.BUTTON_POSITIVE));
        // Both a question's audio and a prompt tone end up in the download directory.
        assertTrue(new File(FileHelper.getDownloadDir(home), "part4_q1.mp3").isFile());
        assertTrue(new File(FileHelper.getDownloadDir(home), "ding.mp3").isFile());
    }

    @Test
    public void onWifiNoQuestionIsAskedAndADeniedRecordPermissionStopsTheStart() throws Exception {
        useWifi();
        // Nulls the agent's static intence field so an instance from an earlier test does not
        // carry over into this one.
        ReflectionHelpers.setStaticField(AnalyticsEventAgent.class, "intence", null);
        UserInfoSettingEntity user = new UserInfoSettingEntity();
        user.id = "10001";
        user.username = "student1";
        UserInfo.getInstance().setUserInfo(user);
        AnswerHomeActivity home = openHome("30001101");
        home.findViewById(R.id.enter_start).performClick();
        // On Wi-Fi no data question appears, and the start goes straight to the permission
        // request.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // the start's event carries the user id in dimension 1, as screen views do
        assertEquals("10001", ((AnalyticsApplication) app).getDefaultTracker().getHits().get(0).get("&cd1"));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // the dialog is interrupted first (empty answer), then the user denies
        home.onRequestPermissionsResult(1, new String[0], new int[0]);
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Pumps the full second with a condition that is never true, just to let queued work run.
        pump(1000, () -> false);
        assertEquals("禁止'录音权限'将不能进行配音", ShadowToast.getTextOfLatestToast());
        // A denied start leaves the server with no unfinished task.
        assertFalse(unfinishedTasks().contains("taskId"));
    }

    @Test
    public void anUnfinishedTaskIsResumedOrReplacedAsTheUserAnswers() throws Exception {
        useWifi();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // 30000101 is at or below 30001000, so the old exam screen opens.
        AnswerHomeActivity home = openHome("30000101");
        // The first start has no unfinished task to ask about and publishes task 50001.
        assertEquals(TestPaperActivity.class.getName(), start(home, null, 0));
        assertTrue(unfinishedTasks().contains("\"taskId\":\"50001\""));

        // "no" publishes the paper anew, dropping the unfinished task; "yes" takes it up again.
        String resume = "是否从上次退出位置开始答题？";
        assertEquals(TestPaperActivity.class.getName(), start(home, resume, DialogInterface.BUTTON_NEGATIVE));
        assertFalse(unfinishedTasks().contains("\"taskId\":\"50001\""));
        assertTrue(unfinishedTasks().contains("\"taskId\":\"50002\""));
        assertEquals(TestPaperActivity.class.getName(), start(home, resume, DialogInterface.BUTTON_POSITIVE));
        assertTrue(unfinishedTasks().contains("\"taskId\":\"50002\""));
        // Resuming keeps 50002 and publishes no new task, so 50003 never appears.
        assertFalse(unfinishedTasks().contains("\"taskId\":\"50003\""));
    }
}
