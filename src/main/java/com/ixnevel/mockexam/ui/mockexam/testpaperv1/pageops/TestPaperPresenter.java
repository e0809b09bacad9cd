/*
 * Runs one sitting of a paged exam. For each page it renders the questions and then runs each
 * question's timed steps of playing audio, waiting and answering on a background thread, recording
 * and scoring spoken answers and sending answers to the server. Page data comes from static lists
 * on AnswerHomeActivity, and pageIndex selects the current group. Each page's sequence lives in
 * the disposables container, which nextPage and retry dispose and replace, while the countdown
 * ticker keeps running until release. Recorder callbacks store the scoring ids and release the
 * latch that handleAnswerResult waits on, and submitAnswer sends those ids and then clears them.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.pageops;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observables.GroupedObservable;
import io.reactivex.schedulers.Schedulers;

import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.h5.listener.AudioPlayerListener;
import com.ixnevel.mockexam.listener.EvaluationResultListener;
import com.ixnevel.mockexam.listener.RecordListener;
import com.ixnevel.h5.bridge.AudioPlayer;
import com.ixnevel.h5.bridge.SpeechEvaluator;
import com.ixnevel.mockexam.network.api.EvaluationApi;
import com.ixnevel.mockexam.requestfactory.TestPaperHelper;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;
import com.ixnevel.mockexam.scoring.AsyncResultLatch;
import com.ixnevel.mockexam.scoring.ScoreRequestBuilder;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.TestPaperV1View;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.EmptyItem;
import com.galnerex.common.config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TestPaperPresenter implements RecordListener, EvaluationResultListener {

    public static final String LOG_TAG = TestPaperPresenter.class.getSimpleName();

    /**
     * Overwritten only when a scoring result carries a non-empty paper_id.
     */
    private String paperId;
    private final SpeechEvaluator recorder;
    TestPaperV1View view;
    /**
     * The outer list holds pages, and each inner list holds the questions shown together on one
     * page.
     */
    List<List<TestPaperV1Entity.DataBean.PaperPageListBean>> pageGroups;
    /**
     * Replaced rather than cleared, because a disposed CompositeDisposable disposes anything added
     * to it later.
     */
    CompositeDisposable disposables;
    /**
     * The exam countdown, kept out of disposables so that moving to another page does not stop it.
     */
    private final Disposable ticker;
    /**
     * Volatile because the ticker writes it on an io thread while submitAnswer reads it on the
     * sequence thread; it is set back to 0 once it reaches or passes zero.
     */
    volatile long countdownSeconds = 0l;

    private final Context context;

    private int pageIndex = 0; //当前页面下标
    private final int pageGroupCount; //页面组页面数目
    private final TestPaperV1Entity.DataBean.PaperDetailDataBean paperDetail;
    private final String taskId;
    //记录从 requestId ,从返回的结果中更新
    private String requestId = "";
    /**
     * Like requestId, it is filled by onRecordResult and emptied after each submission.
     */
    private String connectId = "";
    private String recordId = "";
    /**
     * Stays null until the first playback; stopAudio uses it to stop the player.
     */
    private AudioPlayer audioPlayer;

    /**
     * The view must also be a Context, since it is cast to one, and
     * AnswerHomeActivity.paperPageList must be set before construction, because size() is called
     * on it here.
     */
    public TestPaperPresenter(PublishEntity paperResult, long countdownSeconds, TestPaperV1View view) {
        this.view = view;
        this.context = (Context) view;
        this.pageGroups = AnswerHomeActivity.paperPageList;
        this.paperDetail = AnswerHomeActivity.paperDetail;
        this.pageGroupCount = pageGroups.size();
        disposables = new CompositeDisposable();

        this.countdownSeconds = countdownSeconds;
        this.taskId = paperResult.taskId;
        recorder = new SpeechEvaluator(context);
        recorder.initEngine();
        recorder.setRecordListener(this);
        recorder.setResultListener(this);
        // With an initial delay of zero the first tick comes at once, so a start of 600 becomes
        // 599 right away and 598 one second later.
        ticker =
                Observable.interval(0l, 1l, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                (Long second) -> {
                                    this.countdownSeconds -= 1;
                                    Log.e("TAG_TP", "interval :" + this.countdownSeconds + "  " + second + " at n");
                                    if (this.countdownSeconds <= 0) {
                                        this.countdownSeconds = 0;
                                    }
                                });
        // Gives the recorder callbacks a latch to write to even before any answer step has created
        // one.
        latch = AsyncResultLatch.create(1);
    }

    // +====================================== 加载页面 ======================================+
    //加载指定的页面
    public void loadPage(int pageIndex) {
        // No scheduler is set, so the stream runs on the caller's thread and onComplete hands the
        // full list to the view before loadPage returns; an exception from buildQuestion goes to
        // onError and nothing is shown.
        List<TestPaperV1Entity.DataBean.PaperPageListBean> pageItems = pageGroups.get(pageIndex);
        final ArrayList<Object> holders = new ArrayList<>();
        Observable.fromIterable(pageItems)
                .flatMap((TestPaperV1Entity.DataBean.PaperPageListBean pageBean) -> {
                    return Observable.just(pageBean);
                })
                .filter((TestPaperV1Entity.DataBean.PaperPageListBean pageBean) -> true)
                .map((TestPaperV1Entity.DataBean.PaperPageListBean pageBean) -> {
                    // A page that buildQuestion has no item for keeps its row as an EmptyItem, so
                    // rows stay aligned with the page items.
                    Object item = TestPaperHelper.buildQuestion(pageBean.getStitle_type(), pageBean);
                    return item != null ? item : EmptyItem.create();
                })
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object item) {
                        holders.add(item);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        showPageItems(holders);
                    }
                });
    }

    /**
     * Does nothing once release has cleared the view.
     */
    private void showPageItems(ArrayList<Object> holders) {
        if (hasView()) {
            view.refreshItems(holders);
        }
    }

    /**
     * True on the final page when no later question on that page has an answer step; with 3 pages,
     * pageIndex 2 and no answer step after this bean, the submission sends answerFlag "1".
     */
    private boolean isLastQuestion(TestPaperV1Entity.DataBean.PaperPageListBean pageBean) {
        return pageIndex == pageGroupCount - 1 && getNextAnswerFlag(pageBean) == 0;
    }

    //下一页面
    public void nextPage() {
        // There is no bound check here; showCurrentPage sends an index past the end to
        // onPageOutOfRange.
        pageIndex++;
        retry();
    }

    //重新执行当前页面
    public void retry() {
        // Stopping audio first releases a sequence blocked in playAudioAndWait, and disposing the
        // container makes the old steps stop at their next disposed check.
        stopAudio();
        disposables.dispose();
        disposables = new CompositeDisposable();
        showCurrentPage();
    }

    //跳转到指定页面
    public void jumpToPage(int pageIndex) {
        // Neither stops audio nor disposes the current container; the new page's sequence is added
        // to the existing one.
        this.pageIndex = pageIndex;
        showCurrentPage();
    }

    public void reloadPage() {
        showCurrentPage();
    }

    /**
     * Rendering comes before the sequence so that scrollToItem finds rows already in the view.
     */
    public void showCurrentPage() {
        if (pageGroupCount == 0) {
            onNoPages();
        } else if (pageIndex < 0 || pageIndex >= pageGroupCount) {
            onPageOutOfRange();
        } else {
            loadPage(pageIndex);
            playPageSequence(pageIndex);
        }
    }

    /**
     * Every step blocks, either on an audio latch or on the scoring latch, so the whole sequence
     * runs on its own new thread and never on the main thread.
     */
    private void playPageSequence(final int pageIndex) {
        // The steps check this page's own container, which nextPage and retry dispose, not the
        // field, which by then holds the next page's.
        final CompositeDisposable pageDisposables = disposables;
        Disposable disposable =
                Observable
                        .just(Integer.valueOf(pageIndex))
                        .observeOn(Schedulers.newThread()) //子线程执行,播放音频
                        .flatMap((Integer index) -> {
                            // Questions are emitted in list order, and each bean's doOnNext
                            // finishes before the next bean is emitted on this same thread.
                            return Observable.fromIterable(pageGroups.get(pageIndex));
                        })
                        .groupBy((TestPaperV1Entity.DataBean.PaperPageListBean pageBean) -> { //按是否有 order_time 分组
                            Log.e(LOG_TAG, "accept:apply ");
                            // Beans with a non-empty order_time take the first branch. flatMap
                            // merges both groups back on this one thread, so the beans still run
                            // one after another in list order.
                            return hasItems(pageBean.getOrder_time());
                        })
                        .flatMap((GroupedObservable<Boolean, TestPaperV1Entity.DataBean.PaperPageListBean> group) -> group.getKey()
                                ? group.doOnNext((TestPaperV1Entity.DataBean.PaperPageListBean pageBean) -> {
                                    //按 order_time 的顺序依次执行
                                    scrollToItem(pageBean);
                                    // Unknown keys are skipped. The page's container is checked
                                    // before every step, so the sequence can end between steps.
                                    List<String> orderTime = pageBean.getOrder_time();
                                    for (String timeKey : orderTime) {
                                        Log.e(LOG_TAG, "accept: " + orderTime);
                                        if (pageDisposables.isDisposed()) {
                                            break;
                                        }
                                        switch (timeKey) {
                                            case "wait_time":
                                                waitSeconds(parseSeconds(pageBean.getWait_time()));
                                                break;
                                            case "play_time": {
                                                // An empty playnumber counts as 0 plays; a
                                                // non-numeric value throws and ends the sequence in
                                                // the error handler.
                                                int playCount = parseCount(pageBean.getPlaynumber());
                                                String audioUrl = pageBean.getAudio_url();
                                                if (isAudioQuestion(pageBean)) {
                                                    showRecordingState();
                                                } else {
                                                    showPlayingState();
                                                }
                                                // Rounds are numbered from 0. With one play no round
                                                // is shown; with two plays the view gets round 0 and
                                                // then round 1.
                                                boolean multiRound = playCount > 1;
                                                for (int round = 0; round < playCount && !pageDisposables.isDisposed(); round++) {
                                                    if (isPositive(round) || multiRound) {
                                                        updateProgress(round);
                                                    }
                                                    playAudioAndWait(audioUrl);
                                                }
                                                break;
                                            }
                                            case "answer_time": {
                                                double answerTime = parseSeconds(pageBean.getAnswer_time());
                                                // Recording is enabled only when is_audio is 1.
                                                handleAnswerResult(isEnabled(pageBean.getIs_audio()), answerTime, pageBean);
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                    }
                                })
                                : group.doOnNext((TestPaperV1Entity.DataBean.PaperPageListBean pageBean) -> {
                                    //没有 order_time 时按 播放 > 等待 > 作答 的优先级执行
                                    scrollToItem(pageBean);
                                    // A positive playtime wins; with playtime "0", an empty
                                    // wait_time and answer_time "30", the bean runs a 30-second
                                    // answer step instead.
                                    if (isPositive(parseSeconds(pageBean.getPlaytime()))) {
                                        int playCount = parseCount(pageBean.getPlaynumber());
                                        String audioUrl = pageBean.getAudio_url();
                                        boolean multiRound = playCount > 1;
                                        for (int round = 0; round < playCount && !pageDisposables.isDisposed(); round++) {
                                            if (isAudioQuestion(pageBean)) {
                                                showRecordingState();
                                            } else {
                                                showPlayingState();
                                            }
                                            // The state and round display are refreshed before
                                            // each play, so the view shows them again after every
                                            // round.
                                            if (isPositive(round) || multiRound) {
                                                updateProgress(round);
                                            }
                                            playAudioAndWait(audioUrl);
                                        }
                                    } else {
                                        double waitTime = parseSeconds(pageBean.getWait_time());
                                        if (isPositive(waitTime)) {
                                            waitSeconds(waitTime);
                                        } else {
                                            double answerTime = parseSeconds(pageBean.getAnswer_time());
                                            if (isPositive(answerTime)) {
                                                handleAnswerResult(isEnabled(pageBean.getIs_audio()), answerTime, pageBean);
                                            } else {
                                                int playCount = parseCount(pageBean.getPlaynumber());
                                                String audioUrl = pageBean.getAudio_url();
                                                // This is reached only when playtime, wait_time and
                                                // answer_time are all zero or empty. Round 0 is
                                                // never shown here, so two plays show only round 1.
                                                if (isPositive(playCount)) {
                                                    for (int round = 0; round < playCount && !pageDisposables.isDisposed(); round++) {
                                                        if (isAudioQuestion(pageBean)) {
                                                            showRecordingState();
                                                        } else {
                                                            showPlayingState();
                                                        }
                                                        if (isPositive(round)) {
                                                            updateProgress(round);
                                                        }
                                                        playAudioAndWait(audioUrl);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }))
                        .subscribe(
                                (TestPaperV1Entity.DataBean.PaperPageListBean pageBean) -> Log.e(LOG_TAG, "accept: Consumer"),
                                (Throwable throwable) -> {
                                    Log.e(LOG_TAG, "accept: Throwable");
                                    // A failed step, such as a time that does not parse, asks to
                                    // retry or exit, as a missing evaluation result does.
                                    if (hasView()) {
                                        view.showNetworkErrorAndWait(throwable.getMessage(), false);
                                    }
                                },
                                () -> Log.e(LOG_TAG, "run: complete"));
        // At this point the field still holds the container captured above, since nothing between
        // them replaces it.
        disposables.add(disposable);
    }

    /**
     * Tells the view which row came before and which is current; position 3 reports (2, 3), and
     * position 0 reports (0, 0). A bean missing from the current page is ignored.
     */
    private void scrollToItem(TestPaperV1Entity.DataBean.PaperPageListBean pageBean) {
        List<TestPaperV1Entity.DataBean.PaperPageListBean> pageItems = currentPageItems();
        int position = pageItems.indexOf(pageBean);
        if (position == -1) {
            return;
        }
        if (hasView()) {
            int previous = position == 0 ? 0 : position - 1;
            view.onCurrentIndexChanged(previous, position);
        }
    }

    /**
     * True when any selected entry's q_id equals this question's id. With no selections, only
     * stitle_type "3" counts as answered.
     */
    private boolean isAnswered(TestPaperV1Entity.DataBean.PaperPageListBean pageBean) {
        List<TestPaperV1Entity.DataBean.PaperPageListBean.SelectedBean> selected = pageBean.getSelected();
        if (hasItems(selected)) {
            String questionId = pageBean.getId();
            for (TestPaperV1Entity.DataBean.PaperPageListBean.SelectedBean chosen : selected) {
                if (TextUtils.equals(questionId, chosen.getQ_id())) {
                    return true;
                }
            }
            return false;
        }
        return TextUtils.equals(pageBean.getStitle_type(), "3");
    }

    // +====================================== 提交答案 ======================================+

    private void submitAnswer(TestPaperV1Entity.DataBean.PaperPageListBean pageBean) {

        if (!hasView()) {
            return;
        }

        //下一题 的倒计时时间 根据 order_time answer_time 字段来确定
        int flag = getNextAnswerFlag(pageBean);
        List<TestPaperV1Entity.DataBean.PaperPageListBean> pageItems = currentPageItems();
        int startIndex = pageItems.indexOf(pageBean);
        if (startIndex == -1) {
            return;
        }
        int nextAnswerIndex = findNextAnswerIndex(pageBean);
        if (isAnswered(pageBean)) {
            if (startIndex >= pageItems.size()) {
                nextAnswerIndex = startIndex;
                startIndex = nextAnswerIndex - 1;
            } else {
                nextAnswerIndex = startIndex;
            }
        }
        //1 处理答案 提交到服务端
        HashMap<String, String> answerParams = view.buildAnswerParams(startIndex, nextAnswerIndex);
        //提交到服务端
        view.showSubmitting();
        // The remaining exam seconds go as a decimal string, for example "598".
        String countdown = String.valueOf(countdownSeconds);
        String answerFlag = isLastQuestion(pageBean) ? "1" : "-1";
        // The ids are copied into locals before clearing, so this request carries the last scoring
        // result's ids and the next recording starts from empty ones.
        final String requestId = this.requestId;
        final String recordId = this.recordId;
        final String connectId = this.connectId;
        clearRequestIds();
        Log.e(
                LOG_TAG,
                "doSubmitQuestionsWithPaper: requestId "
                        + requestId
                        + "  recordId "
                        + recordId
                        + "  connectionId  "
                        + connectId
                        + " TaskId"
                        + taskId
                        + " "
                        + answerParams.toString());
        // No scheduler is set, so the request's callbacks run wherever its Observable emits.
        Observable<BaseEntity<String>> observable =
                EvaluationApi
                        .getInstance()
                        .submitAnswers(
                                AppConfig.getInstance().getAccessToken(),
                                taskId,
                                countdown,
                                answerFlag,
                                requestId,
                                recordId,
                                connectId,
                                answerParams);
        final AsyncResultLatch latch = new AsyncResultLatch(1);
        final int finalStartIndex = startIndex;
        final int finalNextAnswerIndex = nextAnswerIndex;
        observable.subscribe(
                (BaseEntity<String> entity) -> {
                    latch.countDown();
                    if (!hasView()) {
                        return;
                    }
                    // getNextAnswerFlag returns only 1 or 0, so next is true when no later
                    // question on this page has an answer step, and the presenter moves on to the
                    // next page.
                    boolean next = flag == -1 || flag == 0; //检查是否需要跳转到指定题目
                    view.resetItemRange(finalStartIndex, finalNextAnswerIndex);
                    if (!isLastQuestion(pageBean)) {
                        //判断是否跳转
                        if (next) {
                            nextPage();
                        }
                        view.showFinishPaper();
                    } else {
                        // On the final question the view shows both the finished state and the
                        // submit-done state.
                        view.showFinishPaper();
                        view.showSubmitDone();
                    }
                },
                (Throwable throwable) -> {
                    Log.e(LOG_TAG, "doSubmitQuestionsWithPaper: " + throwable.getMessage());
                    latch.countDown();
                    if (hasView()) {
                        // Passes true here, where failed steps and missing scores pass false.
                        view.showNetworkErrorAndWait(throwable.getMessage(), true);
                    }
                });
        latch.countDown();
    }

    private void clearRequestIds() {
        requestId = "";
        recordId = "";
        connectId = "";
    }

    public void playStartRecordTone() {
        playSound("startrecord.mp3");
    }

    public void playStopRecordTone() {
        playSound("stoprecord.mp3");
    }

    /**
     * Blocks until the tone finishes playing. No separator is added between the directory and the
     * file name, and with no view the directory part is empty.
     */
    private void playSound(String soundName) {
        String audioPath = getAudioDir() + soundName;
        if (!TextUtils.isEmpty(audioPath)) {
            playAudioAndWait(audioPath);
        }
    }

    public String getAudioDir() {
        return hasView() ? view.getDownloadDir() : "";
    }

    public void playDingTone() {
        playSound("ding.mp3");
    }

    /**
     * Selects showRecordingState over showPlayingState while audio plays.
     */
    final boolean isAudioQuestion(TestPaperV1Entity.DataBean.PaperPageListBean pageBean) {
        return TextUtils.equals(pageBean.getStitle_type(), "7")
                || TextUtils.equals(pageBean.getStitle_type(), "3");
    }

    /**
     * Reads the pageIndex field, not a sequence's own index, so after nextPage it returns the new
     * page's items.
     */
    private List<TestPaperV1Entity.DataBean.PaperPageListBean> currentPageItems() {
        return pageGroups.get(pageIndex);
    }

    /**
     * Finds the first later question that has an order_time containing answer_time or, without
     * order_time, a positive answer_time. A bean whose order_time lacks answer_time is skipped
     * even if its answer_time is positive. If none is found it returns the last index, such as 4
     * for five questions, and a bean missing from the page starts the scan at 0.
     */
    private int findNextAnswerIndex(TestPaperV1Entity.DataBean.PaperPageListBean currentBean) {
        List<TestPaperV1Entity.DataBean.PaperPageListBean> asrPageItems = currentPageItems();
        int index = asrPageItems.indexOf(currentBean) + 1;
        int total = asrPageItems.size();
        if (index < total) {
            TestPaperV1Entity.DataBean.PaperPageListBean pageBean;
            for (int cursor = index; cursor < total; cursor++) {
                pageBean = asrPageItems.get(cursor);
                List<String> order_time = pageBean.getOrder_time();
                if (hasItems(order_time)) {
                    for (String item : order_time) {
                        if (TextUtils.equals(item, "answer_time")) {
                            return cursor;
                        }
                    }
                    continue;
                }

                double answerTime = parseSeconds(pageBean.getAnswer_time());
                if (isPositive(answerTime)) {
                    return cursor;
                }
            }
        }
        return total - 1;
    }

    /**
     * Uses the same test as findNextAnswerIndex but returns 1 when a later answer step exists and
     * 0 when none does.
     */
    private int getNextAnswerFlag(TestPaperV1Entity.DataBean.PaperPageListBean currentBean) {
        boolean enable = false;
        List<TestPaperV1Entity.DataBean.PaperPageListBean> asrPageItems = currentPageItems();
        int index = asrPageItems.indexOf(currentBean) + 1;
        int size = asrPageItems.size();
        if (index < size) {
            TestPaperV1Entity.DataBean.PaperPageListBean nextBean;
            for (int cursor = index; cursor < size; cursor++) {
                nextBean = asrPageItems.get(cursor);
                List<String> orderTime = nextBean.getOrder_time();
                if (hasItems(orderTime)) {
                    for (String timeKey : orderTime) {
                        if (TextUtils.equals(timeKey, "answer_time")) {
                            enable = true;
                            break;
                        }
                    }
                    if (enable) {
                        break;
                    }
                    continue;
                }

                enable = isPositive(parseSeconds(nextBean.getAnswer_time()));
                if (enable) {
                    break;
                }
            }
        }
        //从后面找到题目没有
        return enable ? 1 : 0;
    }

    /**
     * Blocks the sequence thread for the whole answer step. With recording enabled it plays the
     * start tone, starts scoring, runs the view countdown, stops the recorder, plays the stop tone
     * and waits for a score before submitting.
     */
    final void handleAnswerResult(
            boolean enableAnswer,
            double seconds,
            TestPaperV1Entity.DataBean.PaperPageListBean nextBean) {

        if (!hasView()) {
            return;
        }
        if (enableAnswer) {
            // A new latch is created before the request is sent, so this recording's callbacks
            // count down this latch and not an earlier one.
            latch = AsyncResultLatch.create(1);
            playStartRecordTone();
            sendEvaluationRequest(nextBean);
        }

        // The seconds are rounded up, so 12.2 becomes 13.0.
        view.startRecordCountdown(enableAnswer, Math.ceil(seconds));

        //结束录音
        if (enableAnswer) {
            stopRecording();
            playStopRecordTone();
            //停止录音,等待评测结果
            try {
                // Returns after 11 seconds even when no callback has arrived; the status check
                // that follows decides what happens next.
                latch.await(11, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A non-zero status, set by onRecordEnd to the recorder's error code, shows the error
            // and skips the submission.
            if (latch.status != 0) {
                view.showNetworkErrorAndWait("未获取评测到结果", false);
            } else {
                submitAnswer(nextBean);
            }
        } else {
            //直接执行下一个逻辑
            playDingTone();
            submitAnswer(nextBean);
        }
    }

    private void stopRecording() {
        recorder.stop();
    }

    /**
     * Scores the first stitle_type "3" question found from nextBean onward. If there is none, no
     * scoring request is sent.
     */
    private void sendEvaluationRequest(TestPaperV1Entity.DataBean.PaperPageListBean nextBean) {
        List<TestPaperV1Entity.DataBean.PaperPageListBean> recordPageItems = currentPageItems();
        int indexOfRecord = recordPageItems.indexOf(nextBean);
        int size = recordPageItems.size();
        TestPaperV1Entity.DataBean.PaperPageListBean question = null;
        for (int cursor = indexOfRecord; cursor < size; cursor++) {
            question = recordPageItems.get(cursor);
            if (TextUtils.equals(question.getStitle_type(), "3")) {
                //录音评测题
                break;
            }
            question = null;
        }
        if (question != null) {
            JSONObject params = ScoreRequestBuilder.buildScoreParams(taskId, paperDetail.getId(), question);
            recorder.evaluate(params);
        }
    }

    /**
     * The seconds are rounded up before the view shows them, so 2.5 becomes 3.0.
     */
    private void waitSeconds(double seconds) {
        if (hasView()) {
            view.countdownPrepare(Math.ceil(seconds));
        }
    }

    final void showPlayingState() {
        if (hasView()) {
            view.showListenTip();
        }
    }

    final void showRecordingState() {
        if (hasView()) {
            view.showListenQuestion();
        }
    }

    private boolean hasItems(List list) {
        return list != null && !list.isEmpty();
    }

    /**
     * A null or empty value gives 0, and "1.5" gives 1.5; non-numeric text throws
     * NumberFormatException.
     */
    public double parseSeconds(String seconds) {
        String secondsText = TextUtils.isEmpty(seconds) ? "0" : seconds;
        return Double.parseDouble(secondsText);
    }

    /**
     * A null or empty value gives 0. Only whole numbers parse, so "2.0" throws
     * NumberFormatException.
     */
    public int parseCount(String counts) {
        String countsText = TextUtils.isEmpty(counts) ? "0" : counts;
        return Integer.parseInt(countsText);
    }

    private boolean isPositive(double value) {
        return value > 0;
    }

    private boolean isEnabledFlag(int flag) {
        return flag == 1;
    }

    /**
     * Only the value 1 counts as enabled; 0, 2 and negative values do not.
     */
    public boolean isEnabled(int flag) {
        return isEnabledFlag(flag);
    }

    private void updateProgress(int index) {
        if (hasView()) {
            view.showListenRound(index);
        }
    }

    /**
     * Blocks the calling thread until playback completes or fails, and an empty path returns at
     * once. It must not run on the main thread, because it posts work there and then waits for
     * that work to finish.
     */
    private void playAudioAndWait(final String audioPath) {
        Log.e(LOG_TAG, "doPlayAudioWithUrl: " + audioPath);
        if (!TextUtils.isEmpty(audioPath)) {
            final CountDownLatch audioLatch = new CountDownLatch(1);
            // Kept in the field so that stopAudio can end playback, which also releases a waiting
            // sequence through its callbacks.
            audioPlayer = AudioPlayer.getInstance();
            final AudioPlayerListener listener =
                    new AudioPlayerListener() {
                        @Override
                        public void onCompletion() {
                            audioLatch.countDown();
                            Log.w("TAG", "audioPlayCompelete: " + Thread.currentThread().getName());
                        }

                        @Override
                        public void onError() {
                            audioLatch.countDown();
                        }

                        @Override
                        public void onPrepared(long duration) {
                        }
                    };
            // The player's handlers walk its listeners on the main thread, so the listener is
            // added there, and the play started after it there, so that a source failing at once
            // reaches it too; it is removed there after the wait.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> {
                AudioPlayer.getInstance().addListener(listener);
                audioPlayer.play(true, audioPath);
            });
            try {
                // There is no time limit; only onCompletion or onError releases this wait.
                audioLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mainHandler.post(() -> AudioPlayer.getInstance().removeListener(listener));
            Log.w("TAG", "audioPlayCompelete: sleep    ");
        }
    }

    private void onPageOutOfRange() {
    }

    private void onNoPages() {
    }

    /**
     * release clears the view, after which every guarded view call is skipped.
     */
    final boolean hasView() {
        return view != null;
    }

    public void releaseRecorder() {
        if (recorder != null) {
            recorder.cancel();
        }
    }

    /**
     * The view is cleared first so callbacks arriving during teardown skip their view calls. The
     * ticker is stopped only here.
     */
    public void release() {
        view = null;
        stopAudio();
        ticker.dispose();
        disposables.dispose();
        releaseRecorder();
        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50106));
    }

    private void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Waited on in handleAnswerResult, which makes a new one for each recorded answer. status is 0
     * after a result and holds the error code after a failed recording.
     */
    private volatile AsyncResultLatch latch;

    /**
     * Only non-zero codes store the code and message and release the latch. With no view attached
     * the latch is left for the 11-second wait to expire.
     */
    @Override
    public void onRecordEnd(int code, String msg) {
        if (code != 0) {
            Log.e(LOG_TAG, "onEnd() called with: code = [" + code + "], msg = [" + msg + "]");
            if (hasView()) {
                latch.status = code;
                latch.result = msg;
                latch.countDown();
            }
        }
    }

    /**
     * Reads request_id and paper_id from params.request, connect_id from params.app and recordId
     * from the top level, then releases the latch with status 0. Because optString returns an
     * empty string for a missing key, a missing id replaces the old value with an empty one; only
     * paper_id is kept when it is empty.
     */
    @Override
    public void onRecordResult(JSONObject result) {
        Log.w(LOG_TAG, "onResult 评测成功：" + result);
        JSONObject xfeiParams = result.optJSONObject("params");
        if (xfeiParams != null) {
            JSONObject xfeiRequest = xfeiParams.optJSONObject("request");
            if (xfeiRequest != null) {
                String paperId = xfeiRequest.optString("paper_id");
                if (!TextUtils.isEmpty(paperId)) {
                    this.paperId = paperId;
                }
                requestId = xfeiRequest.optString("request_id");
            }
            JSONObject xfeiApp = xfeiParams.optJSONObject("app");
            if (xfeiApp != null) {
                connectId = xfeiApp.optString("connect_id");
            }
        }
        recordId = result.optString("recordId");
        latch.status = 0;
        latch.countDown();
    }
}
