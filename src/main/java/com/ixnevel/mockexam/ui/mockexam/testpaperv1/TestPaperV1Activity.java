/*
 * Runs a mock-exam paper screen. The paper is a RecyclerView list of typed items, and a
 * TestPaperPresenter built in onCreate drives paging, timed listening, recording and submission
 * through the TestPaperV1View callbacks implemented here. Those callbacks can arrive off the UI
 * thread, so view changes are posted with runOnUiThread, mostly through helper Runnables, and land
 * in static apply and handle methods. The countdown and network-error callbacks block their
 * calling thread. The adapter's item list is shared state: buildAnswerParams and resetItemRange
 * read and edit its items by position.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.recycler.ItemDelegate;
import com.example.ui.utils.window.WindowStyleHelper;
import com.example.ui.widget.RecordProgress;
import com.example.ui.widget.dialog.MessageDialog;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.ActivityManager;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.utils.DialogUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.TPAnswersEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceItemEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.scoring.AsyncResultLatch;
import com.ixnevel.mockexam.scoring.DurationFormatter;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.records.MockExamRecordsActivity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.ChoiceDelegate;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.ChoiceItem;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.EditTextDelegate;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.EditTextItem;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.EmptyItem;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.EmptyItemDelegate;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.ModuleDescDelegate;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.ModuleDescItem;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.OriginalQuestionDelegate;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.OriginalQuestionItem;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.ParagraphDelegate;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.ParagraphItem;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.PaperContentDelegate;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.PaperContentItem;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.PaperTitleBinder;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.PaperTitleItem;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.pageops.TestPaperPresenter;
import com.galnerex.core.common.FileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TestPaperV1Activity extends BaseActivity
    implements TestPaperV1View {

  private RecyclerView recyclerView;
  static final String TAG = TestPaperV1Activity.class.getSimpleName();
  /**
   * Extra keys written by start and read back in onCreate; a key changed on one side only makes
   * onCreate fall back to its defaults.
   */
  private static final String TP_PUBLISHED_ENTITY =
      "com.example.moldtest.ui.mockexam.publish.publish";
  private static final String TP_TOTAL_TIME = "com.example.moldtest.ui.mockexam.tp_total_time";
  private static final String TP_CURRENT_POS = "com.example.moldtest.ui.mockexam.current_pos";
  private static final String TP_DEADLINE = "com.example.moldtest.ui.mockexam.tp_start_time";
  private static final String TP_TASK_ID = "com.example.moldtest.ui.mockexam.task_id";
  private static final String IS_H5 = "com.example.moldtest.ui.mockexam.is_h5";
  /**
   * Null when the extra is missing, in which case string concatenation prints "null" inside the
   * exit dialog text.
   */
  private String deadline;
  private PublishEntity publishEntity;
  /**
   * Passed to the presenter constructor; defaults to 0 when the extra is absent.
   */
  private long totalTime = 0;
  private LinearLayout recordingLayout;
  /**
   * These three tip views are looked up lazily and cached by applyTip.
   */
  ImageView titleImage;
  TextView timeText;
  TextView titleText;
  RecordProgress recordProgress;
  boolean fromH5;
  TestPaperPresenter presenter;
  TestPaperV1Adapter adapter;
  /**
   * Page index handed to presenter.jumpToPage at startup; defaults to 0.
   */
  private int currentPos = 0;
  int index = 0;

  /**
   * deadline is shown to the user in the exit dialog.
   */
  public static void start(Activity act, PublishEntity entity, int currentPos, long time,
      String deadline, String id, boolean isH5) {
    Intent intent =
        new Intent(act, TestPaperV1Activity.class);
    intent.putExtra(TP_PUBLISHED_ENTITY, entity);
    intent.putExtra(TP_CURRENT_POS, currentPos);
    intent.putExtra(TP_TOTAL_TIME, time);
    intent.putExtra(TP_DEADLINE, deadline);
    intent.putExtra(TP_TASK_ID, id);
    intent.putExtra(IS_H5, isH5);
    act.startActivity(intent);
  }

  @Override protected boolean isStateColor() {
    return false;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WindowStyleHelper.apply(this);
    // Keeps the display on while the exam is running, so the screen does not sleep during timed
    // listening or recording.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.activity_test_pager_v1);
    publishEntity = getIntent().getParcelableExtra(TP_PUBLISHED_ENTITY);
    currentPos = getIntent().getIntExtra(TP_CURRENT_POS, 0);
    totalTime = getIntent().getLongExtra(TP_TOTAL_TIME, 0);
    deadline = getIntent().getStringExtra(TP_DEADLINE);
    fromH5 = getIntent().getBooleanExtra(IS_H5, false);
    SToolBar toolBar = fIb(R.id.id_mock_exam_test_tool_bar);
    toolBar.setCenterTxt(R.string.txt_mock_exam_running);
    recyclerView = fIb(R.id.id_mock_exam_test_rv);
    recordingLayout = fIb(R.id.ic_lv_tp_recording_icon);
    // Uses the same view id as recordingLayout. This is the handle whose visibility the record
    // countdown toggles.
    recordingView = findViewById(R.id.ic_lv_tp_recording_icon);
    recordProgress = (RecordProgress) findViewById(R.id.btn_record_play);
    toolBar.setLeftClickListener(ToolBarClickListener.create(this));
    // The adapter must exist before the presenter is created and paged, because presenter
    // callbacks such as resetItemRange and buildAnswerParams read adapter items.
    initAdapter();
    presenter = new TestPaperPresenter(publishEntity, totalTime, this);
    presenter.jumpToPage(currentPos);
    // Shows the initial tip with no time text; once the presenter runs, its callbacks replace it.
    showTip("请听提示...", R.drawable.ic_mock_play);
  }

  /**
   * The clicked view is ignored; a toolbar back click behaves like the hardware back key.
   */
  static void handleBackClick(TestPaperV1Activity activity, View view) {
    activity.showExitDialog();
  }

  private void initAdapter() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new TestPaperV1Adapter();
    // With no item animator, notifyItemRangeChanged rebinds rows in place instead of cross-fading them.
    recyclerView.setItemAnimator(null);
    recyclerView.setAdapter(adapter);
    // Pairs each item class placed in the list with the delegate registered for it; adding a new
    // item type needs an entry here.
    HashMap<Class, ItemDelegate> binders = new HashMap<>();
    binders.put(PaperTitleItem.class, new PaperTitleBinder());
    binders.put(PaperContentItem.class, new PaperContentDelegate());
    binders.put(ChoiceItem.class, new ChoiceDelegate());
    binders.put(ModuleDescItem.class, new ModuleDescDelegate());
    binders.put(ParagraphItem.class, new ParagraphDelegate());
    binders.put(OriginalQuestionItem.class, new OriginalQuestionDelegate());
    binders.put(EditTextItem.class, new EditTextDelegate());
    binders.put(EmptyItem.class, new EmptyItemDelegate());
    adapter.setDelegates(binders);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The presenter is released after super.onDestroy. Any loading dialog opened by
    // applySubmitting is then closed, so no window outlives the activity.
    presenter.release();
    DialogUtils.closeLoadingDialog();
    // Stops the record progress only while it is shown, since the countdown hides its container
    // when the last part ends.
    if (recordProgress.getVisibility() == View.VISIBLE) {
      recordProgress.stop();
    }
  }

  final void showExitDialog() {
    // Not cancelable, so neither the back key nor an outside touch can close it. Only the exit or
    // continue button does. The deadline string is embedded in the content text.
    MessageDialog.twoButtonBuilder(this)
        .setCancelable(false)
        .setNegativeText(R.string.txt_mock_exam_exit)
        .setNegativeListener(DialogCancelListener.create(this))
        .setPositiveText(R.string.txt_mock_exam_continue)
        .setPositiveListener(DialogDismissListener.getInstance())
        .setTitle("退出作答吗？")
        .setContent("请在" + deadline
            + "前提交试卷，时间到系统会自动收卷")
        .create()
        .show();
  }

  static void handleExitClick(TestPaperV1Activity activity, DialogInterface dialog, int which) {
    // Dismisses before finishing, so the dialog window does not outlive its activity.
    dialog.dismiss();
    activity.finish();
  }

  static void handleContinueClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  @Override protected View initSkinView() {
    return null;
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    Log.w(TAG, "keyCode: " + keyCode);
    // Returns true for these keys, so back never finishes the activity directly; the user must
    // confirm in the exit dialog. Every other key keeps default handling.
    switch (keyCode) {
      case KeyEvent.KEYCODE_HOME: // HOME
      case KeyEvent.KEYCODE_BACK: // BACK
      case KeyEvent.KEYCODE_NOTIFICATION: // NOTIFICATION
        showExitDialog();
        return true;
      default:
        return super.onKeyDown(keyCode, event);
    }
  }

  @Override public void refreshItems(ArrayList<Object> successEntityList) {
    runOnUiThread(SubmitListRunnable.create(this, successEntityList));
  }

  static void replaceItems(TestPaperV1Activity activity, ArrayList list) {
    activity.adapter.clear();
    activity.adapter.addAll(list);
  }

  @Override public void showListenTip() {
    runOnUiThread(FinishRunnable.create(this));
  }

  static void applyListenTip(TestPaperV1Activity activity) {
    activity.showTip("请听提示...", R.drawable.ic_mock_play);
  }

  @Override public void showListenQuestion() {
    runOnUiThread(SaveProgressRunnable.create(this));
  }

  static void applyListenQuestion(TestPaperV1Activity activity) {
    activity.showTip("请听题", R.drawable.ic_mock_play);
  }

  /**
   * Runs on the caller's thread and sleeps about one second per tick. The fraction is truncated,
   * and the value is posted after decrementing. For example, 3.7 becomes 3, so 2, 1 and 0 are
   * shown over about three seconds. An interrupt does not stop the loop.
   */
  @Override public void countdownPrepare(double listenCountDown) {
    int preCd = (int) listenCountDown;
    while (preCd > 0) {
      preCd--;
      Log.e(TAG, "drawUIWaitTime: " + preCd);
      runOnUiThread(SelectItemRunnable.create(this, preCd));
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        //ignored
      }
    }
  }

  /**
   * The seconds value is rendered by DurationFormatter.formatColon and shown with the time icon.
   */
  static void applyPrepareTime(TestPaperV1Activity activity, int seconds) {
    Log.e(TAG, "run: " + seconds);
    activity.showTipWithTime("准备时间：", DurationFormatter.formatColon(seconds),
        R.drawable.ic_mock_time);
  }

  /**
   * Blocks the caller for about recordEndTime seconds. With input 3, the posted remaining times
   * are 2, 1 and 0. With 2.5, they are 1.5, 0.5 and -0.5. A non-positive input skips the loop
   * entirely.
   */
  @Override public void startRecordCountdown(boolean isPartLast, double recordEndTime) {
    double endTime = recordEndTime;
    while (endTime > 0) {
      // The values are equal only before the first decrement. This extra runnable is therefore
      // posted once per call, and only for the last part.
      if (isPartLast && endTime == recordEndTime) {
        runOnUiThread(ScoreUpdateRunnable.create(this, recordEndTime));
      }
      endTime--;
      Log.e(TAG, "drawUIWaitTime: " + endTime);
      runOnUiThread(StateUpdateRunnable.create(this, isPartLast, endTime));
      try {
        Thread.sleep(1000);
      } catch (Exception e) {
        //ignored
      }
    }
    // Runs after the countdown. It stops and hides the recording indicator only for the last part;
    // earlier parts leave it as it is.
    runOnUiThread(new Runnable() {
      @Override public void run() {
        if (isPartLast) {
          if (recordProgress != null) {
            recordProgress.stop();
            recordingView.setVisibility(View.GONE);
          }
        }
      }
    });
  }

  static void startRecordProgress(TestPaperV1Activity activity, double recordTime) {
    activity.recordingView.setVisibility(View.VISIBLE);
    // Converts seconds to milliseconds, for example 2.5 to 2500. Anything below one millisecond is
    // truncated by the cast.
    activity.recordProgress.setContinuedTime((long) (1000.0 * recordTime));
    activity.recordProgress.start();
  }

  static void applyAnswerTime(TestPaperV1Activity activity, boolean isPartLast, double remaining) {
    // The label depends on isPartLast: the last part shows the recording-time label, and other
    // parts show the answer-time label.
    activity.showTipWithTime(isPartLast ? "录音时间" : "作答时间：", DurationFormatter.formatColon(remaining),
        R.drawable.ic_mock_time);
  }

  static void applyListenRound(TestPaperV1Activity activity, int time) {
    // The round number is zero-based, so time 0 is shown as round 1.
    activity.showTip("请听题 第" + (time + 1) + "遍", R.drawable.ic_mock_play);
  }

  @Override public void showListenRound(int time) {
    runOnUiThread(ShowPageRunnable.create(this, time));
  }

  @Override public void showSubmitting() {
    runOnUiThread(RefreshRunnable.create(this));
  }

  static void applySubmitting(TestPaperV1Activity activity) {
    activity.showTip("试题提交中...", R.drawable.ic_mock_time);
    DialogUtils.showLoadingDialog(activity, "试题提交中...");
  }

  @Override public void showFinishPaper() {
    runOnUiThread(CloseLoadingRunnable.getInstance());
  }

  @Override public String getDownloadDir() {
    return FileHelper.getDownloadDir(this);
  }

  boolean networkOk = true;
  View recordingView;

  @Override public void showNetworkErrorAndWait(String message, boolean isAutoListen) {
    // The count is 1, so a single countDown from either dialog button handler releases the waiting
    // thread.
    final AsyncResultLatch latch = AsyncResultLatch.create(1);
    runOnUiThread(ShowRecordRunnable.create(this, latch));
    // Blocks the calling thread until the user chooses to retry or exit.
    try {
      // If the thread is interrupted, the trace is printed and the method returns without waiting
      // for a choice.
      latch.await();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * The latch is handed to both button listeners so each can unblock showNetworkErrorAndWait.
   * networkOk chooses between the two title texts.
   */
  static void showNetworkErrorDialog(TestPaperV1Activity activity, AsyncResultLatch latch) {
    MessageDialog.twoButtonBuilder(activity)
        .setCancelable(false)
        .setNegativeText(R.string.txt_mock_exam_exit)
        .setNegativeListener(DialogNegativeListener.create(activity, latch))
        .setPositiveText(R.string.txt_mock_exam_repeat)
        .setPositiveListener(DialogRecordListener.create(activity, latch))
        .setTitle(activity.networkOk ? "网络不稳定，请切换网络再试" : "网络不稳定，请稍后再试")
        .create()
        .show();
  }

  static void handleNetworkExitClick(TestPaperV1Activity activity, AsyncResultLatch latch,
      DialogInterface dialog, int which) {
    dialog.dismiss();
    // Releases the blocked caller before the activity finishes, so that thread does not stay
    // parked.
    latch.countDown();
    activity.finish();
  }

  static void handleNetworkRetryClick(TestPaperV1Activity activity, AsyncResultLatch latch,
      DialogInterface dialog, int which) {
    dialog.dismiss();
    // Order matters here. Any loading dialog is closed, the blocked caller is released, and the
    // presenter is told to retry. networkOk is then set to false, so any later error dialog shows
    // the other title.
    DialogUtils.closeLoadingDialog();
    latch.countDown();
    activity.presenter.retry();
    activity.networkOk = false;
  }

  final void showSubmitDialog() {
    // One button, not cancelable. Its content tells the user where to look for results, chosen by
    // fromH5.
    MessageDialog.oneButtonBuilder(this)
        .setCancelable(false)
        .setPositiveText(R.string.txt_mock_exam_confirm)
        .setPositiveListener(DialogPositiveListener.create(this))
        .setTitle("提交成功，评分需要几分钟时间，")
        .setContent(fromH5 ? "前往“已完成作业”查看结果" : "前往模考记录查看结果")
        .create()
        .show();
  }

  static void handleSubmitConfirmClick(TestPaperV1Activity activity, DialogInterface dialog, int which) {
    dialog.dismiss();
    // Both branches finish the activity and post event 50102. The H5 branch also posts 60000100
    // and removes AnswerHomeActivity. The other branch posts 50105 and opens the records screen
    // with flag 1.
    if (activity.fromH5) {
      activity.finish();
      EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50102));
      EventBusManager.getInstance().post(new EventBusManager.MessageEvent(60000100));
      ActivityManager.getInstance().removeTargetActivity(AnswerHomeActivity.class);
    } else {
      activity.finish();
      EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50102));
      EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50105));
      MockExamRecordsActivity.startWithFlag(activity, 1);
    }
  }

  @Override public void showSubmitDone() {
    runOnUiThread(ReloadRunnable.create(this));
  }

  static void applySubmitDone(TestPaperV1Activity activity) {
    // The completion tip is set before the confirm dialog is shown.
    activity.showTip("完成试卷", R.drawable.ic_mock_time);
    activity.showSubmitDialog();
  }

  @Override
  public HashMap<String, String> buildAnswerParams(int lastReadingPos, int currentReading) {
    List<TPAnswersEntity> answerList = new ArrayList<>();
    List<Object> elements = adapter.getItems();
    TPAnswersEntity answersEntity;
    for (int i = lastReadingPos; i <= currentReading; i++) {
      Object object = elements.get(i);
      if (object instanceof ChoiceItem) {
        answersEntity = new TPAnswersEntity();
        ChoiceEntity choiceEntity = ((ChoiceItem) object).choice;
        String pId = choiceEntity.id;
        List<ChoiceItemEntity> itemEntityList = choiceEntity.choiceItems;
        answersEntity.problemId = pId;
        // The first selected option wins. If none is selected, result keeps TPAnswersEntity's
        // default.
        for (int j = 0, n = itemEntityList.size(); j < n; j++) {
          ChoiceItemEntity choiceItemEntity = itemEntityList.get(j);
          if (choiceItemEntity.isSelect) {
            answersEntity.result = choiceItemEntity.answer;
            break;
          }
        }
        answerList.add(answersEntity);
        continue;
      } else if (object instanceof EditTextItem) {
        answersEntity = new TPAnswersEntity();
        EditTextItem editTextItem = (EditTextItem) object;
        answersEntity.problemId = String.valueOf(editTextItem.index);
        answersEntity.result = editTextItem.answer;
        answerList.add(answersEntity);
        continue;
      } else if (object instanceof ParagraphItem) {
        answersEntity = new TPAnswersEntity();
        // Paragraphs are sent with their subtitle as the problem id and an empty result.
        answersEntity.problemId=((ParagraphItem) object).subtitle;
        answersEntity.result="";
        answerList.add(answersEntity);
        continue;
      }
    }
    HashMap<String, String> answersMap = new HashMap<>();
    for (int k = 0, n = answerList.size(); k < n; k++) {
      TPAnswersEntity entity = answerList.get(k);
      answersMap.put("answers[" + k + "][result]", entity.result);
      answersMap.put("answers[" + k + "][problem_id]", entity.problemId);
    }
    return answersMap;
  }

  /**
   * Inclusive range: disables every edit-text item in it, then refreshes those rows on the UI
   * thread so their views show the change.
   */
  @Override public void resetItemRange(int startPosition, int endPosition) {
    List<Object> elements = adapter.getItems();
    // Runs on the caller's thread, and both bounds are inclusive. Only the rebinding step is moved
    // to the UI thread.
    for (int i = startPosition; i <= endPosition; i++) {
      Object object = elements.get(i);
      if (object instanceof EditTextItem) {
        EditTextItem editTextItem = (EditTextItem) object;
        editTextItem.enabled = false;
      }
    }
    // The count covers both ends: start 4 and end 6 refresh 3 rows.
    runOnUiThread(() -> adapter.notifyItemRangeChanged(startPosition, endPosition - startPosition + 1));
  }

  @Override public void onCurrentIndexChanged(int mLastReadingPos, int currentReading) {
    // Only logs the change; no view is updated here.
    Log.e(TAG, "drawUICurrentReading() called with: preIndex = [" + mLastReadingPos + "], currentIndex = [" + currentReading + "]");
  }

  private void showTip(String content, int res) {
    // Passing an empty time makes applyTip hide the time text.
    showTipWithTime(content, "", res);
  }

  final void showTipWithTime(final String tip, final String time, final int res) {
    // Can be called from any thread; the view update is posted to the UI thread.
    runOnUiThread(LoadPaperRunnable.create(this, tip, res, time));
  }

  static void applyTip(TestPaperV1Activity activity, String tip, int res, String time) {
    // Each view is looked up once and cached. If the layout lacks an id, that part of the tip is
    // skipped instead of throwing.
    if (activity.titleText == null) {
      activity.titleText = (TextView) activity.findViewById(R.id.tap_title);
    }
    if (activity.titleText != null) {
      activity.titleText.setText(tip);
    }
    if (activity.titleImage == null) {
      activity.titleImage = (ImageView) activity.findViewById(R.id.tap_pic);
    }
    if (activity.titleImage != null) {
      activity.titleImage.setImageResource(res);
    }
    if (activity.timeText == null) {
      activity.timeText = (TextView) activity.findViewById(R.id.tap_time);
    }
    if (activity.timeText != null) {
      // TextUtils.isEmpty treats null and "" alike. INVISIBLE keeps the time view's space, so the
      // tip row does not shift when the time appears or disappears.
      if (TextUtils.isEmpty(time)) {
        activity.timeText.setVisibility(View.INVISIBLE);
      } else {
        activity.timeText.setVisibility(View.VISIBLE);
        activity.timeText.setText(time);
      }
    }
  }

}
