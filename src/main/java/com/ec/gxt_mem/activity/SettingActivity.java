/*
 * Implements the settings screen. It wires each setting row to one click handler, shows the cache
 * size (recomputed on every resume), and opens the feedback, about and map screens or the Unicorn
 * customer-service chat. When an IMEI is stored and CommonData.FLAG_LOGIN_SERVER is set,
 * UserInfoTask fetches the account and stores cardUseState, which decides what the card row does.
 * Only state "1" offers a confirmation dialog; it runs PaymentTask with flag "C", and a successful
 * reply reruns UserInfoTask to refresh the card state.
 */
package com.ec.gxt_mem.activity;

import android.content.Context;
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
import com.ec.gxt_mem.util.DataCleanManager;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.view.DeleteAddressDialog;
import com.ec.gxt_mem.view.HintDialog;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;

/**
 * 此页面为设置
 * 
 */
public class SettingActivity extends IjActivity implements View.OnClickListener {
	/**
	 * 意见反馈
	 */
	@IjActivity.ID("ll_opinion")
	private LinearLayout mLlOpinion;

	@IjActivity.ID("ll_kefu")
	private LinearLayout ll_kefu;
	/**
	 * 清除缓存
	 */
	@IjActivity.ID("ll_clear_cach")
	private LinearLayout mLlCache;
	/**
	 * 关于
	 */
	@IjActivity.ID("ll_about")
	private LinearLayout mLlAbout;
	@IjActivity.ID("ll_map")
	private LinearLayout mLlMap;
	@IjActivity.ID("ll_yikatong")
	private LinearLayout mLlYi;
	@IjActivity.ID("tv_cache")
	private TextView sizeTvCache;
	@IjActivity.ID("tv_state")
	private TextView mTvState;
	@IjActivity.ID("tv_arrow")
	private TextView mTvArrow;
	private DataCleanManager cleanManager;
	/**
	 * Last formatted cache size; the clear-cache click compares it with "0.0Byte" to decide
	 * whether there is anything to clear.
	 */
	private String cache = "";
	/**
	 * Stays empty until UserInfoTask gets code "1", so card-row clicks do nothing before that.
	 */
	private String cardUseState="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_setting);
		init();
		// An empty default means no stored IMEI, and then no user info is requested and the card
		// row stays inert.
		String imei = (String) SPreferences.getData(this, "", "key_imei");
		if(!(TextUtils.isEmpty(imei)) && CommonData.FLAG_LOGIN_SERVER){
			// The dialog is dismissed in UserInfoTask.onPostExecute, either with an error message
			// or once a response code is present.
			showProgressDialog();
			new UserInfoTask().execute();
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Recomputed on each resume so the label reflects cache changes made on other screens;
			// on failure the previous text is kept.
			cache = DataCleanManager.getTotalCacheSize(this);
			sizeTvCache.setText(cache);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 控件初始化
	 */
	private void init() {
		setLeftBtnClick();
		setTitleStr("设置");
		mLlOpinion.setOnClickListener(this);
		mLlCache.setOnClickListener(this);
		mLlAbout.setOnClickListener(this);
		mLlMap.setOnClickListener(this);
		mLlYi.setOnClickListener(this);
		ll_kefu.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_opinion:
			startActivity(new Intent(mContext, OpinionActivity.class));
			break;
		case R.id.ll_clear_cach:
			// Only a size string containing exactly "0.0Byte" counts as empty; any other value
			// opens the confirmation dialog.
			Boolean cacheSize = cache.contains("0.0Byte");
			if (!cacheSize) {
				new HintDialog(this, "确认要清理缓存吗？", cache,
						new HintDialog.PriorityListener() {
							@Override
							public void refreshPriorityUI() {
								// Runs after the dialog's action and re-reads the size, so the
								// field and the label stay consistent.
								try {
									cache = DataCleanManager.getTotalCacheSize(SettingActivity.this);
								} catch (Exception e) {
									e.printStackTrace();
								}
								sizeTvCache.setText(cache);
							}
						}).show();
			} else {
				showToast("没有可以清理的缓存");
			}
			break;
		case R.id.ll_about:
			startActivity(new Intent(mContext,AboutActivity.class));
			break;
		case R.id.ll_map:
			startActivity(new Intent(mContext,MapActivity.class));
			break;
		case R.id.ll_yikatong:
			if(!(TextUtils.isEmpty(cardUseState))){
				// States 0, 2 and 3 only show a toast, state 1 asks for confirmation first, and
				// any other number does nothing.
				switch (Integer.parseInt(cardUseState)) {
				case 0:
					showToast("不能执行此操作");
					break;
				case 1:
					new DeleteAddressDialog(mContext, "是否执行此操作",
							new DeleteAddressDialog.PriorityListenerOne() {
								public void refreshPriorityUI() {
									showProgressDialog();

									// Sends operateFlag "C" to dominateOffinePayment; the dialog
									// shown here is closed in PaymentTask.onPostExecute.
									new PaymentTask(mContext, "C").execute();
								}

							}).show();
					break;
				case 2:
					showToast("不能执行此操作");
					break;
				case 3:
					showToast("不能执行此操作");
					break;

				default:
					break;
				}
			}
			break;
		case R.id.ll_kefu:
			// Options are rebuilt and pushed before every chat launch, so the title bar styling is
			// applied each time.
			Unicorn.updateOptions(options());
			startQiYu();
			break;
		default:
			break;

		}
	}
	/**
	 * Builds chat options with new notification and power-saving configs, title bar style 1 and
	 * the app's blue title background.
	 */
	private YSFOptions options(){
		YSFOptions options = new YSFOptions();
		options.statusBarNotificationConfig = new StatusBarNotificationConfig();
		options.savePowerConfig = new SavePowerConfig();

		UICustomization uc = new UICustomization();
		uc.titleBarStyle = 1;
		uc.titleBackgroundColor = getResources().getColor(R.color.blue);

		options.uiCustomization = uc;
		return options;
	}

	public void startQiYu() {
		String title = "广行通客服";
		ConsultSource source = new ConsultSource("source", "source01", "custom information string");
		Unicorn.openServiceActivity(SettingActivity.this, title, source);
	}
	/**
	 * Posts the card operation in the background; a non-empty returned string is an error message
	 * shown as a toast.
	 */
	class PaymentTask extends AsyncTask<Void, Void, String> {
		private String mFailStr;
		private AccountMessageDataClass dc = new AccountMessageDataClass();
		private String operateFlag;
		public PaymentTask(Context mContext,String operateFlag) {
			this.operateFlag=operateFlag;
		}

		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
			requestobj.method = "dominateOffinePayment";
			requestobj.map.put("operateFlag",operateFlag);
			return requestDataAndGetErrorMsg(requestobj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
				dismissProgressDialog();
			} else {
				if (dc.code != null) {
					if (dc.code.equals("0")) {
						mFailStr = dc.msg;
					}
					// Code "1" is success: the card state is reloaded through UserInfoTask so the
					// row and cardUseState reflect the operation.
					if (dc.code.equals("1")) {
						mFailStr = dc.msg;
						showProgressDialog();
						new UserInfoTask().execute();
					} else {
						mFailStr = getResources().getString(R.string.loaddata_exception);

					}
					dismissProgressDialog();
				}

			}
		}
	}



	/**
	 * Loads the account with seeMoney "YES"; on code "1" it copies info.cardUseState into the
	 * activity and updates the state label and arrow.
	 */
	class UserInfoTask extends AsyncTask<Void, Void, String> {
		private String mFailStr;
		private AccountMessageDataClass dc = new AccountMessageDataClass();

		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
			requestobj.method = "userInfo";
			requestobj.map.put("seeMoney","YES");
			return requestDataAndGetErrorMsg(requestobj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
				dismissProgressDialog();
			} else {
				if (dc.code != null) {
					if (dc.code.equals("0")) {
						mFailStr = dc.msg;
					}
					if (dc.code.equals("1")) {
						mFailStr = dc.msg;
						cardUseState= dc.info.cardUseState;
						if(!(TextUtils.isEmpty(cardUseState))){
							// For example, "2" sets the state text and hides the arrow, "1" only
							// shows the arrow, and "0" only sets the text.
							switch (Integer.parseInt(cardUseState)) {
							case 0:
								mTvState.setText("未激活");
								break;
							case 1:
								mTvArrow.setVisibility(View.VISIBLE);
								break;
							case 2:
								mTvState.setText("挂失");
								mTvArrow.setVisibility(View.GONE);
								break;

							default:
								break;
							}
						}

					} else {
						mFailStr = getResources().getString(R.string.loaddata_exception);

					}
					dismissProgressDialog();
				}

			}
		}
	}
}
