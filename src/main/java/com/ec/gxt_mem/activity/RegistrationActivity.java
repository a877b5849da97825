/*
 * Registers a new account by phone number. On create it loads an image captcha, and tapping the
 * image reloads it. The code button checks the captcha with VerifyImgCode, which then starts
 * SendSmsCodeTask and a 60-second countdown. The register button checks the phone, SMS code and
 * passwords locally, then runs VerifyUserTask, which on success starts RegisterSubmitTask; that
 * task saves the credentials, opens SilentLoginActivity and finishes. The tasks build a
 * RequestObject from a method name and a parameter map, pass it to the base class request helpers
 * and branch on the returned error string and the response data class's code.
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
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.dataclass.RegisterDataClass;
import com.ec.gxt_mem.dataclass.SendSmsCodeDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.view.AESUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户注册界面
 */

public class RegistrationActivity extends IjActivity implements View.OnClickListener {

    @IjActivity.ID("bt_login")
    private TextView bt_login;

    @IjActivity.ID("btn_title_left")
    private Button mBtnLeft;

    @IjActivity.ID("button_register")
    private Button mBtnRegister;

    @IjActivity.ID("et_again_pwd")
    private EditText mEtAgainPwd;

    @IjActivity.ID("etPwd")
    private EditText mEtPwd;

    @IjActivity.ID("etCommonPhone")
    private EditText mEtCommonPhone;

    @IjActivity.ID("button_verify_code")
    private Button mBtnGainCode;

    @IjActivity.ID("etVerifyCode")
    private EditText mEtVerifyCode;

    @IjActivity.ID("etImgCode")
    private EditText etImgCode;

    @IjActivity.ID("ivCode")
    private ImageView ivCode;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    // 倒计时：每秒更新一次按钮文字，直到 00 秒后恢复可点击
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Worked example: SendSmsCodeTask posts 60, so the button shows （60秒）, then 59 a
            // second later, and so on down to （00秒）. The value then drops to -1, and the else
            // branch restores the orange background, clickability and the retry text. That is 61
            // labels over about 60 seconds.
            int time = ((Integer) msg.obj).intValue();
            mBtnGainCode.setText(" （" + String.format("%02d秒", time) + "） ");
            time--;
            if (time >= 0) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(0, time), 1000);
            } else {
                mBtnGainCode.setBackgroundResource(R.drawable.selector_btn_orange);
                mBtnGainCode.setClickable(true);
                mBtnGainCode.setText(" 重新获取 ");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
        new GetImgCode().execute();
    }

    private void init() {
        // The image loader and options are set up here, but the captcha bitmap is set directly by
        // GetImgCode.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        this.mOptions =  new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置为RGB565比起默认的ARGB_8888要节省一半内存
                .build();

        setLeftBtnClick();
        setTitleStr("注册");
        mBtnGainCode.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        bt_login.setOnClickListener(this);

        // The captcha image itself is clickable so the user can request a new one.
        ivCode.setOnClickListener(this);
    }

    /**
     * Accepts a leading 1 followed by at least one more digit, with no length limit. "1" fails,
     * "12" passes, and "1380000000000000" also passes. The pattern is compiled again on each call.
     */
    public boolean isMobileNO(String mobiles){
        Pattern p = Pattern.compile("^[1][0-9]+");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    showToast("注册成功，自动为您登录");
                    finish();  // 返回到登陆页面 进行自动登录
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:  // 返回登陆页面
                finish();
                break;

            case R.id.ivCode:  // 获取图片验证码
                new GetImgCode().execute();  // 点击后重新加载获取新验证码
                break;

            case R.id.button_verify_code:  // 获取验证码
                // Checks run in this order: image code, then phone presence, then phone format.
                // The first failure shows a toast and nothing is sent.
                String phoneNum = mEtCommonPhone.getText().toString();

                String imgCode = etImgCode.getText().toString().trim();  // 先核对图片验证码
                if (TextUtils.isEmpty(imgCode)) {
                    showToast("请输入图片验证码");

                } else if (TextUtils.isEmpty(phoneNum)) { // 再判断其它
                    showToast("请输入手机号码");

                } else if (!isMobileNO(phoneNum)) {  // 再判断格式
                    showToast("手机号码格式不符");

                } else {
                     // The progress dialog stays up through VerifyImgCode and is dismissed by it
                     // on error, or by SendSmsCodeTask after sending.
                     showProgressDialog();
                     new VerifyImgCode(imgCode, phoneNum).execute();
                }
                break;

            case R.id.button_register:
                //注册信息提交
                String pwd = mEtPwd.getText().toString();
                // exPhone and mobile read the same field.
                String again = mEtAgainPwd.getText().toString();
                String exPhone = mEtCommonPhone.getText().toString();
                String mobile = mEtCommonPhone.getText().toString();
                if ("".equals(mobile)) {
                    showToast("请输入手机号码");
                    break ;
                }
                // 验证手机号是否合理
                else if(!isMobileNO(mobile)){
                    showToast("手机号码格式不符");
                    break ;
                }
                // The SMS code is only checked for presence here; its value goes to the server
                // with registerSubmit.
                String verifyCode = mEtVerifyCode.getText().toString();
                if ("".equals(verifyCode)) {
                    showToast("请输入验证码");
                    break ;
                }
                else if(pwd.getBytes().length < 8){
                    showToast("密码长度应在8-20字符范围内");
                    dismissProgressDialog();
                    return;
                }

                else if(!pwd.equals(again)){
                    showToast("两次密码输入不一致");
                    dismissProgressDialog();
                    return;
                }

                // The dialog opened here is dismissed by VerifyUserTask on failure or by
                // RegisterSubmitTask when it finishes.
                new VerifyUserTask(mEtCommonPhone.getText().toString()).execute();
                showProgressDialog();

                break;

        }
    }


    // 加载图片验证码
    class GetImgCode extends AsyncTask<Void, Void, Bitmap> {
        private SendSmsCodeDataClass dc = new SendSmsCodeDataClass();

        /**
         * Calls getImgCode with no parameters and hands back the downloaded image for display.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            requestObject.method = "getImgCode";
            return downloadImgAndGetErrorMsg(requestObject);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Replaces the previous captcha image, so each tap on ivCode shows a fresh code.
            ivCode.setImageBitmap(result);
        }
    }


    // 验证图片验证码
    class VerifyImgCode extends AsyncTask<Void, Void, String> {
        private String imgCode, phoneNum;
        private SendSmsCodeDataClass dc = new SendSmsCodeDataClass();

        public VerifyImgCode(String imgCode, String phoneNum) {
            this.imgCode = imgCode;
            this.phoneNum = phoneNum;
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            requestObject.method = "verifyImgCode";
            requestObject.map.put("imgCode", imgCode);
            return requestDataAndGetErrorMsg(requestObject, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
                dismissProgressDialog();  // 停止Loading
            }
            else if ("1".equals(dc.code)) {
                showProgressDialog();
                new SendSmsCodeTask(phoneNum, imgCode).execute();  // 验证通过 发送手机验证码

            }
        }
    }


    // 校验手机验证码
    class VerifySmsCodeTask extends AsyncTask<Void, Void, String> {
        private String mobile, code;
        private SendSmsCodeDataClass dc = new SendSmsCodeDataClass();

        public VerifySmsCodeTask(String mobile, String code) {
            this.mobile = mobile;
            this.code = code;
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            requestObject.method = "verifySmsCode";
            requestObject.map.put("mobile", mobile);
            requestObject.map.put("business", "register");
            requestObject.map.put("code", code);
            return requestDataAndGetErrorMsg(requestObject, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
                dismissProgressDialog();
            } else if ("1".equals(dc.code)) {
                String pwd = mEtPwd.getText().toString();
                String again = mEtAgainPwd.getText().toString();
                if (pwd.getBytes().length < 8) {
                    showToast("密码长度应在8-20字符范围内");
                    dismissProgressDialog();
                } else if (!pwd.equals(again)) {
                    showToast("两次密码输入不一致");
                    dismissProgressDialog();
                } else {
                    new VerifyUserTask(mEtCommonPhone.getText().toString()).execute();
                }
            }
        }
    }


    // 获取手机验证码
    class SendSmsCodeTask extends AsyncTask<Void, Void, String> {
        private String mobile;
        private SendSmsCodeDataClass dc = new SendSmsCodeDataClass();

        /**
         * The imgCode argument is not stored.
         */
        public SendSmsCodeTask(String mobile, String imgCode) {
            this.mobile = mobile;
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            requestObject.method = "sendSmsCode";
            requestObject.map.put("mobile", mobile);
            // The image code sent is read from the input field at request time.
            requestObject.map.put("imgCode", etImgCode.getText().toString().trim());
            requestObject.map.put("business", "register");
            return requestDataAndGetErrorMsg(requestObject, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else if ("1".equals(dc.code)) {
                mBtnGainCode.setClickable(false);
                mEtCommonPhone.setClickable(false);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(0, 60), 0);
                showToast("验证码已发送，请注意查收");
            }
            dismissProgressDialog();
        }
    }

    // 校验手机号是否被注册
    class VerifyUserTask extends AsyncTask<Void, Void, String>{
        private String mUserName,mFailStr;
        private SendSmsCodeDataClass dc = new SendSmsCodeDataClass();

        public VerifyUserTask(String username) {
            mUserName = username;
        }

        @Override
        protected String doInBackground(Void... params) {

            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            requestObject.method = "verifyUser";
            requestObject.map.put("userName", mUserName);
            return requestDataAndGetErrorMsg(requestObject, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (dc==null || dc.code == null) {
                mFailStr = getResources().getString(R.string.loaddata_exception);
                dismissProgressDialog();
                showToast(mFailStr);
            } else {
                if (dc.code.equals("0")) {
                    mFailStr = "该手机号已存在，请重新输入";
                    dismissProgressDialog();
                    showToast(mFailStr);
                }
                if (dc.code.equals("1")) {
                    new RegisterSubmitTask().execute();
                }
            }
        }
    }


    // 注册并完善资料
    class RegisterSubmitTask extends AsyncTask<Void, Void, String> {
        private String mUserName, mPassWord, mCode, mFailStr, imgCode;
        private RegisterDataClass dc = new RegisterDataClass();

        @Override
        protected String doInBackground(Void... params) {

            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            mUserName = mEtCommonPhone.getText().toString();
            mPassWord = mEtPwd.getText().toString();
            // The password is AES-encoded and then URL-encoded before it goes into the parameter
            // map.
            String pwdStr = URLEncoder.encode(AESUtil.encode(mPassWord));  // 密码加密
            mCode = mEtVerifyCode.getText().toString();
            imgCode = etImgCode.getText().toString().trim();
            requestObject.method = "registerSubmit";
            requestObject.map.put("userName", mUserName);  // 直接为手机号
            requestObject.map.put("mobile", mUserName);  // 直接为手机号
            requestObject.map.put("logPassword", pwdStr);
            requestObject.map.put("code", mCode);
            requestObject.map.put("imgCode", imgCode);  // 图片验证码
            return requestDataAndGetErrorMsg(requestObject, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();

            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else if (dc.code == null) {
                mFailStr = getResources().getString(R.string.loaddata_exception);
            } else if (dc.code.equals("1")) {
                mFailStr = dc.msg;
                SPreferences.setUserName(mContext, mUserName);
                SPreferences.setPassword(mContext, mPassWord);
                startActivity(new Intent(RegistrationActivity.this, SilentLoginActivity.class));
                setResult(Activity.RESULT_OK);
                CommonData.FLAG_CHANGE_SERVER = true;
                showToast("注册成功，自动为您登录");
                finish();  // 返回到登陆页面 进行自动登录
            }
        }
    }
}
