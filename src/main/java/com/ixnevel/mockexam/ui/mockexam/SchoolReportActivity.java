/*
 * Score report screen for one exam result, opened through start or the router path. onCreate reads
 * the result id and the H5 flag, wires the toolbar and refresh views, and calls loadReport. On
 * success, loadReport stores the answer home data in mHomeEntity and calls showAnswers.
 * showAnswers draws the total score, a badge chosen from the score ratio and one row per category,
 * and binds the again and detail buttons to listeners that carry the result's isVip value and
 * paper. What those buttons open depends on that value, the user's VIP status and the paper's
 * vipNeed.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.ui.utils.statusbar.StatusBarHelper;
import com.example.ui.widget.AbnormalStateView;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.network.api.EvaluationApi;
import com.ixnevel.mockexam.entity.v0.answer.AnswerHomeEntity;
import com.ixnevel.mockexam.entity.v0.answer.AnswerPaperEntity;
import com.ixnevel.mockexam.entity.v0.answer.AnswerQuestionsEntity;
import com.ixnevel.mockexam.requestfactory.TestPaperHelper;
import com.example.ui.utils.DensityUtils;
import com.galnerex.module.ModuleRouter;
import com.galnerex.module.callback.RouteLostCallback;
import com.galnerex.common.config.AppConfig;
import com.galnerex.common.config.UserInfo;
import com.xs.utils.NetWorkUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

@Route(path = "/mock_exam/activity_school_report")
public class SchoolReportActivity extends BaseActivity {
    /**
     * Only the result id goes in the intent, so the H5 flag reads false and the again button stays
     * visible.
     */
    public static void start(Activity activity, String resultId) {
        Intent intent = new Intent(activity, SchoolReportActivity.class);
        intent.putExtra("school_report_a.result_id", resultId);
        activity.startActivity(intent);
    }


    private TextView mScoreTextView;
    private TextView mOpenInfo;
    private TextView mMaxScoreTV;
    private LinearLayout layout_bottom_btns;
    private Button btn_again;
    /**
     * Read from the intent extra; sent with each report request and used to build the detail url.
     */
    private String resultId;
    private LinearLayout view_answer_layout;
    /**
     * Set by each successful load and read by showAnswers, onActionClick and openAnswerHome.
     */
    private AnswerHomeEntity mHomeEntity;
    private SToolBar mSToolBar;
    /**
     * True hides the again button.
     */
    private boolean isH5;
    private RelativeLayout rvNetWorkError;
    private TextView textFreshHomework;
    private AbnormalStateView abnormalStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setImmersive(this);
        setContentView(R.layout.activity_school_report);
        resultId = getIntent().getStringExtra("school_report_a.result_id");
        // Defaults to false when the extra is absent.
        isH5 = getIntent().getBooleanExtra("school_report_a.is_h5", false);
        mScoreTextView = (TextView) findViewById(R.id.fraction);
        layout_bottom_btns = (LinearLayout) findViewById(R.id.bottom_layout);
        btn_again = (Button) findViewById(R.id.btn_again);
        btn_again.setVisibility(isH5 ? View.GONE : View.VISIBLE);
        mSToolBar = (SToolBar) findViewById(R.id.id_school_report_tool_bar);
        // The toolbar's left button only closes the screen.
        mSToolBar.setLeftClickListener(new SToolBar.OnLeftClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        abnormalStateView = (AbnormalStateView) findViewById(R.id.abnormal_state_view);
        rvNetWorkError = (RelativeLayout) findViewById(R.id.rv_no_network);
        textFreshHomework = (TextView) findViewById(R.id.text_fresh_homework);
        textFreshHomework.setOnClickListener(SchoolReportClickListener.create(this));
        loadReport();
    }

    /**
     * Reloads the report; the view argument is not used.
     */
    static void handleRefreshClick(SchoolReportActivity activity, View view) {
        activity.loadReport();
    }

    final void loadReport() {
        // When offline, only the no-network layout is shown and no request is made; it stays
        // visible until a later call finds the network connected.
        if (NetWorkUtil.getInstance().isConnected(this)) {
            rvNetWorkError.setVisibility(View.GONE);
            // abnormalStateView goes to state 2 before the request, then to 1 on success or 3 on
            // failure.
            abnormalStateView.setState(2);
            Map<String, String> params = new HashMap<>();
            params.put("access-token", AppConfig.getInstance().getAccessToken());
            params.put("result_id", resultId);
            // is_vip sends the app config's VIP flag as 1 or 0; result_id is null when the intent
            // carried no id.
            params.put("is_vip", AppConfig.getInstance().isVip() ? "1" : "0");

            final RetrofitRequestManager requestManager = new RetrofitRequestManager(this);
            requestManager.setSourceObservable(EvaluationApi.getInstance()
                    .getAnswerHome(params));
            requestManager.setObserverCallback(new ObserverCallback() {
                public void bindHome(AnswerHomeEntity result) {
                    abnormalStateView.setState(1);
                    mHomeEntity = result;
                    showAnswers();
                }

                @Override
                public void onSuccess(Object response) {
                    AnswerHomeEntity result = (AnswerHomeEntity) response;
                    bindHome(result);
                }

                @Override
                public void onFailure(String errorCode, String errorMsg, boolean isNetworkError) {
                    abnormalStateView.setState(3);
                }
            });
            requestManager.subscribe();
        } else {
            rvNetWorkError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the whole report from mHomeEntity; it runs after every successful load.
     */
    private void showAnswers() {
        view_answer_layout = (LinearLayout) findViewById(R.id.answer_layout);
        // Clearing the rows first stops a reload from adding a second copy of every category.
        view_answer_layout.removeAllViews();

        mOpenInfo = (TextView) findViewById(R.id.open_info);
        final int isVip = mHomeEntity.isVip;
        final AnswerPaperEntity paper = mHomeEntity.paper;
        // New listeners are set on each load, so they carry the isVip value and paper of the
        // latest result.
        btn_again.setOnClickListener(SchoolReportPaperClickListener.create(this, isVip, paper));
        mOpenInfo.setOnClickListener(SchoolReportPositionClickListener.create(this, isVip));
        // The "VIP" label appears only when isVip is 0 and the user is not VIP. For the again
        // button, paper.vipNeed must also be 1.
        if (isVip == 0) {
            if (UserInfo.getInstance().getIsVip() == 1) {
                setOpenInfoText("查看详情");
            } else {
                setOpenInfoText("VIP查看详情");
            }
        } else {
            setOpenInfoText("查看详情");
        }
        if (isVip == 0) {
            if (UserInfo.getInstance().getIsVip() == 1) {
                setAgainText("再练一次");
            } else {
                if (paper.vipNeed == 1) {
                    setAgainText("VIP再练一次");
                } else {
                    setAgainText("再练一次");
                }
            }
        } else {
            setAgainText("再练一次");
        }
        mMaxScoreTV = (TextView) findViewById(R.id.max_score);
        // The total shows one decimal, so 100 is shown as 100.0.
        final double paperScore = mHomeEntity.paper.totalScore;
        mMaxScoreTV.setText("总分：" + String.format("%.1f", paperScore));


        String score = mHomeEntity.paper.myScore;
        // A result not scored yet (null or empty) counts as zero, as formatScore does.
        if (TextUtils.isEmpty(score)) {
            score = "0";
        }
        // 根据分数决定图片
        int res = R.drawable.ic_total_score_fighting;
        double sc = Double.parseDouble(score);

        // Thresholds against the paper total: with a total of 100, a score of 90 gets the perfect
        // badge, 70 the great badge, and 40 or 0 the fighting one. Zero is checked first, so a
        // zero score never gets the perfect badge, even when the total is 0.
        if (sc == 0) {
            res = R.drawable.ic_total_score_fighting;
        } else if (sc >= paperScore * 0.85) {
            res = R.drawable.ic_total_score_pefect;
        } else if (sc >= paperScore * 0.6) {
            res = R.drawable.ic_total_score_great;
        } else {
            res = R.drawable.ic_total_score_fighting;
        }
        // The score text is the raw string (or 0), not formatted like the category rows.
        mScoreTextView.setText(String.valueOf(score));
        mScoreTextView.setBackgroundResource(res);
        GradientDrawable yellowDot = new GradientDrawable();
        yellowDot.setShape(GradientDrawable.OVAL);
        // setCompoundDrawables draws with the drawable's bounds, so an 8 dp square is set; one
        // drawable is shared by every category row.
        yellowDot.setBounds(0, 0, DensityUtils.dp2px(this, 8), DensityUtils.dp2px(this, 8));
        yellowDot.setColor(Color.parseColor("#F6CF4D"));

        // One row per category entry, in list order; an empty list leaves the layout empty.
        for (int i = 0; i < mHomeEntity.category.size(); i++) {

            final AnswerQuestionsEntity categoryEntity = mHomeEntity.category.get(i);
            View itemView = LayoutInflater.from(this).inflate(R.layout.view_answer_item, null);
            TextView category_name = (TextView) itemView.findViewById(R.id.category_name);
            category_name.setTextSize(15);
            category_name.setCompoundDrawables(yellowDot, null, null, null);
            category_name.setCompoundDrawablePadding(DensityUtils.dp2px(this, 10));
            category_name.setPadding(0, 0, DensityUtils.dp2px(this, 10), 0);

            TextView question_num = (TextView) itemView.findViewById(R.id.question_num);
            ImageView question_completed = (ImageView) itemView.findViewById(R.id.question_completed);
            category_name.setText(categoryEntity.name);
            question_completed.setVisibility(View.GONE);
            question_num.setVisibility(View.VISIBLE);

            TestPaperHelper.paperTypeCode(mHomeEntity.paper.id);
            // Each row reads score/total, so scores of 7.5 and 10 give 7.50/10.0.
            question_num.setText(String.valueOf(formatScore(categoryEntity.score) + "/" + formatTotal
                    (categoryEntity.totalScore)));
            view_answer_layout.addView(itemView);
        }
    }

    /**
     * The view is ignored; isVip and paper are the values captured when showAnswers bound the
     * button.
     */
    static void handlePaperClick(SchoolReportActivity activity, int isVip, AnswerPaperEntity paper, View view) {
        activity.openAnswerHome(isVip, paper);
    }

    /**
     * The view is ignored; isVip is the value captured when showAnswers bound the button.
     */
    static void handleOpenInfoClick(SchoolReportActivity activity, int isVip, View view) {
        activity.onActionClick(isVip);
    }

    /**
     * Always two decimals: 3 becomes 3.00, 2.5 becomes 2.50, and a null or empty score becomes
     * 0.00.
     */
    private String formatScore(String score) {
        if (TextUtils.isEmpty(score)) {
            score = "0";
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        return decimalFormat.format(Double.valueOf(score));//format 返回的是字符串
    }


    /**
     * Same as formatScore but with one decimal, so 10 becomes 10.0.
     */
    private String formatTotal(String score) {
        if (TextUtils.isEmpty(score)) {
            score = "0";
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return decimalFormat.format(Double.valueOf(score));//format 返回的是字符串
    }

    /**
     * Does nothing when paper.id is empty. A non-VIP result for a non-VIP user takes
     * the route without a url. If that route is lost, the pay launcher opens, or a toast shows
     * when none is set.
     */
    private void onActionClick(int isVip) {
        final String paperId = mHomeEntity.paper.id;
        if (!TextUtils.isEmpty(paperId)) {
            // The detail url is built from the paper id and this result's id.
            String urlResult = TestPaperHelper.translate(paperId, resultId);
            if (isVip == 0) {
                // A VIP user with a non-VIP result goes to the url just as a VIP result does; a
                // lost route shows a toast.
                if (UserInfo.getInstance().getIsVip() == 1) {
                    ModuleRouter.getInstance().navigate(this, urlResult, new RouteLostCallback() {
                        @Override
                        public void onLost(Postcard postcard) {
                            super.onLost(postcard);
                            ToastUtils.showShort(SchoolReportActivity.this, "缺少 galnerex-h5-interactive.aar");
                        }
                    });
                } else {
                    ModuleRouter.getInstance().navigate(this, new RouteLostCallback() {
                        @Override
                        public void onLost(Postcard postcard) {
                            super.onLost(postcard);
                            if (AppConfig.getInstance().getPayLauncher() != null) {
                                AppConfig.getInstance().getPayLauncher().open();
                            } else {
                                ToastUtils.showShort(SchoolReportActivity.this, "未添加支付页面");
                            }
                        }
                    });
                }
            } else {
                ModuleRouter.getInstance().navigate(this, urlResult, new RouteLostCallback() {
                    @Override
                    public void onLost(Postcard postcard) {
                        super.onLost(postcard);
                        ToastUtils.showShort(SchoolReportActivity.this, "缺少 galnerex-h5-interactive.aar");
                    }
                });
            }
        }
    }

    /**
     * Only a non-VIP result, a non-VIP user and vipNeed 1 together lead to the payment
     * path. Every other case opens AnswerHomeActivity with the paper id.
     */
    private void openAnswerHome(final int isVip, AnswerPaperEntity paper) {
        // paper is the one captured when the button was bound, while the launched id is read from
        // the current mHomeEntity.
        if (isVip == 0) {
            if (UserInfo.getInstance().getIsVip() == 1) {
                AnswerHomeActivity.launch(this, mHomeEntity.paper.id);
            } else {
                if (paper.vipNeed == 1) {
                    ModuleRouter.getInstance().navigate(this, new RouteLostCallback() {
                        @Override
                        public void onLost(Postcard postcard) {
                            super.onLost(postcard);
                            if (AppConfig.getInstance().getPayLauncher() != null) {
                                AppConfig.getInstance().getPayLauncher().open();
                            } else {
                                ToastUtils.showShort(SchoolReportActivity.this, "未添加支付页面");
                            }
                        }
                    });
                } else {
                    AnswerHomeActivity.launch(this, mHomeEntity.paper.id);
                }
            }
        } else {
            AnswerHomeActivity.launch(this, mHomeEntity.paper.id);
        }
    }

    /**
     * The null checks guard against calls made before the views are looked up.
     */
    private void setOpenInfoText(String buff) {
        if (mOpenInfo != null) {
            mOpenInfo.setText(buff);
        }
    }

    private void setAgainText(String buff) {
        if (btn_again != null) {
            btn_again.setText(buff);
        }
    }

    @Override
    protected boolean isStateColor() {
        return false;
    }

    /**
     * No view is supplied for skinning.
     */
    @Override
    protected View initSkinView() {
        return null;
    }

    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {
        // The base handler runs first; event type 50000100 reloads the report, and any other type
        // is ignored here.
        super.onEventHandler(event);
        switch (event.eventType) {
            case 50000100:
                loadReport();
                break;
        }
    }
}
