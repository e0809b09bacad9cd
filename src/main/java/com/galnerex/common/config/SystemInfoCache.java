/*
 * Stores the base info answer as one string under a single key in a private preferences file,
 * through one instance made on first use and shared afterwards.
 */
package com.galnerex.common.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last base info answer (JSON) across starts.
 */
public class SystemInfoCache {

    private static SystemInfoCache instance;

    private final SharedPreferences preferences;

    private SystemInfoCache(Context context) {
        // The application context is kept, not the caller's, so the shared instance never holds on
        // to a screen that was passed in.
        preferences = context.getApplicationContext().getSharedPreferences("system_info", Context.MODE_PRIVATE);
    }

    public static synchronized SystemInfoCache getInstance(Context context) {
        if (instance == null) {
            instance = new SystemInfoCache(context);
        }
        return instance;
    }

    public void saveSystemInfo(String json) {
        // apply writes in the background, and each save replaces the JSON stored before.
        preferences.edit().putString("system_info", json).apply();
    }
}
