package com.ixnevel.corelib.core;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the screens that are alive (BaseActivity adds itself on create and removes itself on
 * destroy), so one screen can close another.
 */
public class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> activities = new CopyOnWriteArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every live screen of exactly that class.
     */
    public void removeTargetActivity(Class<?> target) {
        for (Activity activity : activities) {
            if (activity.getClass() == target) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }
}
