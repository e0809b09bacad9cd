/*
 * Stand-in for the speech-evaluation SDK's com.xs.SingEngine (the vendor's SDK is not served; a
 * microphone and a cloud scorer are not rebuilt). It reports ready after newEngine(); start()
 * begins a recording and stop() ends it with onRecordStop, onResult and the end callback, all on
 * the engine's own thread. The result carries the start configuration back under "params" (with
 * request.request_id and app.connect_id added), a "recordId" and a score computed from the
 * reference text under "result.overall".
 */
package com.xs;

import android.content.Context;

import com.engine.EvaluateResult;
import com.engine.ServerType;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class SingEngine extends BaseSingEngine {

    private ServerType serverType;
    private boolean openVad;
    private String serverApi;
    private JSONObject newCfg;
    private JSONObject startCfg;
    private String wavPath;
    private String connectId;
    /** The start configuration of the recording in progress, null when none is. */
    private JSONObject recordingCfg;
    /** Set by cancelQuiet for the latest evaluation: its pending callbacks are dropped. */
    private AtomicBoolean cancelled = new AtomicBoolean();

    private SingEngine() {
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine();
    }

    /** The folder "wav" in the app's files dir, created if missing. */
    public static String getWavDefaultPath(Context context) {
        File dir = new File(context.getFilesDir(), "wav");
        dir.mkdirs();
        return dir.getPath();
    }

    public void setServerType(ServerType serverType) {
        this.serverType = serverType;
    }

    public void setOpenVad(boolean openVad, String resourcePath) {
        this.openVad = openVad;
    }

    public void setServerAPI(String serverApi) {
        this.serverApi = serverApi;
    }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        return new JSONObject()
                .put("appKey", appKey)
                .put("secretKey", secretKey)
                .put("serverType", String.valueOf(serverType))
                .put("serverAPI", serverApi)
                .put("vad", openVad);
    }

    public void setNewCfg(JSONObject newCfg) {
        this.newCfg = newCfg;
    }

    /** Opens a connection for the configuration set by setNewCfg and reports onReady. */
    public void newEngine() {
        if (newCfg == null) {
            throw new IllegalStateException("setNewCfg must come before newEngine");
        }
        connectId = newId();
        post(() -> listener.onReady());
    }

    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        return new JSONObject()
                .put("app", new JSONObject().put("userId", userId))
                .put("request", request);
    }

    public void setStartCfg(JSONObject startCfg) {
        this.startCfg = startCfg;
    }

    public void setWavPath(String wavPath) {
        this.wavPath = wavPath;
    }

    public synchronized void start() {
        if (startCfg == null) {
            throw new IllegalStateException("setStartCfg must come before start");
        }
        recordingCfg = startCfg;
        cancelled = new AtomicBoolean();
        final AtomicBoolean dropped = cancelled;
        post(() -> {
            if (!dropped.get()) {
                listener.onBegin();
            }
        });
    }

    /**
     * Ends the running recording and evaluates it; a start configuration without "app" and
     * "request" (as buildStartJson makes them) ends with onEnd(-1, message). Without a running
     * recording it does nothing.
     */
    public synchronized void stop() {
        if (recordingCfg == null) {
            return;
        }
        final JSONObject cfg = recordingCfg;
        recordingCfg = null;
        final AtomicBoolean dropped = cancelled;
        post(() -> {
            if (dropped.get()) {
                return;
            }
            listener.onRecordStop();
            try {
                listener.onResult(buildResult(cfg));
            } catch (JSONException e) {
                listener.onEnd(-1, "bad start configuration: " + e.getMessage());
                return;
            }
            if (onEndCallback != null) {
                onEndCallback.onEnd(new EvaluateResult());
            }
        });
    }

    /** Drops the running evaluation; no further callback comes for it. */
    public synchronized void cancelQuiet() {
        recordingCfg = null;
        cancelled.set(true);
    }

    private JSONObject buildResult(JSONObject cfg) throws JSONException {
        JSONObject params = new JSONObject(cfg.toString());
        JSONObject request = params.getJSONObject("request").put("request_id", newId());
        params.getJSONObject("app").put("connect_id", connectId);
        return new JSONObject()
                .put("recordId", newId())
                .put("params", params)
                .put("wavPath", wavPath)
                .put("result", new JSONObject().put("overall", score(request)));
    }

    /**
     * The stand-in hears nothing, so the score comes from the reference alone: its text (refText,
     * else the lm answers) hashed into 0..rank. The same reference always gets the same score, and
     * none gives 0.
     */
    private static int score(JSONObject request) {
        int rank = request.optInt("rank", 100);
        String reference = request.optString("refText");
        if (reference.isEmpty()) {
            reference = request.optString("lm");
        }
        return Math.abs(reference.hashCode() % (rank + 1));
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
