/*
 * Wraps a SingEngine speech-scoring engine. It builds and configures the engine on a background
 * thread and starts recordings with scoring parameters. It also passes the engine's callbacks on
 * to the registered EvaluateCallback listeners and to an optional RecordListener and
 * EvaluationResultListener. initEngine must run first: until its thread assigns the engine field,
 * the start, evaluate, stop and cancel methods do nothing.
 */
package com.ixnevel.h5.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.engine.EvaluateResult;
import com.engine.ServerType;
import com.galnerex.common.config.AppConfig;
import com.galnerex.common.config.UserInfo;
import com.ixnevel.mockexam.listener.EvaluationResultListener;
import com.ixnevel.mockexam.listener.RecordListener;
import com.xs.BaseSingEngine;
import com.xs.SingEngine;
import com.xs.impl.OnEndCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechEvaluator implements BaseSingEngine.ResultListener, OnEndCallback {

    /**
     * volatile, so the value written by the init thread is visible to callers on other threads;
     * the start methods copy it into a local before use.
     */
    private volatile SingEngine engine;

    private List<EvaluateCallback> listeners = new ArrayList<>();
    private RecordListener recordListener;
    private EvaluationResultListener resultListener;
    public Context context;

    public SpeechEvaluator(Context context) {
        this.context = context;
    }

    public void addListener(EvaluateCallback listener) {
        listeners.add(listener);
    }

    public void removeListener(EvaluateCallback listener) {
        listeners.remove(listener);
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void setResultListener(EvaluationResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Fed by the engine callbacks below: onJsonResult comes from onResult, onEvaluateError from
     * the deprecated onEnd(int, String), onEvaluateEnd from onEnd(EvaluateResult), onReady from
     * engine initialization and onStop from onRecordStop.
     */
    public interface EvaluateCallback {
        void onJsonResult(JSONObject result);

        void onEvaluateError(String code, String message);

        void onEvaluateEnd(EvaluateResult result);


        //初始化完成
        void onReady();

        void onStop();
    }

    /**
     * 在子线程中初始化评测引擎
     */
    public void initEngine() {
        // Each call starts a new thread and builds a new engine; if initEngine is called twice,
        // the later assignment to the field wins.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The field is assigned only once the engine is configured, so callers never
                    // reach a partly configured one.
                    SingEngine engine = SingEngine.newInstance(SpeechEvaluator.this.context);
                    engine.setServerType(ServerType.CLOUD);
                    engine.setOpenVad(false, null);
                    engine.setServerAPI(AppConfig.getInstance().getServerApi());
                    engine.setListener(SpeechEvaluator.this);
                    engine.setOnEndCallback(SpeechEvaluator.this);
                    JSONObject newCfg = engine.buildInitJson(AppConfig.getInstance().getAppKey(),
                            AppConfig.getInstance().getSecretKey());
                    engine.setNewCfg(newCfg);
                    SpeechEvaluator.this.engine = engine;
                    // The field is set before newEngine runs, so any callback newEngine triggers,
                    // such as onReady, already sees the engine, and a listener can start an
                    // evaluation from it.
                    engine.newEngine();
                } catch (Exception e) {
                    // A failure is only printed, and a failure before the assignment leaves the
                    // field unchanged.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onBegin() {
    }

    /**
     * Each JSON result goes first to every EvaluateCallback and then to the result listener, if
     * one is set.
     */
    @Override
    public void onResult(JSONObject result) {
        for (EvaluateCallback listener : listeners) {
            listener.onJsonResult(result);
        }
        if (resultListener != null) {
            resultListener.onRecordResult(result);
        }
    }

    @Override
    public void onFrontVadTimeOut() {

    }

    /**
     * On this path every end code is reported to the callbacks as an error, with the code turned
     * into a string, and is also passed unchanged to the record listener.
     */
    @Override
    @Deprecated
    public void onEnd(int code, String desc) {

        //评测结束回调接口废弃
        for (EvaluateCallback listener : listeners) {
            listener.onEvaluateError(String.valueOf(code), desc);
        }
        if (recordListener != null) {
            recordListener.onRecordEnd(code, desc);
        }
    }

    @Override
    public void onUpdateVolume(int volume) {

    }

    @Override
    public void onBackVadTimeOut() {

    }

    @Override
    public void onRecordingBuffer(byte[] data, int size) {

    }

    @Override
    public void onRecordLengthOut() {

    }

    @Override
    public void onReady() {
        //评测引擎初始化成功
        for (EvaluateCallback listener : listeners) {
            listener.onReady();
        }

    }

    @Override
    public void onPlayCompeleted() {

    }

    @Override
    public void onRecordStop() {
        // 停止录音
        for (EvaluateCallback listener : listeners) {
            listener.onStop();
        }
    }

    @Override
    public void onEnd(EvaluateResult result) {
        for (EvaluateCallback listener : listeners) {
            listener.onEvaluateEnd(result);
        }
    }

    /***
     *  开始评测
     * @param content 评测内容
     * @param coreType 评测类型
     */
    public void startEvaluation(String content, String coreType) {
        startEvaluationToPath(content, coreType, null);
    }

    /**
     * * 开始评测
     * @param content 评测内容
     * @param coreType 评测类型
     * @param wavPath 文件保存路径
     */
    public void startEvaluationToPath(String content, String coreType, String wavPath) {
        // A local copy, so the null check and the use see the same engine even if initEngine
        // replaces the field in the meantime.
        SingEngine mEngine = engine;

        try {
            if (null != mEngine) {


                JSONObject params = new JSONObject();
                // coreType and content must be non-null, because trim throws otherwise; the
                // exception is caught below and only printed, and no evaluation starts.
                params.put("coreType", coreType.trim());// 评测服务类型
                params.put("refText", content.trim());  //评测文本
                params.put("rank", 100);
                params.put("attachAudioUrl", 1);
                params.put("symbol", 1);
                params.put("userid", UserInfo.getInstance().getUserId());

                // This path always starts with the user "guest" while the real user id goes inside
                // params; evaluate instead passes the user id as the start user.
                start(mEngine, "guest", params, wavPath);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用组装好的完整评测参数（ScoreRequestBuilder）开始评测，录音保存到默认路径
     */
    public void evaluate(JSONObject params) {
        // The params are used as given, with no fields added, and the recording goes to the
        // engine's default path.
        SingEngine mEngine = engine;
        try {
            if (null != mEngine) {
                start(mEngine, UserInfo.getInstance().getUserId(), params, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The start config and the wav path must be set before mEngine.start() begins recording; a
     * null or empty wavPath selects the engine's default path for this context.
     */
    private void start(SingEngine mEngine, String userId, JSONObject params, String wavPath) throws JSONException {
        mEngine.setStartCfg(
                mEngine.buildStartJson(userId, params));
        if (TextUtils.isEmpty(wavPath)) {
            mEngine.setWavPath(SingEngine.getWavDefaultPath(context));
        } else {
            mEngine.setWavPath(wavPath);
        }
        mEngine.start();
    }

    /**
     * 停止录音
     */
    public void stop() {
        // Reads the field directly, so stop and cancel do nothing until initEngine has assigned an
        // engine.
        if (null != engine) {
            engine.stop();
        }
    }


    /**
     * 取消录音
     */
    public void cancel() {
        if (null != engine) {
            engine.cancelQuiet();
        }
    }




}
