/*
 * Stand-in for com.mob.tools.utils.R (MobTools, used by ShareSDK): looks a drawable or string
 * resource up by name in the app's package; 0 when there is none.
 */
package com.mob.tools.utils;

import android.content.Context;

public class R {

    public static int getBitmapRes(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? id : context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
