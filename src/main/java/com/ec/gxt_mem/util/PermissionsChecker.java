/*
 * Runtime-permission helper bound to one Activity. lacksPermissions reports whether phone-state or
 * external-storage-write access is missing, and requestPermissions asks for both and marks the
 * dialog open. The Activity must pass its onRequestPermissionsResult call on here; that clears the
 * flag and fires exactly one of the two callbacks.
 */
package com.ec.gxt_mem.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 检查并申请应用运行所需的权限
 */
public class PermissionsChecker {

    /**
     * Identifies this checker's request, so results carrying any other request code are ignored.
     */
    private static final int REQUEST_CODE = 0x700;

    /** 运行所需权限：读取设备信息、存储图片 */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public interface ICallbk {
        void permissionSuccess();

        void permissionFail();
    }

    private final Activity mActivity;
    private final ICallbk mCallbk;
    private boolean mDialogOpening;

    public PermissionsChecker(Activity activity, ICallbk callbk) {
        mActivity = activity;
        mCallbk = callbk;
    }

    public boolean isDialogOpening() {
        return mDialogOpening;
    }

    public boolean lacksPermissions() {
        // Before Android 6.0 permissions are granted at install time, so nothing is ever reported
        // missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (String permission : PERMISSIONS) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public void requestPermissions() {
        mDialogOpening = true;
        mActivity.requestPermissions(PERMISSIONS, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        mDialogOpening = false;
        // A single denial fails the whole request; an empty grantResults array falls through to
        // permissionSuccess.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                mCallbk.permissionFail();
                return;
            }
        }
        mCallbk.permissionSuccess();
    }
}
