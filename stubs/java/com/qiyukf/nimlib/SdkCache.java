/* Stand-in for com.qiyukf.nimlib.SdkCache (Qiyu/NIM SDK): what Unicorn.init was given (context, app key, options) and
   the visitor the link logs in as. Like a freshly started process, init forgets any earlier login. */
package com.qiyukf.nimlib;

import android.content.Context;

import com.qiyukf.nimlib.sdk.auth.LoginInfo;
import com.qiyukf.unicorn.api.YSFOptions;

public final class SdkCache {

    /** the SDK version sent with the login */
    private static final int VERSION = 30;
    private static final String CHANNEL = "unicorn";

    private static Context context;
    private static String appKey;
    private static YSFOptions options;
    private static LoginInfo loginInfo;

    public static synchronized void init(Context c, String key, YSFOptions o) {
        context = c.getApplicationContext();
        appKey = key;
        options = o;
        loginInfo = null;
    }

    public static synchronized Context getContext() {
        return context;
    }

    public static synchronized String getAppKey() {
        return appKey;
    }

    public static synchronized YSFOptions getOptions() {
        return options;
    }

    public static synchronized void setOptions(YSFOptions o) {
        options = o;
    }

    public static synchronized LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public static synchronized void setLoginInfo(LoginInfo info) {
        loginInfo = info;
    }

    public static Integer getVersion() {
        return VERSION;
    }

    public static String getChannel() {
        return CHANNEL;
    }
}
