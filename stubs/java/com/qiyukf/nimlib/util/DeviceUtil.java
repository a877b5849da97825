/* Stand-in for com.qiyukf.nimlib.util.DeviceUtil (Qiyu SDK): the carrier name from TelephonyManager and the MAC
   address Android hands to apps since 6.0 (always 02:00:00:00:00:00). */
package com.qiyukf.nimlib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceUtil {

    public static String getCarrier(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getNetworkOperatorName();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMacAddress(Context context) {
        return "02:00:00:00:00:00";
    }
}
