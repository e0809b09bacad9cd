package com.galnerex.core.data;

import android.app.Application;

import com.galnerex.common.config.AppConfig;

/**
 * The first step of the app's start: the modules reach the application through AppConfig.
 */
public final class ModuleConfig {

    private ModuleConfig() {
    }

    public static void init(Application application) {
        AppConfig.getInstance().setApplication(application);
    }
}
