/*
 * Stores and reads string and boolean settings in the private SharedPreferences file named config,
 * reached through the application object so that callers need no Context.
 */
package com.valdemex.romanendoscope.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdemex.romanendoscope.App;

/**
 * SharedPreferences存取
 */
public class SpUtil {

    private static final String SP_NAME = "config";

    private static SharedPreferences getSp() {
        // The preferences are looked up again on every call.
        return App.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        // apply updates the in-memory copy at once, so a following getString sees the new value,
        // while the disk write happens in the background.
        getSp().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }
}
