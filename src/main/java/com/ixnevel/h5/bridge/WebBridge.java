/*
 * Receives calls from page JavaScript through @JavascriptInterface methods and passes each one to
 * every registered WebCallback. It is a process-wide singleton whose callback list addCallback
 * keeps free of duplicates. Each method logs the raw JSON argument and then loops over the list,
 * passing the string through, passing nothing, or, for payment, choosing a callback method from a
 * parsed field. WebView calls these methods on its own bridge thread rather than the UI thread, so
 * callbacks that touch views must switch threads themselves.
 */
package com.ixnevel.h5.bridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixnevel.h5.listener.WebCallback;

import java.util.ArrayList;
import java.util.List;

public class WebBridge {

    private static WebBridge instance;
    /**
     * Kept in registration order; callbacks must not add or remove callbacks while a method below
     * is looping, because the ArrayList iterator would then throw ConcurrentModificationException.
     */
    private List<WebCallback> callbacks;

    private WebBridge() {
        callbacks = new ArrayList<>();
    }

    public static WebBridge getInstance() {
        if (instance == null) {
            instance = new WebBridge();
        }
        return instance;
    }

    public void addCallback(WebCallback callback) {
        // contains uses equals, so a callback equal to one already present is not added again.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(WebCallback callback) {
        if (callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }

    /**
     * token过期时通知各回调
     *
     * @param json token过期信息
     **/
    @JavascriptInterface
    public void nativeFun_tokenOverdue(String json) {
        // The payload is only logged here, as in nativeFun_stopPlay, nativeFun_stopRecord and
        // nativeFun_cancelRecord, whose callbacks take no arguments.
        Log.w("WebViewJavascriptBridge", "nativeFun_tokenOverdue:" + json);
        for (WebCallback callback : callbacks) {
            callback.onTokenOverdue();
        }
    }

    /**
     * 控制app导航栏
     **/
    @JavascriptInterface
    public void nativeFun_controlBar(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_controlBar: " + json);
        for (WebCallback callback : callbacks) {
            // The raw JSON is passed through unparsed here and in the other pass-through methods,
            // so each callback parses it for itself.
            callback.onControlBar(json);
        }
    }


    /**
     * 前端控制原生底色颜色变化
     */
    @JavascriptInterface
    public void nativeFun_changeColor(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_changeColor : " + json);
        for (WebCallback callback : callbacks) {
            callback.onChangeColor(json);
        }
    }

    /**
     * 调用支付，根据payWay为1或2通知对应回调
     */

    @JavascriptInterface
    public void nativeFun_toPay(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_toPay: " + json);
        // payWay must be a JSON string holding an integer: {"payWay":"2"} calls onPayWay2 on every
        // callback. A numeric value fails the String cast, a non-numeric string makes parseInt
        // throw, and any integer other than 1 or 2 notifies nobody.
        JSONObject map = JSON.parseObject(json);
        int pay = Integer.parseInt((String) map.get("payWay"));
        for (WebCallback callback : callbacks) {
            if (pay == 1) {
                callback.onPayWay1(json);
            } else if (pay == 2) {
                callback.onPayWay2(json);
            }
        }
    }

    /**
     * app点击下载调用下载接口
     */
    @JavascriptInterface
    public void nativeFun_downLoad(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_downLoad: " + json);
        for (WebCallback callback : callbacks) {
            callback.onDownLoad(json);
        }
    }

    /**
     * 发送地址
     */
    @JavascriptInterface
    public void nativeFun_sendUrl(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_sendUrl json: " + json);
        for (WebCallback callback : callbacks) {
            callback.onSendUrl(json);
        }
    }

    /**
     * 停止播放音视频
     */
    @JavascriptInterface
    public void nativeFun_stopPlay(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_stopPlay json: " + json);
        for (WebCallback callback : callbacks) {
            callback.onStopPlay();
        }
    }

    /**
     * 开始录音
     */
    @JavascriptInterface
    public void nativeFun_record(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_record: " + json);
        for (WebCallback callback : callbacks) {
            callback.onRecord(json);
        }
    }

    /**
     * 完成录音
     */
    @JavascriptInterface
    public void nativeFun_stopRecord(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_stopRecord: " + json);
        for (WebCallback callback : callbacks) {
            callback.onStopRecord();
        }
    }

    /**
     * 取消录音
     */
    @JavascriptInterface
    public void nativeFun_cancelRecord(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_cancelRecord: " + json);
        for (WebCallback callback : callbacks) {
            callback.onCancelRecord();
        }
    }

    /**
     * 进入考试
     */
    @JavascriptInterface
    public void nativeFun_enterExam(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_enterExam: " + json);
        for (WebCallback callback : callbacks) {
            // Callbacks run in list order, and an exception thrown by one ends the loop, so the
            // callbacks after it miss the call; the same holds for every method here.
            callback.onEnterExam(json);
        }
    }

    /**
     * 进入考试详情
     */
    @JavascriptInterface
    public void nativeFun_enterExamDetails(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_enterExamDetails: " + json);
        for (WebCallback callback : callbacks) {
            callback.onEnterExamDetails(json);
        }
    }

    /**
     * 进入VIP中心
     */
    @JavascriptInterface
    public void nativeFun_enterVipCenter(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_enterVipCenter: " + json);
        for (WebCallback callback : callbacks) {
            callback.onEnterVipCenter(json);
        }
    }

    /**
     * 返回原生
     */
    @JavascriptInterface
    public void nativeFun_backToNative(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_backToNative: " + json);
        for (WebCallback callback : callbacks) {
            callback.onBackToNative(json);
        }
    }

}
