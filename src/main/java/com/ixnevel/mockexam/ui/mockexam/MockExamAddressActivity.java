/*
 * Full-screen area picker. onCreate sets up the title bar and a vertical list backed by
 * MockExamAreaAdapter, requests the screening data, and then binds the back and selection
 * listeners. The response marks the user's current cities as selected before the province list
 * goes to the adapter. Picking a city saves its id and name in AreaPreferences, posts event 50100
 * and closes the screen.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.adapter.MockExamAreaAdapter;
import com.ixnevel.mockexam.data.AreaPreferences;
import com.ixnevel.mockexam.network.api.EvaluationApi;
import com.ixnevel.mockexam.entity.v0.address.AreaEntity;
import com.ixnevel.mockexam.entity.v0.address.MockExamAreaEntity;
import com.ixnevel.mockexam.entity.v0.address.ScreeningEntity;
import com.galnerex.common.config.AppConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：省市列表
 */
public class MockExamAddressActivity extends BaseActivity {

    private ImageView backButton;

    private TextView titleView;

    private TextView settingView;

    private RecyclerView recyclerView;

    private MockExamAreaAdapter areaAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_exam_address);

        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title_name);
        settingView = (TextView) findViewById(R.id.student_setting);

        titleView.setText("筛选地区");
        // The settings entry in the shared title bar is hidden on this screen.
        settingView.setVisibility(View.GONE);

        recyclerView = getLinearLayoutRecyclerView(LinearLayoutManager.VERTICAL, true);
        areaAdapter = new MockExamAreaAdapter(this, null);
        recyclerView.setAdapter(areaAdapter);

        loadScreeningData();

        bindListeners();
    }

    /**
     * The back button and the adapter's selection both reach the static handlers below through
     * small listener classes.
     */
    private void bindListeners() {
        backButton.setOnClickListener(AddressBackClickListener.create(this));
        areaAdapter.setListener(AddressSelectListener.create(this));
    }

    /**
     * The view is ignored; back only finishes the activity.
     */
    static void handleBackClick(MockExamAddressActivity activity, View view) {
        activity.finish();
    }

    /**
     * Unlike the popup's default, this always overwrites any stored area, and the event is posted
     * before finish.
     */
    static void handleAreaSelected(MockExamAddressActivity activity, MockExamAreaEntity areaEntity) {
        // 设置地区信息，并回到上一个界面
        AreaPreferences.getInstance(activity).setAreaId(areaEntity.id);
        AreaPreferences.getInstance(activity).setAreaName(areaEntity.name);
        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50100));
        activity.finish();
    }

    /**
     * 筛选条件接口，恢复上次进入时筛选条件
     */
    private void loadScreeningData() {
        // The request carries only the access token.
        Map<String, String> params = new HashMap<>();
        params.put("access-token", AppConfig.getInstance().getAccessToken());
        RetrofitRequestManager requestManager = new RetrofitRequestManager(this);
        requestManager.setSourceObservable(EvaluationApi.getInstance().getScreening(params));
        requestManager.setObserverCallback(new ObserverCallback() {

            @Override
            public void onSuccess(Object response) {
                ScreeningEntity result = (ScreeningEntity) response;
                applyScreening(result);
            }

            // Every city whose id appears in the user's current area list is marked selected;
            // unlike AddressPopWindow, nothing is saved here.
            public void applyScreening(ScreeningEntity result) {
                List<String> userAreas = result.curCondition.area;
                List<AreaEntity> provinces = result.dicCondition.area;
                for (int u = 0; u < userAreas.size(); u++) {
                    String userAreaId = userAreas.get(u);
                    for (int j = 0; j < provinces.size(); j++) {
                        List<MockExamAreaEntity> citys = provinces.get(j).citys;
                        for (int i = 0; i < citys.size(); i++) {
                            MockExamAreaEntity city = citys.get(i);
                            if (userAreaId.equals(city.id)) {
                                city.isSelect = true;
                            }
                        }
                    }
                }
                // mRefreshState, inherited from BaseActivity, is passed as the load mode on both
                // success and failure.
                areaAdapter.dispatchLoad(mRefreshState, result.dicCondition.area, recyclerView);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, boolean isNetworkError) {
                // A failure passes only the load mode, with no data.
                areaAdapter.handleLoadMode(mRefreshState);
            }
        });
        requestManager.subscribe();
    }

    @Override
    protected boolean isStateColor() {
        return false;
    }

    @Override
    protected String[] getNeedPermissions() {
        // An empty array, so the screen asks for no runtime permissions and both permission
        // callbacks stay empty.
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
        // No view is supplied for skinning.
        return null;
    }

}
