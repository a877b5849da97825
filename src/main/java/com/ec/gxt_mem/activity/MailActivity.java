/*
 * Sends the typed mail address to "updateUserInfo" with an xUtils POST and closes with RESULT_OK
 * when the server answers code "1". The server's message is shown whether or not the call
 * succeeded, and network errors show a fixed message.
 */
package com.ec.gxt_mem.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.common.HttpParms;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 绑定邮箱：填写邮箱地址，经 updateUserInfo 保存；成功后 RESULT_OK，调用方重新取会员资料
 */
public class MailActivity extends IjActivity implements View.OnClickListener {

    @ID("et_mail")
    private EditText mEtMail;

    @ID("btn_sure")
    private Button mBtnSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail);
        setTitleStr("绑定邮箱");
        setLeftBtnClick();
        mBtnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sure) {
            String mail = mEtMail.getText().toString().trim();
            // Input that is empty after trimming stops here without a request; the address format
            // is not checked.
            if (TextUtils.isEmpty(mail)) {
                showToast("请输入邮箱地址");
                return;
            }
            bindMail(mail);
        }
    }

    /**
     * 保存邮箱
     */
    private void bindMail(String mail) {
        showProgressDialog();
        // Base parameters for the named method come from HttpParms; the address is added as a
        // query-string parameter of the POST.
        RequestParams params = HttpParms.getParmas("updateUserInfo");
        params.addQueryStringParameter("mail", mail);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optString gives "" when the message is missing.
                    showToast(jsonObject.optString("message"));
                    // Any other code leaves the screen open so the user can correct the address.
                    if ("1".equals(jsonObject.optString("code"))) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only logged; the dialog is already dismissed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dismissProgressDialog();
                showToast("网络异常");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
