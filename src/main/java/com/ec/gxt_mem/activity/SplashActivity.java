/*
 * Shows a splash screen, then leaves for GroupActivity or an update screen. onCreate reads the
 * stored IMEI and the device ANDROID_ID. It then either starts the update check and silent login
 * at once, or first asks for runtime permissions and starts both from the permission callback.
 * CheckUpdateTask decides between a forced update dialog, an optional update dialog and the skip
 * countdown. The countdown is message 5377 on mHandler, which counts mLeftTime down once a second.
 * SilentLoginTask reads the username and password fields, which login() fills just before starting
 * it.
 */
package com.ec.gxt_mem.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.common.Params;
import com.ec.gxt_mem.common.PreferencesUtils;
import com.ec.gxt_mem.connection.IjConnect;
import com.ec.gxt_mem.dataclass.LoginDataClass;
import com.ec.gxt_mem.dataclass.UpdateInfoDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.view.AESUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 启动页
 */
public class SplashActivity extends IjActivity implements View.OnClickListener {

	public static final String TAG = SplashActivity.class.getName();

	public static String mMachineKey = null;

	/**
	 * Seconds left on the skip label. Trace: the first tick shows "3s" and leaves 2, the next
	 * ticks show "2s" and "1s", and the tick after that sees 0 and navigates, about three seconds
	 * after pause().
	 */
	private int mLeftTime = 3;

	@ID("tvLeftTime")
	TextView mTvLeftTime;

	/**
	 * 每秒刷新一次倒计时，倒计时结束后跳转
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5377: {
				if (mLeftTime > 0) {
					mTvLeftTime.setText("跳过\n" + mLeftTime + "s");
					--mLeftTime;
					// Re-posting the same message is what makes the countdown repeat.
					mHandler.sendEmptyMessageDelayed(5377, 1000);
				} else {
					// Clears any 5377 message still queued before navigating.
					mHandler.removeMessages(5377);
					goToGroup();
				}
			}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splashpage);
		mTvLeftTime.setOnClickListener(this);

		// Loaded here; SilentLoginTask overwrites it from AppUtil.getImei and saves it back only
		// on a successful login.
		CommonData.IMEI = (String) SPreferences.getData(this, "", "key_imei");

		// Kept in a public static field so other code can read it without this activity.
		SplashActivity.mMachineKey = Settings.Secure.getString(
				this.getContentResolver(), Settings.Secure.ANDROID_ID);

		// The flag defaults to true, so the first launch on SDK 23+ requests permissions. Once the
		// callback sets it to false, later launches go straight to the update check and login.
		if (!PreferencesUtils.getBooleanPreference(mContext, "isPersion",
						true)
				|| !Params.isSDK23()) {
			new CheckUpdateTask().execute();

			login();
		} else {
			// 相机、电话、录音、读取存储、定位权限
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
					Manifest.permission.RECORD_AUDIO,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.ACCESS_FINE_LOCATION, }, 8);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so goToGroup is not called after the activity is destroyed.
		mHandler.removeMessages(5377);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		// The flag is cleared and startup continues whatever grantResults holds; individual grants
		// are not checked.
		case 8:
			PreferencesUtils.setBooleanPreference(mContext, "isPersion", false);
			new CheckUpdateTask().execute();
			login();
			break;
		default:
			break;
		}
	}

	private String username;
	private String password;

	@Override
	public void login() {
		try {
			String pwd = SPreferences.getPassword(mContext);
			String name = SPreferences.getUserName(mContext);
			if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(name)) {
				password = AESUtil.encode(pwd);
				username = URLEncoder.encode(name, "UTF-8");
				new SilentLoginTask().execute();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void showWelcomeImg() {
		// Expects two yyyy-MM-dd dates joined by "&". The background becomes splash.jpg only when
		// the current time lies between the parsed start and end dates and the file exists.
		String time = SPreferences.getWelComeImgTime(SplashActivity.this);
		if (TextUtils.isEmpty(time))
			return;

		String[] ss = time.split("&");

		String startTime = ss[0];
		String endTime = ss[1];

		if (startTime == null || endTime == null) {
			return;
		}

		LinearLayout layout = (LinearLayout) findViewById(R.id.main_view);
		long currTime = new Date().getTime();
		if (convertStrToDate(startTime).getTime() <= currTime
				&& currTime <= convertStrToDate(endTime).getTime()) {
			if (existImg()) {
				Drawable drawable = Drawable.createFromPath(CommonData.IMAMGE_DIR_SD + "/splash.jpg");
				layout.setBackgroundDrawable(drawable);
			}
		}
	}

	// yyyy-MM-dd 字符串转换为Date类型
	private Date convertStrToDate(String str) {
		// Returns null for an empty or unparsable string.
		Date date = null;
		if (!TextUtils.isEmpty(str)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				date = sdf.parse(str);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	private boolean existImg() {
		File f = new File(CommonData.IMAMGE_DIR_SD + "/splash.jpg");
		return f.exists();
	}

	private void goToGroup() {
		Intent intent = new Intent();
		intent.setClass(this, GroupActivity.class);
		this.startActivity(intent);
		// Finishing removes the splash from the back stack, so Back does not return to it.
		SplashActivity.this.finish();
	}

	/**
	 * 显示并开始倒计时
	 */
	private void pause() {
		// The label becomes visible only now, and the first tick is sent without delay so "3s"
		// appears immediately.
		mTvLeftTime.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessage(5377);
	}

	/**
	 * 检查有没有更新APK
	 *
	 */
	class CheckUpdateTask extends AsyncTask<Void, Void, String> {

		/**
		 * Filled by requestDataAndGetErrorMsg on the background thread and read in onPostExecute.
		 */
		private UpdateInfoDataClass dc = new UpdateInfoDataClass();

		@Override
		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
			reqObj.method = "appUpdateInfo";
			reqObj.map.put("verCode", AppUtil.getVersionCode(SplashActivity.this) + "");
			reqObj.map.put("verName", AppUtil.getVersionName(SplashActivity.this));
			reqObj.map.put("channelCode", AppUtil.getChanel(SplashActivity.this));
			reqObj.map.put("type", "ANDROID");
			return requestDataAndGetErrorMsg(reqObj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			// A non-empty result is an error message. The countdown still starts, so a failed
			// check does not block startup.
			if (!TextUtils.isEmpty(result)) {
				pause();
			} else {
				if (dc.updateMessage != null) {
					UpdateInfoDataClass.UpdateInfo info = dc.updateMessage;
					// 被强制更新
					if (AppUtil.getVersionCode(SplashActivity.this) < info.forceUpdateCode) {
						// Forced update, e.g. installed code 5 and forceUpdateCode 7. The dialog
						// has only a positive button. Cancelling it, or a false Params.isSaveAPP,
						// finishes the activity without opening GroupActivity.
						new AlertDialog.Builder(SplashActivity.this)
								.setTitle(R.string.newVersion)
								.setMessage(Html.fromHtml(info.updateInfo))
								.setPositiveButton(R.string.btn_thisTime,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												if (Params.isSaveAPP(mContext)) {
													Intent intent = new Intent(SplashActivity.this, UpdateSoftActivity.class);
													intent.putExtra("updateUrl", info.updateUrl);
													SplashActivity.this.startActivity(intent);
													SplashActivity.this.finish();
												} else {
													showToast(mContext.getResources().getString(R.string.saveapp));
													SplashActivity.this.finish();
												}

											}
										})
								.setOnCancelListener(new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface dialog) {
										SplashActivity.this.finish();
									}
								}).show();
					}
					// 可选择性是否更新
					else if (AppUtil.getVersionCode(SplashActivity.this) < info.optionalUpdateCode) {
						// Optional update, reached only when the forced check fails, e.g.
						// installed 5, force 4, optional 6. With installed 5 and optional 5 the
						// countdown runs instead. The dialog cannot be cancelled, and every button
						// leaves the splash without a countdown.
						new AlertDialog.Builder(SplashActivity.this)
								.setTitle(R.string.newVersion)
								.setMessage(Html.fromHtml(info.updateInfo))
								.setPositiveButton(R.string.btn_thisTime,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {

												if (Params.isSaveAPP(mContext)) {

													Intent intent = new Intent(SplashActivity.this, UpdateSoftActivity.class);
													intent.putExtra("updateUrl", info.updateUrl);
													SplashActivity.this.startActivity(intent);
													SplashActivity.this.finish();

												} else {
													showToast(mContext.getResources().getString(R.string.saveapp));
													Intent intent = new Intent();
													intent.setClass(SplashActivity.this, GroupActivity.class);
													SplashActivity.this.startActivity(intent);
													SplashActivity.this.finish();
												}

											}
										})
								.setNegativeButton(R.string.btn_nextTime,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												Intent intent = new Intent();
												intent.setClass(SplashActivity.this, GroupActivity.class);
												SplashActivity.this.startActivity(intent);
												SplashActivity.this.finish();
											}
										}).setCancelable(false).show();
					} else {
						pause();
					}
				} else {
					pause();
				}
			}
			// Runs after every branch above, including the error case.
			SplashActivity.this.dismissProgressDialog();
		}
	}

	/**
	 * 静默登录
	 * 
	 *
	 */
	class SilentLoginTask extends AsyncTask<Void, Void, String> {

		/**
		 * Stays empty on success; the caller treats any non-empty value as the message to toast.
		 */
		private String failStr = "";
		private LoginDataClass dc = new LoginDataClass();

		@Override
		protected String doInBackground(Void... param) {
			// Uses the single-argument URLEncoder.encode, which applies the platform default
			// charset to the AES output.
			String pwdStr = URLEncoder.encode(password);
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "login";
			requestObject.map.put("userName", username);
			requestObject.map.put("passWord", pwdStr);
			requestObject.map.put("equipmentNo", "");
			/** 登录请求来源 */
			requestObject.map.put("loginFromType", "APP_USER");
			// The IMEI is refreshed before the request, but it is not sent with it; equipmentNo
			// goes empty.
			CommonData.IMEI = AppUtil.getImei(SplashActivity.this.mContext,
					"imei");
			IjConnect.doRequest(RequestBuilder.build(requestObject), dc);
			// Only a response code of "1" counts as success.
			if (!"1".equals(dc.code)) {
				failStr = SplashActivity.this
						.getResources().getString(
								R.string.loaddata_exception);
			}
			return failStr;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				// Login success only persists the IMEI and sets the global flag. It does not
				// affect navigation, which the countdown or update dialogs drive.
				SPreferences.saveData(SplashActivity.this.mContext,
						CommonData.IMEI, "key_imei");
				CommonData.FLAG_LOGIN_SERVER = true;
			}

		}
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Returns false for every fling, so no gesture is consumed here.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLeftTime:
			// Skipping cancels the pending tick before navigating, so the handler cannot start
			// GroupActivity a second time.
			mHandler.removeMessages(5377);
			goToGroup();
			break;
		default:
			break;
		}
	}
}
