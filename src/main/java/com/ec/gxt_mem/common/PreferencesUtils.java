/*
 * Reads and writes boolean and string values in one private preferences file named by
 * PREFERENCE_NAME.
 */
package com.ec.gxt_mem.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "gxt_mem";

    private static SharedPreferences getSp(Context context) {
        // Every call goes to the same file, so keys are shared across the whole app.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return getSp(context).getBoolean(key, defaultValue);
    }

    public static boolean setBooleanPreference(Context context, String key, boolean value) {
        // commit writes synchronously and returns whether the write succeeded.
        return getSp(context).edit().putBoolean(key, value).commit();
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        // The default is returned when the key has never been stored.
        return getSp(context).getString(key, defaultValue);
    }

    public static boolean setStringPreferences(Context context, String key, String value) {
        return getSp(context).edit().putString(key, value).commit();
    }
}
