/*
 * Recovers a login password by phone. The entered number is looked up with forgetLoginPwd, an SMS
 * code is sent to the mobile the server returns, and the typed code is verified before
 * MobileVerificationActivity opens. The returned mobile is kept in phone, and VerifySmsCodeTask
 * sends that value, so fetching a code has to succeed before "next" can verify anything. After an
 * SMS is sent, mHandler counts down 60 seconds on the code button.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Paint;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机找回登录密码
 */
public class ForgetPasswordActivity extends IjActivity implements View.OnClickListener {
	@ID("et_phone")
	private EditText mEtPhone;
	@ID("button_auth_code")
	private Button mBtnAuthCode;
	@ID("button_next")
	private Button mBtnNext;
	@ID("shenshu")
	private TextView shenshu;
	@ID("et_auth_code")
	private EditText mEtCode;
	/**
	 * Mobile returned by the lookup. It stays null until ObtainPhoneTask succeeds.
	 */
	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		initControl();
	}

	private void initControl() {
		setLeftBtnClick();
		setTitleStr("手机找回密码");
		mBtnAuthCode.setOnClickListener(this);//获取验证码
		mBtnNext.setOnClickListener(this);//下一布
		shenshu.setOnClickListener(this);//申述
		shenshu.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

	}



	/**
	 * Requires exactly 11 digits: a 1, then a digit from 3 to 9, then nine more. For example,
	 * 13812345678 matches and 12812345678 does not.
	 */
	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	//延迟
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int time = (Integer) msg.obj;
			mBtnAuthCode.setText(" （"+String.format("%02d秒", time) + "） ");
			int time1 = time - 1;
			if (time > 0) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(0, time1), 1000);
			} else {
				mBtnAuthCode.setBackgroundResource(R.drawable.selector_get_verify_code);
				mBtnAuthCode.setClickable(true);
				mBtnAuthCode.setText(" 重新获取 ");
			}
		}
	};

	@Override
	public void onClick(View view) {
		String phoneNum = mEtPhone.getText().toString();
		switch (view.getId()) {
		case R.id.button_auth_code:
			if (TextUtils.isEmpty(phoneNum)) {
				showToast("请输入手机号码");
			} else if (!isMobileNO(phoneNum)) {
				showToast("手机号码格式不符");
			} else {
				// The dialog is dismissed in ObtainPhoneTask's onPostExecute.
				showProgressDialog();
				//获取电话号码
				new ObtainPhoneTask(phoneNum).execute();
			}
			break;
		case R.id.button_next:
			// Only checks that the field is filled in. The request itself sends the stored phone
			// from the lookup, along with the typed code.
			if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
				showToast("请输入要找回的用户名！");
				return;
			}
			showProgressDialog();
			new VerifySmsCodeTask(phone, mEtCode.getText().toString()).execute();
			break;
		case R.id.shenshu:
			 startActivity(new Intent(mContext, AppealActivity.class));
			break;
		default:
			break;
		}
	}


	/**
	 * 获取电话号码
	 */
	class ObtainPhoneTask extends AsyncTask<Void,Void,String>
	{
		private ForgetPasswordDataClass dc=new ForgetPasswordDataClass();
		private String userName;
		/**
		 * Empty means success. Any failure sets it to the server's message or to the generic
		 * load-error string.
		 */
		private String mFailStr="";
		public ObtainPhoneTask(String userName)
		{
			this.userName=userName;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject requestObject=new RequestBuilder.RequestObject();
			requestObject.method="forgetLoginPwd";
			requestObject.map.put("userName",userName);
			String requestbuildstr= RequestBuilder.build(requestObject);
			try {
				IjConnect.doRequest(requestbuildstr, dc);
				// An empty code counts as a load error. Any code other than "1" uses the server's
				// msg.
				if (dc.code == "") {
					mFailStr = getResources().getString(R.string.loaddata_exception);
				} else {
					if (!dc.code.equals("1"))
						mFailStr = dc.msg;
				}
			} catch (Exception e) {
				mFailStr=getResources().getString(R.string.loaddata_exception);
				e.printStackTrace();
			}

			// The outcome is passed through mFailStr and dc, not through the return value.
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(mFailStr)) {
				dismissProgressDialog();
				showToast(mFailStr);
				return;
			}
			dismissProgressDialog();
			// Stores the looked-up mobile for later verification, then chains the SMS send to that
			// number.
			phone = dc.mobile;
			new SendSmsCodeTask(dc.mobile).execute();
		}

	}

	class VerifySmsCodeTask extends AsyncTask<Void, Void, String> {
		private SendSmsCodeDataClass dc = new SendSmsCodeDataClass();
		private String mobile;
		private String code;

		public VerifySmsCodeTask(String mobile, String code) {
			this.mobile = mobile;
			this.code = code;
		}

		@Override
		protected String doInBackground(Void... Void) {
			RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
			reqObj.method = "verifySmsCode";
			reqObj.map.put("mobile", mobile);
			reqObj.map.put("business", "ForgetLoginPassWord");
			reqObj.map.put("code", code);
			return requestDataAndGetErrorMsg(reqObj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else if ("1".equals(dc.code)) {
				Intent intent = new Intent(mContext, MobileVerificationActivity.class);
				// Forwards the verified code to the next screen and closes this one.
				intent.putExtra("obtain_code", code);
				startActivity(intent);
				finish();
			}
			dismissProgressDialog();
		}
	}

	class SendSmsCodeTask extends AsyncTask<Void, Void, String> {
		private SendSmsCodeDataClass dc = new SendSmsCodeDataClass();
		private String mobile;

		public SendSmsCodeTask(String mobile) {
			this.mobile = mobile;
		}

		@Override
		protected String doInBackground(Void... Void) {
			RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
			reqObj.method = "sendSmsCode";
			reqObj.map.put("mobile", mobile);
			reqObj.map.put("business", "ForgetLoginPassWord");
			return requestDataAndGetErrorMsg(reqObj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else if ("1".equals(dc.code)) {
				mBtnAuthCode.setClickable(false);
				// Starts the countdown at 60 with no delay. The button stays unclickable until the
				// handler reaches 0.
				mHandler.sendMessageDelayed(mHandler.obtainMessage(0, 60), 0);
				showToast("验证码已发送，请注意查收");
			}
			dismissProgressDialog();
		}
	}
}
