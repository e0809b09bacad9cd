package com.ixnevel.corelib.core.network.observer;

/**
 * The answer to one request, on the main thread: the payload, or a failure with the server's
 * status (or "-1"), its message, and whether the network itself failed.
 */
public interface ObserverCallback<T> {
    void onSuccess(T data);

    void onFailure(String code, String message, boolean isNetworkError);
}
