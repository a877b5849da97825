/*
 * Reacts to a connection change reported by LinkClient and runs on ConnectionCore's response
 * executor. Value 0 drops the session to UNLOGIN, first running the logged-in disconnect handling
 * if it was LOGINED, and stops network watching when no login is wanted. Value 2 builds and sends
 * a LoginRequest and arms a 30-second login timeout. Other values are ignored, and any Throwable
 * is caught with only a fixed message logged.
 */
package com.qiyukf.nimlib.connection;

import android.os.Build;
import android.text.TextUtils;

import com.qiyukf.nimlib.SdkCache;
import com.qiyukf.nimlib.connection.auth.request.LoginRequest;
import com.qiyukf.nimlib.connection.protocol.property.PropertyMap;
import com.qiyukf.nimlib.log.LogUtil;
import com.qiyukf.nimlib.sdk.StatusCode;
import com.qiyukf.nimlib.sdk.auth.LoginInfo;
import com.qiyukf.nimlib.util.DeviceUtil;

/**
 * 连接状态变化任务
 */
final class ConnectionChangeTask implements Runnable {

    private final ConnectionCore core;
    private final int change;

    ConnectionChangeTask(ConnectionCore core, int change) {
        this.core = core;
        this.change = change;
    }

    @Override
    public final void run() {
        try {
            ConnectSession connectSession = core.session;

            int change = this.change;
            LogUtil.verbose("core", "on connect change " + change);
            switch (change) {
                case 0:
                    // Checked before setStatus, since after that call the LOGINED state can no
                    // longer be seen.
                    if (connectSession.status.get() == StatusCode.LOGINED)
                        connectSession.handleLoginedDisconnect();

                    connectSession.setStatus(StatusCode.UNLOGIN);

                    // Network watching stays on only while a login is still expected.
                    if (!ConnectSession.shouldLogin())
                        connectSession.networkKeeper.stop();

                    break;

                case 2:
                    if (ConnectSession.shouldLogin()) {
                        connectSession.setStatus(StatusCode.LOGINING);
                        // The request is kept on the session so LoginTimeoutTask can build a
                        // response for this same request.
                        connectSession.loginRequest = new LoginRequest();
                        LoginRequest request = connectSession.loginRequest;
                        LoginInfo info = SdkCache.getLoginInfo();

                        // 组装登录参数
                        PropertyMap properties = new PropertyMap();
                        // The version is optional and left out when null; the carrier below is
                        // likewise added only when it is non-empty.
                        if (SdkCache.getVersion() != null) {
                            properties.put(1, SdkCache.getVersion().intValue());
                        }
                        properties.put(3, 1);
                        properties.put(19, info.getAccount()); // 帐号
                        properties.put(18, SdkCache.getAppKey()); // AppKey
                        properties.put(1000, info.getToken()); // token
                        properties.put(6, 15);
                        properties.put(25, SdkCache.getChannel());
                        properties.put(9, 1);
                        // Product, model and SDK level are joined with "$$".
                        properties.put(4, Build.PRODUCT + "$$" + Build.MODEL + "$$" + Build.VERSION.SDK_INT); // 移动端的机器信息
                        properties.put(13, DeviceIdStore.getDeviceId()); // 登录设备的deviceId
                        String carrier = DeviceUtil.getCarrier(connectSession.context);
                        if (!TextUtils.isEmpty(carrier)) {
                            properties.put(5, carrier);
                        }
                        properties.put(14, DeviceUtil.getMacAddress(connectSession.context));
                        properties.put(8, 1);
                        request.properties = properties;

                        // 发起登录请求
                        ConnectionCore.getInstance().send(connectSession.loginRequest);
                        // 投递登录超时任务
                        connectSession.getHandler().removeCallbacks(connectSession.loginTimeoutTask);
                        // Any earlier timeout is removed first so only one is pending; when it
                        // fires after 30000 ms, LoginTimeoutTask acts only if the status is still
                        // LOGINING.
                        connectSession.getHandler().postDelayed(connectSession.loginTimeoutTask, 30000L);
                    }
                    break;

                default:
                    break;
            }
        } catch (Throwable e) {
            LogUtil.info("core", "handle connection change error");
        }
    }
}
