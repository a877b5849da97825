/*
 * Checks runtime permissions for calls, camera, recording and storage.
 */
package com.ec.gxt_mem.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 系统版本与权限判断
 */
public class Params {

    /** 6.0 以上需动态申请权限 */
    public static boolean isSDK23() {
        // M is the API level where runtime permission requests begin.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static boolean hasPermission(Context context, String permission) {
        // Below M, permissions are granted at install, so the check short-circuits to true and
        // checkSelfPermission, an API 23 method, is never called.
        return !isSDK23() || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** 能否拨打电话 */
    public static boolean isPhone(Context context) {
        return hasPermission(context, Manifest.permission.CALL_PHONE);
    }

    /** 能否使用相机 */
    public static boolean isCAMERA(Context context) {
        return hasPermission(context, Manifest.permission.CAMERA);
    }

    /** 能否录音 */
    public static boolean isSAY(Context context) {
        return hasPermission(context, Manifest.permission.RECORD_AUDIO);
    }

    /** 能否存储 */
    public static boolean isSaveAPP(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
