package com.ixnevel.mockexam.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The area the mock exam list is filtered by (id and name), kept across starts. One store for the
 * home list, the area pop-up and the area screen.
 */
public final class AreaPreferences {

    private static AreaPreferences instance;

    private final SharedPreferences preferences;

    private AreaPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("mock_exam_area", Context.MODE_PRIVATE);
    }

    public static synchronized AreaPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AreaPreferences(context);
        }
        return instance;
    }

    /**
     * "" until an area is chosen.
     */
    public String getAreaId() {
        return preferences.getString("area_id", "");
    }

    public void setAreaId(String areaId) {
        preferences.edit().putString("area_id", areaId).apply();
    }

    public String getAreaName() {
        return preferences.getString("area_name", "");
    }

    public void setAreaName(String areaName) {
        preferences.edit().putString("area_name", areaName).apply();
    }
}
