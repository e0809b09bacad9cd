package com.galnerex.module.callback;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.ixnevel.corelib.utils.LogUtils;

/**
 * The answer to a navigation through ModuleRouter; callers override onLost, the fallback when
 * no page serves the route. Each step is logged.
 */
public class RouteLostCallback implements NavigationCallback {

    private static final String TAG = "RouteLostCallback";

    @Override
    public void onFound(Postcard postcard) {
        LogUtils.debug(TAG, "found " + postcard.getPath());
    }

    @Override
    public void onLost(Postcard postcard) {
        LogUtils.warn(TAG, "lost " + postcard.getPath());
    }

    @Override
    public void onArrival(Postcard postcard) {
        LogUtils.debug(TAG, "arrived " + postcard.getPath());
    }

    @Override
    public void onInterrupt(Postcard postcard) {
        LogUtils.warn(TAG, "interrupted " + postcard.getPath());
    }
}
