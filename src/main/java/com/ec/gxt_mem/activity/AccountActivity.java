/*
 * Shows the account's bound phone number and whether a pay password exists, reloading both from
 * the server in onResume via UserInfoTask. The static CommonData.hasPayPassword is written by
 * UserInfoTask and onActivityResult and read by onClick to choose between setting and changing the
 * pay password. The rows open the login-password, pay-password and phone screens.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.dataclass.AccountMessageDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.util.SPreferences;

/**
 * 账户明细：显示绑定的手机号，进入修改登录密码、设置/修改支付密码、修改手机号
 */
public class AccountActivity extends IjActivity implements View.OnClickListener {

    /** 修改登录密码 */
    @ID("ll_login_password")
    private LinearLayout mLlLoginPwd;
    /** 支付密码（未设置时去设置，已设置时去修改） */
    @ID("ll_pay_password")
    private LinearLayout mLlPayPwd;
    @ID("tv_pay_password")
    private TextView mTvPayPwd;
    /** 修改手机号 */
    @ID("ll_phone")
    private LinearLayout mLlPhone;
    @ID("tv_phone")
    private TextView mTvPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        setLeftBtnClick();
        setTitleStr("账户明细");
        mLlLoginPwd.setOnClickListener(this);
        mLlPayPwd.setOnClickListener(this);
        mLlPhone.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次回到本页都重新取会员资料：改过的手机号、支付密码状态随之更新
        new UserInfoTask().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_login_password:
                startActivity(new Intent(mContext, PassWordActivity.class));
                break;
            case R.id.ll_pay_password:
                // Compared with the literal "YES"; any other value, null included, opens the
                // set-pay-password screen.
                if ("YES".equals(CommonData.hasPayPassword)) {
                    // Both pay-password screens use request code 1 and report back through
                    // onActivityResult.
                    startActivityForResult(new Intent(mContext, PayPassWordActivity.class), 1);
                } else {
                    startActivityForResult(new Intent(mContext, SetPayPassWordActivity.class), 1);
                }
                break;
            case R.id.ll_phone:
                startActivity(new Intent(mContext, PhoneActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 设置支付密码成功后回 1
        if (resultCode == 1) {
            CommonData.hasPayPassword = "YES";
            mTvPayPwd.setText("修改支付密码");
        }
    }

    @Override
    public void finish() {
        // 返回“我的”页面时让它重新显示用户名
        setResult(RESULT_OK);
        super.finish();
    }

    // 会员资料：绑定的手机号、是否已设支付密码
    class UserInfoTask extends AsyncTask<Void, Void, String> {
        private AccountMessageDataClass dc = new AccountMessageDataClass();

        @Override
        protected String doInBackground(Void... param) {
            RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
            requestobj.method = "userInfo";
            // An empty return means success with dc filled; otherwise it is the message shown in
            // onPostExecute.
            return requestDataAndGetErrorMsg(requestobj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
                return;
            }
            // Cached in CommonData so onClick can pick the pay-password screen without another
            // request.
            CommonData.hasPayPassword = dc.info.hasPayPassword;
            mTvPayPwd.setText("YES".equals(dc.info.hasPayPassword) ? "修改支付密码" : "设置支付密码");
            AppUtil.setViewText(mTvPhone, dc.info.mobile);
            SPreferences.setMobile(mContext, dc.info.mobile);
            // An empty user name leaves the stored nickname unchanged, while the mobile is stored
            // as returned.
            if (!TextUtils.isEmpty(dc.info.userName)) {
                SPreferences.setNickName(mContext, dc.info.userName);
            }
        }
    }
}
