/*
 * Lets the user set a login password from a one-time "changePwd" token passed in by the launching
 * Intent. Submitting the form checks the length and the repeat, then posts the password,
 * AES-encoded and then URL-encoded, to the "setPwd" method through xUtils. A response with code
 * "1" stores the password locally, raises a shared flag, returns RESULT_OK and closes the screen.
 * An empty body, a rejected code or a network error dismisses the progress dialog and shows a
 * toast, so the user can try again.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.dataclass.ForgetPasswordDataClass;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.view.AESUtil;

import java.net.URLEncoder;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class QuickSetPwdActivity extends IjActivity implements View.OnClickListener {
    @ID("et_new_password")
    private EditText mEtNewPassword;
    @ID("et_repetition_password")
    private EditText mEtAgainPassword;
    @ID("button_password_submit")
    private Button mButtonSubmit;
    /**
     * Token read once in init; it is sent unchanged as the "changePwd" query parameter and is null
     * if the caller put no such extra.
     */
    private String changePwd;
    private String moblie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        init();
    }

    private void init() {
        setLeftBtnClick();
        setTitleStr("设置密码");

        Intent intent = getIntent();
        changePwd = intent.getStringExtra("changePwd");

        mButtonSubmit.setOnClickListener(this);
    }

    public void QuickLoginPwdSubTask(final String password) {
        showProgressDialog();
        // The AES output is URL-encoded because it travels as a query-string value; the
        // one-argument URLEncoder.encode uses the platform default charset.
        String pwdStr = URLEncoder.encode(AESUtil.encode(password));
        RequestParams requestParams = HttpParms.getParmas("setPwd");
        requestParams.addQueryStringParameter("changePwd", changePwd);
        requestParams.addQueryStringParameter("password", pwdStr);
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ForgetPasswordDataClass dc = new ForgetPasswordDataClass();
                dc.getDataClassFromStr(s);
                if (TextUtils.isEmpty(s)) {
                    dismissProgressDialog();
                    showToast(getResources().getString(R.string.loaddata_exception));
                } else {
                    // Only code "1" counts as success. SPreferences receives the plain password
                    // typed by the user, not the encoded form sent to the server.
                    if ("1".equals(dc.code)) {
                        SPreferences.setPassword(mContext, password);
                        // Raises the static CommonData flag before finishing, so any code reading
                        // it afterwards sees the change.
                        CommonData.FLAG_CHANGE_SERVER = true;
                        QuickSetPwdActivity.this.setResult(RESULT_OK);
                        QuickSetPwdActivity.this.finish();
                    } else {
                        dismissProgressDialog();
                        showToast(dc.msg);
                    }

                }
            }

            @Override
            public boolean onCache(String s) {
                // Returning false tells xUtils not to accept a cached body, so onSuccess works
                // from the network response.
                return false;
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dismissProgressDialog();
                showToast(getResources().getString(R.string.loaddata_exception));
            }

            @Override
            public void onCancelled(CancelledException e) {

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
                String pwd = mEtNewPassword.getText().toString();
                String again = mEtAgainPassword.getText().toString();

                // Checks run in order, so a short entry is reported before any mismatch: "abc"
                // against "abd" shows only the length toast.
                if(pwd.length()<8){
                    showToast("密码长度应在8-20个字符范围内");
                } else if (!pwd.equals(again)) {
                    showToast("两次密码输入不一致");
                } else {
                    QuickLoginPwdSubTask(pwd);
                }

                break;
        }
    }
}
