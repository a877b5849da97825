/* Stand-in for com.qiyukf.nimlib.log.LogUtil (Qiyu SDK log): writes to android.util.Log with the tag "Qiyu-" + module. */
package com.qiyukf.nimlib.log;

import android.util.Log;

public final class LogUtil {

    public static void verbose(String module, String msg) {
        Log.v("Qiyu-" + module, msg);
    }

    public static void debug(String module, String msg) {
        Log.d("Qiyu-" + module, msg);
    }

    public static void info(String module, String msg) {
        Log.i("Qiyu-" + module, msg);
    }

    public static void error(String module, String msg, Throwable e) {
        Log.e("Qiyu-" + module, msg, e);
    }
}
