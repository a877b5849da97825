/*
 * Changes the user's payment password. onClick checks the three fields in a fixed order and stops
 * at the first failing rule with a toast; only when all pass does it show a progress dialog and
 * start ChangePayPwdTask. The task AES-encodes both passwords, URL-encodes them and sends a
 * "changePayPwd" request. Its onPostExecute shows a request error, the server message for code
 * "0", or on code "1" returns result code 1 with "code" set to "1" and finishes.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.AccountMessageDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.view.AESUtil;

import java.net.URLEncoder;

public class PayPassWordActivity extends IjActivity implements View.OnClickListener {


    @ID("et_old_password")
    private EditText etOldPassword;
    @ID("et_new_password")
    private EditText etNewPassword;
    @ID("et_repetition_password")
    private EditText etRepetitionPassword;
    @ID("button_password_submit")
    private Button btSubmit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        init();
    }

    private void init() {
        setLeftBtnClick();
        setTitleStr("修改支付密码");
        btSubmit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_password_submit:
                String oldPwd = etOldPassword.getText().toString();
                String newPwd = etNewPassword.getText().toString();
                String endPwd = etRepetitionPassword.getText().toString();
                if ("".equals(oldPwd)) {
                    showToast("请输入当前支付密码");
                    return;
                } else if ("".equals(newPwd)) {
                    showToast("请输入新的支付密码");
                    return;
                } else if (!newPwd.matches("\\d{6}")) {
                    showToast("支付密码由6位数字组成");
                    return;
                } else if ("".equals(endPwd)) {
                    showToast("请再次输入新的支付密码");
                    return;
                } else if (!newPwd.equals(endPwd)) {
                    showToast("确认密码与新密码不一致");
                    return;
                } else {
                    showProgressDialog();
                    // endPwd equals newPwd by now; the new password goes first, the old second.
                    new ChangePayPwdTask(endPwd,oldPwd).execute();
                }
                break;

        }
    }

    class ChangePayPwdTask extends AsyncTask<Void, Void, String> {

        private AccountMessageDataClass dc = new AccountMessageDataClass();
        private String mFailStr;
        private String newPwd;
        private String oldPwd;
        private String  newPassword;
        private String  oldPassword;

        public ChangePayPwdTask(String newPassword,String oldPassword) {
            this.newPassword = newPassword;
            this.oldPassword = oldPassword;
        }

        @Override
        protected String doInBackground(Void... param) {
            // Encoding runs on the worker thread, off the UI thread.
            newPwd = AESUtil.encode(newPassword);
            oldPwd = AESUtil.encode(oldPassword);
            RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
            requestobj.method = "changePayPwd";
            // The one-argument URLEncoder.encode is the deprecated form that uses the platform
            // default charset.
            requestobj.map.put("password", URLEncoder.encode(oldPwd));
            requestobj.map.put("newPassword", URLEncoder.encode(newPwd));
            return requestDataAndGetErrorMsg(requestobj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                // With no code in the response, the generic load-failure string is shown.
                if (dc.code != null) {
                    if (dc.code.equals("0")) {
                        mFailStr = dc.msg;
                    }
                    if (dc.code.equals("1")) {
                        mFailStr = "修改支付密码成功";
                        Intent i = new Intent();
                        i.putExtra("code", "1");
                        // Result code 1 is not RESULT_OK, so the caller has to check for 1 itself.
                        setResult(1, i);
                        PayPassWordActivity.this.finish();
                    }
                    showToast(mFailStr);
                } else {
                    mFailStr = getResources().getString(
                            R.string.loaddata_exception);
                    showToast(mFailStr);
                }

            }
            // Runs on every branch, including after a successful finish.
            dismissProgressDialog();
        }
    }
}
