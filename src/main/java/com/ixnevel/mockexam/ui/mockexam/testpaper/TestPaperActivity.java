package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.example.ui.utils.window.WindowStyleHelper;
import com.example.ui.widget.dialog.MessageDialog;
import com.example.ui.widget.toolbar.SToolBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galnerex.common.config.AppConfig;
import com.galnerex.core.common.FileHelper;
import com.ixnevel.corelib.core.ActivityManager;
import com.ixnevel.corelib.core.DownLoadeManagerNew;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.entity.FileDownloadEntity;
import com.ixnevel.corelib.utils.DialogUtils;
import com.ixnevel.h5.bridge.AudioPlayer;
import com.ixnevel.h5.bridge.SpeechEvaluator;
import com.ixnevel.h5.listener.AudioPlayerListener;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.testpager.AnswersEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;
import com.ixnevel.mockexam.listener.EvaluationResultListener;
import com.ixnevel.mockexam.listener.RecordListener;
import com.ixnevel.mockexam.network.api.EvaluationApi;
import com.ixnevel.mockexam.scoring.DurationFormatter;
import com.ixnevel.mockexam.scoring.PaperDownloader;
import com.ixnevel.mockexam.scoring.ScoreRequestBuilder;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.records.MockExamRecordsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Exam screen for an old-format paper (id up to 30001000). From the given index of
 * AnswerHomeActivity.testPapers, each page is shown and its audio played; its wait time is counted
 * down; a page with an answer time is recorded for that time, evaluated and its score submitted;
 * then the next page's audio is downloaded and the next page shown. The last page is always
 * submitted, which ends the task, and the submit-done dialog closes the exam. Everything but the
 * engine, the submit request and the downloads runs on the UI thread; the counts are RxJava
 * interval ticks.
 */
public class TestPaperActivity extends BaseActivity {

  static final String TAG = TestPaperActivity.class.getSimpleName();
  private static final String TP_PUBLISHED_ENTITY = "com.example.moldtest.ui.mockexam.testpaper.publish";
  private static final String TP_TOTAL_TIME = "com.example.moldtest.ui.mockexam.testpaper.total_time";
  private static final String TP_CURRENT_POS = "com.example.moldtest.ui.mockexam.testpaper.current_pos";
  private static final String TP_DEADLINE = "com.example.moldtest.ui.mockexam.testpaper.start_time";
  private static final String TP_TASK_ID = "com.example.moldtest.ui.mockexam.testpaper.task_id";
  private static final String IS_H5 = "com.example.moldtest.ui.mockexam.testpaper.is_h5";
  /**
   * Seconds the evaluation result is waited for once the recording has ended.
   */
  private static final int SCORE_TIMEOUT = 10;

  private ArrayList<TestPaperEntity> pages;
  private PublishEntity publishEntity;
  private String taskId;
  private String deadline;
  private boolean fromH5;
  private int index;
  /**
   * Seconds left of the whole paper, counted down from the start and sent with every submit.
   */
  private volatile long remainingTime;

  private TextView contentText;
  private SimpleDraweeView picView;
  private ImageView tipImage;
  private TextView tipText;
  private TextView timeText;

  private SpeechEvaluator evaluator;
  private AudioPlayer audioPlayer;
  private Disposable countdown;
  private Disposable ticker;
  /**
   * Runs when the audio playing now ends or fails.
   */
  private Runnable afterAudio;
  /**
   * True while a page's own audio plays; only then does playback show its remaining time.
   */
  private boolean listening;
  private int round;
  private int audioSeconds;
  /**
   * True from the end of a recording until its result, or the timeout, arrives.
   */
  private boolean awaitingScore;
  private boolean networkOk = true;
  /**
   * What the next submit sends: the evaluation's overall score of the page's recording and its
   * ids; null and "" when the page has no answer.
   */
  private volatile String answerResult;
  private volatile String requestId = "";
  private volatile String recordId = "";
  private volatile String connectId = "";

  private final AudioPlayerListener audioListener = new AudioPlayerListener() {
    @Override public void onCompletion() {
      runOnUiThread(() -> audioEnded());
    }

    @Override public void onError() {
      runOnUiThread(() -> audioEnded());
    }

    @Override public void onPrepared(long duration) {
      runOnUiThread(() -> {
        if (listening && index < pages.size()) {
          audioSeconds = (int) Math.ceil(duration / 1000.0);
          startTicker(audioSeconds, ProgressConsumer.create(TestPaperActivity.this, pages.get(index), timeText));
        }
      });
    }
  };

  private final EvaluationResultListener resultListener = new EvaluationResultListener() {
    @Override public void onRecordResult(JSONObject result) {
      runOnUiThread(() -> onScored(result));
    }
  };

  private final RecordListener recordListener = new RecordListener() {
    @Override public void onRecordEnd(int code, String msg) {
      // Code 0 is followed by the result; any other code ends the recording without one.
      if (code != 0) {
        Log.e(TAG, "onRecordEnd: " + code + " " + msg);
        runOnUiThread(() -> onScoreFailed());
      }
    }
  };

  /**
   * deadline is shown to the user in the exit dialog.
   */
  public static void start(Activity act, PublishEntity entity, int currentPos, long time,
      String deadline, String id, boolean isH5) {
    Intent intent = new Intent(act, TestPaperActivity.class);
    intent.putExtra(TP_PUBLISHED_ENTITY, entity);
    intent.putExtra(TP_CURRENT_POS, currentPos);
    intent.putExtra(TP_TOTAL_TIME, time);
    intent.putExtra(TP_DEADLINE, deadline);
    intent.putExtra(TP_TASK_ID, id);
    intent.putExtra(IS_H5, isH5);
    act.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WindowStyleHelper.apply(this);
    setContentView(R.layout.activity_test_paper);
    publishEntity = getIntent().getParcelableExtra(TP_PUBLISHED_ENTITY);
    index = getIntent().getIntExtra(TP_CURRENT_POS, 0);
    remainingTime = getIntent().getLongExtra(TP_TOTAL_TIME, 0);
    deadline = getIntent().getStringExtra(TP_DEADLINE);
    taskId = getIntent().getStringExtra(TP_TASK_ID);
    fromH5 = getIntent().getBooleanExtra(IS_H5, false);
    pages = AnswerHomeActivity.testPapers;
    SToolBar toolBar = fIb(R.id.id_test_paper_tool_bar);
    toolBar.setCenterTxt(R.string.txt_mock_exam_running);
    toolBar.setLeftClickListener(new SToolBar.OnLeftClickListener() {
      @Override public void onClick(View view) {
        showExitDialog();
      }
    });
    contentText = fIb(R.id.id_tv_test_paper_content);
    picView = fIb(R.id.id_test_paper_pic);
    tipImage = fIb(R.id.tap_pic);
    tipText = fIb(R.id.tap_title);
    timeText = fIb(R.id.tap_time);
    evaluator = new SpeechEvaluator(this);
    evaluator.initEngine();
    evaluator.setRecordListener(recordListener);
    evaluator.setResultListener(resultListener);
    audioPlayer = AudioPlayer.getInstance();
    audioPlayer.addListener(audioListener);
    countdown = Observable.interval(1, 1, TimeUnit.SECONDS).subscribe((Long second) -> {
      if (remainingTime > 0) {
        remainingTime--;
      }
    });
    // Shown once the screen is laid out, so a picture can take the content's width.
    contentText.post(ShowPaperTask.create(this));
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    countdown.dispose();
    stopTicker();
    afterAudio = null;
    audioPlayer.removeListener(audioListener);
    audioPlayer.stop();
    evaluator.cancel();
    DialogUtils.closeLoadingDialog();
    EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50106));
  }

  /**
   * Returning true consumes these keys and asks for confirmation instead.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_HOME:
      case KeyEvent.KEYCODE_BACK:
      case KeyEvent.KEYCODE_NOTIFICATION:
        showExitDialog();
        return true;
      default:
        return super.onKeyDown(keyCode, event);
    }
  }

  /**
   * Shows the page at index and starts its steps; past the last page the screen closes.
   */
  final void showPaper() {
    stopTicker();
    awaitingScore = false;
    if (index >= pages.size()) {
      finish();
      return;
    }
    TestPaperEntity page = pages.get(index);
    contentText.setText(Html.fromHtml(page.astring));
    if (TextUtils.isEmpty(page.picUrl)) {
      picView.setVisibility(View.GONE);
    } else {
      picView.setVisibility(View.VISIBLE);
      PaperImageLoader.load(picView, page.picUrl, contentText.getWidth());
    }
    round = 0;
    listen(page);
  }

  /**
   * Plays the page's audio playnumber times (at least once), then starts its wait.
   */
  private void listen(final TestPaperEntity page) {
    showTip(page.playnumber > 1 ? "请听题 第" + (round + 1) + "遍" : "请听题", R.drawable.ic_mock_play);
    listening = true;
    playAudio(audioPath(page), () -> {
      listening = false;
      round++;
      if (round < page.playnumber) {
        listen(page);
      } else {
        startWait(page);
      }
    });
  }

  private void startWait(TestPaperEntity page) {
    int seconds = seconds(page.waitTime);
    if (seconds > 0) {
      showTip("准备时间：", R.drawable.ic_mock_time);
      startTicker(seconds, TimeConsumer.create(this, page, timeText));
    } else {
      startAnswer(page);
    }
  }

  /**
   * A page with an answer time is recorded for that time after the start tone. Any other page
   * moves on; the last one is still submitted, which ends the task.
   */
  final void startAnswer(final TestPaperEntity page) {
    stopTicker();
    final int seconds = seconds(page.answerTime);
    if (seconds <= 0) {
      if (index >= pages.size() - 1) {
        submit();
      } else {
        nextPage();
      }
      return;
    }
    playAudio(FileHelper.getDownloadDir(this) + "startrecord.mp3", () -> {
      evaluator.evaluate(buildScoreParams(page, publishEntity));
      showTip("录音时间：", R.drawable.ic_mock_time);
      startTicker(seconds, AnswerConsumer.create(this, page, timeText));
    });
  }

  /**
   * Ends the recording; the result is then waited for at most SCORE_TIMEOUT seconds.
   */
  final void stopRecording(TestPaperEntity page) {
    awaitingScore = true;
    evaluator.stop();
    showTip("评分中...", R.drawable.ic_mock_time);
    startTicker(SCORE_TIMEOUT, ScoreConsumer.create(this, page, timeText));
    playAudio(FileHelper.getDownloadDir(this) + "stoprecord.mp3", null);
  }

  final void onScored(JSONObject result) {
    if (!awaitingScore) {
      return;
    }
    awaitingScore = false;
    stopTicker();
    JSONObject params = result.optJSONObject("params");
    if (params != null) {
      JSONObject request = params.optJSONObject("request");
      if (request != null) {
        requestId = request.optString("request_id");
      }
      JSONObject app = params.optJSONObject("app");
      if (app != null) {
        connectId = app.optString("connect_id");
      }
    }
    recordId = result.optString("recordId");
    JSONObject scores = result.optJSONObject("result");
    answerResult = scores == null ? "" : scores.optString("overall");
    submit();
  }

  final void onScoreFailed() {
    if (awaitingScore) {
      awaitingScore = false;
      stopTicker();
      // Retry shows the page again from its start.
      showNetworkError(ShowPaperTask.create(this));
    }
  }

  /**
   * Sends the page's answer (its id as problem_id, the overall score as result) with the ids of
   * its evaluation, and the seconds left; "1" marks the last page, which ends the task. Then the
   * next page is loaded, or the exam ends; after a failure, retry sends the same again.
   */
  final void submit() {
    showTip("试题提交中...", R.drawable.ic_mock_time);
    DialogUtils.showLoadingDialog(this, "试题提交中...");
    HashMap<String, String> answers = new HashMap<>();
    if (answerResult != null) {
      answers.put("answers[0][result]", answerResult);
      answers.put("answers[0][problem_id]", pages.get(index).id);
    }
    final boolean last = index >= pages.size() - 1;
    EvaluationApi.getInstance()
        .submitAnswers(AppConfig.getInstance().getAccessToken(), taskId, String.valueOf(remainingTime),
            last ? "1" : "-1", requestId, recordId, connectId, answers)
        .subscribeOn(Schedulers.io())
        .subscribe(
            entity -> {
              answerResult = null;
              requestId = "";
              recordId = "";
              connectId = "";
              runOnUiThread(last ? FinishPaperTask.create(this) : RefreshPaperTask.create(this));
            },
            throwable -> {
              Log.e(TAG, "submit: " + throwable.getMessage());
              runOnUiThread(() -> showNetworkError(SubmitPaperTask.create(this)));
            });
  }

  static void handleNextPage(TestPaperActivity activity) {
    DialogUtils.closeLoadingDialog();
    activity.nextPage();
  }

  /**
   * Moves to the next page and downloads its audio before showing it.
   */
  private void nextPage() {
    index++;
    downloadPage();
  }

  private void downloadPage() {
    final boolean[] status = {true};
    PaperDownloader.downloadPaperAudio(this, pages, index, new DownLoadeManagerNew.OnDownLoadCallback() {
      @Override public void downloadFilesFailed(int code, String msg, FileDownloadEntity entity) {
        status[0] = false;
      }

      @Override public void downloadFilesSuccess(FileDownloadEntity entity) {
      }

      @Override public void downloadCompleted(ArrayList<FileDownloadEntity> list) {
        if (status[0]) {
          runOnUiThread(ShowPaperTask.create(TestPaperActivity.this));
        } else {
          runOnUiThread(() -> showNetworkError(() -> downloadPage()));
        }
      }
    });
  }

  static void handleSubmit(TestPaperActivity activity) {
    activity.submit();
  }

  static void handlePaperFinished(TestPaperActivity activity) {
    DialogUtils.closeLoadingDialog();
    activity.showTip("完成试卷", R.drawable.ic_mock_time);
    activity.showSubmitDialog();
  }

  /**
   * Playback tick: the seconds of audio left.
   */
  static void handlePlaybackTick(TestPaperActivity activity, TestPaperEntity page, View view, Integer tick) {
    ((TextView) view).setText(DurationFormatter.formatColon(Math.max(0, activity.audioSeconds - tick)));
  }

  /**
   * Recording tick: the answer seconds left; at 0 the recording ends.
   */
  static void handleAnswerTick(TestPaperActivity activity, TestPaperEntity page, View view, Integer tick) {
    int remaining = seconds(page.answerTime) - tick;
    ((TextView) view).setText(DurationFormatter.formatColon(remaining));
    if (remaining <= 0) {
      activity.stopRecording(page);
    }
  }

  /**
   * Tick while the result is awaited; without a result after SCORE_TIMEOUT seconds the
   * evaluation has failed.
   */
  static void handleScoreTick(TestPaperActivity activity, TestPaperEntity page, View view, Integer tick) {
    ((TextView) view).setText(DurationFormatter.formatColon(SCORE_TIMEOUT - tick));
    if (tick >= SCORE_TIMEOUT) {
      activity.onScoreFailed();
    }
  }

  /**
   * Wait tick: the seconds left before answering; at 0 the answer step starts.
   */
  static void handleWaitTick(TestPaperActivity activity, TestPaperEntity page, View view, Integer tick) {
    int remaining = seconds(page.waitTime) - tick;
    ((TextView) view).setText(DurationFormatter.formatColon(remaining));
    if (remaining <= 0) {
      activity.startAnswer(page);
    }
  }

  /**
   * Ticks 0, 1, … seconds, one a second on the UI thread, in place of the running ones.
   */
  @SuppressWarnings("unchecked")
  private void startTicker(int seconds, Consumer consumer) {
    stopTicker();
    timeText.setVisibility(View.VISIBLE);
    ticker = Observable.interval(0, 1, TimeUnit.SECONDS)
        .take(seconds + 1)
        .map(Long::intValue)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(consumer);
  }

  private void stopTicker() {
    if (ticker != null) {
      ticker.dispose();
      ticker = null;
    }
  }

  /**
   * A missing file ends at once, as a played one would.
   */
  private void playAudio(String path, Runnable then) {
    afterAudio = then;
    if (TextUtils.isEmpty(path) || !new File(path).exists()) {
      audioEnded();
    } else {
      audioPlayer.play(true, path);
    }
  }

  private void audioEnded() {
    Runnable then = afterAudio;
    afterAudio = null;
    if (then != null) {
      then.run();
    }
  }

  /**
   * The downloaded file of the page's audio, taken as PaperDownloader takes it: sound_eng, else
   * sound_eng_pieces, else eng_pieces_url. "" when the page has none.
   */
  private String audioPath(TestPaperEntity page) {
    String sound = !TextUtils.isEmpty(page.soundEng) ? page.soundEng
        : !TextUtils.isEmpty(page.soundEngPieces) ? page.soundEngPieces : page.engPiecesUrl;
    return TextUtils.isEmpty(sound) ? "" : FileHelper.getDownloadDir(this) + Uri.parse(sound).getLastPathSegment();
  }

  /**
   * Whole seconds, rounded up; an absent time (NaN) gives 0.
   */
  private static int seconds(double time) {
    return (int) Math.ceil(time);
  }

  /**
   * The v0 builder whose data the page carries: key points → question answering, an engine text
   * → key words, a reference text → reading aloud, answers marked "1" or "2" (key, unkey) →
   * choice, a picture → picture talk, otherwise retelling.
   */
  private static JSONObject buildScoreParams(TestPaperEntity page, PublishEntity publishEntity) {
    String paperId = page.pagerId;
    if (!TextUtils.isEmpty(page.skeyPoint)) {
      return ScoreRequestBuilder.buildPqanScore(paperId, page, publishEntity);
    }
    if (!TextUtils.isEmpty(page.engineText)) {
      return ScoreRequestBuilder.buildLongwordScore(paperId, page, publishEntity);
    }
    if (!TextUtils.isEmpty(page.answerStr)) {
      return ScoreRequestBuilder.buildPredScore(paperId, page, publishEntity);
    }
    if (page.answero != null) {
      for (AnswersEntity answer : page.answero) {
        if ("1".equals(answer.answer) || "2".equals(answer.answer)) {
          return ScoreRequestBuilder.buildPcheScore(paperId, page, publishEntity);
        }
      }
    }
    if (!TextUtils.isEmpty(page.pic)) {
      return ScoreRequestBuilder.buildPictScore(paperId, page, publishEntity);
    }
    return ScoreRequestBuilder.buildRetellScore(paperId, page, publishEntity);
  }

  private void showTip(String tip, int res) {
    tipText.setText(tip);
    tipImage.setImageResource(res);
    timeText.setVisibility(View.INVISIBLE);
  }

  /**
   * The exit button of the exit and network-error dialogs: the screen closes.
   */
  private final DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
    @Override public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      finish();
    }
  };

  final void showExitDialog() {
    MessageDialog.twoButtonBuilder(this)
        .setCancelable(false)
        .setNegativeText(R.string.txt_mock_exam_exit)
        .setNegativeListener(exitListener)
        .setPositiveText(R.string.txt_mock_exam_continue)
        .setPositiveListener(new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .setTitle("退出作答吗？")
        .setContent("请在" + deadline + "前提交试卷，时间到系统会自动收卷")
        .create()
        .show();
  }

  /**
   * The first failure suggests switching network, later ones trying again later. Exit closes the
   * screen; retry runs the given step again.
   */
  final void showNetworkError(final Runnable retry) {
    DialogUtils.closeLoadingDialog();
    MessageDialog.twoButtonBuilder(this)
        .setCancelable(false)
        .setNegativeText(R.string.txt_mock_exam_exit)
        .setNegativeListener(exitListener)
        .setPositiveText(R.string.txt_mock_exam_repeat)
        .setPositiveListener(new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            networkOk = false;
            retry.run();
          }
        })
        .setTitle(networkOk ? "网络不稳定，请切换网络再试" : "网络不稳定，请稍后再试")
        .create()
        .show();
  }

  /**
   * Both branches finish and post 50102. From H5 the answer home screen is also removed;
   * otherwise the records screen opens on its score tab.
   */
  final void showSubmitDialog() {
    MessageDialog.oneButtonBuilder(this)
        .setCancelable(false)
        .setPositiveText(R.string.txt_mock_exam_confirm)
        .setPositiveListener(new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            finish();
            EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50102));
            if (fromH5) {
              EventBusManager.getInstance().post(new EventBusManager.MessageEvent(60000100));
              ActivityManager.getInstance().removeTargetActivity(AnswerHomeActivity.class);
            } else {
              EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50105));
              MockExamRecordsActivity.startWithFlag(TestPaperActivity.this, 1);
            }
          }
        })
        .setTitle("提交成功，评分需要几分钟时间，")
        .setContent(fromH5 ? "前往“已完成作业”查看结果" : "前往模考记录查看结果")
        .create()
        .show();
  }
}
