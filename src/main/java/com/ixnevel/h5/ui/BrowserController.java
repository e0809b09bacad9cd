package com.ixnevel.h5.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.engine.EvaluateResult;
import com.galnerex.caidou.base.BaseApplication;
import com.galnerex.caidou.download.DownloadManager;
import com.galnerex.common.config.AppConfig;
import com.galnerex.core.common.FileHelper;
import com.galnerex.module.ModuleRouter;
import com.galnerex.module.callback.RouteLostCallback;
import com.ixnevel.corelib.entity.FileDownloadEntity;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.h5.R;
import com.ixnevel.h5.bridge.AudioPlayer;
import com.ixnevel.h5.bridge.SpeechEvaluator;
import com.ixnevel.h5.bridge.WebBridge;
import com.ixnevel.h5.listener.AudioPlayerListener;
import com.ixnevel.h5.listener.WebCallback;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.SchoolReportActivity;

import java.util.ArrayList;

/**
 * Owns the page of a BrowserActivity: its WebView, which gets WebBridge as the JavaScript object
 * "WebViewJavascriptBridge", and its bar. The page's requests come from WebBridge on the
 * JavaScript thread and are carried out on the UI thread through the Browser* helpers. Results go
 * back to the page as calls of its functions jsFun_record(evaluation json),
 * jsFun_downLoad({url, path, state}) and jsFun_stopPlay() (the native player ended).
 */
public class BrowserController implements WebCallback, SpeechEvaluator.EvaluateCallback,
    AudioPlayerListener, DownloadManager.DownloadCallback {

  private static final String TAG = "BrowserController";

  private static final String BRIDGE_NAME = "WebViewJavascriptBridge";

  private final Activity activity;

  private final WebView webView;

  private final View toolBar;

  private final TextView titleView;

  private final DownloadManager downloadManager = new DownloadManager(this);

  /**
   * The page's last record request: {"content": text, "coreType": type, "duration": ms (optional)}.
   */
  private String record;

  /**
   * Ends a recording that runs past the page's duration; null while none is set.
   */
  private Runnable timeout;

  /**
   * No pay page is part of this app: the host's pay launcher opens, else a toast tells so.
   */
  private final RouteLostCallback payCallback = new RouteLostCallback() {
    @Override
    public void onLost(Postcard postcard) {
      super.onLost(postcard);
      if (AppConfig.getInstance().getPayLauncher() != null) {
        AppConfig.getInstance().getPayLauncher().open();
      } else {
        ToastUtils.showShort(activity, "未添加支付页面");
      }
    }
  };

  public BrowserController(final Activity activity) {
    this.activity = activity;
    webView = (WebView) activity.findViewById(R.id.browser_web_view);
    toolBar = activity.findViewById(R.id.browser_tool_bar);
    titleView = (TextView) activity.findViewById(R.id.browser_title);
    activity.findViewById(R.id.browser_back).setOnClickListener(BrowserBackClickListener.create(this));
    activity.findViewById(R.id.browser_share).setOnClickListener(BrowserShareClickListener.create(this));
    activity.findViewById(R.id.browser_close).setOnClickListener(BrowserCloseClickListener.create(this));
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.setWebViewClient(new WebViewClient());
    webView.addJavascriptInterface(WebBridge.getInstance(), BRIDGE_NAME);
    WebBridge.getInstance().addCallback(this);
    BaseApplication.speechEvaluator.addListener(this);
    AudioPlayer.getInstance().addListener(this);
  }

  public void loadUrl(final String url) {
    webView.loadUrl(url);
  }

  /**
   * Called when the screen goes: the controller stops listening and the WebView is destroyed.
   */
  public void destroy() {
    WebBridge.getInstance().removeCallback(this);
    BaseApplication.speechEvaluator.removeListener(this);
    AudioPlayer.getInstance().removeListener(this);
    webView.removeCallbacks(timeout);
    webView.removeJavascriptInterface(BRIDGE_NAME);
    webView.destroy();
  }

  private void callPage(final String function, final String argument) {
    webView.evaluateJavascript(function + "(" + argument + ")", null);
  }

  private void openPay() {
    ModuleRouter.getInstance().navigate(activity, payCallback);
  }

  // WebCallback: the JavaScript thread

  @Override
  public void onTokenOverdue() {
    activity.runOnUiThread(BrowserRefreshRunnable.create(this));
  }

  /**
   * {"title": text} sets the bar's title.
   */
  @Override
  public void onControlBar(final String json) {
    activity.runOnUiThread(BrowserTitleRunnable.create(this, json));
  }

  /**
   * {"color": "#RRGGBB"} sets the bar's colour.
   */
  @Override
  public void onChangeColor(final String json) {
    activity.runOnUiThread(BrowserTitleRunnable.create(this, json));
  }

  @Override
  public void onPayWay1(final String json) {
    activity.runOnUiThread(this::openPay);
  }

  @Override
  public void onPayWay2(final String json) {
    activity.runOnUiThread(this::openPay);
  }

  /**
   * {"url": address}: the file is saved in the download folder under its last path segment.
   */
  @Override
  public void onDownLoad(final String json) {
    activity.runOnUiThread(() -> {
      String url = JSON.parseObject(json).getString("url");
      FileDownloadEntity entity = new FileDownloadEntity();
      entity.setFileDownloadInfo(activity, url, url, FileHelper.getDownloadDir(activity));
      downloadManager.startDownload(entity);
    });
  }

  /**
   * {"url": address} is loaded in this page.
   */
  @Override
  public void onSendUrl(final String json) {
    activity.runOnUiThread(BrowserLoadUrlRunnable.create(this, json));
  }

  @Override
  public void onStopPlay() {
    activity.runOnUiThread(BrowserResetRunnable.getInstance());
  }

  @Override
  public void onRecord(final String json) {
    record = json;
    activity.runOnUiThread(BrowserCheckRunnable.create(this));
  }

  @Override
  public void onStopRecord() {
    activity.runOnUiThread(BrowserStopRunnable.getInstance());
  }

  @Override
  public void onCancelRecord() {
    activity.runOnUiThread(BrowserCancelRunnable.create(this));
  }

  /**
   * {"pager_id", "task_id", "exam_name"}: the paper's answer home, as an H5 task.
   */
  @Override
  public void onEnterExam(final String json) {
    JSONObject exam = JSON.parseObject(json);
    final Intent intent = new Intent(activity, AnswerHomeActivity.class)
        .putExtra("answer_home_a.pager_id", exam.getString("pager_id"))
        .putExtra("answer_home_a.is_h5", true)
        .putExtra("answer_home_a.task_id", exam.getString("task_id"))
        .putExtra("answer_home_a.exam_name", exam.getString("exam_name"));
    activity.runOnUiThread(() -> activity.startActivity(intent));
  }

  /**
   * {"result_id"}: the result's report, opened from H5.
   */
  @Override
  public void onEnterExamDetails(final String json) {
    final Intent intent = new Intent(activity, SchoolReportActivity.class)
        .putExtra("school_report_a.result_id", JSON.parseObject(json).getString("result_id"))
        .putExtra("school_report_a.is_h5", true);
    activity.runOnUiThread(() -> activity.startActivity(intent));
  }

  @Override
  public void onEnterVipCenter(final String json) {
    activity.runOnUiThread(this::openPay);
  }

  @Override
  public void onBackToNative(final String json) {
    activity.runOnUiThread(BrowserReleaseRunnable.create(this));
  }

  // SpeechEvaluator.EvaluateCallback: the engine's thread

  @Override
  public void onJsonResult(final org.json.JSONObject result) {
    activity.runOnUiThread(BrowserJsonRunnable.create(this, result));
  }

  @Override
  public void onEvaluateError(final String code, final String message) {
    LogUtils.error(TAG, "evaluate error " + code + ": " + message);
  }

  @Override
  public void onEvaluateEnd(final EvaluateResult result) {
    activity.runOnUiThread(BrowserDataRunnable.create(this, result));
  }

  @Override
  public void onReady() {
  }

  @Override
  public void onStop() {
  }

  // AudioPlayerListener: the UI thread

  @Override
  public void onCompletion() {
    callPage("jsFun_stopPlay", "");
  }

  @Override
  public void onError() {
    callPage("jsFun_stopPlay", "");
  }

  @Override
  public void onPrepared(final long duration) {
  }

  // DownloadManager.DownloadCallback: the UI thread

  @Override
  public void onError(final int rcode, final String message, final FileDownloadEntity fileDownloadEntity) {
    activity.runOnUiThread(BrowserDownloadRunnable.create(this, fileDownloadEntity));
  }

  @Override
  public void onCompleted(final FileDownloadEntity fileDownloadEntity) {
    activity.runOnUiThread(BrowserDownloadRunnable.create(this, fileDownloadEntity));
  }

  /**
   * Each file was reported on its own.
   */
  @Override
  public void onAllCompleted(final ArrayList<FileDownloadEntity> list) {
  }

  // The helpers' work, on the UI thread

  /**
   * back: the page's history first, then the screen.
   */
  static void handleBackClick(final BrowserController owner, final View view) {
    if (owner.webView.canGoBack()) {
      owner.webView.goBack();
    } else {
      owner.activity.finish();
    }
  }

  /**
   * share: the page's address, through the apps that send text.
   */
  static void handleShareClick(final BrowserController owner, final View view) {
    Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("text/plain");
    share.putExtra(Intent.EXTRA_TEXT, owner.webView.getUrl());
    owner.activity.startActivity(Intent.createChooser(share, owner.activity.getString(R.string.h5_share)));
  }

  /**
   * close
   */
  static void handleCloseClick(final BrowserController owner, final View view) {
    owner.activity.finish();
  }

  /**
   * title: the bar as the page asks, its "title" and its "color".
   */
  static void updateBar(final BrowserController owner, final String message) {
    JSONObject bar = JSON.parseObject(message);
    if (bar.containsKey("title")) {
      owner.titleView.setText(bar.getString("title"));
    }
    if (bar.containsKey("color")) {
      owner.toolBar.setBackgroundColor(Color.parseColor(bar.getString("color")));
    }
  }

  /**
   * check: with the microphone allowed, the record request starts an evaluation of its text (and
   * its timeout); otherwise the permission is asked for, and the page records again.
   */
  static void startRecord(final BrowserController owner) {
    if (ContextCompat.checkSelfPermission(owner.activity, Manifest.permission.RECORD_AUDIO)
        != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(owner.activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
      return;
    }
    JSONObject request = JSON.parseObject(owner.record);
    owner.webView.removeCallbacks(owner.timeout);
    BaseApplication.speechEvaluator.startEvaluation(request.getString("content"), request.getString("coreType"));
    long duration = request.getLongValue("duration");
    if (duration > 0) {
      owner.timeout = BrowserTimeoutRunnable.create(owner, duration);
      owner.webView.postDelayed(owner.timeout, duration);
    }
  }

  /**
   * cancel: the recording is dropped without a result.
   */
  static void cancelRecord(final BrowserController owner) {
    owner.webView.removeCallbacks(owner.timeout);
    BaseApplication.speechEvaluator.cancel();
  }

  /**
   * load url
   */
  static void loadRequestedUrl(final BrowserController owner, final String message) {
    owner.webView.loadUrl(JSON.parseObject(message).getString("url"));
  }

  /**
   * refresh: the page loads again, with the app's current sign-in.
   */
  static void reloadPage(final BrowserController owner) {
    owner.webView.reload();
  }

  /**
   * download: the file's url, path and state (4 done, 5 failed) go back to the page.
   */
  static void reportDownload(final BrowserController owner, final FileDownloadEntity download) {
    JSONObject report = new JSONObject();
    report.put("url", download.fileUrl);
    report.put("path", download.filePath);
    report.put("state", download.fileState);
    owner.callPage("jsFun_downLoad", report.toJSONString());
  }

  /**
   * release: the page is done; the screen closes and its controller is destroyed with it.
   */
  static void backToNative(final BrowserController owner) {
    owner.activity.finish();
  }

  /**
   * reset: the app's one player stops.
   */
  static void stopPlay() {
    AudioPlayer.getInstance().play(false, null);
  }

  /**
   * timeout: the recording ran for the page's whole duration and is ended, to be evaluated.
   */
  static void endRecordOnTimeout(final BrowserController owner, final long delay) {
    LogUtils.warn(TAG, "recording stopped after " + delay + " ms");
    owner.timeout = null;
    BaseApplication.speechEvaluator.stop();
  }

  /**
   * json result: the evaluation's result goes to the page.
   */
  static void sendRecordResult(final BrowserController owner, final org.json.JSONObject result) {
    owner.callPage("jsFun_record", result.toString());
  }

  /**
   * evaluation result: the evaluation is over, so no timeout is left to end it.
   */
  static void handleEvaluateEnd(final BrowserController owner, final EvaluateResult entity) {
    owner.webView.removeCallbacks(owner.timeout);
    owner.timeout = null;
  }
}
