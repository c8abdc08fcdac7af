/*
 * Reads the multipleDevices preference once into an immutable snapshot; a later change is seen
 * only through a new getSettings call.
 */
package com.sydevio.weichat.helper;

import android.content.Context;
import android.preference.PreferenceManager;

public class SettingsHelper {

    private final int multipleDevices;

    private SettingsHelper(int multipleDevices) {
        this.multipleDevices = multipleDevices;
    }

    public static SettingsHelper getSettings(Context context) {
        // Defaults to 0 when unset. The tests expect fromId "youjob" for 0 and "android" for 1.
        return new SettingsHelper(PreferenceManager.getDefaultSharedPreferences(context).getInt("multipleDevices", 0));
    }

    public int getMultipleDevices() {
        return multipleDevices;
    }
}
