/*
 * Checkout screen where the user picks one payment method and sends the order to the server, and
 * the server's reply then drives the matching payment flow. onCreate reads the totals, order ids
 * and order type from the launching Intent. UserInfoTask then loads the wallet balance and enables
 * balance payment only when that balance covers the total. Row and checkbox taps go through
 * setPayMethod into payWay, and the confirm button calls pay(), which routes by orderType to GoPay
 * or shopOrScanPay. The iscanpay flag blocks repeat submissions until a callback, a cancelled
 * dialog or a returning activity clears it.
 */
package com.ec.gxt_mem.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ec.gxt_mem.R;
import com.ec.gxt_mem.alipay.PayResult;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.common.Logger;
import com.ec.gxt_mem.dataclass.AccountMessageDataClass;
import com.ec.gxt_mem.dataclass.AliPayDataClass;
import com.ec.gxt_mem.dataclass.OrderConfirmDataClass;
import com.ec.gxt_mem.dataclass.WeiXinPayDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.AESUtil;
import com.ec.gxt_mem.view.EditDialog;
import com.ec.gxt_mem.view.ErrorHintDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CheckstandActivity extends IjActivity implements View.OnClickListener {
	@ID("ll_balance")
	private LinearLayout ll_balance;
	@ID("ll_fast")
	private LinearLayout ll_fast;
	@ID("ll_yi")
	private LinearLayout mLlPayYI;
	@ID("llPayWeixin")
	private LinearLayout mLlPayWeixin;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private PopupWindow mPopMenu;

	@ID("cb_balance")
	private CheckBox cb_balance;
	@ID("cb_fast")
	private CheckBox cb_fast;
	@ID("cbWeixin")
	private CheckBox mCbWeixin;
	@ID("cb_yi")
	private CheckBox mCbYI;
	@ID("price")
	private TextView price;
	@ID("tv_balance")
	private TextView tv_balance;
	@ID("sure")
	private Button sure;

	/**
	 * Wallet balance parsed from the user-info reply. It starts at 0, so the check in initView,
	 * which runs before that reply arrives, disables the balance row for any positive total: 0 >=
	 * 12.5 is false.
	 */
	float amount = 0;
	/**
	 * "YES" when the account has a payment password. UserInfoTask sets it from the server, and
	 * onActivityResult sets it when a child returns result code 1. Balance payment opens the
	 * password dialog only when this equals "YES".
	 */
	String hasPayPassword = "";
	public static final int PAY_WAY_BALANCE = 1;// 余额支付
	public static final int PAY_WAY_FAST = 2;// 快捷支付
	public static final int PAY_WAY_WEIXIN = 3;// 微信支付
	/**
	 * Chosen through the ll_yi and cb_yi views. Like the other PAY_WAY codes, it is only a local
	 * value of payWay; the request carries the string names added in shopOrScanPay and GoPay.
	 */
	public static final int PAYMENT_TYPE_SUPER = 4;
	/**
	 * Taken from the "orderType" extra, with -1 when absent. In pay(), 1 goes to GoPay, 2 and 3 go
	 * to shopOrScanPay, and any other value sends nothing.
	 */
	int orderType;
	String ids;
	String total, supId;
	String productID;

	/**
	 * 0 means no method is chosen yet; a confirm tap in that state only re-enables iscanpay.
	 */
	int payWay = 0;
	/**
	 * Cleared by the confirm tap and set again by whichever path ends the attempt: error
	 * callbacks, dialog cancel, onActivityResult, the delayed WeChat runnable or the Alipay
	 * thread.
	 */
	public boolean iscanpay = true;
	/**
	 * Used only for the delayed re-enable after a WeChat request; Alipay results go through
	 * mHandler instead.
	 */
	Handler mHander = new Handler();
	// WeiXin
	private IWXAPI api;

	@ID("llPayAlipay")
	LinearLayout llPayAlipay;
	@ID("cbAlipay")
	CheckBox cbAlipay;
	public static final int PAY_WAY_ALI = 6;// 支付宝
	public static final int ONE_CARD_PAY_APP = 7;// 一卡付

	@ID("llcardpay")
	LinearLayout llcardpay;
	@ID("cbcardpay")
	CheckBox cbcardpay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkstand);
		// The WeChat API object is registered here so that WeiXinPay can later call sendReq on it.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// The one-card row shows only when the extra equals "YES" exactly; a missing extra hides
		// it.
		String canuse=getIntent().getStringExtra("canUseOneCardPay");
		if ("YES".equals(canuse)) {
			llcardpay.setVisibility(View.VISIBLE);
		} else {
			llcardpay.setVisibility(View.GONE);
		}
		ids = getIntent().getStringExtra("ids");
		// Thousands separators are removed so Float.valueOf can parse the value, e.g. "1,234.50"
		// becomes "1234.50". replaceAll is called on the extra directly, so the "total" extra must
		// be present.
		total = getIntent().getStringExtra("total").replaceAll(",", "");
		try{
		// total2 is optional: any exception, including a missing extra, leaves it null. Only the
		// orderType 2 request reads it.
		total2 = getIntent().getStringExtra("total2").replaceAll(",", "");}catch (Exception e){}
		supId = getIntent().getStringExtra("supId");
		productID = getIntent().getStringExtra("productID");
		orderType = getIntent().getIntExtra("orderType", -1);
		// Must run after total is assigned, because initView parses total.
		initView();
		// Runs the balance lookup in the background. Its onPostExecute repeats the balance-row
		// check with the real amount.
		new UserInfoTask().execute();

		mImageLoader = ImageLoader.getInstance();
		// The singleton loader is initialised here before getPopupWindow uses it to show the
		// WeChat scan image.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		Button btnLeft = (Button) findViewById(R.id.btn_title_left);
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setFinish();
			}
		});
		// Registers the WeChat result receiver; onDestroy unregisters it.
		recycler();
	}

	String total2;

	public void initView() {
		setTitleStr("收银台");
		price.setText("￥" + total);
		sure.setText("确认支付  " + total + "元");

		ll_balance.setOnClickListener(this);
		// Float comparison against the comma-free total; UserInfoTask repeats the same test once
		// the balance is known.
		if (amount >= Float.valueOf(total)) {
			ll_balance.setBackgroundColor(Color.rgb(255, 255, 255));
			ll_balance.setClickable(true);
			tv_balance.setText(amount + "元");
			cb_balance.setVisibility(View.VISIBLE);
			cb_balance.setChecked(true);
		} else {
			ll_balance.setBackgroundColor(Color.rgb(239, 239, 239));
			ll_balance.setClickable(false);
			cb_balance.setVisibility(View.GONE);
		}
		ll_fast.setOnClickListener(this);
		mLlPayWeixin.setOnClickListener(this);
		sure.setOnClickListener(this);
		cb_balance.setOnClickListener(this);
		cb_fast.setOnClickListener(this);
		mCbYI.setOnClickListener(this);
		mCbWeixin.setOnClickListener(this);
		mLlPayYI.setOnClickListener(this);
		// 支付宝
		llPayAlipay.setOnClickListener(this);
		cbAlipay.setOnClickListener(this);
		// 一卡付
		llcardpay.setOnClickListener(this);
		cbcardpay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sure) {
			if (iscanpay) {
				// Cleared at once so a double tap cannot send two requests. Each branch that
				// starts no request either resets the flag or hands the reset to a dialog or a
				// child activity.
				iscanpay = false;
				if (payWay == 0) {
					// 未选择支付方式
					iscanpay = true;
				} else if (payWay == PAY_WAY_BALANCE) {
					if ("YES".equals(hasPayPassword)) {
						showDialog();
					} else {
						// The password screen's result comes back through onActivityResult, which
						// re-enables paying and may set hasPayPassword. The user must tap confirm
						// again.
						startActivityForResult(new Intent(mContext,
								SetPayPassWordActivity.class), 1);
						Toast.makeText(mContext, "请先设置支付密码", Toast.LENGTH_SHORT)
								.show();

					}
				} else if (payWay == PAY_WAY_FAST || payWay == PAY_WAY_WEIXIN
						|| payWay == PAYMENT_TYPE_SUPER
						|| payWay == PAY_WAY_ALI
						|| payWay == ONE_CARD_PAY_APP) {
					pay();
				}
			}
		} else {
			// All other views given this listener are payment rows or their checkboxes.
			setPayMethod(v.getId());
		}
	}

	private void setPayMethod(int payMethod) {
		// All six boxes are cleared first so only the chosen one ends up checked. An id matching
		// no case leaves every box unchecked and payWay unchanged.
		cb_balance.setChecked(false);
		cb_fast.setChecked(false);
		mCbWeixin.setChecked(false);
		mCbYI.setChecked(false);
		cbAlipay.setChecked(false);
		cbcardpay.setChecked(false);
		switch (payMethod) {
		case R.id.ll_balance:
		case R.id.cb_balance:
			cb_balance.setChecked(true);
			payWay = PAY_WAY_BALANCE;
			break;
		case R.id.ll_fast:
		case R.id.cb_fast:
			cb_fast.setChecked(true);
			payWay = PAY_WAY_FAST;
			break;
		case R.id.ll_yi:
		case R.id.cb_yi:
			mCbYI.setChecked(true);
			payWay = PAYMENT_TYPE_SUPER;
			break;
		case R.id.cbWeixin:
		case R.id.llPayWeixin:
			mCbWeixin.setChecked(true);
			payWay = PAY_WAY_WEIXIN;
			break;
		case R.id.llPayAlipay:
		case R.id.cbAlipay:
			cbAlipay.setChecked(true);
			payWay = PAY_WAY_ALI;
			break;
		case R.id.llcardpay:
		case R.id.cbcardpay:
			cbcardpay.setChecked(true);
			payWay = ONE_CARD_PAY_APP;
			break;
		}
	}

	/**
	 * The password is read from the info object passed to EditDialog after the user confirms.
	 * Cancel re-enables paying.
	 */
	public void showDialog() {
		final AccountMessageDataClass.UserInfo info = new AccountMessageDataClass.UserInfo();
		final EditDialog dialog = new EditDialog(mContext, info);
		dialog.show();
		dialog.setOnLisenter(new EditDialog.onLisenter() {
			@Override
			public void onSure() {
				dialog.dismiss();
				// pwd must be set before pay(), because the balance branches encrypt it into the
				// request.
				pwd = info.pwd;
				pay();
			}

			@Override
			public void onCancle() {
				dialog.dismiss();
				iscanpay = true;
			}
		});
	}

	String pwd;

	public void pay() {
		switch (orderType) {
		case 1:
			// 商城网页支付
			GoPay(ids);
			break;
		case 2:
			// 积分商城支付或者现金转积
			shopOrScanPay();
			break;
		case 3:
			// 扫码支付
			shopOrScanPay();
			break;
		default:
			break;
		}
	}

	/**
	 * 积分商支付/一码付
	 */
	public void shopOrScanPay() {
		// Builds the "shopOrScanPay" request. It adds order-type fields first, then the payWay
		// name, and the reply handling matches GoPay except that success also writes
		// CommonData.payResult and a plain RESULT_OK.
		showProgressDialog();
		RequestParams requestParams = HttpParms.getParmas("shopOrScanPay");
		if (orderType == 2) {// 代表积分商城支付
			requestParams.addQueryStringParameter("payType", "PAY_TO_SHOP");
			requestParams.addQueryStringParameter("supplierId", supId);
			// This order type sends total2, not the displayed total, as the amount.
			requestParams.addQueryStringParameter("amount", total2);// 总价格
			requestParams.addQueryStringParameter("userPoint", getIntent()
					.getStringExtra("userPoint"));
			requestParams.addQueryStringParameter("gainMoneyTradesId",
					getIntent().getStringExtra("gainMoneyTradesId"));
		} else if (orderType == 3) {// 代表扫码支付
			requestParams.addQueryStringParameter("payType", "O2O");// 支付类型
			requestParams.addQueryStringParameter("counts", "1");
			requestParams.addQueryStringParameter("productId", productID);
		}
		if (payWay == PAY_WAY_BALANCE) {
			requestParams.addQueryStringParameter("payWay", "BALANCE_PAYMENT");
			// The password is encoded by AESUtil.encode and then URL-encoded so it can travel in
			// the query string.
			requestParams.addQueryStringParameter("payPwd",
					URLEncoder.encode(AESUtil.encode(pwd)));
			requestParams.addQueryStringParameter("exn", "exn");
		} else if (payWay == PAY_WAY_FAST) {
			requestParams.addQueryStringParameter("payWay", "YI_SHOU_FU");
		} else if (payWay == PAY_WAY_WEIXIN) {
			requestParams.addQueryStringParameter("payWay", "WECHATS_APP");
		} else if (payWay == PAYMENT_TYPE_SUPER) {
			requestParams
					.addQueryStringParameter("payWay", "PAYMENT_TYPE_SUPER");
		} else if (payWay == PAY_WAY_ALI) {
			requestParams.addQueryStringParameter("payWay", "ALIPAY_APP");
		} else if (payWay == ONE_CARD_PAY_APP) {
			requestParams.addQueryStringParameter("payWay", "ONE_CARD_PAY_APP");
		}
		x.http().post(requestParams, new Callback.CacheCallback<String>() {
			@Override
			public boolean onCache(String arg0) {
				// Returning false rejects any cached reply, so the request always goes to the
				// server.
				return false;
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				iscanpay = true;
				dismissProgressDialog();
				showToast("网络异常");
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				OrderConfirmDataClass dc = new OrderConfirmDataClass();
				dc.getDataClassFromStr(result);
				Logger.e("payresult:", result);
				dismissProgressDialog();
				// An empty body leaves dc unfilled. Balance payments show dc.msg in an error
				// dialog; other methods toast the empty text.
				if (TextUtils.isEmpty(result)) {
					iscanpay = true;
					if (payWay == PAY_WAY_BALANCE) {
						new ErrorHintDialog(mContext, dc.msg).show();
					} else {
						showToast(result);
					}
				} else {
					// The server reports success with code "1"; any other code shows dc.msg and
					// re-enables paying.
					if ("1".equals(dc.code)) {// 成功
						CommonData.payResult = 1;
						setResult(RESULT_OK);
						if (payWay == PAY_WAY_BALANCE) {
							iscanpay = true;
							showToast(dc.msg);
							setFinish();
						} else if (payWay == PAY_WAY_FAST
								|| payWay == PAYMENT_TYPE_SUPER
								|| payWay == ONE_CARD_PAY_APP) {
							// These methods finish in PayActivity, which loads dc.url. Request
							// code 102 makes onActivityResult pass its success flag on to this
							// screen's caller.
							iscanpay = true;
							Intent i = new Intent(mContext, PayActivity.class);
							i.putExtra("payUrl", dc.url);
							startActivityForResult(i, 102);
						} else if (payWay == PAY_WAY_WEIXIN) {
							// When the reply carries a scan-code image URL, the popup is shown
							// over the screen, and the app payment is still launched below.
							if (!TextUtils.isEmpty(dc.info.scanCodeImageUrl)) {
								mPopMenu = getPopupWindow(dc.info.scanCodeImageUrl);
								mPopMenu.showAtLocation(sure, Gravity.CENTER, 0,
										0);
							}
							// The same raw reply is parsed again by WeiXinPay into its own data
							// class.
							WeiXinPay(result);
						} else if (payWay == PAY_WAY_ALI) {
							Alipay(result);
						}
					} else {
						iscanpay = true;
						if (payWay == PAY_WAY_BALANCE) {
							new ErrorHintDialog(mContext, dc.msg).show();
						} else {
							showToast(dc.msg);
						}
					}
				}
			}
		});
	}

	/**
	 * 支付 orderId 要支付的订单ID
	 * 
	 * @param orderId
	 */
	public void GoPay(String orderId) {
		// Sends the mall order ids to "gotoPay" with the same payWay names as shopOrScanPay.
		// Unlike that method, a network error shows no toast, success sets no extra result first,
		// and an empty balance message falls back to "处理中...".
		showProgressDialog();
		RequestParams requestParams = HttpParms.getParmas("gotoPay");
		requestParams.addQueryStringParameter("ids", orderId);
		if (payWay == PAY_WAY_BALANCE) {
			requestParams.addQueryStringParameter("payWay", "BALANCE_PAYMENT");
			requestParams.addQueryStringParameter("payPwd",
					URLEncoder.encode(AESUtil.encode(pwd)));
			requestParams.addQueryStringParameter("exn", "exn");
		} else if (payWay == PAY_WAY_FAST) {
			requestParams.addQueryStringParameter("payWay", "YI_SHOU_FU");
		} else if (payWay == PAY_WAY_WEIXIN) {
			requestParams.addQueryStringParameter("payWay", "WECHATS_APP");
		} else if (payWay == PAYMENT_TYPE_SUPER) {
			requestParams
					.addQueryStringParameter("payWay", "PAYMENT_TYPE_SUPER");
		} else if (payWay == PAY_WAY_ALI) {
			requestParams.addQueryStringParameter("payWay", "ALIPAY_APP");
		} else if (payWay == ONE_CARD_PAY_APP) {
			requestParams.addQueryStringParameter("payWay", "ONE_CARD_PAY_APP");
		}

		x.http().post(requestParams, new Callback.CacheCallback<String>() {
			@Override
			public boolean onCache(String arg0) {
				return false;
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				dismissProgressDialog();
				iscanpay = true;
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				OrderConfirmDataClass dc = new OrderConfirmDataClass();
				dc.getDataClassFromStr(result);
				Log.e("payresult:", result);
				dismissProgressDialog();
				// The hint fallback applies only here: an empty dc.msg on a balance payment shows
				// "处理中...".
				if (TextUtils.isEmpty(result)) {
					iscanpay = true;
					if (payWay == PAY_WAY_BALANCE) {
						String hintStr;
						if (TextUtils.isEmpty(dc.msg)) {
							hintStr = "处理中...";
						} else {
							hintStr = dc.msg;
						}
						new ErrorHintDialog(mContext, hintStr).show();
					} else {
						showToast(result);
					}
				} else {
					if ("1".equals(dc.code)) {// 成功
						if (payWay == PAY_WAY_BALANCE) {
							iscanpay = true;
							showToast(dc.msg);
							setFinish();
						} else if (payWay == PAY_WAY_FAST
								|| payWay == PAYMENT_TYPE_SUPER
								|| payWay == ONE_CARD_PAY_APP) {
							iscanpay = true;
							Intent i = new Intent(mContext, PayActivity.class);
							i.putExtra("payUrl", dc.url);
							startActivityForResult(i, 102);
						} else if (payWay == PAY_WAY_WEIXIN) {
							if (!TextUtils.isEmpty(dc.info.scanCodeImageUrl)) {
								mPopMenu = getPopupWindow(dc.info.scanCodeImageUrl);
								mPopMenu.showAtLocation(sure, Gravity.CENTER, 0,
										0);
							}
							WeiXinPay(result);
						} else if (payWay == PAY_WAY_ALI) {
							Alipay(result);
						}
					} else {
						iscanpay = true;
						if (payWay == PAY_WAY_BALANCE) {
							new ErrorHintDialog(mContext, dc.msg).show();
						} else {
							showToast(dc.msg);
						}
					}
				}
			}
		});
	}

	/**
	 * Reports sucesss=true with RESULT_OK and closes. The back key and the title back button also
	 * use it.
	 */
	public void setFinish() {
		Intent in = new Intent();
		in.putExtra("sucesss", true);
		setResult(RESULT_OK, in);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKey;
		// Only the press of the back key is consumed; other keys go to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
			setFinish();
			onKey = true;
		} else {
			onKey = super.onKeyDown(keyCode, event);
		}
		return onKey;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child activity returning ends the current attempt, so paying is re-enabled before
		// the request code is checked.
		iscanpay = true;
		// Forwards PayActivity's sucesss flag to the caller. A null data Intent counts as false.
		if (requestCode == 102) {
			Intent in = new Intent();
			boolean v = false;
			if (data != null) {
				v = data.getBooleanExtra("sucesss", false);
			}
			in.putExtra("sucesss", v);
			setResult(RESULT_OK, in);
			finish();
		}
		// Result code 1 marks the password as set, so the next balance attempt opens the password
		// dialog.
		if (resultCode == 1) {
			hasPayPassword = "YES";
		}
	}

	/**
	 * Loads the user's balance and password flag with seeMoney=YES, then updates the balance row
	 * on the main thread.
	 */
	class UserInfoTask extends AsyncTask<Void, Void, String> {
		private AccountMessageDataClass dc = new AccountMessageDataClass();

		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
			requestobj.method = "userInfo";
			requestobj.map.put("seeMoney", "YES");
			// Returns an error message, or empty on success, and fills dc as a side effect.
			return requestDataAndGetErrorMsg(requestobj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result))
				showToast(result);
			else {
				String amountStr = "";
				// Removes separators by splitting on commas and joining the pieces: "1,234.5"
				// gives ["1","234.5"] and then "1234.5".
				String[] arr = dc.info.amount.split(",");
				for (int i = 0; i < arr.length; i++) {
					amountStr = amountStr + arr[i];
				}
				amount = Float.valueOf(amountStr);
				tv_balance.setText(amount + "元");
				hasPayPassword = dc.info.hasPayPassword;
				if (amount >= Float.valueOf(total)) {
					ll_balance.setBackgroundColor(Color.rgb(255, 255, 255));
					ll_balance.setClickable(true);
					cb_balance.setVisibility(View.VISIBLE);
					// Selects balance by setting payWay and the box directly rather than through
					// setPayMethod, so the other checkboxes keep their current state.
					payWay = PAY_WAY_BALANCE;
					cb_balance.setChecked(true);
				} else {
					ll_balance.setBackgroundColor(Color.rgb(239, 239, 239));
					ll_balance.setClickable(false);
					cb_balance.setVisibility(View.GONE);
				}
			}
		}
	}

	// 微信扫码弹出框
	public PopupWindow getPopupWindow(String url) {
		// Builds a full-screen popup holding the WeChat scan-code image. A long press saves the
		// image and closes the screen.
		View v = View.inflate(this, R.layout.pop_weixin_scan, null);
		final PopupWindow popMenu = new PopupWindow(v,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		final ImageView iv = (ImageView) v.findViewById(R.id.ivScanWeixin);
		//预加default
		iv.setImageResource(R.drawable.pic_loading_default_rec);

		// Loads the image asynchronously and replaces the placeholder when it arrives.
		mImageLoader.displayImage(url, iv, mOptions);

		v.findViewById(R.id.llScanWeixin).setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// The bitmap is captured from the ImageView as it looks now. On a
						// successful save the activity finishes without putting a sucesss extra.
						if (AppUtil.saveImage(CheckstandActivity.this,
								AppUtil.createBitmap(iv))) {
							finish();
						}
						return false;
					}
				});
		// Being focusable and outside-touchable, together with the background drawable set below,
		// lets taps outside and the back key dismiss the popup.
		popMenu.setFocusable(true);
		popMenu.setOutsideTouchable(true);
		popMenu.update();
		popMenu.setBackgroundDrawable(new BitmapDrawable());
		popMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return popMenu;
	}

	/**
	 * 微信支付
	 * 
	 * @param result
	 */
	public void WeiXinPay(String result) {
		// Copies the signed order fields from the server reply into a WeChat PayReq; only
		// packageValue and extData are fixed here.
		WeiXinPayDataClass detailDataClass = new WeiXinPayDataClass();
		detailDataClass.getDataClassFromStr(result);

		PayReq req = new PayReq();
		req.appId = detailDataClass.info.appid;
		req.partnerId = detailDataClass.info.partnerid;
		req.prepayId = detailDataClass.info.prepayid;
		req.nonceStr = detailDataClass.info.noncestr;
		req.timeStamp = detailDataClass.info.timestamp;
		req.packageValue = "Sign=WXPay";
		req.sign = detailDataClass.info.sign;
		req.extData = "app data"; // optional
		Toast.makeText(mContext, "正在支付...", Toast.LENGTH_SHORT).show();
		api.sendReq(req);
		// The payment result arrives later through the WEIXINPAYRESULT broadcast, so paying is
		// simply re-enabled after one second.
		mHander.postDelayed(new Runnable() {
			@Override
			public void run() {
				iscanpay = true;
			}
		}, 1000);
	}

	// 支付宝支付
	public void Alipay(String result) {
		// Shows the server message and, when the code is "1", starts the Alipay SDK with the
		// server-signed orderStr.
		final AliPayDataClass dataClass = new AliPayDataClass();
		dataClass.getDataClassFromStr(result);
		showToast(dataClass.msg);
		if (dataClass.code.equals("1")) {
			// payV2 blocks until the payment ends, so it runs on a new thread. The result map goes
			// to mHandler as what=1 so it is handled on the main thread.
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// Re-enabled as soon as the thread starts, before the payment finishes.
					iscanpay = true;
					PayTask alipay = new PayTask(mContext);
					// 调用支付接口，获取支付结果
					Map<String, String> result = alipay.payV2(
							dataClass.info.orderStr, true);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} else {
			iscanpay = true;
		}
	}

	/**
	 * Turns the Alipay result map into a PayResult and closes the screen with its outcome through
	 * setFinhsh.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Success closes with sucesss=true; any other status closes with false after a
					// failure toast.
					setFinhsh(true);
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					setFinhsh(false);
					Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/** 微信支付广播接收 */
	public BroadcastReceiver mIncomingSMSReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("WEIXINPAYRESULT")) {
				boolean result = intent.getBooleanExtra("result", false);
				setFinhsh(result);
			}
		}
	};

	/**
	 * On API 33 and later the receiver is registered as not exported, so other apps cannot deliver
	 * WEIXINPAYRESULT to it.
	 */
	public void recycler() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("WEIXINPAYRESULT");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mIncomingSMSReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mIncomingSMSReceiver, intentFilter);
		}
	}

	/**
	 * Both branches send RESULT_OK through mContext and finish; they differ only in the sucesss
	 * flag.
	 */
	public void setFinhsh(boolean result) {
		if (result) {
			Intent in = new Intent();
			in.putExtra("sucesss", true);
			mContext.setResult(RESULT_OK, in);
			finish();
		} else {
			Intent in = new Intent();
			in.putExtra("sucesss", false);
			mContext.setResult(RESULT_OK, in);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in recycler().
		if (mIncomingSMSReceiver != null) {
			unregisterReceiver(mIncomingSMSReceiver);
		}
	}

	 /**
	  * Same value as the request code used for PayActivity in the success branches and in
	  * onActivityResult.
	  */
	 public static final int PAY = 102;
}
