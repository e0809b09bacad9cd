/*
 * Stand-in for the speech-evaluation SDK's com.xs.utils.NetWorkUtil (the vendor's SDK is not
 * served): the connection check the app uses, through ConnectivityManager.
 */
package com.xs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetWorkUtil {

    private static final NetWorkUtil INSTANCE = new NetWorkUtil();

    private NetWorkUtil() {
    }

    public static NetWorkUtil getInstance() {
        return INSTANCE;
    }

    /** True when the active network is connected; false without one. */
    public boolean isConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
