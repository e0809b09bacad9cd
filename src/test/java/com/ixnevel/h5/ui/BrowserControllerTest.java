/*
 * Opens BrowserActivity the way the app does, through ModuleRouter's H5 route, and calls the
 * page's native bridge methods directly. Each test checks what one group of bridge methods does to
 * the screen, the recorder, the audio player, downloads, exam screens or the pay launcher. setUp
 * keeps the WebView's shadow, so tests can read the loaded URL, the reload count and the last
 * JavaScript sent back, which is how the bridge answers the page. tearDown destroys the screen and
 * clears the pay launcher after every test.
 */
package com.ixnevel.h5.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnerex.caidou.base.BaseApplication;
import com.galnerex.common.config.AppConfig;
import com.galnerex.module.ModuleRouter;
import com.galnerex.module.callback.RouteLostCallback;
import com.ixnevel.h5.R;
import com.ixnevel.h5.bridge.AudioPlayer;
import com.ixnevel.h5.bridge.WebBridge;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import zty.composeaudio.HostTestCase;

public class BrowserControllerTest extends HostTestCase {

    private Application app;
    private ActivityController<BrowserActivity> screen;
    private WebView webView;
    private ShadowWebView page;
    private WebBridge bridge;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // opened as the app opens it: an address through ModuleRouter's H5 route
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleRouter.getInstance().navigate(caller, "http://127.0.0.1:1/#/home", new RouteLostCallback());
        // The router starts the browser from the caller, so the browser is built from the intent
        // the caller recorded.
        screen = Robolectric.buildActivity(BrowserActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        webView = (WebView) screen.get().findViewById(R.id.browser_web_view);
        page = shadowOf(webView);
        // The bridge is the object registered on the WebView under the name the page calls.
        bridge = (WebBridge) page.getJavascriptInterface("WebViewJavascriptBridge");
    }

    @After
    public void tearDown() {
        screen.destroy();
        AppConfig.getInstance().setPayLauncher(null);
    }

    @Test
    public void pageDrivesItsScreen() {
        assertEquals("http://127.0.0.1:1/#/home", page.getLastLoadedUrl());
        bridge.nativeFun_sendUrl("{\"url\":\"http://127.0.0.1:1/#/next\"}");
        assertEquals("http://127.0.0.1:1/#/next", page.getLastLoadedUrl());
        bridge.nativeFun_controlBar("{\"title\":\"听力\"}");
        assertEquals("听力", ((TextView) screen.get().findViewById(R.id.browser_title)).getText().toString());
        bridge.nativeFun_changeColor("{\"color\":\"#FF0000\"}");
        // The six-digit color is given full alpha, so red reads back as 0xFFFF0000.
        assertEquals(0xFFFF0000, ((ColorDrawable) screen.get().findViewById(R.id.browser_tool_bar).getBackground()).getColor());
        bridge.nativeFun_tokenOverdue("{}");
        // A token-expired call reloads the page once.
        assertEquals(1, page.getReloadInvocations());
        bridge.nativeFun_backToNative("{}");
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void recordEvaluatesThePageTextUntilStopCancelOrTimeout() {
        String record = "{\"content\":\"Good morning\",\"coreType\":\"en.sent.score\"}";
        bridge.nativeFun_record(record);
        // Without the permission, the first record call requests RECORD_AUDIO.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the app's evaluator, started with the app, has its engine
        pump(5000, () -> ReflectionHelpers.getField(BaseApplication.speechEvaluator, "engine") != null);
        pump(200, () -> false);
        bridge.nativeFun_record(record);
        // Stop ends the recording, and the evaluation comes back to the page as a jsFun_record
        // call holding the reference text.
        bridge.nativeFun_stopRecord("{}");
        pump(5000, () -> page.getLastEvaluatedJavascript() != null);
        String result = page.getLastEvaluatedJavascript();
        assertTrue(result, result.startsWith("jsFun_record(") && result.contains("\"refText\":\"Good morning\""));

        bridge.nativeFun_record(record);
        // After cancel, the following stop sends nothing, so half a second later the last script
        // is still the earlier result.
        bridge.nativeFun_cancelRecord("{}");
        bridge.nativeFun_stopRecord("{}");
        pump(500, () -> false);
        assertEquals(result, page.getLastEvaluatedJavascript());

        // With a duration of 1000 and no stop call, the recording ends by itself and its result
        // arrives with the new text.
        bridge.nativeFun_record("{\"content\":\"Good night\",\"coreType\":\"en.sent.score\",\"duration\":1000}");
        pump(5000, () -> page.getLastEvaluatedJavascript().contains("Good night"));
        assertTrue(page.getLastEvaluatedJavascript().contains("\"refText\":\"Good night\""));
    }

    @Test
    public void stopPlayStopsTheAppPlayer() {
        // Every source reports a 500 ms duration and no preparation delay, so playback starts on
        // one idle and ends 500 ms later.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The player inside the shared AudioPlayer, read so its state can be checked directly.
        MediaPlayer player = ReflectionHelpers.getField(AudioPlayer.getInstance(), "player");
        AudioPlayer.getInstance().play(true, "http://127.0.0.1:1/a.mp3");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        // A stop from the page halts playback without calling back into the page.
        bridge.nativeFun_stopPlay("{}");
        assertFalse(player.isPlaying());
        assertNull(page.getLastEvaluatedJavascript());

        AudioPlayer.getInstance().play(true, "http://127.0.0.1:1/a.mp3");
        // Advancing 600 ms passes the 500 ms end, and a track that finishes on its own is reported
        // to the page as jsFun_stopPlay().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("jsFun_stopPlay()", page.getLastEvaluatedJavascript());
    }

    @Test
    public void downloadReportsBackToThePage() throws Exception {
        String url = server.host() + "/student/mp3/ding.mp3";
        bridge.nativeFun_downLoad("{\"url\":\"" + url + "\"}");
        pump(15000, () -> page.getLastEvaluatedJavascript() != null);
        String call = page.getLastEvaluatedJavascript();
        assertTrue(call, call.startsWith("jsFun_downLoad("));
        // The text between "jsFun_downLoad(" and the closing bracket is a JSON report with the
        // URL, a state and the saved path.
        JSONObject report = new JSONObject(call.substring("jsFun_downLoad(".length(), call.length() - 1));
        assertEquals(url, report.getString("url"));
        assertEquals(4, report.getInt("state"));
        assertTrue(new File(report.getString("path")).length() > 0);
    }

    @Test
    public void examsOpenTheirScreensAsH5() {
        // Each exam field arrives as an intent extra under the answer screen's key, with is_h5
        // set.
        bridge.nativeFun_enterExam("{\"pager_id\":\"30001001\",\"task_id\":\"7\",\"exam_name\":\"期中模考\"}");
        Intent exam = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity", exam.getComponent().getClassName());
        assertEquals("30001001", exam.getStringExtra("answer_home_a.pager_id"));
        assertTrue(exam.getBooleanExtra("answer_home_a.is_h5", false));
        assertEquals("7", exam.getStringExtra("answer_home_a.task_id"));
        assertEquals("期中模考", exam.getStringExtra("answer_home_a.exam_name"));

        bridge.nativeFun_enterExamDetails("{\"result_id\":\"55\"}");
        Intent report = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("com.ixnevel.mockexam.ui.mockexam.SchoolReportActivity", report.getComponent().getClassName());
        assertEquals("55", report.getStringExtra("school_report_a.result_id"));
        assertTrue(report.getBooleanExtra("school_report_a.is_h5", false));
    }

    @Test
    public void payWayOneOrTwoAndTheVipCentreOpenThePayFallback() {
        AtomicInteger payOpened = new AtomicInteger();
        AppConfig.getInstance().setPayLauncher(payOpened::incrementAndGet);
        // payWay 1 and 2 each open the pay launcher once and 3 does not. The VIP centre then opens
        // it again, for 3 calls in all.
        bridge.nativeFun_toPay("{\"payWay\":\"1\"}");
        assertEquals(1, payOpened.get());
        bridge.nativeFun_toPay("{\"payWay\":\"2\"}");
        assertEquals(2, payOpened.get());
        bridge.nativeFun_toPay("{\"payWay\":\"3\"}");
        assertEquals(2, payOpened.get());
        bridge.nativeFun_enterVipCenter("{}");
        assertEquals(3, payOpened.get());
    }
}
