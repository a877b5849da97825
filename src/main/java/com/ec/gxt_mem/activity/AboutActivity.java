/*
 * Shows the about screen: the installed version name plus three rows, one of which asks the server
 * for update info while the other two open other screens. The annotated view fields are never
 * assigned in this class and are used only after setContentView has run in onCreate. Tapping the
 * update row shows a progress dialog and starts a CheckUpdateTask. The task sends the installed
 * version and channel in the background, then on the main thread shows an error toast, an
 * up-to-date toast or an UpdateDialog.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.UpdateInfoDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.UpdateDialog;

public class AboutActivity extends IjActivity implements android.view.View.OnClickListener {

    @IjActivity.ID(value = "tv_versions")
    private TextView mTvVersions;

    @IjActivity.ID(value = "ll_update")
    private LinearLayout mLlUpdate;

    @IjActivity.ID(value = "ll_about_intro")
    private LinearLayout mLlIntro;
    
    @IjActivity.ID(value = "ll_weichat")
    private LinearLayout ll_weichat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        init();
    }

    private void init() {
        setLeftBtnClick();
        setTitleStr("关于广行通");
        try {
            // If the package lookup throws, the exception is only printed and the version text is
            // left as the layout set it.
            mTvVersions.setText("当前版本:" + getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLlUpdate.setOnClickListener(this);
        mLlIntro.setOnClickListener(this);
        ll_weichat.setOnClickListener(this);
    }

    /**
     * Reads versionName for this app's own package and prefixes it with v, so a versionName of 2.1
     * becomes v2.1.
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名，0表示不附加额外标志
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        String version = "v" + packInfo.versionName;
        return version;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_update:
                // The progress dialog shown here is closed at the end of onPostExecute.
                showProgressDialog();
                new CheckUpdateTask().execute();
                break;
            case R.id.ll_about_intro:
                startActivity(new Intent(mContext, SummaryActivity.class));
                break;
            case R.id.ll_weichat:
            	startActivity(new Intent(mContext, SinglePicAty.class));
            	break;
        }
    }

    /**
     * Runs the update request off the main thread; the returned string is an error message, and an
     * empty or null string means success.
     */
    class CheckUpdateTask extends AsyncTask<Void, Void, String> {

        /**
         * Each task gets its own instance; the request fills it in the background and
         * onPostExecute reads it.
         */
        private UpdateInfoDataClass dc = new UpdateInfoDataClass();

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
            reqObj.method = "appUpdateInfo";
            reqObj.map.put("verCode", "" + AppUtil.getVersionCode(AboutActivity.this));
            reqObj.map.put("verName", AppUtil.getVersionName(AboutActivity.this));
            reqObj.map.put("channelCode", AppUtil.getChanel(AboutActivity.this));
            reqObj.map.put("type", "ANDROID");
            return requestDataAndGetErrorMsg(reqObj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                if (dc.updateMessage != null) {
                    UpdateInfoDataClass.UpdateInfo info = dc.updateMessage;
                    // Compares optionalUpdateCode with the installed version code: with 5 against
                    // an installed 5 the user is told no update is needed, while against an
                    // installed 4 the dialog opens. The dialog is given vesionCode, not
                    // optionalUpdateCode.
                    if (info.optionalUpdateCode <= AppUtil.getVersionCode(AboutActivity.this)) {
                        showToast("当前版本已是最新版本，无需更新！");
                    } else {
                        UpdateDialog dialog = new UpdateDialog(mContext, info.vesionCode, info.updateInfo, info.updateUrl);
                        dialog.show();
                    }
                }
            }
            dismissProgressDialog();
        }

    }

}
