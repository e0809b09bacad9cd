/*
 * Stand-in for the speech-evaluation SDK's com.engine.EvaluateResult (the vendor's SDK is not
 * served). The app only hands it on to its callbacks, so it carries nothing.
 */
package com.engine;

public class EvaluateResult {
}
