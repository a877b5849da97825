/* Stand-in for com.qiyukf.nimlib.util.PrefUtil (Qiyu SDK): writes one string preference. */
package com.qiyukf.nimlib.util;

import android.content.SharedPreferences;

public final class PrefUtil {

    public static void putString(SharedPreferences preferences, String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
