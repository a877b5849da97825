/*
 * Writes error logs only while DEBUG is true.
 */
package com.ec.gxt_mem.common;

import android.util.Log;

/**
 * 日志
 */
public class Logger {

    public static boolean DEBUG = true;

    public static void e(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into "null".
            Log.e(tag, String.valueOf(msg));
        }
    }
}
