/*
 * Drives a two-step phone number change. Tapping the auth-code button validates the new number and
 * runs AppChangeMobileTask, which sends the old code taken from the launching Intent. When that
 * succeeds, it stores the returned md5UserBaseId and starts SendSmsCodeTask for the new number,
 * which on success locks the button behind a countdown run by mHandler. Tapping submit runs
 * AppChangeToNewPhoneTask, which sends the new number, the entered code and the stored
 * md5UserBaseId. On success it saves the number to preferences and closes the screen. The progress
 * dialog opened in onClick is dismissed inside the tasks' onPostExecute.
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

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.connection.IjConnect;
import com.ec.gxt_mem.dataclass.ForgetPasswordDataClass;
import com.ec.gxt_mem.dataclass.SendSmsCodeDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.parser.RequestBuilder.RequestObject;
import com.ec.gxt_mem.util.SPreferences;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneSubmitActivity extends IjActivity implements View.OnClickListener {

    @ID("et_new_mobile")
    private EditText mEtPhone;
    @ID("button_phone_submit")
    private Button mBtnSubmit;
    @ID("button_auth_code")
    private Button mBtnAuthCode;
    @ID("et_auth_code")
    private EditText mEtCode;

    /**
     * Read from the "code" Intent extra in init and sent as the "code" parameter of the
     * appChangeMobile request.
     */
    private String oldCode;
    /**
     * Null until AppChangeMobileTask succeeds and copies it from its response.
     * AppChangeToNewPhoneTask sends whatever value it holds when it runs.
     */
    private String md5UserBaseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_newphone);
        init();
    }

    private void init() {
        setLeftBtnClick();
        setTitleStr("修改手机号");

        Intent intent=getIntent();

        oldCode = intent.getStringExtra("code");

        mBtnSubmit.setOnClickListener(this);
        mBtnAuthCode.setOnClickListener(this);
    }

    /**
     * 验证手机号码
     *
     * @param mobiles
     * @return 验证成功返回true, 验证失败返回false
     */
    public boolean isMobileNO(String mobiles) {
        //"[1]"代表第一位为数字1,
        //"[3-9]"代表第二位可以为3到9
        //"[0-9]{9}"代表后面9位可以是0~9的任意数字
        Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$");
        // Matches only 11-digit strings whose first digit is 1 and second is 3 to 9. A string
        // starting "13" with 11 digits passes, while one starting "12", or one of 10 digits,
        // fails.
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    public void onClick(View v) {
        // Both inputs are read on every click, so the values passed to a task are those on screen
        // at the moment of the tap.
        String newPhoneNum=mEtPhone.getText().toString();
        String authCode=mEtCode.getText().toString();
        switch (v.getId()){

            case R.id.button_auth_code://获取验证码

                if (TextUtils.isEmpty(newPhoneNum)) {
                    showToast("请输入手机号码");
                } else if (!isMobileNO(newPhoneNum)) {
                    showToast("手机号码格式不符");
                } else {
                    // The dialog opened here is not closed in onClick; the started task closes it
                    // in its onPostExecute.
                    showProgressDialog();
                    new AppChangeMobileTask(newPhoneNum).execute();
                }
                break;
            case R.id.button_phone_submit://提交

                // Checks run in order: empty number, bad format, empty code. Only the first
                // failure is shown.
                if (TextUtils.isEmpty(newPhoneNum)) {
                    showToast("请输入手机号码");
                } else if (!isMobileNO(newPhoneNum)) {
                    showToast("手机号码格式不符");
                } else if (TextUtils.isEmpty(authCode)) {
                    showToast("请输入验证码");
                } else {
                    showProgressDialog();
                    new AppChangeToNewPhoneTask(newPhoneNum, authCode).execute();
                }

                break;
            default:
                break;
        }
    }


    /**
     * Final step of the change. It reports success only when the server's code is "1".
     */
    class AppChangeToNewPhoneTask extends AsyncTask<Void, Void, String> {
        private ForgetPasswordDataClass dc = new ForgetPasswordDataClass();
        private String mFailStr = "";
        private String newPhoneNum,authCode;

        public AppChangeToNewPhoneTask(String newPhoneNum,String authCode) {
            this.newPhoneNum=newPhoneNum;
            this.authCode=authCode;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // The request carries the new number, the SMS code the user typed, and the
            // md5UserBaseId from the earlier appChangeMobile response.
            RequestObject requestObject = new RequestObject();
            requestObject.method = "appChangeToNewPhone";
            requestObject.map.put("newMobile",newPhoneNum);
            requestObject.map.put("code",authCode);
            requestObject.map.put("md5UserBaseId",md5UserBaseId);
            String requestbuildstr = RequestBuilder.build(requestObject);
            try {
                IjConnect.doRequest(requestbuildstr, dc);
                if (dc.code == "") {
                    mFailStr = getResources().getString(R.string.loaddata_exception);
                } else if (!dc.code.equals("1")) {
                    mFailStr = dc.msg;
                }
            } catch (Exception e) {
                // Any thrown exception, including a network failure, is reported with the generic
                // load-error string rather than the exception text.
                mFailStr = getResources().getString(R.string.loaddata_exception);
                e.printStackTrace();
            }
            // The return value is unused. The outcome travels in mFailStr, which stays empty only
            // on success.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(mFailStr)) {
                dismissProgressDialog();
                showToast(mFailStr);
            } else {
                dismissProgressDialog();

                //修改手机号数据持久化
                SPreferences.setMobile(mContext,newPhoneNum);

                // The new number is saved to preferences before finish, so later reads of the
                // stored mobile see the changed value.
                finish();
                showToast(dc.msg);
            }
        }

    }

    /**
     * First step of the change. It submits the old code, and only on success moves on to sending
     * an SMS to the new number.
     */
    class AppChangeMobileTask extends AsyncTask<Void, Void, String> {
        private ForgetPasswordDataClass dc = new ForgetPasswordDataClass();
        private String mFailStr = "";
        private String newPhoneNum;


        public AppChangeMobileTask(String newPhoneNum) {
            this.newPhoneNum=newPhoneNum;

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            RequestObject requestObject = new RequestObject();
            requestObject.method = "appChangeMobile";
            // Only the old code from the Intent is sent here; the new number is not sent until
            // SendSmsCodeTask runs.
            requestObject.map.put("code",oldCode);
            String requestbuildstr = RequestBuilder.build(requestObject);
            try {
                IjConnect.doRequest(requestbuildstr, dc);
                if (dc.code == "") {
                    mFailStr = getResources().getString(R.string.loaddata_exception);
                } else if (!dc.code.equals("1")) {
                    mFailStr = dc.msg;
                }
            } catch (Exception e) {
                mFailStr = getResources().getString(R.string.loaddata_exception);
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
            } else {
                dismissProgressDialog();

                //发送验证码
                new SendSmsCodeTask(newPhoneNum).execute();

                // Both the assignment and the SMS task start run on the main thread. The field is
                // therefore set before any later submit tap can start a task that reads it.
                md5UserBaseId=dc.md5UserBaseId;

            }
        }

    }


    /**
     * 异步任务，获取验证码
     */
    class SendSmsCodeTask extends AsyncTask<Void, Void, String> {

        private String mobile;
        private SendSmsCodeDataClass dc = new SendSmsCodeDataClass();

        public SendSmsCodeTask(String mobile) {
            this.mobile = mobile;
        }

        @Override
        protected String doInBackground(Void... params) {

            // The "business" value tags the SMS as one for a new cellphone number.
            RequestObject requestObject = new RequestObject();
            requestObject.method = "sendSmsCode";
            requestObject.map.put("mobile", mobile);
            requestObject.map.put("business", "newCellphone");
            return requestDataAndGetErrorMsg(requestObject, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            // A non-empty result is shown as an error. With an empty result, the countdown starts
            // only if the response code is "1"; otherwise nothing but the dialog dismissal
            // happens.
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                if ("1".equals(dc.code)) {
                    mBtnAuthCode.setClickable(false);
                    // A zero delay makes the first tick run right away with 60 seconds. The button
                    // is not clickable until the countdown ends.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(0, 60), 0);
                    showToast("验证码已发送，请注意查收");
                }
            }

            dismissProgressDialog();
        }

    }

    /**
     * Each message carries the remaining seconds in obj and reschedules itself one second later
     * with one less.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int time = (Integer) msg.obj;
            mBtnAuthCode.setText(" （" + String.format("%02d秒", time) + "） ");
            time = time - 1;
            // Starting from 60, the labels shown are 60 down to 00, which is 61 ticks. When 0 is
            // decremented to -1, the button is restored to the "重新获取" label and made clickable
            // again.
            if (time >= 0) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(0, time), 1000);
            } else {
                mBtnAuthCode.setBackgroundResource(R.drawable.selector_get_verify_code);
                mBtnAuthCode.setClickable(true);
                mBtnAuthCode.setText(" 重新获取 ");
            }
        }

        ;
    };
}
