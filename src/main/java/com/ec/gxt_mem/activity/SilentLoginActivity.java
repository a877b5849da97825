/*
 * Logs in with the user name and password saved in preferences, with no layout, only a progress
 * dialog, and then closes. onCreate shows the dialog and starts SilentLoginTask. doInBackground
 * builds a "login" request, sends it through IjConnect into a LoginDataClass, and turns any reply
 * code other than "1" into an error message. onPostExecute either shows that message as a toast,
 * or saves the IMEI, sets the server login flag and returns RESULT_OK to the caller; it closes in
 * both cases.
 */
package com.ec.gxt_mem.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.connection.IjConnect;
import com.ec.gxt_mem.dataclass.LoginDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.view.AESUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 类描述：无界面登录
 */
public class SilentLoginActivity extends IjActivity {

    private String username;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showProgressDialog();
        new SilentLoginTask().execute();
    }

    class SilentLoginTask extends AsyncTask<Void, Void, String> {
        /**
         * An empty string means success, since onPostExecute picks its branch by checking whether
         * the result is empty.
         */
        private String failStr = "";
        private LoginDataClass dc = new LoginDataClass();

        @Override
        protected String doInBackground(Void... param) {
            password = SPreferences.getPassword(mContext);
            password = AESUtil.encode(password);
            // The single-argument URLEncoder.encode uses the platform default charset, unlike the
            // explicit UTF-8 used for the user name below.
            String pwdStr = URLEncoder.encode(password);
            try {
                username = URLEncoder.encode(SPreferences.getUserName(mContext), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            requestObject.method = "login";
            requestObject.map.put("userName", username);
            requestObject.map.put("passWord", pwdStr);
            requestObject.map.put("equipmentNo", "");
            requestObject.map.put("loginFromType", "APP_USER");
            // Kept in CommonData so onPostExecute can persist it once the login succeeds.
            CommonData.IMEI = AppUtil.getImei(mContext, "imei");
            IjConnect.doRequest(RequestBuilder.build(requestObject), dc);
            // Only the code "1" counts as success, so a null code also produces the error message.
            if (!"1".equals(dc.code)) {
                failStr = getResources().getString(R.string.loaddata_exception);
            }
            return failStr;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                SPreferences.saveData(mContext, CommonData.IMEI, "key_imei");
                CommonData.FLAG_LOGIN_SERVER = true;
                setResult(RESULT_OK);
            }
            dismissProgressDialog();
            finish();
        }
    }

}
