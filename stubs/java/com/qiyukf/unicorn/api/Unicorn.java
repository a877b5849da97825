/* Stand-in for com.qiyukf.unicorn.api.Unicorn (Qiyu customer-service SDK entry). init keeps the app key and options,
   registers the attachment parser and (re)starts the link engine (ConnectionCore). openServiceActivity logs the
   visitor in on the link and records the title and source; the SDK's chat screens are not rebuilt, so no screen
   opens. The visitor: the real SDK takes it from Unicorn.setUserInfo, which this app never calls; here it is the
   app's signed-in user (the user name the log-in screen keeps, token the device number the backend knows the user
   by), or the device id as an anonymous visitor. */
package com.qiyukf.unicorn.api;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.util.SPreferences;
import com.qiyukf.nimlib.AppStatus;
import com.qiyukf.nimlib.SdkCache;
import com.qiyukf.nimlib.biz.response.ResponseDispatcher;
import com.qiyukf.nimlib.connection.ConnectionCore;
import com.qiyukf.nimlib.connection.DeviceIdStore;
import com.qiyukf.nimlib.sdk.auth.LoginInfo;
import com.qiyukf.unicorn.attachment.type.AttachmentParser;

public final class Unicorn {

    private static String serviceTitle;
    private static ConsultSource consultSource;

    public static boolean init(Context context, String appKey, YSFOptions options) {
        Context app = context.getApplicationContext();
        SdkCache.init(app, appKey, options);
        ResponseDispatcher.registerAttachmentParser(AttachmentParser.getInstance());
        if (app instanceof Application) {
            AppStatus.watch((Application) app);
        }
        ConnectionCore core = ConnectionCore.getInstance();
        if (core.isReady()) {
            core.restart(false);
        }
        core.start(app);
        return core.isReady();
    }

    public static void updateOptions(YSFOptions options) {
        SdkCache.setOptions(options);
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        serviceTitle = title;
        consultSource = source;
        ConnectionCore.getInstance().session.login(visitor(context));
    }

    private static LoginInfo visitor(Context context) {
        String account = SPreferences.getUserName(context);
        if (TextUtils.isEmpty(account)) {
            return new LoginInfo(DeviceIdStore.getDeviceId(), "");
        }
        String token = (String) SPreferences.getData(context, "", SPreferences.KEY_IMEI);
        return new LoginInfo(account, TextUtils.isEmpty(token) ? CommonData.IMEI : token);
    }

    public static String getServiceTitle() {
        return serviceTitle;
    }

    public static ConsultSource getConsultSource() {
        return consultSource;
    }
}
