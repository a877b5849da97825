/*
 * Keeps a device id in a private SharedPreferences file named after the app key. The first read
 * with no stored value creates a random UUID and saves it, and later reads return that same value.
 */
package com.qiyukf.nimlib.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qiyukf.nimlib.SdkCache;
import com.qiyukf.nimlib.util.PrefUtil;

import java.util.UUID;

public final class DeviceIdStore {

    public static String getDeviceId() {
        String deviceId = getPreference("k_s_did");
        // Both a missing value (null default) and an empty one lead to a new id.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            setPreference("k_s_did", deviceId);
        }
        return deviceId;
    }

    public static String getPreference(String key) {
        return getPreferences().getString(key, null);
    }

    public static void setPreference(String key, String value) {
        PrefUtil.putString(getPreferences(), key, value);
    }

    private static SharedPreferences getPreferences() {
        return SdkCache.getContext().getSharedPreferences("NIMSDK_Config_" + SdkCache.getAppKey(), Context.MODE_PRIVATE);
    }
}
