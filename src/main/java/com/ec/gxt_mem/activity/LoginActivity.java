/*
 * Collects a user name and password and sends them to the "login" method through LoginTask. On
 * success it stores the credentials and device IMEI, sets CommonData.FLAG_LOGIN_SERVER and closes
 * with RESULT_OK. Registration and quick phone login are started with REQ_LOGIN, and when either
 * returns RESULT_OK this screen closes with RESULT_OK too. The caller therefore sees the same
 * result for all three ways in.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.dataclass.LoginDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.view.AESUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 登录界面
 */
public class LoginActivity extends IjActivity implements View.OnClickListener {

    /**
     * Request code shared by the registration and quick-login screens; onActivityResult checks it
     * before closing.
     */
    private static final int REQ_LOGIN = 1;

    @ID("et_username")
    private EditText mEtUserName;

    @ID("et_password")
    private EditText mEtPassword;

    @ID("btn_login")
    private Button mBtnLogin;

    @ID("tv_register")
    private TextView mTvRegister;

    @ID("tv_quick_login")
    private TextView mTvQuickLogin;

    @ID("tv_forget_password")
    private TextView mTvForgetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitleStr("登录");
        // Prefills the user name saved by the last successful login.
        mEtUserName.setText(SPreferences.getUserName(mContext));
        mBtnLogin.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mTvQuickLogin.setOnClickListener(this);
        mTvForgetPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The user name is trimmed but the password is kept as typed, so spaces in a
                // password count.
                String userName = mEtUserName.getText().toString().trim();
                String password = mEtPassword.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    showToast("请输入用户名");
                } else if (TextUtils.isEmpty(password)) {
                    showToast("请输入密码");
                } else {
                    // The dialog is dismissed in onPostExecute on both success and failure.
                    showProgressDialog();
                    new LoginTask(userName, password).execute();
                }
                break;
            case R.id.tv_register:
                startActivityForResult(new Intent(mContext, RegistrationActivity.class), REQ_LOGIN);
                break;
            case R.id.tv_quick_login:
                startActivityForResult(new Intent(mContext, PhoneLoginActivity.class), REQ_LOGIN);
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(mContext, ForgetPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册或快捷登录成功后即为已登录
        if (requestCode == REQ_LOGIN && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    class LoginTask extends AsyncTask<Void, Void, String> {
        private String userName;
        private String password;
        private LoginDataClass dc = new LoginDataClass();

        LoginTask(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            requestObject.method = "login";
            try {
                // UTF-8 is required on every Java platform, so the catch is not expected to run;
                // if it did, userName would be missing from the map.
                requestObject.map.put("userName", URLEncoder.encode(userName, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The password goes through AESUtil.encode and the result is URL-encoded, so reserved
            // characters in the encoded text survive the request.
            requestObject.map.put("passWord", URLEncoder.encode(AESUtil.encode(password)));
            requestObject.map.put("loginFromType", "APP_USER");
            // Read before the request and kept in CommonData; onPostExecute persists it only after
            // a successful login.
            CommonData.IMEI = AppUtil.getImei(mContext, "imei");
            return requestDataAndGetErrorMsg(requestObject, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            // A non-empty result is the error message; the screen stays open for another try.
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
                return;
            }
            // Saves what the user typed, not values from dc.
            SPreferences.setUserName(mContext, userName);
            SPreferences.setPassword(mContext, password);
            SPreferences.saveData(mContext, CommonData.IMEI, "key_imei");
            CommonData.FLAG_LOGIN_SERVER = true;
            setResult(RESULT_OK);
            finish();
        }
    }
}
