package com.galnerex.module;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galnerex.module.callback.RouteLostCallback;

/**
 * Opens the pages of other modules through ARouter: the pay page, and the H5 page host with an
 * address. When no page serves the route, the callback's onLost runs.
 */
public class ModuleRouter {

    public static final String PATH_PAY = "/pay/activity_pay";
    public static final String PATH_H5 = "/h5/activity_browser";
    public static final String EXTRA_URL = "url";

    private static final ModuleRouter INSTANCE = new ModuleRouter();

    private ModuleRouter() {
    }

    public static ModuleRouter getInstance() {
        return INSTANCE;
    }

    public void navigate(Activity activity, RouteLostCallback callback) {
        ARouter.getInstance().build(PATH_PAY).navigation(activity, callback);
    }

    public void navigate(Activity activity, String url, RouteLostCallback callback) {
        ARouter.getInstance().build(PATH_H5).withString(EXTRA_URL, url).navigation(activity, callback);
    }
}
