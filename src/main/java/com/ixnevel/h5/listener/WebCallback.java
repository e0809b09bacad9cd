package com.ixnevel.h5.listener;

/**
 * The page's requests, as WebBridge passes them on. They arrive on the WebView's JavaScript
 * thread; the json arguments are the page's raw payloads.
 */
public interface WebCallback {
    void onTokenOverdue();

    void onControlBar(String json);

    void onChangeColor(String json);

    void onPayWay1(String json);

    void onPayWay2(String json);

    void onDownLoad(String json);

    void onSendUrl(String json);

    void onStopPlay();

    void onRecord(String json);

    void onStopRecord();

    void onCancelRecord();

    void onEnterExam(String json);

    void onEnterExamDetails(String json);

    void onEnterVipCenter(String json);

    void onBackToNative(String json);
}
