/*
 * Builds the app's main four-tab screen and keeps the device location in the shared static
 * CommonData coordinates. onCreate sets up the window, builds one tab per screen, each launching
 * its own activity through an Intent, then starts a location client. The listener writes each fix
 * into CommonData, which is reset to zero on a null fix or on exit. Back needs two presses within
 * two seconds to finish. onDestroy stops the client and removes the listener.
 */
package com.ec.gxt_mem.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ec.gxt_mem.R;
import com.ec.gxt_mem.application.LocationService;
import com.ec.gxt_mem.application.MyApplication;
import com.ec.gxt_mem.common.CommonData;

@SuppressWarnings("deprecation")
public class GroupActivity extends TabActivity {

	Context mContext;

	public LocationService locationService;

	public static final String TAG = GroupActivity.class.getSimpleName();

	private static final String HOME = "首页";
	private static final String INVEST = "商家";
	private static final String SHOPPINGCAR = "购物车";
	private static final String ACCOUNT = "我的";
	private static TabHost mTabHost;
	private long mExitTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView below, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mContext = GroupActivity.this;
		Log.e("Activity---------", getClass().getSimpleName());
		setContentView(R.layout.activity_group);

		// Static, so changeTab can be called from other classes; it refers to the host of the most
		// recently created instance.
		mTabHost = getTabHost();
		mTabHost.setFocusable(true);
		setupIntent();
		MyApplication.addActivity(GroupActivity.this);

		getLocaiont();
	}

	/**
	 * 获取定位
	 */
	public void getLocaiont() {
		// Each call makes a new service, and onDestroy stops only the one held in this field.
		locationService = new LocationService(mContext);
		// 注册监听
		locationService.registerListener(mListener);
		// 设置定位参数
		locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		locationService.start();

	}

	/**
	 * position is the zero-based index in setupIntent's order: 0 home, 1 shops, 2 cart, 3 account.
	 */
	public static void changeTab(int position) {
		mTabHost.setCurrentTab(position);
	}

	@Override
	protected void onResume() {
		// Read on every resume, so the same intent reselects its tab each time; for example "2"
		// opens the cart tab, while a non-numeric value makes parseInt throw.
		String pos = this.getIntent().getStringExtra("pos");
		if (!TextUtils.isEmpty(pos)) {
			changeTab(Integer.parseInt(pos));
		}

		super.onResume();
	}

	/**
	 * 设置标签栏和标签页的切换
	 */
	private void setupIntent() {
		mTabHost.addTab(buildTabSpec(HOME, R.drawable.selector_homepg_home, new Intent(this, HomePageActivity.class)));
		mTabHost.addTab(buildTabSpec(INVEST, R.drawable.selector_homepg_invest, new Intent(this, ShopListActivity.class)));
		mTabHost.addTab(buildTabSpec(SHOPPINGCAR, R.drawable.selector_homepg_shopping, new Intent(this, ShoppingCartActivity.class)));
		mTabHost.addTab(buildTabSpec(ACCOUNT, R.drawable.selector_homepg_account, new Intent(this, MyAccountActivity.class)));
	}

	/**
	 * tag is used both as the tab's identifier and as its visible label.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabelView, final Intent intent) {
		View indicator = View.inflate(this, R.layout.item_tab, null);

		ImageView iv_icon = (ImageView) indicator.findViewById(R.id.iv_tab_icon);
		iv_icon.setImageResource(resLabelView);

		TextView tv_text = (TextView) indicator.findViewById(R.id.tv_tab_text);
		tv_text.setText(tag);

		return mTabHost.newTabSpec(tag).setIndicator(indicator).setContent(intent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// mExitTime starts at 0, so the first press always shows the toast and records
					// its time; a second press 1500 ms later finishes, while one at 2500 ms only
					// records a new time.
					if ((System.currentTimeMillis() - mExitTime) < 2000) {
						CommonData.latitude = 0;
						CommonData.longitude = 0;
						GroupActivity.this.finish();
					} else {
						Toast.makeText(GroupActivity.this, "再点一次将退出程序！", Toast.LENGTH_SHORT).show();
						mExitTime = System.currentTimeMillis();
					}
					// Only ACTION_DOWN is consumed here; the matching ACTION_UP breaks out and
					// goes to super.
					return true;
				}
				break;
			default:
				break;
		}

		return super.dispatchKeyEvent(event);
	}
	

	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (null != location ) {
				try {
					CommonData.latitude = location.getLatitude();
					CommonData.longitude = location.getLongitude();
				} catch (Exception e) {
				}
			} else {
				// A null fix clears the coordinates to 0, the same values used on exit.
				CommonData.latitude = 0;
				CommonData.longitude = 0;
			}
		}

		public void onConnectHotSpotMessage(String s, int i) {

		}

	};

	@Override
	protected void onDestroy() {

		// Exceptions are swallowed so that super.onDestroy still runs.
		try {
			locationService.stop();
			// 注销监听
			locationService.unregisterListener(mListener);
		} catch (Exception e) {
		}

		super.onDestroy();
	}
}
