/*
 * Changes the signed-in user's login password. onClick checks the three input fields and then
 * starts the inner AsyncTask, which AES-encodes and URL-encodes the old and new passwords and
 * sends them as the "appChangePwd" request. When the server's code is "1", the shared login flags
 * in CommonData are updated, the new password is saved through SPreferences, and the activity
 * finishes with result 1. The public ChangePayPwdTask method sends the same request through the
 * xUtils HTTP client and handles the reply in the same way.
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
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.dataclass.AccountMessageDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.view.AESUtil;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PassWordActivity extends IjActivity implements View.OnClickListener {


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
        setContentView(R.layout.activity_password);
        init();
    }

    private void init() {
        setLeftBtnClick();
        setTitleStr("修改登录密码");
        btSubmit.setOnClickListener(this);
    }

    /**
     * Each password is AES-encoded first and then URL-encoded, so characters in the cipher text
     * that are special in a query string arrive escaped.
     */
    public void ChangePayPwdTask(final String newPassword, final String oldPassword) {
        RequestParams params = HttpParms.getParmas("appChangePwd");
        String newPwd = AESUtil.encode(newPassword);
        params.addQueryStringParameter("password", URLEncoder.encode(AESUtil.encode(oldPassword)));
        params.addQueryStringParameter("newPassword", URLEncoder.encode(newPwd));
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                // Returning false tells xUtils not to trust a cached copy, so the result handled
                // below comes from the network.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                AccountMessageDataClass dc = new AccountMessageDataClass();
                dc.getDataClassFromStr(result);
                // An empty reply shows the failure toast; dc is parsed before this check but is
                // read only when the reply has text.
                if (TextUtils.isEmpty(result)) {
                    showToast("修改失败");
                } else {
                    // Code "0" shows the server's own message and code "1" means success; any
                    // other non-null code shows nothing, though the dialog is still dismissed.
                    if (dc.code != null) {
                        if (dc.code.equals("0")) {
                            showToast(dc.msg);
                        }
                        if (dc.code.equals("1")) {
                            showToast("修改登录密码成功");
                            CommonData.FLAG_LOGIN_SERVER = true;
                            CommonData.FLAG_CHANGE_SERVER = false;
                            SPreferences.setPassword(mContext, newPassword);
                            Intent i = new Intent();
                            i.putExtra("code", "1");
                            // Result code 1 plus the extra "code"="1" tell the calling screen that
                            // the password was changed.
                            setResult(1, i);
                            PassWordActivity.this.finish();
                        }
                    }else {
                        showToast(getResources().getString(
                                R.string.loaddata_exception));
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showToast(getResources().getString(
                        R.string.loaddata_exception));
                // The error path also dismisses the progress dialog, so a failed request does not
                // leave it on screen.
                dismissProgressDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_password_submit:
                String oldPwd = etOldPassword.getText().toString();
                String newPwd = etNewPassword.getText().toString();
                String endPwd = etRepetitionPassword.getText().toString();
                // The checks run in order and the first failure toasts and returns, so only one
                // message appears; e.g. a 6-byte new password stops at the length check even when
                // the confirmation field is empty.
                if ("".equals(oldPwd)) {
                    showToast("请输入当前登录密码");
                    return;
                } else if ("".equals(newPwd)) {
                    showToast("请输入新的登录密码");
                    return;
                } else if ((newPwd.getBytes().length) < 8) {
                    showToast("设置新密码不在8-20个字符范围内");
                    return;
                } else if ("".equals(endPwd)) {
                    showToast("请再次输入新的登录密码");
                    return;
                } else if (!newPwd.equals(endPwd)) {
                    showToast("两次密码输入不一致");
                    return;
                } else {
                    // The dialog shown here is dismissed in onPostExecute once the task finishes.
                    showProgressDialog();
                    // This builds the inner AsyncTask class, not the public method of the same
                    // name; endPwd equals newPwd here because the check above has passed.
                    new ChangePayPwdTask(endPwd, oldPwd).execute();
                }
                break;

        }
    }


    class ChangePayPwdTask extends AsyncTask<Void, Void, String> {

        private AccountMessageDataClass dc = new AccountMessageDataClass();
        private String mFailStr;
        private String oldPwd;
        private String newPwd;
        private String newPassword ;
        private String  oldPassword;
        public ChangePayPwdTask(String newPassword,String oldPassword) {
            this.newPassword = newPassword;
            this.oldPassword = oldPassword;
        }

        @Override
        protected String doInBackground(Void... param) {
            // Encoding runs in doInBackground, off the UI thread, together with the request
            // itself.
            newPwd = AESUtil.encode(newPassword);
            oldPwd = AESUtil.encode(oldPassword);
            RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
            requestobj.method = "appChangePwd";
            requestobj.map.put("password", URLEncoder.encode(oldPwd));
            requestobj.map.put("newPassword", URLEncoder.encode(newPwd));
            // A non-empty return is treated as an error message by onPostExecute; dc is read only
            // when this string is empty.
            return requestDataAndGetErrorMsg(requestobj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                if (dc.code != null) {
                    if (dc.code.equals("0")) {
                        mFailStr = dc.msg;
                    }
                    // On success the activity finishes, but the success toast below is still
                    // shown.
                    if (dc.code.equals("1")) {
                        mFailStr = "修改登录密码成功";
                        CommonData.FLAG_LOGIN_SERVER = true;
                        CommonData.FLAG_CHANGE_SERVER = false;
                        SPreferences.setPassword(mContext, newPassword);
                        Intent i = new Intent();
                        i.putExtra("code", "1");
                        setResult(1, i);
                        PassWordActivity.this.finish();
                    }
                    showToast(mFailStr);
                } else {
                    // A missing code means the reply could not be understood, so the generic
                    // load-error string is shown instead.
                    mFailStr = getResources().getString(
                            R.string.loaddata_exception);
                    showToast(mFailStr);
                }

            }
            dismissProgressDialog();
        }
    }

    /**
     * find() returns true if any single character from the class appears anywhere, e.g. "abc!123"
     * gives true; the boolean is also shown as a toast.
     */
    private boolean isSpecial(String passWord) {
        // The class holds both ASCII punctuation and full-width Chinese punctuation, so either
        // kind counts as special.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(passWord);
        boolean found = m.find();
        showToast(found + "");
        return found;
    }
}
