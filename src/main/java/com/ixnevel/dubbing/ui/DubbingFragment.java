/*
 * Shows a dubbing video screen: a paged video list whose header holds a two-column recommendation
 * panel showing four videos at a time. A refresh resets to page 1 and fires the list request and
 * the recommendation request in parallel. Whichever of the two responses arrives second attaches
 * the header, and load-more requests the next page using the current filter ids. Tapping any video
 * opens its details if it is free or the user is VIP, and otherwise offers a VIP dialog. The
 * base-info and user-info requests chain into a refresh after writing server config and the user
 * profile into shared singletons.
 */
package com.ixnevel.dubbing.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.example.ui.adapter.AutoLoadAdapter;
import com.example.ui.entity.SelectEntity;
import com.example.ui.util.view.ViewWrapper;
import com.example.ui.widget.ToolbarButton;
import com.example.ui.widget.popup.SelectPopupWindow;
import com.example.ui.widget.toolbar.SToolBar;
import com.google.gson.Gson;
import com.ixnevel.base.R;
import com.ixnevel.corelib.core.AppConfigHelper;
import com.ixnevel.corelib.core.AppConfigs;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.core.base.BaseFragment;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;
import com.ixnevel.corelib.entity.StudySectionEntity;
import com.ixnevel.corelib.entity.StudySectionItemEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.entity.baseinfo.SystemInfoEntity;
import com.ixnevel.corelib.entity.baseinfo.SystemUrlEntity;
import com.ixnevel.corelib.entity.data.DubbingVideoData;
import com.ixnevel.corelib.entity.data.DubbingVideoListData;
import com.ixnevel.corelib.utils.MobileUtil;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.dubbing.adapter.DubbingHotAdapter;
import com.ixnevel.dubbing.adapter.DubbingRecommendAdapter;
import com.ixnevel.dubbing.network.api.DubbingService;
import com.galnerex.common.VipDialogHelper;
import com.galnerex.common.config.AppConfig;
import com.galnerex.common.config.SystemInfoCache;
import com.galnerex.common.config.UserInfo;
import com.galnerex.core.adapter.base.BaseRecyclerAdapter;
import com.galnerex.module.callback.RouteLostCallback;
import com.xs.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DubbingFragment extends BaseFragment implements EventBusManager.SubscriberListener {
    private static final String TAG = "DubbingFragment";

    /**
     * Argument key read in initRecyclerView; when true, the toolbar's left button finishes the
     * hosting activity.
     */
    private static final String BUNDLE_DISPLAY_HOME = "isDisplayHomeAsUpEnabled";

    /**
     * Becomes true only after a successful user-info response has been copied into UserInfo and a
     * refresh has been started.
     */
    private boolean mIsInit = false;
    /**
     * 1-based page for the video list; a refresh resets it to 1, load-more increments it before
     * the request, and a failed append rolls it back.
     */
    private int mPage = 1;
    private SToolBar mStoolBar;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mTextFreshView;
    private RelativeLayout mNoNetworkView;
    private DubbingHotAdapter mHotAdapter;
    private DubbingRecommendAdapter mRecommendAdapter;
    private View headerView;
    private RecyclerView mRecommendRecyclerView;
    /**
     * Full recommendation list from the last successful recommendation response; the header shows
     * it in slices of four.
     */
    private List<DubbingVideoData> mYuanDatas;
    /**
     * Number of complete groups of four in mYuanDatas. measureForsize adds to it, so it must be
     * zeroed before each recount.
     */
    private int mForSize = 0;
    /**
     * Index of the next group of four to show; it wraps to 0 once it reaches mForSize.
     */
    private int mCurrentForSize = 0;
    /**
     * Both flags are set by their own response callbacks and never cleared, so the header gate
     * below only has to wait for the first pair of responses.
     */
    private boolean isVideoListFinish;
    private boolean isTodayHotFinish;
    /**
     * Guards against adding the header view twice when both responses arrive.
     */
    private boolean isAddHeadView;
    /**
     * Filter selections whose ids are sent with every list request; initRecyclerView sets both to
     * id "0", and they must be non-null before sendVideoIndexList runs.
     */
    private SelectEntity mLeftEntity;
    private SelectEntity mRightEntity;
    private ToolbarButton mLeftButton;
    private ToolbarButton mRightButton;
    private SelectPopupWindow mSelectPopupWindow;
    private LinearLayout mTopSelectLayout;
    /**
     * Cached header height; it stays 0 until it has been computed from laid-out views.
     */
    private int mHeaderViewHeight = 0;
    /**
     * Running vertical scroll offset, clamped at 0 so that scrolling up past the top cannot make
     * it negative.
     */
    private int mDy;


    public static DubbingFragment newInstance() {
        return newInstance(false);
    }

    /**
     * Stores the flag in the arguments bundle rather than in a field, so the fragment framework
     * keeps it across recreation.
     */
    public static DubbingFragment newInstance(boolean isDisplayHomeAsUp) {
        DubbingFragment fragment = new DubbingFragment();
        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_DISPLAY_HOME, isDisplayHomeAsUp);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shared time reference for the elapsed-time log lines in this class; it is also copied into
     * DubbingVideoListData before each list request.
     */
    public static long start = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("TAG", "onAttach: " + (System.currentTimeMillis() - start));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("TAG", "onViewCreated: " + (System.currentTimeMillis() - start));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base class inflates the layout, and the result is wrapped before it is returned, so
        // the view the host receives is the wrapper.
        return ViewWrapper.wrap(getContext(), view);
    }

    private boolean mIsVideoGetQueryRun = false;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_dubbing;
    }

    @Override
    protected void setupViews() {
        mStoolBar = (SToolBar) findViewById(R.id.id_dubbing_tool_bar);
        // 没有网络
        mNoNetworkView = (RelativeLayout) findViewById(R.id.rv_no_network);
        mTextFreshView = (TextView) findViewById(R.id.text_fresh_homework);
        // The retry text reruns the whole setup, which checks the network again and shows either
        // the list or the no-network view.
        mTextFreshView.setOnClickListener(v-> {
            initRecyclerView();
        });
        initRecyclerView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            AnalyticsEventAgent.getIntence().onEvent("配音");
        }
    }

    /**
     * Requests page mPage of the video list, filtered by the left and right selection ids. The
     * callback adds or replaces rows depending on the inherited mRefreshState.
     */
    private void sendVideoIndexList() {
        RequestUtil requestUtil = RequestUtil.newInstance();
        requestUtil.mOnHttpCallBack = new RequestUtil.OnHttpCallBack<DubbingVideoListData>() {
            @Override
            public void onSuccessful(RequestTypeEnum requestType, DubbingVideoListData entity) {
                if (requestType.equals(RequestTypeEnum.VIDEO_INDEX_LIST)) {
                    isVideoListFinish = true;
                    // The header is added by whichever of this callback and the recommendation
                    // callback finishes last. For example, if the list returns first, this test
                    // fails and the recommendation callback adds the header.
                    if (isTodayHotFinish && isVideoListFinish && !isAddHeadView) {
                        mHotAdapter.addHeaderView(headerView);
                        isAddHeadView = true;
                    }
                    // dispatchLoad receives the current refresh mode, so the same callback serves
                    // both the first page after a refresh and appended pages from load-more.
                    mHotAdapter.dispatchLoad(mRefreshState, entity.videoList, mRecyclerView);
                    closeSwipeRefreshLayoutRefresh();
                    Log.e("TAG", "sendVideoIndexList: " + (System.currentTimeMillis() - start));
                }
            }

            @Override
            public void onFailed(String message) {
                // Undoes the increment made in onLoadMoreRequested, so a failed request for page 3
                // leaves mPage at 2 and the next load-more asks for page 3 again.
                if (mRefreshState == AutoLoadAdapter.MODE_APPEND_DATA) {
                    mPage = mPage - 1;
                }
                mHotAdapter.handleLoadMode(mRefreshState);
                closeSwipeRefreshLayoutRefresh();
                ToastUtils.showShort(getActivity(), "网络错误：" + message);
            }
        };
        Log.e("TAG", "sendVideoIndexList start: " + (System.currentTimeMillis() - start));
        DubbingVideoListData.start = start;
        requestUtil.sendVideoIndexList(AppConfig.getInstance().getAccessToken(), mLeftEntity.id, mRightEntity.id, String.valueOf(mPage));
    }

    /**
     * Fetches the recommendation set, which arrives as one list and is then shown four items at a
     * time in the header grid.
     */
    private void sendTodayRecomm() {
        RequestUtil requestUtil = RequestUtil.newInstance();
        requestUtil.mOnHttpCallBack = new RequestUtil.OnHttpCallBack<List<DubbingVideoData>>() {
            @Override
            public void onSuccessful(RequestTypeEnum requestType, List<DubbingVideoData> entities) {
                if (requestType.equals(RequestTypeEnum.TODAY_RECOMM)) {
                    // A new list restarts the grouping: the counters are zeroed so that
                    // measureForsize counts from scratch and the first group is shown.
                    mYuanDatas = entities;
                    mForSize = 0;
                    mCurrentForSize = 0;
                    isTodayHotFinish = true;
                    if (isTodayHotFinish && isVideoListFinish && !isAddHeadView) {
                        mHotAdapter.addHeaderView(headerView);
                        isAddHeadView = true;
                    }
                    // The count has to be taken before updateRecommendAdapter, because that method
                    // wraps its index against mForSize.
                    measureForsize();
                    updateRecommendAdapter();
                    // The header grid was created INVISIBLE in buildHeaderDubbingView and only
                    // appears once recommendations have arrived.
                    mRecommendRecyclerView.setVisibility(View.VISIBLE);
                }
                Log.e("TAG", "sendTodayRecomm: " + (System.currentTimeMillis() - start));
            }

            @Override
            public void onFailed(String message) {
                // Returns early when mActivity is null, because the adapter and toast calls below
                // need it.
                if (mActivity == null)
                    return;
                mRecommendAdapter.handleLoadMode(mRefreshState);
                closeSwipeRefreshLayoutRefresh();
                ToastUtils.showShort(mActivity, "网络错误：" + message);
            }
        };
        requestUtil.sendTodayRecomm(AppConfig.getInstance().getAccessToken());
    }

    /**
     * Performs the one-time screen setup when the device is online: it resets the filters, creates
     * the list, adapter and header, and registers for events. Offline, it only shows the
     * no-network view and hides the toolbar's right button. Data is loaded by onRefresh, not by
     * this method.
     */
    private void initRecyclerView() {
        if (NetWorkUtil.getInstance().isConnected(mActivity)) {
            mNoNetworkView.setVisibility(View.GONE);
            mStoolBar.setRightVisibility(View.VISIBLE);
            Bundle arguments = getArguments();
            // Arguments are absent when the fragment is created without newInstance, so they are
            // null-checked before the flag is read.
            if (arguments != null && arguments.getBoolean(BUNDLE_DISPLAY_HOME)) {
                mStoolBar.setLeftClickListener(v -> mActivity.finish());
            }
            // Registration enables onEventHandler, which triggers refreshes for the events it
            // handles.
            EventBusManager.getInstance().register(this);
            // leftEntity
            mLeftEntity = new SelectEntity();
            mLeftEntity.id = "0";
            mLeftEntity.name = "全部";
            // rightEntity
            mRightEntity = new SelectEntity();
            mRightEntity.id = "0";
            mRightEntity.name = "全部";
            // The list and swipe layout come from base-class helpers; mRecyclerView must exist
            // before the adapter is attached below.
            mRecyclerView = getGridLayoutRecyclerView(1, false);
            mSwipeRefreshLayout = getSwipeRefreshLayout(true, false);
            mStoolBar.setRightClickListener(new SToolBar.OnRightClickListener() {
                @Override
                public void onClick(View view) {
                    DubbingHistoryActivity.startActivity(getActivity());
                }
            });
            mHotAdapter = new DubbingHotAdapter(getActivity(), null);
            mHotAdapter.setOnLoadMoreListener(this);
            mRecyclerView.setAdapter(mHotAdapter);
            // Opens the details screen by videoKey when the item has free == 1 or the user has
            // isVip == 1; otherwise it shows the VIP dialog. The recommendation grid uses the same
            // rule.
            mHotAdapter.setOnItemClickListener((view, position) -> {
                DubbingVideoData entity = mHotAdapter.getData().get(position);
                if (entity.free == 1) {
                    DubbingInfoActivity.startActivity(getActivity(), entity.videoKey);
                } else {
                    if (UserInfo.getInstance().getIsVip() == 1) {
                        DubbingInfoActivity.startActivity(getActivity(), entity.videoKey);
                    } else {
                        createVipDialog();
                    }
                }
            });
            // Has to run after mHotAdapter exists, because the header builder prepares the
            // adapter's header area first.
            buildHeaderDubbingView();
        } else {
            mNoNetworkView.setVisibility(View.VISIBLE);
            mStoolBar.setRightVisibility(View.GONE);
        }
    }

    /**
     * Shows the VIP dialog. If the routing library reports that the dialog's route target could
     * not be found, the app-level pay launcher is opened instead, when one is configured.
     */
    private void createVipDialog() {
        VipDialogHelper.getInstance().showVipDialog(getActivity(), new RouteLostCallback() {
            @Override
            public void onLost(Postcard postcard) {
                super.onLost(postcard);
                if (AppConfig.getInstance().getPayLauncher() != null) {
                    AppConfig.getInstance().getPayLauncher().open();
                }
            }
        });
    }

    private void initTitle() {

    }

    /**
     * 构建 header view
     */
    private void buildHeaderDubbingView() {
        // initHeader is called only when the adapter has no header yet, so rebuilding does not
        // prepare a second one.
        if (mHotAdapter != null) {
            if (mHotAdapter.getHeaderCount() == 0) {
                mHotAdapter.initHeader();
            }
        }

        // The header is inflated without a parent because it is handed to the list adapter later,
        // when both first responses have arrived.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_recommend_view, null);
        mRecommendRecyclerView = (RecyclerView) headerView.findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecommendRecyclerView.setLayoutManager(gridLayoutManager);
        // INVISIBLE rather than GONE, so the header keeps its space until the recommendation
        // callback shows it.
        mRecommendRecyclerView.setVisibility(View.INVISIBLE);
        mRecommendAdapter = new DubbingRecommendAdapter(getActivity(), null);
        mRecommendRecyclerView.setAdapter(mRecommendAdapter);
        // The refresh button cycles to the next group of four without a network request, wrapping
        // back to the first group after the last.
        headerView.findViewById(R.id.rv_refresh).setOnClickListener((v) -> updateRecommendAdapter());
        mRecommendAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DubbingVideoData entity = mRecommendAdapter.getData().get(position);
                if (entity.free == 1) {
                    DubbingInfoActivity.startActivity(getActivity(),entity.videoKey);
                } else {
                    if (UserInfo.getInstance().getIsVip() == 1) {
                        DubbingInfoActivity.startActivity(getActivity(),entity.videoKey);
                    } else {
                        createVipDialog();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    protected void onRefresh(int refreshState) {
        super.onRefresh(refreshState);
        AppConfigHelper.instance(getActivity()).makeSureUserInfoExist(new AppConfigHelper.OnCompleteBaseInfo() {
            @Override
            public void onComplete(int resultCode) {
                if (NetWorkUtil.getInstance().isConnected(mActivity)) {
                    // A refresh always restarts paging, whatever page load-more had reached.
                    mPage = 1;
                    sendVideoIndexList();
                    //今日推荐数据
                    sendTodayRecomm();
                }
            }
        });
    }

    /**
     * Entry point without arguments that refreshes in MODE_UPDATE_DATA mode.
     */
    public void onRefresh() {
        this.onRefresh(AutoLoadAdapter.MODE_UPDATE_DATA);
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        if (NetWorkUtil.getInstance().isConnected(mActivity)) {
            mPage = mPage + 1;
            sendVideoIndexList();
        } else {
            // When offline, no request is sent, so the adapter's loading state and the swipe
            // indicator are ended here instead.
            mHotAdapter.handleLoadMode(mRefreshState);
            closeSwipeRefreshLayoutRefresh();
        }
    }

    private void initModule() {
        if (AppConfig.getInstance().needInitBaseInfo()) {
            requestBaseInfo();
        } else {
            getUserInfo();
        }
    }

    // 统计可分成几组（每组四个）推荐数据
    private void measureForsize() {
        int dataSize = mYuanDatas.size();
        for (int i = 1; i <= dataSize; i++) {
            if (i % 4 == 0) {
                mForSize = mForSize + 1;
            }
        }
    }

    /**
     * 更新recommend  adapter
     */
    private void updateRecommendAdapter() {
        // Wraps to the first group. With mForSize 2, successive calls show groups 0, 1, 0, 1 and
        // so on.
        if (mCurrentForSize >= mForSize) {
            mCurrentForSize = 0;
        }
        // Lists with fewer than four items leave the grid unchanged, so the four reads below
        // cannot run past the end.
        if (mYuanDatas != null && mYuanDatas.size() >= 4) {// 至少四个
            List<DubbingVideoData> entities = new ArrayList<>();
            // Group g covers items g*4 to g*4+3; for example, group 1 shows items 4 to 7.
            int startIndex = mCurrentForSize * 4;
            for (int i = 0; i < 4; i++) {
                entities.add(mYuanDatas.get(startIndex + i));
            }
            mCurrentForSize = mCurrentForSize + 1;
            mRecommendAdapter.dispatchLoad(AutoLoadAdapter.MODE_UPDATE_DATA, entities, mRecommendRecyclerView);
        }
    }

    /**
     * 计算HeaderViewHeight 高度
     */
    private int measureHeaderViewHeight() {
        // Computes once and caches; if the views are not laid out yet, the heights are 0 and the
        // calculation is repeated on the next call.
        if (mHeaderViewHeight <= 0) {
            View header = mHotAdapter.getHeaderLayout();
            View headerBottomLayout = header.findViewById(R.id.header_bottom_layout);
            // The height of the header above its bottom section, i.e. how far the list must scroll
            // before that bottom section reaches the top.
            mHeaderViewHeight = header.getHeight() - headerBottomLayout.getHeight();
        }
        return mHeaderViewHeight;
    }

    private void sendVideoGetQuery() {
        mIsVideoGetQueryRun = true;
        RequestUtil requestUtil = RequestUtil.newInstance();
        requestUtil.mOnHttpCallBack = new RequestUtil.OnHttpCallBack<StudySectionEntity>() {
            @Override
            public void onSuccessful(RequestTypeEnum requestType, StudySectionEntity studySectionEntity) {
                if (requestType.equals(RequestTypeEnum.VIDEO_GET_QUERY)) {

                    List<StudySectionItemEntity> studySectionItemEntities = studySectionEntity.periods;

                    List<SelectEntity> leftEntities = new ArrayList<>();
                    for (int i = 0; i < studySectionItemEntities.size(); i++) {
                        StudySectionItemEntity studySectionItemEntity = studySectionItemEntities.get(i);
                        SelectEntity entity = new SelectEntity();
                        entity.id = studySectionItemEntity.id;
                        entity.name = studySectionItemEntity.name;
                        entity.isSelect = studySectionItemEntity.isSelect;
                        leftEntities.add(entity);
                    }


                    List<StudySectionItemEntity> studyTypeItemEntities = studySectionEntity.types;

                    List<SelectEntity> rightEntities = new ArrayList<>();
                    for (int i = 0; i < studyTypeItemEntities.size(); i++) {
                        StudySectionItemEntity studyTypeItemEntity = studyTypeItemEntities.get(i);
                        SelectEntity entity = new SelectEntity();
                        entity.id = studyTypeItemEntity.id;
                        entity.name = studyTypeItemEntity.name;
                        entity.isSelect = studyTypeItemEntity.isSelect;
                        rightEntities.add(entity);
                    }

                    mSelectPopupWindow.setSelectData(leftEntities, rightEntities);
                }
                mIsVideoGetQueryRun = true;
            }

            @Override
            public void onFailed(String message) {
                mIsVideoGetQueryRun = false;
                ToastUtils.showShort(getActivity(), "网络错误：" + message);
            }
        };
        requestUtil.sendVideoGetQuery(AppConfig.getInstance().getAccessToken());
    }

    @Override
    public void onEventHandler(EventBusManager.MessageEvent eventMsg) {
        switch (eventMsg.eventType) {
            case 102:
            case 50000100:
                onRefresh(AutoLoadAdapter.MODE_REFRESH);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the user profile using the access token, copies every field into the UserInfo
     * singleton, and then starts a refresh. The VIP checks in the click handlers read this copied
     * state.
     */
    public void getUserInfo() {
        Log.e("TAG", "getUserInfo: start   :" +(System.currentTimeMillis() - start));
        Map<String, String> authorization = new HashMap<String, String>();
        // The token is sent as the "access-token" header, read from AppConfig when the call is
        // made.
        authorization.put("access-token", AppConfig.getInstance().getAccessToken());
        RetrofitRequestManager callBackHandler = new RetrofitRequestManager(getActivity());
        callBackHandler.setSourceObservable(
                DubbingService.getInstance().getUserInfo(authorization)
        );
        callBackHandler.setObserverCallback(
                new ObserverCallback<UserInfoSettingEntity>() {
                    @Override
                    public void onSuccess(UserInfoSettingEntity userInfoSettingEntity) {
                        UserInfo userInfo = UserInfo.getInstance();
                        userInfo.setId(userInfoSettingEntity.id);
                        userInfo.setMobile(userInfoSettingEntity.mobile);
                        userInfo.setUsername(userInfoSettingEntity.username);
                        userInfo.setTruename(userInfoSettingEntity.truename);
                        userInfo.setSex(userInfoSettingEntity.sex);
                        userInfo.setAvatar(userInfoSettingEntity.avatar);
                        userInfo.setRole(userInfoSettingEntity.role);
                        userInfo.setIsVip(userInfoSettingEntity.isVip);
                        userInfo.setVipEndtime(userInfoSettingEntity.vipEndtime);
                        userInfo.setStudentId(userInfoSettingEntity.studentId);
                        userInfo.setStudentState(userInfoSettingEntity.studentState);
                        userInfo.setSchoolId(userInfoSettingEntity.schoolId);
                        userInfo.setSchoolName(userInfoSettingEntity.schoolName);
                        userInfo.setClassId(userInfoSettingEntity.classId);
                        userInfo.setClassName(userInfoSettingEntity.className);
                        userInfo.setGradeId(userInfoSettingEntity.gradeId);
                        userInfo.setGradeName(userInfoSettingEntity.gradeName);
                        userInfo.setVersionId(userInfoSettingEntity.versionId);
                        userInfo.setPeriod(userInfoSettingEntity.period);
                        userInfo.setPeriodName(userInfoSettingEntity.periodName);
                        // The refresh starts only after the profile has been stored, so the list
                        // is loaded with the updated user state.
                        DubbingFragment.this.onRefresh(AutoLoadAdapter.MODE_UPDATE_DATA);
                        mIsInit = true;
                        Log.e("TAG", "getUserInfo: end   :" +(System.currentTimeMillis() - start));
                    }

                    @Override
                    public void onFailure(String code, String message, boolean needToast) {
                        // The recommendation adapter may not exist yet if setup took the offline
                        // branch, so it is null-checked before its loading state is ended.
                        if (mRecommendAdapter != null) {
                            mRecommendAdapter.handleLoadMode(mRefreshState);
                        }
                        closeSwipeRefreshLayoutRefresh();
                        Log.w(TAG, "getUserInfo onFailure code: " + code);
                    }
                }
        );
        callBackHandler.subscribe();
    }

    /**
     * Fetches the system config for this app and screen, caches the whole response as JSON,
     * applies the first entry's URLs, and then chains into getUserInfo. The overall order is base
     * info, then user info, then refresh.
     */
    private void requestBaseInfo() {
        Log.e("TAG", "requestBaseInfo: start   :" +(System.currentTimeMillis() - start));
        String systemInfo = MobileUtil.getScreenDpiInfo(getActivity());
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("app_id", AppConfig.getInstance().getAppId());
        headers.put("mobile_sys", "android");
        // The screen-size header is added only when the device info string is non-empty.
        if (!TextUtils.isEmpty(systemInfo)) {
            headers.put("size", systemInfo);
        }
        headers.put("app_version", "1.3.3");

        RetrofitRequestManager callBackHandler = new RetrofitRequestManager(getActivity());
        callBackHandler.setSourceObservable(
                DubbingService.getInstance().getSystemInfo(headers)
        );
        callBackHandler.setObserverCallback(
                new ObserverCallback<List<SystemInfoEntity>>() {
                    @Override
                    public void onSuccess(List<SystemInfoEntity> list) {
                        // The full list is cached, but only the first entry is used below; an
                        // empty list would throw at list.get(0).
                        SystemInfoCache.getInstance(getActivity()).saveSystemInfo(new Gson().toJson(list));
                        // The URLs are written both to AppConfig, through setSystemInfo, and to
                        // the static AppConfigs fields, so readers of either source see the same
                        // values.
                        setSystemInfo(list.get(0));
                        AppConfigs.H5_URL = list.get(0).url.m + "/#";
                        AppConfigs.NATIVE_URL = list.get(0).url.api;
                        AppConfigs.NATIVE_URL2 = list.get(0).url.api2;
                        // User info is requested only after the config has been stored, so that
                        // request runs against the newly set URLs.
                        DubbingFragment.this.getUserInfo();
                        Log.e("TAG", "requestBaseInfo: end   :" +(System.currentTimeMillis() - start));
                    }

                    @Override
                    public void onFailure(String code, String message, boolean needToast) {
                        if (mRecommendAdapter != null) {
                            mRecommendAdapter.handleLoadMode(mRefreshState);
                        }
                        closeSwipeRefreshLayoutRefresh();
                        Log.w(TAG, "getBaseInfo onFailure code: " + code);
                    }
                }
        );
        callBackHandler.subscribe();
    }

    /**
     * Copies the app id and the three URLs into AppConfig; a null entry leaves the config
     * unchanged.
     */
    private void setSystemInfo(SystemInfoEntity systemInfoEntity) {
        if (systemInfoEntity != null) {
            SystemUrlEntity systemUrlEntity = systemInfoEntity.url;
            AppConfig.getInstance().setAppId(systemInfoEntity.appId);
            // The H5 base URL is stored as the server's m value followed by "/#", matching the
            // value written to AppConfigs.H5_URL.
            AppConfig.getInstance().setH5Url(systemUrlEntity.m + "/#");
            AppConfig.getInstance().setNativeUrl(systemUrlEntity.api);
            AppConfig.getInstance().setNativeUrl2(systemUrlEntity.api2);
        }
    }


    //隐藏候选框
    private class RecycleViewScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mDy = mDy + dy;
            if (mDy <= 0) {
                mDy = 0;
            }
            if (mDy >= measureHeaderViewHeight()) {
                mTopSelectLayout.setVisibility(View.VISIBLE);
            } else {
                mTopSelectLayout.setVisibility(View.GONE);
            }
        }
    }
}
