/*
 * Sends Google Analytics screen-view and event hits through the application's default Tracker,
 * attaching the same eight custom dimensions taken from UserInfo and AppConfig to each hit. One
 * shared instance is created on first use. The four-argument onEvent sends a screen view and then
 * an event, so the event goes out after the tracker's screen name has been set.
 */
package com.ixnevel.corelib.core.analytics;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixnevel.corelib.core.base.AnalyticsApplication;
import com.ixnevel.corelib.utils.LogUtils;
import com.galnerex.common.config.AppConfig;
import com.galnerex.common.config.UserInfo;

import java.util.Map;

public class AnalyticsEventAgent {
    private static final String TAG = "AnalyticsEventAgent";
    private static AnalyticsEventAgent intence;
    private Tracker mTracker;

    /**
     * Requires the configured application to be an AnalyticsApplication; otherwise the cast throws
     * from getIntence.
     */
    private AnalyticsEventAgent() {
        AnalyticsApplication application = (AnalyticsApplication) AppConfig.getInstance().getApplication();
        mTracker = application.getDefaultTracker();
    }

    /**
     * Lazily creates the instance on first call and returns the same one afterwards, with no
     * synchronization.
     */
    public static AnalyticsEventAgent getIntence() {
        if (null == intence) {
            intence = new AnalyticsEventAgent();
        }
        return intence;
    }

    public void onEvent(String screenName) {
        try {
            UserInfo userInfo = UserInfo.getInstance();
            Log.i(TAG, "Setting screen name: " + screenName);
            // The tracker keeps this screen name, so later hits sent through it carry it as well.
            mTracker.setScreenName(screenName);
            // Dimension 5 is "1" only when getIsVip() returns 1, so a value such as 2 or 0 sends
            // "0"; the grade is turned into a string before it is sent.
            mTracker.send(
                    new HitBuilders.ScreenViewBuilder()
                            .setCustomDimension(1, userInfo.getUserId())
                            .setCustomDimension(2, userInfo.getSchoolId())
                            .setCustomDimension(3, String.valueOf(userInfo.getGrade()))
                            .setCustomDimension(4, userInfo.getClassId())
                            .setCustomDimension(5, userInfo.getIsVip() == 1 ? "1" : "0")
                            .setCustomDimension(6, userInfo.getRole())
                            .setCustomDimension(7, AppConfig.getInstance().getVersionName())
                            .setCustomDimension(8, AppConfig.getInstance().getChannel())
                            .build());


        } catch (Exception ex) {
            LogUtils.error(TAG, ex.getMessage());


        }


    }

    public void onEvent(String category, String action, String label) {
        try {
            UserInfo userInfo = UserInfo.getInstance();
            Log.i(TAG, "Setting event category: " + category + ",action:" + action);

            // The event hit carries the same dimensions 1 to 8 as the screen view, so both kinds
            // of hit can be segmented the same way.
            mTracker.send(
                    new HitBuilders.EventBuilder()
                            .setCategory(category)
                            .setAction(action)
                            .setLabel(label)
                            .setCustomDimension(1, userInfo.getUserId())
                            .setCustomDimension(2, userInfo.getSchoolId())
                            .setCustomDimension(3, String.valueOf(userInfo.getGrade()))
                            .setCustomDimension(4, userInfo.getClassId())
                            .setCustomDimension(5, userInfo.getIsVip() == 1 ? "1" : "0")
                            .setCustomDimension(6, userInfo.getRole())
                            .setCustomDimension(7, AppConfig.getInstance().getVersionName())
                            .setCustomDimension(8, AppConfig.getInstance().getChannel())
                            .build());

        } catch (Exception ex) {
            LogUtils.error(TAG, ex.getMessage());
        }

    }


    /**
     * Each half has its own try and catch, so a failed screen view still lets the event be sent.
     */
    public void onEvent(String scrname, String category, String action, String label) {
        onEvent(scrname);
        onEvent(category, action, label);

    }


    public void setMtrackerDimension(Map<String, Object> map) {
    }

}
