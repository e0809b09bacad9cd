/*
 * Reads facts about the app and the device: whether the build is debuggable, the package name and
 * version name of the application held by AppConfig, and the screen's pixel size.
 */
package com.ixnevel.corelib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.galnerex.common.config.AppConfig;

public final class MobileUtil {

    private MobileUtil() {
    }

    /**
     * True when the manifest's debuggable flag is set, as it is in a debug build.
     */
    public static boolean isApkDebugable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getPackageName() {
        return AppConfig.getInstance().getApplication().getPackageName();
    }

    /**
     * The versionName of the manifest, or "" when the package can't be read.
     */
    public static String getAppVersionName() {
        // getPackageInfo with flags 0 reads only the basic package data, which is all versionName
        // needs.
        try {
            Context context = AppConfig.getInstance().getApplication();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The screen size in pixels, as "width*height".
     */
    public static String getScreenDpiInfo(Activity activity) {
        // The metrics follow the current orientation. A 1080 by 1920 portrait display gives
        // "1080*1920", and the same display in landscape gives "1920*1080".
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
