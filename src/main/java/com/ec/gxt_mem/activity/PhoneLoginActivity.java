/*
 * Implements quick login with a phone number, an image captcha and an SMS code. On start,
 * GetImgCode loads a captcha bitmap into ivCode, and tapping ivCode reloads it. The code button
 * validates the number and has VerifyImgCode check the captcha; only after that does it call
 * SendSmsCodeTask, which posts through xUtils and starts a 60-second countdown. The login button
 * calls VerifySmsCodeTask. On success it saves the user name and device identifier and sets
 * CommonData flags. It then either finishes with RESULT_OK, or first opens QuickSetPwdActivity and
 * finishes once that returns.
 */
package com.ec.gxt_mem.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.connection.IjConnect;
import com.ec.gxt_mem.dataclass.ForgetPasswordDataClass;
import com.ec.gxt_mem.dataclass.PhoneLoadDataClass;
import com.ec.gxt_mem.dataclass.SendSmsCodeDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.util.SPreferences;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 快捷登陆
 */
public class PhoneLoginActivity extends IjActivity implements View.OnClickListener {


    /**
     * Request code used to start QuickSetPwdActivity; onActivityResult matches on it.
     */
    public static final int SET_PWD = 1001;


    @IjActivity.ID("et_phone")
    private EditText mEtPhone;
    @IjActivity.ID("et_auth_code")
    private EditText mEtCode;
    @IjActivity.ID("button_auth_code")
    private Button mBtnAuthCode;
    @IjActivity.ID("button_login")
    private Button button_login;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    @IjActivity.ID("etImgCode")
    private EditText etImgCode;
    @IjActivity.ID("ivCode")
    private ImageView ivCode;
    /**
     * Number stored as the user name after login; it is set from the phone field when login is
     * tapped, or from the lookup in ObtainPhoneTask.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        initView();
        new GetImgCode().execute();
    }

    public void initView() {
        setTitleStr("手机号快捷登录");
        mBtnAuthCode.setOnClickListener(this);
        button_login.setOnClickListener(this);
        ivCode.setOnClickListener(this);

        // Initialises the ImageLoader singleton with default settings and builds display options
        // that cache in memory and on disc using RGB_565 bitmaps.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration
                .createDefault(mContext));
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


    }


    public boolean isMobileNO(String mobiles) {
        // Exactly 11 digits, where the first is 1 and the second is 3 to 9; for example,
        // "15900001111" passes and "1590000111" fails.
        Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Same self-posting countdown: each message carries the seconds left and is reposted once a
     * second with one less. At 0 the button gets the orange selector back, becomes clickable and
     * shows the retry text.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int time = (int) msg.obj;
            mBtnAuthCode.setText(" （" + String.format("%02d秒", time) + "） ");
            if (time > 0) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(0, time - 1), 1000);
            } else {

                mBtnAuthCode.setBackgroundResource(R.drawable.selector_btn_orange);
                mBtnAuthCode.setClickable(true);
                mBtnAuthCode.setText(" 重新获取 ");
            }
        }
    };

    /**
     * Posts sendSmsCode with business "login" through xUtils rather than an AsyncTask. The
     * callbacks close the progress dialog on both success and error.
     */
    public void SendSmsCodeTask(String mobile) {

        RequestParams requestParams = HttpParms.getParmas("sendSmsCode");
        requestParams.addQueryStringParameter("mobile", mobile);
        requestParams.addQueryStringParameter("business", "login");

        x.http().post(requestParams, new Callback.CacheCallback<String>() {


            @Override
            public void onSuccess(String result) {
                SendSmsCodeDataClass dc = new SendSmsCodeDataClass();
                // The response is parsed before the empty check; an empty body is then shown as a
                // failure whatever dc holds.
                dc.getDataClassFromStr(result);
                if (TextUtils.isEmpty(result)) {
                    showToast("获取验证码失败");
                } else {
                    if ("1".equals(dc.code)) {

                        // Locks the button until the countdown started here at 60 reaches 0.
                        mBtnAuthCode.setClickable(false);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(0, 60),
                                0);
                        showToast("验证码已发送，请注意查收");
                    } else {
                        // Any code other than "1" shows the server's msg as the toast.
                        showToast(dc.msg);
                    }
                }

                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showToast("获取验证码失败");
                dismissProgressDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String s) {
                // Returning false declines the cached body, so xUtils delivers the network
                // response to onSuccess.
                return false;
            }
        });
    }

    /**
     * 快捷登陆
     */
    public void VerifySmsCodeTask(String mobile, String code, String imgCode) {
        /**
         *  String mobile; 手机号,  String business; 验证的动作
         *  String code; 验证码
         */

        RequestParams requestParams = HttpParms.getParmas("quickLogin");
        requestParams.addQueryStringParameter("mobile", mobile);
        requestParams.addQueryStringParameter("business", "login");
        requestParams.addQueryStringParameter("code", code);
        // Sends the device identifier from AppUtil.getImei as equipmentNo; on success the same
        // value is stored under key_imei and in CommonData.IMEI.
        requestParams.addQueryStringParameter("equipmentNo", AppUtil.getImei(mContext, "imei"));

        x.http().post(requestParams, new Callback.CacheCallback<String>() {

            @Override
            public void onSuccess(String result) {
                PhoneLoadDataClass dc = new PhoneLoadDataClass();
                // As with the SMS request, parsing happens first and an empty body counts as a
                // failed login.
                dc.getDataClassFromStr(result);
                if (TextUtils.isEmpty(result)) {
                    showToast("登录失败");
                } else {
                    if ("1".equals(dc.code)) {

                        PhoneLoadDataClass.PhoneLoadInfo info = dc.info;
                        //判断该手机号是否已经设置了密码
                        if ("1".equals(info.setPwd)) {//没有设置过密码

                            // This branch defers finishing. Login state is stored now, and
                            // onActivityResult finishes with RESULT_OK after QuickSetPwdActivity
                            // returns.
                            Intent intent = new Intent(mContext, QuickSetPwdActivity.class);
                            intent.putExtra("changePwd", info.changePwd);
                            SPreferences.setUserName(mContext, phone);
                            SPreferences.saveData(mContext, AppUtil
                                    .getImei(mContext, "imei"), "key_imei");
                            CommonData.IMEI = AppUtil.getImei(mContext, "imei");
                            CommonData.FLAG_LOGIN_SERVER = true;
                            startActivityForResult(intent, SET_PWD);

                        } else {//已经设置过密码

                            // Stores the identifier under key_imei and uses the mobile sent in the
                            // request as the user name, then reports RESULT_OK to the caller.
                            SPreferences.saveData(mContext, AppUtil.
                                    getImei(mContext, "imei"), "key_imei");
                            SPreferences.setUserName(mContext, mobile);
                            CommonData.IMEI = AppUtil.getImei(mContext, "imei");
                            CommonData.FLAG_LOGIN_SERVER = true;
                            setResult(Activity.RESULT_OK);
                            showToast("快捷登录成功");
                            finish();
                        }
                    } else {
                        showToast(dc.msg);
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showToast("登录失败");
                dismissProgressDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String s) {
                return false;
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any resultCode, so leaving QuickSetPwdActivity by any means still stores the
        // login and finishes with RESULT_OK.
        if (requestCode == SET_PWD) {
            SPreferences.setUserName(mContext, phone);
            SPreferences.saveData(mContext, AppUtil.
                    getImei(mContext, "imei"), "key_imei");
            CommonData.FLAG_LOGIN_SERVER = true;
            setResult(Activity.RESULT_OK);
            finish();


        }

    }

    @Override
    public void onClick(View view) {
        // Read once per click; the captcha text is used only on the code-button path.
        String phoneNum = mEtPhone.getText().toString();
        String imgCode = etImgCode.getText().toString();
        switch (view.getId()) {

            case R.id.button_auth_code:

                // The number checks guard only the SMS request. Captcha verification comes first,
                // and the SMS goes out from its onPostExecute.
                if (TextUtils.isEmpty(phoneNum)) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                if (!isMobileNO(phoneNum)) {
                    showToast("手机号码格式不符");
                    return;
                }

                showProgressDialog();
                new VerifyImgCode(imgCode, phoneNum).execute();

                break;
            case R.id.ivCode:
                new GetImgCode().execute();
                break;
            case R.id.button_login:
                // Login checks only that the number is non-empty; the format and the SMS code are
                // left to the server.
                if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
                    showToast("请输入正确的手机号码！");
                    return;
                }

                showProgressDialog();
                // Saved before the request so that the success callback and onActivityResult can
                // store it as the user name.
                phone = mEtPhone.getText().toString();
                VerifySmsCodeTask(phoneNum, mEtCode.getText().toString(), imgCode);


                break;
            default:
                break;
        }
    }


    /**
     * 验证码验证
     */
    class VerifyImgCode extends AsyncTask<Void, Void, String> {
        /**
         * Receives the verifyImgCode response; only its code is read.
         */
        private SendSmsCodeDataClass dc = new SendSmsCodeDataClass();
        private String imgCode;
        private String phoneNum;

        public VerifyImgCode(String imgCode, String phoneNum) {
            this.imgCode = imgCode;
            this.phoneNum = phoneNum;
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            requestObject.method = "verifyImgCode";
            // Only the captcha text is sent; the phone number is kept for the SMS step.
            requestObject.map.put("imgCode", imgCode);

            return requestDataAndGetErrorMsg(requestObject, dc);
        }

        @Override
        protected void onPostExecute(String result) {

            // An error message ends the flow with the dialog closed. On code "1" the dialog stays
            // open, and the SendSmsCodeTask callbacks close it.
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
                dismissProgressDialog();
            } else {
                if ("1".equals(dc.code)) {
                    showProgressDialog();
                    SendSmsCodeTask(phoneNum);

                }
            }

        }
    }


    /**
     * 获取用户绑定的手机号并发送短信验证码
     */
    class ObtainPhoneTask extends AsyncTask<Void, Void, String> {

        /**
         * Same bound-number lookup as the change-phone screen. On success the number becomes phone
         * and an SMS code is sent to it.
         */
        private ForgetPasswordDataClass dc = new ForgetPasswordDataClass();
        private String userName;
        /**
         * Empty means success; doInBackground sets it to the loading-error text or to the server's
         * msg.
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
            requestObject.method = "forgetLoginPwd";
            requestObject.map.put("userName", userName);

            String requestbuildstr = RequestBuilder.build(requestObject);
            try {
                IjConnect.doRequest(requestbuildstr, dc);
                // An empty code or any exception yields the generic loading-error string, while
                // other codes that are not "1" use the server's msg.
                if (dc.code == "") {
                    mFailStr = PhoneLoginActivity.this.getResources().getString(
                            R.string.loaddata_exception);
                } else if (!dc.code.equals("1")) {
                    mFailStr = dc.msg;
                    return null;
                }
            } catch (Exception e) {
                mFailStr = PhoneLoginActivity.this.getResources().getString(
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
                // Keeps the looked-up number so that a later login stores it as the user name.
                phone = dc.mobile;

                SendSmsCodeTask(dc.mobile);

            }


        }
    }

    /**
     * 图片验证码
     */
    class GetImgCode extends AsyncTask<Void, Void, Bitmap> {

        private SendSmsCodeDataClass dc = new SendSmsCodeDataClass();

        public GetImgCode() {
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            requestObject.method = "getImgCode";
            // downloadImgAndGetErrorMsg returns the captcha as a Bitmap, which onPostExecute sets
            // on ivCode as it is, replacing the previous image on each call.
            return downloadImgAndGetErrorMsg(requestObject);
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            ivCode.setImageBitmap(result);

        }


    }
}
