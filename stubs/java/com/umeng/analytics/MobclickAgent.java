/* Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics): page and session statistics are not collected here, so each call does nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
