package com.sydevio.weichat.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsHelper {

    private final SharedPreferences preferences;

    private SettingsHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SettingsHelper getSettings(Context context) {
        return new SettingsHelper(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public int getMultipleDevices() {
        return preferences.getInt("multipleDevices", 0);
    }
}
