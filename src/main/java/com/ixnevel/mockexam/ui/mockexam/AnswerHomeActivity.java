/*
 * Shows a mock-exam paper's home screen and starts the exam from it. loadAnswerHome fetches the
 * paper summary, and showPaperInfo renders one row per category and wires the start button to
 * startExam. startExam runs the network and recording-permission checks, then prepareExam. Outside
 * H5 mode the paper is first published through publishPaper, which may ask whether to resume; H5
 * mode, with its task id and exam name from the intent, skips that step. loadTestPaper picks a V1
 * or older flow by paper type code, and each flow calls the start-exam API, downloads audio and
 * opens the matching test paper activity, keeping paper data in public static fields that outlive
 * this instance.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.ui.utils.activity.ActivityHelper;
import com.example.ui.widget.AbnormalStateView;
import com.example.ui.widget.dialog.MessageDialog;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.DownLoadeManagerNew;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.FileDownloadEntity;
import com.ixnevel.corelib.utils.DialogUtils;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.corelib.utils.WiFiUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.network.api.EvaluationApi;
import com.ixnevel.mockexam.entity.v0.answer.AnswerHomeEntity;
import com.ixnevel.mockexam.entity.v0.answer.AnswerPaperEntity;
import com.ixnevel.mockexam.entity.v0.answer.AnswerQuestionsEntity;
import com.ixnevel.mockexam.entity.v0.testpager.LastProblemEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v0.testpager.StartTestPagerEntity;
import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;
import com.ixnevel.mockexam.requestfactory.TestPaperHelper;
import com.example.ui.utils.DensityUtils;
import com.ixnevel.mockexam.scoring.DurationFormatter;
import com.ixnevel.mockexam.scoring.PaperDownloader;
import com.ixnevel.mockexam.scoring.TestPaperParser;
import com.ixnevel.mockexam.ui.mockexam.testpaper.TestPaperActivity;
import com.ixnevel.mockexam.ui.mockexam.testpaper.TestPaperBuilder;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.TestPaperV1Activity;
import com.galnerex.common.config.AppConfig;
import com.xs.utils.NetWorkUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reachable through the router path as well as through launch; in both cases the intent extras
 * read in onCreate decide how the screen behaves.
 */
@Route(path = "/mock_exam/activity_answer_home")
public class AnswerHomeActivity extends BaseActivity {

    /**
     * Flattened question list for the older paper format; buildPaperList clears and refills it on
     * each start, and lastQuestionIndex indexes into it. Being static, it is shared by every
     * instance of this class.
     */
    public static ArrayList<TestPaperEntity> testPapers = new ArrayList<>();

    /**
     * Set from the V1 paper data in startPaperV1 just before TestPaperV1Activity is opened; null
     * until a V1 start succeeds.
     */
    public static TestPaperV1Entity.DataBean.PaperDetailDataBean paperDetail;

    /**
     * Pages of the V1 paper, each a list of entries; findStartPage scans it to pick the page to
     * open.
     */
    public static List<List<TestPaperV1Entity.DataBean.PaperPageListBean>> paperPageList;

    private TextView titleView;

    private TextView totalTimeView;

    private TextView totalQuestionsView;

    private LinearLayout answerLayout;

    private TextView enterStartView;

    /**
     * Summary from the answer-home request; showPaperInfo, publishPaper and both launch paths read
     * its paper, so they must run only after loadAnswerHome has succeeded.
     */
    private AnswerHomeEntity answerHome;

    private String pagerId;

    /**
     * When true, the title shows examName, the requests send taskId instead of "0", publishing is
     * skipped, and a PublishEntity is built from taskId before launch.
     */
    private boolean isH5;

    private String taskId;

    private String examName;

    /**
     * Result of publishPaper; its taskId feeds the start-exam request and the launched activity.
     * Outside H5 mode it is set only by a successful publish, and in H5 mode it is created in the
     * download callbacks.
     */
    private PublishEntity publishEntity;

    private TestPaperEntity testPaperEntity;

    private StartTestPagerEntity startPagerEntity;

    private SToolBar toolBar;

    AbnormalStateView abnormalStateView;

    private RelativeLayout noNetworkLayout;

    private TextView freshHomeworkView;

    /**
     * Question index the older flow opens at; set from the server's last problem and otherwise
     * left at its current value, 0 in a fresh instance.
     */
    private int lastQuestionIndex = 0;

    /**
     * Passes only the pager id, so the activity opens with isH5 false and a null task id and exam
     * name.
     */
    public static void launch(Activity context, String pagerId) {
        Intent intent = new Intent(context, AnswerHomeActivity.class);
        intent.putExtra("answer_home_a.pager_id", pagerId);
        context.startActivity(intent);
    }

    @Override
    protected boolean isStateColor() {
        return false;
    }

    @Override
    protected View initSkinView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.init(this);

        setContentView(R.layout.activity_answer_home);
        Intent intent = getIntent();
        pagerId = intent.getStringExtra("answer_home_a.pager_id");
        isH5 = intent.getBooleanExtra("answer_home_a.is_h5", false);
        taskId = intent.getStringExtra("answer_home_a.task_id");
        examName = intent.getStringExtra("answer_home_a.exam_name");
        toolBar = (SToolBar) fIb(R.id.id_answer_home_bar);
        abnormalStateView = (AbnormalStateView) findViewById(R.id.abnormal_state_view);
        titleView = (TextView) findViewById(R.id.title);
        totalTimeView = (TextView) findViewById(R.id.total_time);
        totalQuestionsView = (TextView) findViewById(R.id.total_questions);
        enterStartView = (TextView) findViewById(R.id.enter_start);
        noNetworkLayout = (RelativeLayout) findViewById(R.id.rv_no_network);
        freshHomeworkView = (TextView) findViewById(R.id.text_fresh_homework);
        // The refresh text on the no-network layout simply retries loadAnswerHome.
        freshHomeworkView.setOnClickListener(AnswerHomeFirstClickListener.create(this));
        loadAnswerHome();
    }

    /**
     * Target of the refresh text's listener; the view argument is not used.
     */
    static void handleFirstClick(AnswerHomeActivity activity, View view) {
        activity.loadAnswerHome();
    }

    /**
     * Called on each connected load, so the listeners are set again each time; the error view's
     * click retries the load and the toolbar's left button acts as back.
     */
    private void setListeners() {
        abnormalStateView.setErrorOnClickListener(AnswerHomeSecondClickListener.create(this));
        toolBar.setLeftClickListener(new SToolBar.OnLeftClickListener() {
            @Override
            public void onClick(View v) {
                AnswerHomeActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Error-view retry: puts the view into state 2 before reloading, which loadAnswerHome also
     * does when connected; with no network the state stays 2 while the no-network layout is shown.
     */
    static void handleSecondClick(AnswerHomeActivity activity, View view) {
        activity.abnormalStateView.setState(2);
        activity.loadAnswerHome();
    }

    /**
     * With the permission already granted prepareExam runs at once; otherwise request code 1 is
     * used and the flow continues in onRequestPermissionsResult.
     */
    final void requestRecordPermission() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager
                .PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            prepareExam();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request answers with empty arrays: it is cancelled.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        // Only the first entry is read, which matches the single permission requested; the request
        // code is not compared.
        String permission = permissions[0];
        int result = grantResults[0];
        if (!"".equals(permission) && permission != null) {
            switch (permission) {
                case Manifest.permission.RECORD_AUDIO:
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        prepareExam();
                    } else {
                        // On denial the exam is not prepared; tapping start again repeats the
                        // whole check.
                        ToastUtils.showShort(this, "禁止'录音权限'将不能进行配音");
                    }
                    break;
            }
        }
    }

    /**
     * Opens the loading dialog that later steps replace or close. H5 mode goes straight to
     * loadTestPaper; otherwise the paper is published first with ignore_old 0.
     */
    private void prepareExam() {
        DialogUtils.showLoadingDialog(this, "正在布置考试...");
        if (isH5) {
            loadTestPaper();
        } else {
            publishPaper(false, 0);
        }
    }

    /**
     * Requires answerHome to be set. Rows are rebuilt from scratch by clearing answerLayout first,
     * so a reload does not duplicate them.
     */
    private void showPaperInfo() {
        AnswerPaperEntity paper = answerHome.paper;
        titleView.setText(isH5 ? examName : paper.aname);
        totalTimeView.setText(DurationFormatter.formatChinese(paper.totalTime) + "");
        totalQuestionsView.setText(paper.totalQuestion + "");
        answerLayout = (LinearLayout) findViewById(R.id.answer_layout);
        answerLayout.removeAllViews();
        // One 8dp dot drawable is shared as the left drawable of every row's category label;
        // setBounds is needed because setCompoundDrawables uses the drawable's own bounds.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setBounds(0, 0, DensityUtils.dp2px(this, 8.0F), DensityUtils.dp2px(this, 8.0F));
        drawable.setColor(Color.parseColor("#F6CF4D"));
        for (int i = 0; i < answerHome.category.size(); i++) {
            AnswerQuestionsEntity question = answerHome.category.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.view_answer_item, null);
            TextView categoryView = (TextView) view.findViewById(R.id.category_name);
            categoryView.setTextSize(15);
            categoryView.setCompoundDrawables(drawable, null, null, null);
            categoryView.setCompoundDrawablePadding(DensityUtils.dp2px(this, 10.0F));
            categoryView.setPadding(0, 0, DensityUtils.dp2px(this, 10.0F), 0);

            TextView numView = (TextView) view.findViewById(R.id.question_num);
            numView.setTextSize(15);
            ImageView completedView = (ImageView) view.findViewById(R.id.question_completed);
            categoryView.setText(question.name);
            // completed 1 shows only the done icon, 0 shows the category's score, e.g. "12" as
            // "12.0", and any other value leaves the number empty.
            if (1 == question.completed) {
                completedView.setVisibility(View.VISIBLE);
                numView.setVisibility(View.GONE);
            } else {
                if (question.completed == 0) {
                    completedView.setVisibility(View.GONE);
                    TestPaperHelper.paperTypeCode(answerHome.paper.id);
                    numView.setVisibility(View.VISIBLE);
                    numView.setText(formatScore(question.totalScore) + "");
                } else {
                    completedView.setVisibility(View.GONE);
                    numView.setVisibility(View.VISIBLE);
                    numView.setText("");
                }
            }
            answerLayout.addView(view);
        }

        // The start button is wired only once paper info is shown, so startExam cannot run before
        // answerHome exists.
        enterStartView.setOnClickListener(AnswerHomeThirdClickListener.create(this));
    }

    static void handleThirdClick(AnswerHomeActivity activity, View view) {
        activity.startExam();
    }

    /**
     * 开始考试：先检查网络，非 WiFi 时确认是否使用流量，再申请录音权限
     */
    final void startExam() {
        AnalyticsEventAgent.getIntence().onEvent("", "", "");
        // No network stops here with a toast; on Wi-Fi the permission step follows directly,
        // otherwise the mobile-data dialog must be confirmed first.
        if (!NetWorkUtil.getInstance().isConnected(this)) {
            ToastUtils.showShort(this, "网络连接不可用，请检查网络");
        } else if (WiFiUtils.isWifiConnected(this)) {
            requestRecordPermission();
        } else {
            // 非 WiFi 网络下先确认是否使用流量
            MessageDialog.twoButtonBuilder(this).setCancelable(false)
                    .setNegativeText(com.ixnevel.h5.R.string.txt_add_to_class_cancel)
                    .setNegativeListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveText(com.ixnevel.h5.R.string.txt_download_continue)
                    .setPositiveListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestRecordPermission();
                        }
                    }).setTitle("").setContent("是否使用流量继续下载？").create().show();
        }
    }

    /**
     * Null or empty scores count as "0". The value is printed with one decimal, so "12" gives
     * "12.0" and "7.25" gives "7.2" under DecimalFormat's half-even rounding; a non-numeric string
     * makes Double.valueOf throw NumberFormatException.
     */
    private String formatScore(String score) {
        if (TextUtils.isEmpty(score)) {
            score = "0";
        }
        DecimalFormat format = new DecimalFormat("0.0");
        return format.format(Double.valueOf(score));
    }

    /**
     * 请求答案首页信息
     */
    final void loadAnswerHome() {
        // Without a connection only the no-network layout is shown and no request is made.
        boolean connected = NetWorkUtil.getInstance().isConnected(this);
        if (connected) {
            noNetworkLayout.setVisibility(View.GONE);
            setListeners();
            abnormalStateView.setState(2);

            Map<String, String> map = new HashMap<>();
            map.put("access-token", AppConfig.getInstance().getAccessToken());
            map.put("paper_id", pagerId);
            // task_id is the intent's task id in H5 mode and "0" otherwise.
            map.put("task_id", isH5 ? taskId : "0");
            TestPaperHelper.markNew(map, pagerId);


            RetrofitRequestManager<AnswerHomeEntity> manager = new RetrofitRequestManager<>(this);
            manager.setSourceObservable(EvaluationApi.getInstance().getAnswerHome(map));
            manager.setObserverCallback(new ObserverCallback<AnswerHomeEntity>() {
                @Override
                public void onSuccess(AnswerHomeEntity answerHomeEntity) {
                    handleHome(answerHomeEntity);
                }

                public void handleHome(AnswerHomeEntity answerHomeEntity) {
                    // State 1 on success, 3 on failure; answerHome must be stored before
                    // showPaperInfo reads it.
                    abnormalStateView.setState(1);
                    answerHome = answerHomeEntity;
                    showPaperInfo();
                }

                @Override
                public void onFailure(String code, String message, boolean isNetWorkError) {
                    abnormalStateView.setState(3);
                }
            });
            manager.subscribe();
        } else {
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 布置试卷
     */
    public void publishPaper(boolean ignoreHistory, int ignoreOld) {
        // Non-H5 path only; every value comes from answerHome, so the summary must have loaded.
        Map<String, String> map = new HashMap<>();
        map.put("aname", answerHome.paper.aname);
        map.put("startdate", answerHome.paper.nowTime);
        map.put("category", String.valueOf(answerHome.paper.category));
        map.put("etype", "1");
        map.put("exam_etype", "1");
        map.put("pager_id", pagerId);
        // ignore_old is sent whenever ignoreHistory is false, which holds for every call here: 0
        // on the first publish and 1 after the user declines to resume.
        if (!ignoreHistory) {
            map.put("ignore_old", String.valueOf(ignoreOld));
        }

        RetrofitRequestManager<PublishEntity> manager = new RetrofitRequestManager<>(this);
        manager.setSourceObservable(EvaluationApi.getInstance().publishPaper(AppConfig.getInstance().getAccessToken(), map));
        manager.setObserverCallback(new ObserverCallback<PublishEntity>() {
            @Override
            public void onSuccess(PublishEntity publishEntity) {
                handlePublish(publishEntity);
            }

            public void handlePublish(PublishEntity publishEntity) {
                AnswerHomeActivity.this.publishEntity = publishEntity;
                // isOld 0 goes straight to loading the paper; any other value asks whether to
                // resume. Yes loads the paper as published, No publishes again with ignore_old 1,
                // and that second answer is handled here the same way.
                if (AnswerHomeActivity.this.publishEntity.isOld == 0) {
                    loadTestPaper();
                } else {
                    MessageDialog.twoButtonBuilder(AnswerHomeActivity.this).setCancelable(false)
                            .setNegativeText(R.string.txt_no).setNegativeListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            publishPaper(false, 1);
                        }
                    }).setPositiveText(R.string.txt_yes).setPositiveListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            loadTestPaper();
                        }
                    }).setTitle("").setContent("是否从上次退出位置开始答题？").create().show();
                }
            }

            @Override
            public void onFailure(String code, String message, boolean isNetWorkError) {
                // A failed publish only closes the loading dialog; no message is shown.
                DialogUtils.closeLoadingDialog();
            }
        });
        manager.subscribe();
    }

    public void loadTestPaper() {
        DialogUtils.showLoadingDialog(this, "正在获取试卷信息...");
        Map<String, String> params = new HashMap<>();
        params.put("access-token", AppConfig.getInstance().getAccessToken());
        params.put("paper_id", pagerId);
        // The request factory is chosen by pager id, and each emitted item is treated as the raw
        // response String, hence the cast in onNext.
        TestPaperHelper.createFactory(pagerId).createRequest(params).subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(Disposable d) {
                Log.w("AnswerHomeActivity", "onSubscribe d:" + d);
            }

            @Override
            public void onNext(Object response) {
                handleResponse((String) response);
            }


            public void handleResponse(String value) {
                Log.w("AnswerHomeActivity", "onNext testPaperEntity: " + testPaperEntity + " value  " + value);
                // Type code 30001000 selects the V1 flow; every other code parses the older format
                // and runs startTestPaper.
                int pagerTypeCode = TestPaperHelper.paperTypeCode(pagerId);
                switch (pagerTypeCode) {
                    case 30001000:
                        TestPaperV1Entity testPaperV1Entity = TestPaperV1Entity.objectFromData(value);
                        if (null != testPaperV1Entity && testPaperV1Entity.getStatus() == BaseEntity.STATUS_SUCCESS) {
                            TestPaperV1Entity.DataBean data = testPaperV1Entity.getData();
                            if (data != null) {
                                startPaperV1(data);
                                // This break leaves the switch only on success; otherwise control
                                // reaches the onError call below.
                                break;
                            }
                        }
                        // A failed answer or one without data ends as a failed request does.
                        onError(new IllegalStateException(value));
                        break;
                    default:
                        // The parsed result becomes testPaperEntity, which buildPaperList reads
                        // once the start-exam request succeeds.
                        testPaperEntity = TestPaperParser.parse(value);
                        startTestPaper();
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.w("AnswerHomeActivity", "onError Throwable: " + e);
                // Every error, including those raised above for unusable V1 answers, closes the
                // loading dialog.
                DialogUtils.closeLoadingDialog();
                ToastUtils.showShort(AnswerHomeActivity.this, "");
            }

            @Override
            public void onComplete() {
                Log.w("AnswerHomeActivity", "onComplete");
            }
        });
    }

    /**
     * In H5 mode publishEntity can still be null here, so the ternary avoids reading it.
     */
    private void startPaperV1(final TestPaperV1Entity.DataBean dataBean) {
        DialogUtils.showLoadingDialog(this, "准备开始考试...");
        Map<String, String> map = new HashMap<>();
        map.put("access-token", AppConfig.getInstance().getAccessToken());
        map.put("task_id", isH5 ? taskId : publishEntity.taskId);

        RetrofitRequestManager<StartTestPagerEntity> manager = new RetrofitRequestManager<>(this);
        manager.setSourceObservable(EvaluationApi.getInstance().startExam(map));
        manager.setObserverCallback(new ObserverCallback<StartTestPagerEntity>() {
            @Override
            public void onSuccess(StartTestPagerEntity startTestPagerEntity) {
                handleStartPager(startTestPagerEntity);
            }

            public void handleStartPager(final StartTestPagerEntity startTestPagerEntity) {
                // startPagerEntity and the static page list and detail are stored before
                // findStartPage runs, since it reads paperPageList.
                startPagerEntity = startTestPagerEntity;
                DialogUtils.showLoadingDialog(AnswerHomeActivity.this, "");
                paperPageList = dataBean.getPaper_page_list();
                paperDetail = dataBean.getPaper_detail_data();
                final int size = paperPageList.size();
                final int startPage = findStartPage(startTestPagerEntity, size);
                DialogUtils.showLoadingDialog(AnswerHomeActivity.this, "正在下载题型中...");
                // One-element array so the download callback can clear the flag; any single failed
                // file marks the whole download as failed and blocks the launch.
                final boolean[] status = {true};
                List<String> preloadList = dataBean.getPrepare_load_list().getSound_eng_urls();
                PaperDownloader.downloadUrls(AnswerHomeActivity.this, preloadList, new DownLoadeManagerNew.OnDownLoadCallback() {
                    @Override
                    public void downloadFilesFailed(int code, String msg, FileDownloadEntity entity) {
                        status[0] = false;
                    }

                    @Override
                    public void downloadFilesSuccess(FileDownloadEntity entity) {

                    }

                    @Override
                    public void downloadCompleted(ArrayList<FileDownloadEntity> list) {
                        DialogUtils.closeLoadingDialog();
                        if (status[0]) {
                            // In H5 mode no publish happened, so a PublishEntity holding the
                            // intent's task id is built for the launch.
                            if (isH5) {
                                publishEntity = new PublishEntity();
                                publishEntity.taskId = taskId;
                            }
                            // A non-positive reTime falls back to the paper's total time: reTime 0
                            // with totalTime 3600 passes 3600, while reTime 1200 passes 1200.
                            TestPaperV1Activity.start(AnswerHomeActivity.this, publishEntity, startPage,
                                    startPagerEntity.reTime <= 0 ? answerHome.paper.totalTime :
                                            startPagerEntity.reTime, startPagerEntity.resultEndTime,
                                    publishEntity.taskId, isH5);
                        } else {
                            ToastUtils.showShort(AnswerHomeActivity.this, "下载题型失败");
                        }
                    }
                });
            }

            @Override
            public void onFailure(String code, String message, boolean isNetWorkError) {
                // A failed start-exam request closes the loading dialog without a message.
                DialogUtils.closeLoadingDialog();
            }
        });
        manager.subscribe();
    }

    /**
     * 找到开始作答的页码
     */
    private int findStartPage(StartTestPagerEntity startTestPagerEntity, int size) {
        int startPage = 0;
        for (int i = 0; i < size; i++) {
            List<TestPaperV1Entity.DataBean.PaperPageListBean> paperPageListBeans = paperPageList.get(i);
            TestPaperV1Entity.DataBean.PaperPageListBean bean;
            for (Iterator<TestPaperV1Entity.DataBean.PaperPageListBean> iterator = paperPageListBeans.iterator();
                 iterator.hasNext(); ) {
                bean = iterator.next();
                String stitle_type = bean.getStitle_type();
                if (TextUtils.equals(stitle_type, "3")) {
                    String id = bean.getId();
                    if (TextUtils.equals(id, startTestPagerEntity.startQuestionId)) {
                        startPage = i;
                        break;
                    }
                }
            }
        }
        return startPage;
    }

    /**
     * Older-format counterpart of startPaperV1; testPaperEntity must already be parsed by
     * loadTestPaper.
     */
    private void startTestPaper() {
        DialogUtils.showLoadingDialog(this, "准备开始考试...");
        Map<String, String> map = new HashMap<>();
        map.put("access-token", AppConfig.getInstance().getAccessToken());
        map.put("task_id", isH5 ? taskId : publishEntity.taskId);

        RetrofitRequestManager<StartTestPagerEntity> manager = new RetrofitRequestManager<>(this);
        manager.setSourceObservable(EvaluationApi.getInstance().startExam(map));
        manager.setObserverCallback(new ObserverCallback<StartTestPagerEntity>() {
            @Override
            public void onSuccess(StartTestPagerEntity startTestPagerEntity) {
                handleStartPager(startTestPagerEntity);
            }

            public void handleStartPager(StartTestPagerEntity startTestPagerEntity) {
                startPagerEntity = startTestPagerEntity;
                DialogUtils.showLoadingDialog(AnswerHomeActivity.this, "");
                // testPapers is rebuilt before the last-problem lookup, since findPaperIndex
                // searches that list.
                buildPaperList();
                LastProblemEntity last = startTestPagerEntity.lastProblem;
                LogUtils.warn("last", "last");
                if (last != null) {
                    String lastID = last.id;
                    LogUtils.warn("lastID", lastID);
                    lastQuestionIndex = PaperDownloader.findPaperIndex(lastID, testPapers);
                    // 类别为174且上一题类别为173时，从上一题开始
                    if (testPapers != null && testPapers.size() > lastQuestionIndex && testPapers.get(lastQuestionIndex).category == 174) {
                        if (lastQuestionIndex - 1 >= 0 && testPapers.get(lastQuestionIndex - 1).category == 173) {
                            lastQuestionIndex--;
                        }
                    }
                }
                DialogUtils.showLoadingDialog(AnswerHomeActivity.this, "正在下载题型中...");
                final boolean[] status = {true};
                // Passes the start index along with the list; as in the V1 flow, any failed file
                // blocks the launch.
                PaperDownloader.downloadPaperAudio(AnswerHomeActivity.this, testPapers, lastQuestionIndex, new DownLoadeManagerNew.OnDownLoadCallback() {
                    @Override
                    public void downloadFilesFailed(int code, String msg, FileDownloadEntity entity) {
                        status[0] = false;
                    }

                    @Override
                    public void downloadFilesSuccess(FileDownloadEntity entity) {
                    }

                    @Override
                    public void downloadCompleted(ArrayList<FileDownloadEntity> list) {
                        if (status[0]) {
                            if (isH5) {
                                publishEntity = new PublishEntity();
                                publishEntity.taskId = taskId;
                            }
                            TestPaperActivity.start(AnswerHomeActivity.this, publishEntity,
                                    lastQuestionIndex,
                                    startPagerEntity.reTime <= 0 ? answerHome.paper.totalTime :
                                            startPagerEntity.reTime, startPagerEntity.resultEndTime,
                                    publishEntity.taskId, isH5);
                        } else {
                            ToastUtils.showShort(AnswerHomeActivity.this, "下载题型失败");
                        }

                        // Unlike the V1 flow, the loading dialog closes here after the launch or
                        // the failure toast.
                        DialogUtils.closeLoadingDialog();
                    }
                });
            }

            @Override
            public void onFailure(String code, String message, boolean isNetWorkError) {
                DialogUtils.closeLoadingDialog();
            }
        });
        manager.subscribe();
    }

    /**
     * Clears the static list first so a repeated start does not append to the previous paper's
     * questions.
     */
    private void buildPaperList() {
        testPapers.clear();
        new TestPaperBuilder(testPaperEntity, testPapers).build();
    }

    @Override
    public void onEventHandler(EventBusManager.MessageEvent msgEvent) {
        switch (msgEvent.eventType) {
            // Event 50102, logged as closing this home screen, finishes the activity; 50106
            // reloads the summary and redraws the rows.
            case 50102:
                Log.w("AnswerHomeActivity", "EVENT_CLOSE_TP_HOME");
                finish();
                break;
            case 50106:
                loadAnswerHome();
                break;
            default:
                break;
        }
    }

}
