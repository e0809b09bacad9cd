package com.ixnevel.corelib.core.base;

import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ui.adapter.AutoLoadAdapter;
import com.example.ui.widget.ListDividerDecoration;
import com.ixnevel.base.R;
import com.ixnevel.corelib.callback.ExceptionViewCallBack;
import com.ixnevel.corelib.core.ActivityManager;
import com.ixnevel.corelib.core.EventBusManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: while alive it is known to ActivityManager and subscribed to
 * EventBusManager, it asks for the permissions the screen needs, and it finds the screen's list
 * (id recycler_view).
 */
public abstract class BaseActivity extends FragmentActivity implements EventBusManager.SubscriberListener, ExceptionViewCallBack {

    private static final int REQUEST_NEED_PERMISSIONS = 0x100;

    /**
     * The load mode the screen's list applies to its next answer (AutoLoadAdapter's MODE_*).
     */
    protected int mRefreshState = AutoLoadAdapter.MODE_UPDATE_DATA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        EventBusManager.getInstance().register(this);
        requestNeedPermissions();
    }

    /**
     * With isStateColor() the status bar takes the colour of the skin view's background.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        View skinView = initSkinView();
        if (isStateColor() && skinView != null && skinView.getBackground() instanceof ColorDrawable) {
            getWindow().setStatusBarColor(((ColorDrawable) skinView.getBackground()).getColor());
        }
    }

    @Override
    protected void onDestroy() {
        EventBusManager.getInstance().unregister(this);
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Whether the status bar takes the skin view's colour; no by default.
     */
    protected boolean isStateColor() {
        return false;
    }

    /**
     * The view whose background colours the screen's skin, or null.
     */
    protected View initSkinView() {
        return null;
    }

    /**
     * The permissions the screen asks for when it opens; none by default.
     */
    protected String[] getNeedPermissions() {
        return null;
    }

    protected void permissionGrantedSuccess() {
    }

    protected void permissionGrantedFail() {
    }

    private void requestNeedPermissions() {
        String[] permissions = getNeedPermissions();
        if (permissions == null || permissions.length == 0) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            permissionGrantedSuccess();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_NEED_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_NEED_PERMISSIONS) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionGrantedFail();
                return;
            }
        }
        permissionGrantedSuccess();
    }

    /**
     * Screens answer the events they care about.
     */
    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {
    }

    /**
     * The empty list's button (code 2) leads back to the papers: the screen closes.
     */
    @Override
    public void exceptionViewCallBack(View view, int code) {
        if (code == 2) {
            finish();
        }
    }

    protected <T extends View> T fIb(int id) {
        return findViewById(id);
    }

    protected RecyclerView getLinearLayoutRecyclerView(int orientation, boolean withDivider) {
        return setupList((RecyclerView) findViewById(R.id.recycler_view),
                new LinearLayoutManager(this, orientation, false), orientation, withDivider);
    }

    /**
     * Gives the list its layout manager, and a divider between rows when asked.
     */
    static RecyclerView setupList(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, int orientation,
            boolean withDivider) {
        recyclerView.setLayoutManager(layoutManager);
        if (withDivider) {
            recyclerView.addItemDecoration(new ListDividerDecoration(recyclerView.getContext(), orientation));
        }
        return recyclerView;
    }
}
