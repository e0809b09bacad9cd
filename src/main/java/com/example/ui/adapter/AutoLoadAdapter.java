/*
 * Feeds pages of list data into the adapter and swaps in status views when a load yields nothing.
 * dispatchLoad routes each result by mode. Update and refresh replace the data and reopen paging.
 * Append adds a page, or on an empty page stops paging and adds a load-end footer. handleLoadMode
 * reacts to a mode, and in append mode it turns load-more off for three seconds and turns it back
 * on through handler.
 */
package com.example.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.example.ui.R;
import com.example.ui.util.ViewFactory;
import com.example.ui.widget.status.ConfirmDialog;
import com.example.ui.widget.status.MessageDialog;

import java.util.List;

public abstract class AutoLoadAdapter<T> extends ContextListAdapter<T> {

    /**
     * Holds the last count returned by the data methods: the page size 10 after a reset, or the
     * full data size after an append.
     */
    protected int totalCount;

    public AutoLoadAdapter(Context context, int layoutId, List<T> data) {
        super(context, layoutId, data, true);
        setLoadingView(createLoadingView());
    }


    /**
     * Ignores enable and always opens paging with a page size of 10.
     */
    @Override
    public void openLoadMore(boolean enable) {
        openLoadMore(10, true);
    }


    //更新：有数据时重置数据，否则显示消息页面
    public int updateData(List<T> list) {
        // A null or empty list keeps the current data and totalCount and only shows the message
        // view.
        if (list != null && list.size() != 0) {
            totalCount = resetData(list);
        } else {
            showMessageDialog();
        }
        return totalCount;
    }

    //数据已全部加载时显示加载结束视图，否则追加数据
    public int appendOrRefresh(List<T> list, View loading) {
        // An empty page means all is loaded: a load-end footer is shown instead. list must not be
        // null, and loading must have a ViewGroup parent.
        if (list.size() == 0) {
            enableLoadMore(false);
            View view = createLoadEndView((ViewGroup) loading.getParent());
            addFooterView(view);
        } else {
            // appendData returns the whole data size, e.g. 20 items plus a page of 10 makes
            // totalCount 30.
            totalCount = appendData(list);
        }
        return totalCount;
    }

    //仅添加
    public int appendData(List<T> list) {
        addData(list, true);
        return getData().size();
    }

    //刷新
    public int replaceData(List<T> list) {
        if (list == null || list.size() == 0) {
            showMessageDialog();
        }
        // Runs even after the message view was shown, so a null or empty list still replaces the
        // current data and reopens paging.
        totalCount = resetData(list);
        return totalCount;
    }

    /**
     * 重置数据并开启分页加载
     * @param list
     * @return 分页大小
     */
    public int resetData(List<T> list) {
        setNewData(list);
        resetLoadMore();
        openLoadMore(10, true);
        // The return value is the fixed page size, not list.size(): resetting with 25 items still
        // yields 10.
        return 10;
    }

    /**
     * Bound to the Looper of the thread that builds the adapter, so enableLoadMore(true) runs on
     * that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // Message 1 is the one sent by startLoadingTimeout; any other what value is
                    // consumed without action.
                    enableLoadMore(true);
                    break;
            }
            return true;
        }
    });

    public View createLoadingView() {
        return ViewFactory.createLoadingView(context);
    }

    public View createLoadEndView(ViewGroup viewGroup) {
        return ViewFactory.createLoadEndView(context, viewGroup);
    }

    public void showMessageDialog() {
        // The dialog wraps the current empty view, and addItem then makes the dialog's view the
        // new empty view. Title and message both use the app_name string, with no icon.
        final MessageDialog messageDialog = new MessageDialog(context, getEmptyView());
        messageDialog.iconRes = 0;
        messageDialog.title = context.getString(R.string.app_name);
        messageDialog.message = context.getString(R.string.app_name);
        addItem(messageDialog);
    }

    public void showConfirmDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(context, getEmptyView());
        confirmDialog.iconRes = 0;
        confirmDialog.title = context.getString(R.string.app_name);
        confirmDialog.message = context.getString(R.string.app_name);
        addItem(confirmDialog);
    }


    //Load Mode
    public static final int MODE_UPDATE_DATA = 1;
    public static final int MODE_REFRESH = 2;
    public static final int MODE_APPEND_DATA = 3;

    //按加载方式处理数据
    public void dispatchLoad(int loadMode, List<T> list, View loading) {
        // An unknown mode matches no case and leaves the data and totalCount as they are.
        switch (loadMode) {
            case MODE_UPDATE_DATA:
                totalCount = updateData(list);
                break;
            case MODE_APPEND_DATA:
                totalCount = appendOrRefresh(list, loading);
                break;
            case MODE_REFRESH:
                totalCount = replaceData(list);
                break;
        }
    }

    public void handleLoadMode(int loadMode) {
        // Update always shows the confirm view, and refresh shows it only when the list has no
        // data. Every other mode, append included, starts the load-more timeout.
        if (loadMode == MODE_UPDATE_DATA) {
            showConfirmDialog();
        } else if (loadMode == MODE_REFRESH) { //刷新
            //如果当前列表为空，则显示空信息页面
            if (getData() == null || getData().size() <= 0) {
                showConfirmDialog();
            }
        } else {
            startLoadingTimeout();
        }
    }

    public void startLoadingTimeout() {
        // Load-more stays off until the background thread posts message 1 to handler about 3000 ms
        // later.
        enableLoadMore(false);
        new Thread() {
            @Override public void run() {
                super.run();
                try {
                    // If the sleep is interrupted, the stack trace is printed and the message is
                    // still sent, so load-more comes back early.
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //3秒后重新启用
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

}
