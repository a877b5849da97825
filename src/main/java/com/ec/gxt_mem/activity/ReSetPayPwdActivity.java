/*
 * Resets the payment password using the code received as the "obtain_code" extra. When the two
 * fields match, submit shows a progress dialog and runs ForgetLoginPwdSubTask. That task builds a
 * "forgetPayPwd" request on a background thread and sends it through IjConnect, which fills a
 * ForgetPasswordDataClass. onPostExecute either toasts the failure text and stays open, or toasts
 * the server message and finishes. Unlike the login-password screen, no length rule is applied
 * here.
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
import com.ec.gxt_mem.parser.RequestBuilder.RequestObject;
import com.ec.gxt_mem.view.AESUtil;

import java.net.URLEncoder;

public class ReSetPayPwdActivity extends IjActivity implements View.OnClickListener {
    @ID("et_new_password")
    private EditText mEtNewPassword;
    @ID("et_repetition_password")
    private EditText mEtAgainPassword;
    @ID("button_password_submit")
    private Button mButtonSubmit;

    /**
     * Verification code from the previous step, sent as "code" with the new password.
     */
    private String mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_paypwd);
        init();
    }

    private void init() {
        setLeftBtnClick();
        setTitleStr("重置支付密码");

        mCode = getIntent().getStringExtra("obtain_code");

        mButtonSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_password_submit:
                String pwd = mEtNewPassword.getText().toString();
                String again = mEtAgainPassword.getText().toString();

                // Only equality is checked, so two empty fields count as equal and are submitted.
                if (!pwd.equals(again)) {
                    showToast("两次密码输入不一致");
                } else {
                    showProgressDialog();
                    new ForgetLoginPwdSubTask(pwd).execute();
                }

                break;
        }
    }

    /**
     * Inner class, so it can read mCode and call the activity's dialog, toast and finish methods.
     * Results pass back through its fields, not through the return value.
     */
    class ForgetLoginPwdSubTask extends AsyncTask<Void, Void, String> {
        private ForgetPasswordDataClass dc = new ForgetPasswordDataClass();
        /**
         * Empty means success; any non-empty text is the message shown on failure.
         */
        private String mFailStr = "";
        private String password;


        public ForgetLoginPwdSubTask(String password) {
            this.password = password;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            RequestObject requestObject = new RequestObject();
            String pwdStr = URLEncoder.encode(AESUtil.encode(password));
            requestObject.method = "forgetPayPwd";
            requestObject.map.put("code", mCode);
            requestObject.map.put("newPassword", pwdStr);
            String requestbuildstr = RequestBuilder.build(requestObject);
            try {
                // doRequest fills dc in place; its code and msg are read right after.
                IjConnect.doRequest(requestbuildstr, dc);
                // Anything but code "1" is a failure. Depending on the code, mFailStr gets either
                // the generic load-error text or the server's own msg.
                if (dc.code == "") {
                    mFailStr = getResources().getString(R.string.loaddata_exception);
                } else if (!dc.code.equals("1")) {
                    mFailStr = dc.msg;
                }
            } catch (Exception e) {
                // Any exception, network or parsing, maps to the same generic load-error text.
                mFailStr = getResources().getString(R.string.loaddata_exception);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Both branches dismiss the dialog. On success the server's msg is toasted before the
            // screen closes.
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
