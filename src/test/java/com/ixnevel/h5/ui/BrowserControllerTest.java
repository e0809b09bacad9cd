package com.ixnevel.h5.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.engine.EvaluateResult;
import com.galnerex.caidou.base.BaseApplication;
import com.galnerex.common.config.AppConfig;
import com.galnerex.module.ModuleRouter;
import com.ixnevel.h5.R;
import com.ixnevel.h5.bridge.AudioPlayer;
import com.ixnevel.h5.bridge.SpeechEvaluator;
import com.ixnevel.h5.bridge.WebBridge;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CountDownLatch engineReady = new CountDownLatch(1);
    private ActivityController<BrowserActivity> screen;
    private WebView webView;
    private ShadowWebView page;
    private WebBridge bridge;

    @Before
    public void setUp() {
        // the app's start, which Robolectric does not run here: the evaluator and the router
        BaseApplication.speechEvaluator = new SpeechEvaluator(app);
        BaseApplication.speechEvaluator.addListener(new SpeechEvaluator.EvaluateCallback() {
            @Override public void onJsonResult(JSONObject result) { }
            @Override public void onEvaluateError(String code, String message) { }
            @Override public void onEvaluateEnd(EvaluateResult result) { }
            @Override public void onReady2() { engineReady.countDown(); }
            @Override public void onStop() { }
        });
        ARouter.init(app);
        screen = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(app, BrowserActivity.class).putExtra(ModuleRouter.EXTRA_URL, "http://127.0.0.1:1/#/home")).setup();
        webView = (WebView) screen.get().findViewById(R.id.browser_web_view);
        page = shadowOf(webView);
        bridge = (WebBridge) page.getJavascriptInterface("WebViewJavascriptBridge");
    }

    @After
    public void tearDown() {
        screen.destroy();
        AppConfig.getInstance().setPayLauncher(null);
    }

    private static void pump(long millis, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    @Test
    public void pageDrivesItsScreen() {
        assertEquals("http://127.0.0.1:1/#/home", page.getLastLoadedUrl());
        bridge.nativeFun_sendUrl("{\"url\":\"http://127.0.0.1:1/#/next\"}");
        assertEquals("http://127.0.0.1:1/#/next", page.getLastLoadedUrl());
        bridge.nativeFun_controlBar("{\"title\":\"听力\"}");
        assertEquals("听力", ((TextView) screen.get().findViewById(R.id.browser_title)).getText().toString());
        bridge.nativeFun_changeColor("{\"color\":\"#FF0000\"}");
        assertEquals(0xFFFF0000, ((ColorDrawable) screen.get().findViewById(R.id.browser_tool_bar).getBackground()).getColor());
        bridge.nativeFun_tokenOverdue("{}");
        assertEquals(1, page.getReloadInvocations());
        bridge.nativeFun_backToNative("{}");
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void recordEvaluatesThePageTextUntilStopCancelOrTimeout() throws InterruptedException {
        String record = "{\"content\":\"Good morning\",\"coreType\":\"en.sent.score\"}";
        bridge.nativeFun_record(record);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(engineReady.await(5, TimeUnit.SECONDS));
        bridge.nativeFun_record(record);
        bridge.nativeFun_stopRecord("{}");
        pump(5000, () -> page.getLastEvaluatedJavascript() != null);
        String result = page.getLastEvaluatedJavascript();
        assertTrue(result, result.startsWith("jsFun_record(") && result.contains("\"refText\":\"Good morning\""));

        bridge.nativeFun_record(record);
        bridge.nativeFun_cancelRecord("{}");
        bridge.nativeFun_stopRecord("{}");
        pump(500, () -> false);
        assertEquals(result, page.getLastEvaluatedJavascript());

        bridge.nativeFun_record("{\"content\":\"Good night\",\"coreType\":\"en.sent.score\",\"duration\":1000}");
        pump(5000, () -> page.getLastEvaluatedJavascript().contains("Good night"));
        assertTrue(page.getLastEvaluatedJavascript().contains("\"refText\":\"Good night\""));
    }

    @Test
    public void stopPlayStopsTheAppPlayer() throws InterruptedException {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        MediaPlayer player = ReflectionHelpers.getField(AudioPlayer.getInstance(), "player");
        AudioPlayer.getInstance().play(true, "http://127.0.0.1:1/a.mp3");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        bridge.nativeFun_stopPlay("{}");
        assertFalse(player.isPlaying());
        assertNull(page.getLastEvaluatedJavascript());

        AudioPlayer.getInstance().play(true, "http://127.0.0.1:1/a.mp3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("jsFun_stopPlay()", page.getLastEvaluatedJavascript());
    }

    @Test
    public void downloadReportsBackToThePage() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/audio/a.mp3", exchange -> {
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write(new byte[]{1, 2, 3, 4});
            exchange.close();
        });
        server.start();
        try {
            // the downloader's in-process service, which Robolectric does not start
            FileDownloader.setup(app);
            Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/audio/a.mp3";
            bridge.nativeFun_downLoad("{\"url\":\"" + url + "\"}");
            pump(15000, () -> page.getLastEvaluatedJavascript() != null);
            String call = page.getLastEvaluatedJavascript();
            assertTrue(call, call.startsWith("jsFun_downLoad("));
            JSONObject report = new JSONObject(call.substring("jsFun_downLoad(".length(), call.length() - 1));
            assertEquals(url, report.getString("url"));
            assertEquals(4, report.getInt("state"));
            assertEquals(4, new File(report.getString("path")).length());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void examsOpenTheirScreensAsH5() {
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
