/*
 * Stand-in for the speech-evaluation SDK's com.engine.ServerType (the vendor's SDK is not served).
 * Only the constant the app uses.
 */
package com.engine;

public enum ServerType {
    CLOUD
}
