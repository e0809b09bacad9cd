/*
 * Stand-in for the speech-evaluation SDK's com.xs.BaseSingEngine (the vendor's SDK is not served;
 * a microphone and a cloud scorer are not rebuilt). It holds the listeners and the engine's own
 * thread, on which every callback runs, in the order it was posted.
 */
package com.xs;

import com.xs.impl.OnEndCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class BaseSingEngine {

    public interface ResultListener {
        void onBegin();

        void onResult(JSONObject result);

        void onFrontVadTimeOut();

        /** Reports a failed evaluation with a non-zero code. */
        @Deprecated
        void onEnd(int code, String msg);

        void onUpdateVolume(int volume);

        void onBackVadTimeOut();

        void onRecordingBuffer(byte[] data, int size);

        void onRecordLengthOut();

        void onReady();

        void onPlayCompeleted();

        void onRecordStop();
    }

    protected ResultListener listener;
    protected OnEndCallback onEndCallback;

    private final ExecutorService callbackThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "SingEngine");
        thread.setDaemon(true);
        return thread;
    });

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setOnEndCallback(OnEndCallback onEndCallback) {
        this.onEndCallback = onEndCallback;
    }

    protected void post(Runnable callback) {
        callbackThread.execute(callback);
    }
}
