/*
 * Sets the account's payment password. The submit handler checks the two entries locally,
 * including that the new password differs from the login password in SPreferences.
 * ChangePayPwdTask then sends it AES-encoded and URL-encoded. On response code "1" it sets
 * CommonData.hasPayPassword to "YES", returns result code 1 with extra code="1" and finishes.
 * Other outcomes show a toast.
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
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.dataclass.AccountMessageDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.view.AESUtil;

import java.net.URLEncoder;

public class SetPayPassWordActivity extends IjActivity implements View.OnClickListener{

    @ID("et_new_password")
    private EditText etNewPassword;

    @ID("et_repetition_password")
    private EditText etRepetitionPassword;

    @ID("button_password_submit")
    private Button btSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_paypassword);
        init();
    }
    private void init()
    {
        setLeftBtnClick();
        setTitleStr("设置支付密码");
        btSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_password_submit:
                String newPwd=etNewPassword.getText().toString();
                String endPwd=etRepetitionPassword.getText().toString();
                // This is the login password that registration stores through
                // SPreferences.setPassword.
                String password= SPreferences.getPassword(mContext);
                // Checks run in order: new password present, exactly six digits, repeat present,
                // different from the login password, and both entries equal.
                if ("".equals(newPwd)) {
                    showToast("请输入支付密码");
                    break ;

                } else if (!newPwd.matches("\\d{6}")) {
                    showToast("支付密码由6位数字组成");
                    break;
                }else if("".equals(endPwd)){
                    showToast("请再次输入支付密码");
                    break;
                }else if(password.equals(newPwd)){
                    showToast("登录密码不能和支付密码相同");
                    break;
                }else if(!newPwd.equals(endPwd)){
                    showToast("两次输入密码不一致");
                    break;
                }

                showProgressDialog();
                // endPwd is sent; at this point it equals newPwd.
                new ChangePayPwdTask(endPwd).execute();
                break;
        }
    }

    class ChangePayPwdTask extends AsyncTask<Void, Void, String> {
        private String mFailStr,newPwd;
        private String newPassword;
        private AccountMessageDataClass dc=new AccountMessageDataClass();
        public ChangePayPwdTask(String newPassword) {
            this.newPassword = newPassword;
        }

        @Override
        protected String doInBackground(Void... param) {
            newPwd= AESUtil.encode(newPassword);
            RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
            requestobj.method = "changePayPwd";
            requestobj.map.put("password", "");
            requestobj.map.put("newPassword", URLEncoder.encode(newPwd));
            return requestDataAndGetErrorMsg(requestobj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                mFailStr = result;
            } else if (dc.code != null) {
                if (dc.code.equals("0")) {
                    mFailStr = dc.msg;
                }
                if (dc.code.equals("1")) {
                    CommonData.hasPayPassword="YES";
                    mFailStr = dc.msg;
                    Intent intent=new Intent();
                    intent.putExtra("code", "1");
                    // Result code 1 with extra code="1" tells the calling screen the payment
                    // password was set.
                    setResult(1, intent);
                    finish();
                }
            } else {
                mFailStr = getResources().getString(R.string.loaddata_exception);
            }
            showToast(mFailStr);
            dismissProgressDialog();
        }
    }
}
