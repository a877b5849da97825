/*
 * Runs the payment-password reset screen. The user enters a phone number, requests an SMS code,
 * then submits that code. onClick checks the input and starts one of two background tasks, which
 * call the server with business type ForgetPayPassWord. Each task treats the reply as a success
 * only when its code is "1". After a code is sent, the send button is disabled and a Handler
 * countdown runs. After verification, the reset screen opens and this one closes.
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
import com.ec.gxt_mem.dataclass.SendSmsCodeDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 重置支付密码
 */
public class ForgetPayPwdActivity extends IjActivity implements View.OnClickListener {

	@IjActivity.ID("et_phone")
	private EditText mEtPhone;
	@IjActivity.ID("button_auth_code")
	private Button mBtnAuthCode;
	@IjActivity.ID("et_auth_code")
	private EditText mEtCode;
	@IjActivity.ID("button_next")
	private Button mBtnNext;
	@IjActivity.ID("shenshu")
	private TextView shenshu;


	/**
	 * Holds the number saved by the last accepted send request. Verification sends this value, not
	 * what the phone field currently shows.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_paypwd);
		initControl();
	}

	private void initControl() {
		setLeftBtnClick();
		setTitleStr("重置支付密码");
		mBtnAuthCode.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
	}

	/**
	 * Accepts exactly eleven digits, starting with 1 and then a digit from 3 to 9. For example,
	 * 13812345678 matches, but 12812345678 does not.
	 */
	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	public void onClick(View v) {
		String phoneNum = mEtPhone.getText().toString();
		switch (v.getId()) {
		case R.id.button_auth_code://获取手机验证码
			if(TextUtils.isEmpty(phoneNum)) {
				showToast("请输入手机号码");
			} else if(!isMobileNO(phoneNum)) {				
				showToast("手机号码格式不符");
			} else {
				phone = phoneNum;
				showProgressDialog();
				new SendSmsCodeTask(phoneNum).execute();
			}
			break;
		case R.id.button_next://确定
			if(TextUtils.isEmpty(mEtCode.getText().toString())) {
				showToast("请输入短信验证码");
			} else {
				showProgressDialog();
				new VerifySmsCodeTask(phone, mEtCode.getText().toString()).execute();
			}
			break;
		}
		
	}
	
	class SendSmsCodeTask extends AsyncTask<Void, Void, String> {
		private String mobile;
		private SendSmsCodeDataClass dc = new SendSmsCodeDataClass(); 

		public SendSmsCodeTask(String mobile) {
			super();
			this.mobile = mobile;
		}

		@Override
		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "sendSmsCode";
			requestObject.map.put("mobile", mobile);
			requestObject.map.put("business", "ForgetPayPassWord");
			return requestDataAndGetErrorMsg(requestObject, dc);
		}
		@Override
		protected void onPostExecute(String errmsg) {
			// A non-empty error message is shown as a toast. Any reply code other than "1" changes
			// nothing and shows no toast.
			if(!TextUtils.isEmpty(errmsg)) {
				showToast(errmsg);
			} else {
				if("1".equals(dc.code)) {
					mBtnAuthCode.setClickable(false);
					// Starts the countdown at 60 right away.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(0, 60), 0);
					showToast("验证码已发送，请注意查收");
				}
			}
			// Runs on every outcome, so the dialog opened in onClick is always closed.
			dismissProgressDialog();
		}
	}
	
	class VerifySmsCodeTask extends AsyncTask<Void, Void, String> {
		private String mobile;
		private String code;
		private SendSmsCodeDataClass dc = new SendSmsCodeDataClass(); 

		public VerifySmsCodeTask(String mobile, String code) {
			super();
			this.mobile = mobile;
			this.code = code;
		}

		@Override
		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "verifySmsCode";
			requestObject.map.put("mobile", mobile);
			requestObject.map.put("business", "ForgetPayPassWord");
			requestObject.map.put("code", code);
			return requestDataAndGetErrorMsg(requestObject, dc);
		}
		@Override
		protected void onPostExecute(String errmsg) {
			if(!TextUtils.isEmpty(errmsg)) {
				showToast(errmsg);
			} else {
				if("1".equals(dc.code)) {
					Intent intent = new Intent(mContext, ReSetPayPwdActivity.class);
					intent.putExtra("obtain_code", code);
					startActivity(intent);
					finish();
				}
			}
			dismissProgressDialog();
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj holds the seconds left, so 60 shows " （60秒） ". Each message schedules the
			// next one 1000 ms later with one less. At 0 the button is clickable again.
			int time = (Integer) msg.obj;
			mBtnAuthCode.setText(" （" + String.format("%02d秒", time)+ "） ");
			if (time > 0) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(0, time - 1), 1000);
			} else {
				mBtnAuthCode.setBackgroundResource(R.drawable.selector_get_verify_code);// 变色
				mBtnAuthCode.setClickable(true);// 可以点击
				mBtnAuthCode.setText(" 重新获取 ");

			}
		};
	};
}
