package com.ixnevel.corelib.core.base;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application that owns the analytics tracker every screen reports to.
 */
public class AnalyticsApplication extends Application {

    private Tracker mTracker;

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
