/*
 * Stand-in for the speech-evaluation SDK's com.xs.impl.OnEndCallback (the vendor's SDK is not
 * served).
 */
package com.xs.impl;

import com.engine.EvaluateResult;

public interface OnEndCallback {

    /** Called last, after the result of an evaluation. */
    void onEnd(EvaluateResult result);
}
