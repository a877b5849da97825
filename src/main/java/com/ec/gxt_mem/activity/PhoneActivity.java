/*
 * Lets the logged-in user start changing the bound phone number by proving control of the current
 * one. init starts ObtainPhoneTask, which looks up the number bound to the saved user name, stores
 * it in oldPhone and shows it masked. The code button sends an SMS code to oldPhone and starts a
 * 60-second countdown in mHandler. The submit button checks oldPhone and the typed code, then
 * VerifySmsCodeTask checks the code with the server and, on success, passes it to
 * PhoneSubmitActivity and closes this screen.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.connection.IjConnect;
import com.ec.gxt_mem.dataclass.ForgetPasswordDataClass;
import com.ec.gxt_mem.dataclass.SendSmsCodeDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.SPreferences;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneActivity extends IjActivity implements View.OnClickListener {


    @IjActivity.ID("button_phone_submit")
    private Button phoneBtnSubmit;
    @IjActivity.ID("tv_old_phone")
    private TextView mTvOldPhone;
    @IjActivity.ID("et_auth_code")
    private EditText mEtCode;
    @IjActivity.ID("button_auth_code")
    private Button mBtnAuthCode;
    /**
     * Bound number filled in by ObtainPhoneTask; it stays null until that task succeeds, so the
     * submit path's empty check rejects clicks made before then.
     */
    private String oldPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        init();
    }

    private void init() {

        setLeftBtnClick();
        setTitleStr("修改手机号");
        // The lookup is asynchronous and the listeners are set right after it starts, so both
        // buttons can be tapped before oldPhone is known.
        new ObtainPhoneTask(SPreferences.getUserName(mContext)).execute();
        mBtnAuthCode.setOnClickListener(this);
        phoneBtnSubmit.setOnClickListener(this);
    }

    /**
     * 手机号验证
     */
    public boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits where the first is 1 and the second is 3 to 9: "13812345678"
        // matches, "12812345678" fails on the second digit, and a 10-digit number fails the {9}
        // count.
        Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Countdown driven by self-posted messages whose obj is the seconds left as an Integer. Each
     * tick shows the value, then reposts time - 1 one second later. Started at 60 by
     * SendSmsCodeTask, it shows 60, 59 and so on down to 00, and at 0 restores the button's
     * background, clickability and text instead of reposting.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int time = (int) msg.obj;
            mBtnAuthCode.setText(" （" + String.format("%02d秒", time) + "） ");
            if (time > 0) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(0, time - 1), 1000);
            } else {
                mBtnAuthCode.setBackgroundResource(R.drawable.selector_get_verify_code);
                mBtnAuthCode.setClickable(true);
                mBtnAuthCode.setText(" 重新获取 ");
            }
        }
    };

    @Override
    public void onClick(View view) {
        // The number always comes from the server lookup, not from user input; imgCode here holds
        // the text of the SMS code field.
        String phoneNum = oldPhone;
        String imgCode = mEtCode.getText().toString();
        switch (view.getId()) {

            case R.id.button_auth_code:
                showProgressDialog();
                // No format checks run on this path; the request goes out with oldPhone as it
                // stands.
                new SendSmsCodeTask(phoneNum).execute();
                break;
            case R.id.button_phone_submit:
                // Checks run in order and stop at the first failure, each with its own toast; the
                // empty check also covers a null oldPhone.
                if (TextUtils.isEmpty(phoneNum)) {
                    showToast("请输入手机号码");
                    return;
                }
                if (!isMobileNO(phoneNum)) {
                    showToast("手机号码格式不符");
                    return;
                }
                if (TextUtils.isEmpty(imgCode)) {
                    showToast("请输入验证码");
                    return;
                }
                showProgressDialog();
                new VerifySmsCodeTask(phoneNum, imgCode).execute();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to verify the SMS code under business "cellphone", the same business used
     * when the code was sent.
     */
    class VerifySmsCodeTask extends AsyncTask<Void, Void, String> {
        private SendSmsCodeDataClass dc = new SendSmsCodeDataClass();
        private String mobile;
        private String code;

        public VerifySmsCodeTask(String mobile, String code) {
            this.mobile = mobile;
            this.code = code;
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            requestObject.method = "verifySmsCode";
            requestObject.map.put("mobile", mobile);
            requestObject.map.put("business", "cellphone");
            requestObject.map.put("code", code);
            // requestDataAndGetErrorMsg fills dc and returns a message; onPostExecute treats any
            // non-empty return as an error to show.
            return requestDataAndGetErrorMsg(requestObject, dc);
        }

        @Override
        protected void onPostExecute(String result) {

            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                // With no error message, only code "1" moves on: the entered code goes to
                // PhoneSubmitActivity and this screen closes. Any other code leaves the screen as
                // it is, with no toast.
                if ("1".equals(dc.code)) {
                    Intent intent = new Intent(mContext, PhoneSubmitActivity.class);
                    intent.putExtra("code", code
                    );
                    startActivity(intent);
                    finish();
                }
            }
            // Runs on every path, so the dialog opened in onClick is closed whatever the outcome.
            dismissProgressDialog();
        }
    }

    /**
     * Requests an SMS code for the bound number; on code "1" it disables the button and starts the
     * countdown at 60 with no delay.
     */
    class SendSmsCodeTask extends AsyncTask<Void, Void, String> {

        private SendSmsCodeDataClass dc = new SendSmsCodeDataClass();
        private String mobile;

        public SendSmsCodeTask(String mobile) {
            this.mobile = mobile;
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            requestObject.method = "sendSmsCode";
            requestObject.map.put("mobile", mobile);
            requestObject.map.put("business", "cellphone");
            return requestDataAndGetErrorMsg(requestObject, dc);
        }

        @Override
        protected void onPostExecute(String result) {

            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                if ("1".equals(dc.code)) {

                    // The button stays unclickable until mHandler reaches 0 and re-enables it.
                    mBtnAuthCode.setClickable(false);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(0, 60),
                            0);
                    showToast("验证码已发送，请注意查收");
                }
            }
            dismissProgressDialog();
        }
    }


    /**
     * 获取当前用户绑定的手机号
     */
    class ObtainPhoneTask extends AsyncTask<Void, Void, String> {

        /**
         * Receives the lookup response; its mobile field becomes oldPhone.
         */
        private ForgetPasswordDataClass dc = new ForgetPasswordDataClass();
        private String userName;
        /**
         * Empty means success. doInBackground sets it to the loading-error text or to the server's
         * msg, and onPostExecute chooses its path on this value alone.
         */
        private String mFailStr = "";

        public ObtainPhoneTask(String userName) {
            this.userName = userName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            // The lookup reuses the forgetLoginPwd method keyed by user name; its response carries
            // the bound mobile.
            requestObject.method = "forgetLoginPwd";
            requestObject.map.put("userName", userName);

            String requestbuildstr = RequestBuilder.build(requestObject);
            try {
                IjConnect.doRequest(requestbuildstr, dc);
                // An empty code and an exception both map to the generic loading-error string,
                // while a code other than "1" uses the server's own message.
                if (dc.code == "") {
                    mFailStr = PhoneActivity.this.getResources().getString(
                            R.string.loaddata_exception);
                } else if (!dc.code.equals("1")) {
                    mFailStr = dc.msg;
                    return null;
                }
            } catch (Exception e) {
                mFailStr = PhoneActivity.this.getResources().getString(
                        R.string.loaddata_exception);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(mFailStr)) {
                dismissProgressDialog();
                showToast(mFailStr);
                return;
            } else {
                dismissProgressDialog();
                oldPhone = dc.mobile;//当前绑定的手机号
                StringBuilder builder = new StringBuilder(dc.mobile);
                // Masks characters 3 to 6, so "13812345678" becomes "138****5678". This needs a
                // non-null mobile of at least three characters, or StringBuilder throws.
                builder.replace(3, 7, "****");

                mTvOldPhone.setText(builder);
            }


        }
    }

}
