package com.ixnevel.mockexam.listener;

import org.json.JSONObject;

/**
 * The evaluation result SpeechEvaluator receives from the engine.
 */
public interface EvaluationResultListener {

    void onRecordResult(JSONObject result);
}
