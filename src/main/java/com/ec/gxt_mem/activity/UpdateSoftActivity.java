/*
 * Downloads a new app package from the "updateUrl" extra, shows the progress, and then hands the
 * file to the system installer. onCreate checks the address and calls download. download picks the
 * target file with apkFile and starts an xUtils GET whose callbacks update the bar and the text.
 * onSuccess calls install, and onFinished closes the page after success or failure. The pending
 * request is kept in mDownload so that onDestroy can cancel it.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ec.gxt_mem.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 下载新版本：按 updateUrl 下载安装包并显示进度，下完交给系统安装器，然后关闭本页。
 */
public class UpdateSoftActivity extends IjActivity {

    @ID("tv_update_progress")
    private TextView mTvProgress;
    @ID("pb_update")
    private ProgressBar mPbUpdate;

    /**
     * Holds the running request; it is null before the download starts and again once onFinished
     * has run.
     */
    private Callback.Cancelable mDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_soft);
        setTitleStr("版本更新");
        String updateUrl = getIntent().getStringExtra("updateUrl");
        // Without an address there is nothing to fetch, so the page shows a toast and closes at
        // once.
        if (TextUtils.isEmpty(updateUrl)) {
            showToast("下载地址有误");
            finish();
            return;
        }
        download(updateUrl);
    }

    /** 安装包存放位置：外部存储的下载目录，没有则用缓存目录 */
    private File apkFile(String url) {
        // getExternalFilesDir returns null when external storage is not available; the app's cache
        // directory is used instead.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getCacheDir();
        }
        // The name comes from the last path segment, which excludes any query string. For example,
        // ".../app-release.apk?v=2" gives "app-release.apk", while a path ending in "/download"
        // fails the ".apk" check and gets the fixed name.
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name) || !name.endsWith(".apk")) {
            name = "gxt_mem.apk";
        }
        return new File(dir, name);
    }

    private void download(String url) {
        File file = apkFile(url);
        // An old file at the same path is removed first. With auto-rename and auto-resume both
        // off, the download writes exactly to this path from byte zero.
        if (file.exists()) {
            file.delete();
        }
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(file.getAbsolutePath());
        params.setAutoRename(false);
        params.setAutoResume(false);
        mDownload = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                mTvProgress.setText("正在下载新版本… 0%");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (total > 0) {
                    // The multiply is done in long, so it does not overflow. For example,
                    // 2,500,000 of 10,000,000 bytes gives 25. A total of zero or less means the
                    // length is unknown, and the display is left unchanged.
                    int percent = (int) (current * 100 / total);
                    mPbUpdate.setProgress(percent);
                    mTvProgress.setText("正在下载新版本… " + percent + "%");
                }
            }

            @Override
            public void onSuccess(File result) {
                mPbUpdate.setProgress(100);
                mTvProgress.setText("下载完成");
                install(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // After this, onFinished still runs and closes the page.
                showToast("下载失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Cleared so that onDestroy does not cancel a request that has already ended.
                mDownload = null;
                finish();
            }
        });
    }

    /** 交给系统安装器 */
    private void install(File apk) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 未接 FileProvider：放开 file:// Uri 的检查，安装器才能拿到文件
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The installer runs in its own task, so it is not tied to this page, which finishes right
        // after.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Leaving the page mid-download cancels the request, so no callback touches a destroyed
        // page.
        if (mDownload != null) {
            mDownload.cancel();
        }
        super.onDestroy();
    }
}
