/*
 * Drop-down popup that lists provinces and their cities so an area can be picked. create builds
 * the window from a layout. setSelectListener must be called before showAt, because showAt builds
 * a new adapter each time and hands it the listener only then. showAt sizes the list to fill the
 * screen below the anchor, starts loadAreas and shows the popup under the anchor. loadAreas
 * fetches the screening data, marks the user's current cities as selected, saves the first one as
 * the default area when none is stored, and fills the adapter only while the popup is showing.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.app.Application;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.ui.adapter.AutoLoadAdapter;
import com.example.ui.utils.DensityUtils;
import com.example.ui.widget.ListDividerDecoration;
import com.ixnevel.corelib.core.EventBusManager;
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
 * 地址筛选PopWindow
 */
public class AddressPopWindow extends PopupWindow {

    /**
     * Rebuilt on every showAt call; the load callbacks write into whichever adapter is current
     * when the response arrives.
     */
    private MockExamAreaAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * Stored until showAt; setting it after the popup is shown does not reach the adapter already
     * in use.
     */
    private MockExamAreaAdapter.AreaSelectListener selectListener;

    /**
     * Outside touches dismiss the popup and it takes focus; the width matches the parent, the
     * height wraps the content, and the translucent colour is the background.
     */
    public static AddressPopWindow create(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_window_address, null);
        AddressPopWindow popWindow = new AddressPopWindow();
        popWindow.setContentView(contentView);
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setAnimationStyle(com.example.ui.R.style.popwin_anim_style);

        popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.black_translucent));
        return popWindow;
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    public void setSelectListener(MockExamAreaAdapter.AreaSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void showAt(View parent) {
        View contentView = getContentView();
        recyclerView = (RecyclerView) contentView.findViewById(R.id.id_pop_recycler_view);
        Context context = contentView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // A fresh adapter with no data, filled by loadAreas once the request returns.
        adapter = new MockExamAreaAdapter(context, null);
        recyclerView.setLayoutManager(layoutManager);

        // 高度占满
        int[] location = new int[2];
        parent.getLocationInWindow(location);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Space left below the anchor: a 1920 px display, an anchor at y 200 and an anchor 100 px
        // tall give 1920 - 200 - 100 = 1620 px.
        int height = wm.getDefaultDisplay().getHeight() - location[1] - parent.getHeight();

        int offset = DensityUtils.dp2px(context, 8);
        double scale = 1.0;

        LinearLayout.LayoutParams recyclerParam = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        int topHeight = (int) (height * scale);
        // The list gets that height plus the 8 dp offset, and the popup is later shifted up by
        // half of that offset.
        recyclerParam.height = height + offset;
        recyclerView.setLayoutParams(recyclerParam);

        View emptyView = contentView.findViewById(R.id.id_pop_empty_view);
        ViewGroup.LayoutParams param = emptyView.getLayoutParams();
        param.height = height * 0;
        emptyView.setLayoutParams(param);
        // Tapping the empty area below the list closes the popup.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressPopWindow.this.dismiss();
            }
        });

        if (selectListener != null) {
            adapter.setListener(selectListener);
        }
        // ListView divider, added once to the reused list
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new ListDividerDecoration(context, LinearLayout.VERTICAL));
        }
        recyclerView.setAdapter(adapter);

        // The callbacks check isShowing, so a result that arrives while the popup is not showing
        // does not update the adapter.
        loadAreas();

        showAsDropDown(parent, 0, -offset / 2);
    }

    /**
     * 地区列表接口
     */
    private void loadAreas() {
        // The only request parameter is the current access token from AppConfig.
        Map<String, String> params = new HashMap<>();
        params.put("access-token", AppConfig.getInstance().getAccessToken());
        RetrofitRequestManager requestManager = new RetrofitRequestManager(getContentView().getContext());
        requestManager.setSourceObservable(EvaluationApi.getInstance().getScreening(params));
        requestManager.setObserverCallback(new ObserverCallback() {

            @Override
            public void onSuccess(Object response) {
                ScreeningEntity result = (ScreeningEntity) response;
                applyScreening(result);
            }

            // Each id in the user's current areas is compared with the id of every city in every
            // province, and every match is marked selected; several cities can be marked, and an
            // empty list marks none.
            public void applyScreening(ScreeningEntity result) {
                List<String> userAreas = result.curCondition.area;
                List<AreaEntity> provinces = result.dicCondition.area;
                for (int u = 0; u < userAreas.size(); u++) {
                    String userAreaId = userAreas.get(u);
                    for (int j = 0; j < provinces.size(); j++) {
                        List<MockExamAreaEntity> citys = provinces.get(j).citys;
                        for (int i = 0; i < citys.size(); i++) {
                            MockExamAreaEntity city = citys.get(i);
                            // The user's own city is the default; with no user area none is saved.
                            if (userAreaId.equals(city.id)) {
                                saveDefaultArea(city);
                                city.isSelect = true;
                            }
                        }
                    }
                }
                // The default area and the isSelect marks are applied even after dismissal; only
                // the adapter update is skipped.
                if (isShowing()) {
                    adapter.dispatchLoad(AutoLoadAdapter.MODE_UPDATE_DATA, result.dicCondition.area, recyclerView);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, boolean isNetworkError) {
                // On failure the adapter gets only the update-data load mode, with no data.
                if (isShowing()) {
                    adapter.handleLoadMode(AutoLoadAdapter.MODE_UPDATE_DATA);
                }
            }
        });
        requestManager.subscribe();
    }

    /**
     * Writes the city only when no area id is stored yet, so when several cities match, the first
     * one in loop order is kept; event 50099 is posted only when a write happens.
     */
    private void saveDefaultArea(MockExamAreaEntity city) {
        Application context = AppConfig.getInstance().getApplication();
        if (TextUtils.isEmpty(AreaPreferences.getInstance(context).getAreaId())) {
            AreaPreferences.getInstance(context).setAreaId(city.id);
            AreaPreferences.getInstance(context).setAreaName(city.name);
            EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50099));
        }
    }

}
