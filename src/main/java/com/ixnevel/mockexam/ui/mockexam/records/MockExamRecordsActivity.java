/*
 * Hosts a two-tab records screen: a ViewPager holds a PaperRecordsFragment at index 0 and a
 * ScoreRecordsFragment at index 1, and MyTabLayout is bound to that pager. Callers open it through
 * start or startWithFlag, which pass the initial tab index in an intent extra that onCreate reads
 * before selecting the page. Bus events reach the activity through onEventHandler, which finishes
 * on event 50101 and then forwards each event to every attached fragment that is a
 * SubscriberListener. On destroy it posts event 50102, which both record fragments answer by
 * reloading page 1.
 */
package com.ixnevel.mockexam.ui.mockexam.records;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.ui.utils.activity.ActivityHelper;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.widget.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟考试 记录页面
 */
public class MockExamRecordsActivity extends BaseActivity {

    /**
     * Tab index to select on creation, read from the mock_exam_activity.flag extra; 0 is the paper
     * records tab and 1 the score records tab.
     */
    private int currentTab = 0;
    private ViewPager viewPager;
    private MyTabLayout tabLayout;
    /**
     * The order of this list is the tab order, because the adapter serves it by index.
     */
    private List<Fragment> fragments;
    private RecordsPagerAdapter pagerAdapter;
    private SToolBar toolBar;

    public static void start(Activity activity) {
        // Opens on tab 0, the paper records list.
        startWithFlag(activity, 0);
    }

    /**
     * @param flag 初始选中的页签位置
     */
    public static void startWithFlag(Activity activity, int flag) {
        Intent intent = new Intent(activity, MockExamRecordsActivity.class);
        // The key must match the one read in onCreate, or the screen always opens on tab 0.
        intent.putExtra("mock_exam_activity.flag", flag);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isStateColor() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_exam_record);
        ActivityHelper.init(this);
        AnalyticsEventAgent.getIntence().onEvent("模考记录");
        // The default 0 applies when the extra is missing.
        this.currentTab = getIntent().getIntExtra("mock_exam_activity.flag", 0);
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        this.tabLayout = (MyTabLayout) findViewById(R.id.mock_tab_layout_new);
        this.toolBar = (SToolBar) fIb(R.id.id_mock_exam_record_tool_bar);
        this.fragments = new ArrayList<>();
        this.fragments.add(new PaperRecordsFragment());
        this.fragments.add(new ScoreRecordsFragment());
        this.pagerAdapter = new RecordsPagerAdapter(getSupportFragmentManager(), this.fragments);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout.setViewPager(this.viewPager);
        // setCurrentItem comes after setAdapter so that the pages exist; with flag 1 the score
        // records tab is shown first.
        this.viewPager.setCurrentItem(currentTab);
        initToolBar();
    }

    private void initToolBar() {
        this.toolBar.setLeftClickListener(new SToolBar.OnToolBarClickListener() {
            @Override
            public void onClick(View view) {
                // The left toolbar button closes the screen.
                finish();
            }
        });
    }

    @Override
    protected String[] getNeedPermissions() {
        // No runtime permissions are requested, so the two permission callbacks below are left
        // empty.
        return new String[0];
    }

    @Override
    protected void permissionGrantedSuccess() {

    }

    @Override
    protected void permissionGrantedFail() {

    }

    @Override
    protected View initSkinView() {
        return null;
    }

    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {
        switch (event.eventType) {
            // Event 50101 finishes the activity, but break only leaves the switch, so the event is
            // still forwarded to the fragments below.
            case 50101:
                finish();
                break;
        }
        //Fragment响应
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // A null list from the fragment manager ends dispatch without forwarding anything.
        if (fragments == null) {
            return;
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof EventBusManager.SubscriberListener) {
                ((EventBusManager.SubscriberListener) fragment).onEventHandler(event);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50102));//关闭模考 活动 通知
    }

    /**
     * Serves a fixed list that is shared with the activity by reference. getItem(position) returns the
     * fragment at that index, and getCount() returns the list size.
     */
    public class RecordsPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public RecordsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // An index outside 0..1 throws IndexOutOfBoundsException.
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }
}
