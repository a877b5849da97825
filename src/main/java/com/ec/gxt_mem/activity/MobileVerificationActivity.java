/*
 * Resets the login password using a code passed in the launching intent under "obtain_code". A
 * submit click checks the new password and its repeat, then starts ForgetLoginPwdSubTask. The task
 * passes the password through AESUtil.encode and URL-encodes it, then sends it with the code as a
 * "forgetLoginPwdSub" request. Back on the main thread it shows either a failure text or the
 * server message, and closes the screen on success. init must run before any click because the
 * task reads mCode from the activity.
 */
package com.ec.gxt_mem.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.connection.IjConnect;
import com.ec.gxt_mem.dataclass.ForgetPasswordDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.view.AESUtil;

import java.net.URLEncoder;

public class MobileVerificationActivity extends com.ec.gxt_mem.activity.IjActivity implements View.OnClickListener {

    private String mCode;

    @ID("button_password_submit")
    private Button mButtonSubmit;

    @ID("et_new_password")
    private EditText mEtNewPassword;

    @ID("et_repetition_password")
    private EditText mEtAgainPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        init();
    }

    private void init() {
        setLeftBtnClick();
        setTitleStr("重置密码");
        // A missing extra leaves mCode null, and that null is still put into the request map.
        mCode = getIntent().getStringExtra("obtain_code");
        mButtonSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_password_submit:
                String password = mEtNewPassword.getText().toString();
                String againPassword = mEtAgainPassword.getText().toString();
                // Counts bytes in the platform default charset, not characters, so a 4-character
                // Chinese password that is 12 bytes in UTF-8 passes; only the lower bound of 8 is
                // checked here.
                if (password.getBytes().length < 8) {
                    showToast("密码长度应在8-20个字符范围内");
                    dismissProgressDialog();
                } else {
                    if (!password.equals(againPassword)) {
                        showToast("两次密码输入不一致");
                    } else {
                        showProgressDialog();
                        // The progress dialog stays up until onPostExecute dismisses it on either
                        // outcome.
                        new ForgetLoginPwdSubTask(password).execute();
                    }
                }
                break;
        }
    }

    class ForgetLoginPwdSubTask extends AsyncTask<Void, Void, String> {
        private ForgetPasswordDataClass dc;
        private String password;

        public ForgetLoginPwdSubTask(String password) {
            this.dc = new ForgetPasswordDataClass();
            this.password = password;
            // Starting from empty matters because onPostExecute treats an empty mFailStr as
            // success.
            mFailStr = "";
        }

        private String mFailStr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            String pwdStr = URLEncoder.encode(AESUtil.encode(password));
            requestObject.method = "forgetLoginPwdSub";
            requestObject.map.put("code", mCode);
            requestObject.map.put("newPassword", pwdStr);
            String requestbuildstr = RequestBuilder.build(requestObject);
            try {
                IjConnect.doRequest(requestbuildstr, dc);
                // A response parsed into dc whose code is anything other than "1" counts as
                // failure and reuses the server's msg as the text to show.
                if (dc.code == "") {
                    mFailStr = getResources().getString(R.string.loaddata_exception);
                } else {
                    if (!dc.code.equals("1")) {
                        mFailStr = dc.msg;
                    }
                }

            } catch (Exception e) {
                // Any exception from building or sending the request ends in the same generic
                // load-failure text.
                mFailStr = getResources().getString(R.string.loaddata_exception);
                e.printStackTrace();
            }
            // The return value is unused; the outcome reaches onPostExecute only through mFailStr
            // and dc.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On success the toast shows dc.msg from the server before the activity finishes and
            // returns to the previous screen.
            if (!TextUtils.isEmpty(mFailStr)) {
                dismissProgressDialog();
                showToast(mFailStr);
            } else {
                dismissProgressDialog();
                showToast(dc.msg);
                finish();
            }
        }
    }
}
