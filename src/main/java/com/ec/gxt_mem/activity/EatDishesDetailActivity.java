/*
 * Shows one dish's detail page: onCreate posts the "id" extra to the product-detail service, and a
 * code "1" reply stores the product in info, builds the header view, sets up the image banner and
 * loads its pictures. The banner rotates on its own. A background thread posts the shared index
 * mWhat to mViewHandler every three seconds and then advances it, while manual swipes write the
 * same index through GuidePageChangeListener. Each onResume refreshes the cart badge and total
 * price with DealCartTask, and onDestroy stops the thread and drops pending banner messages.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.ViewPagerAdapter;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.connection.HttpConnCallback;
import com.ec.gxt_mem.connection.NwConnect;
import com.ec.gxt_mem.dataclass.DealCartDataClass;
import com.ec.gxt_mem.dataclass.DealProductDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.util.ViewPagerScroller;
import com.ec.gxt_mem.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定义的菜品详情页面
 *
 */
public class EatDishesDetailActivity extends IjActivity implements View.OnClickListener {

	@ID("homeListViewMain")
	private XListView mLvDishesDetail;
	@ID("back")
	private ImageView back;
	@ID("pic_txt")
	private LinearLayout detaillayout;
	@ID("pingjia")
	private LinearLayout pingjialayout;
	@ID("tv_name")
	private TextView tv_name;
	@ID("price_total")
	private TextView price_total;
	@ID("count")
	private TextView count;
	@ID("price_n")
	private TextView price_n;
	@ID("price_o")
	private TextView price_o;
	@ID("eva_count")
	private TextView eva_count;
	@ID("yuyuetishi")
	private TextView tv_yuyue;
	@ID("wenxintishi")
	private TextView tv_wenxin;
	@ID("cart_count")
	private TextView cart_count;
	@ID("rl_cart")
	private RelativeLayout rl_cart;

	/**
	 * Shared image loader, configured in init() and used by getImageView for banner pictures.
	 */
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	/**
	 * Product data from the last successful detail reply; null until Detail gets a code "1"
	 * response.
	 */
	DealProductDataClass.InfoBean info;
	private List<ImageView> mImageViews;
	private List<View> mAdvPics;
	private ViewPagerAdapter mAdvAdapter;
	@ID("vp_shop_img")
	private ViewPager vp_shop_img;
	@ID("llAdvDot")
	private ViewGroup llAdvDot;
	private Thread mThreadSwitchBanner;
	/**
	 * Index of the banner page to show next, read and written by both the switch thread and the UI
	 * thread.
	 */
	private AtomicInteger mWhat = new AtomicInteger(0);
	private int mPageHomepg = 1;
	private int mPageSize = 10;
	private boolean mIsLoadingMore = false;

	private boolean isCollect;//是否收藏该产品

	/**
	 * Created on the main thread, so it moves the pager on the UI thread for indexes posted by the
	 * background switch thread.
	 */
	private final Handler mViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Skips indexes outside the current picture list, for example index 0 when the list is
			// empty.
			if (msg.what >= 0 && msg.what < mAdvPics.size()) {
				vp_shop_img.setCurrentItem(msg.what);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xlistview_eat_shopdetail);
		Detail(getIntent().getStringExtra("id"));
	}

	@Override
	public void onResume() {
		new DealCartTask().execute();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (mThreadSwitchBanner != null) {
			mThreadSwitchBanner.interrupt();
		}
		mViewHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Must run after info is set, because it copies the product fields into the header views.
	 */
	private void init() {
		View vContent = LayoutInflater.from(this).inflate(
				R.layout.eat_dishes_detail, null);
		initComponents(this, vContent, this);
		back.setOnClickListener(this);
		detaillayout.setOnClickListener(this);
		pingjialayout.setOnClickListener(this);
		rl_cart.setOnClickListener(this);
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		AppUtil.setViewText(tv_name, info.productName);
		AppUtil.setViewText(count, "已售" + info.payedCount);
		AppUtil.setViewText(price_n, "￥" + info.price1);
		AppUtil.setViewText(price_o, "￥" + info.marketPrice);
		AppUtil.setViewText(tv_yuyue, info.wholesaleDetail,false, AppUtil.TextType.TYPE_HTML);
		AppUtil.setViewText(tv_wenxin, info.transportDetail,false, AppUtil.TextType.TYPE_HTML);
		// Draws the market price with a strike-through so it reads as the old price.
		price_o.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		AppUtil.setViewText(eva_count,"" + info.commentCount + "人已评价");
		// The list has no adapter and no pull actions, so it only hosts the header as a scrollable
		// page.
		mLvDishesDetail.addHeaderView(vContent);
		mLvDishesDetail.setAdapter(null);
		mLvDishesDetail.setPullLoadEnable(false);
		mLvDishesDetail.setPullRefreshEnable(false);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mLvDishesDetail.setRefreshTime(sdf.format(new Date()));
		mLvDishesDetail.mFooterView.hide();
	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Records the selected page so automatic switching continues from where the user swiped,
		 * and marks that page's dot white and the others gray.
		 */
		@Override
		public void onPageSelected(int position) {
			mWhat.getAndSet(position);
			for (int i = 0; i < mImageViews.size(); i++) {
				mImageViews.get(position).setBackgroundResource(
						R.drawable.oval_white);
				if (position != i) {
					mImageViews.get(i).setBackgroundResource(
							R.drawable.oval_gray);
				}
			}
		}
	}

	/**
	 * Needs mImageLoader from init() and creates the lists that refreshPager fills, so it runs
	 * between the two.
	 */
	private void initAdvViewPager() {
		mImageViews = new ArrayList<ImageView>();
		mAdvPics = new ArrayList<View>();
		mAdvAdapter = new ViewPagerAdapter(mAdvPics);
		vp_shop_img.setAdapter(mAdvAdapter);
		vp_shop_img.setOnPageChangeListener(new GuidePageChangeListener());
		try {
			// Swaps the ViewPager's private scroller for one with a 500 ms duration; if the lookup
			// fails, the trace is printed and the default scroller stays.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(
					vp_shop_img.getContext());
			scroller.setScrollDuration(500);
			mScroller.set(vp_shop_img, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mThreadSwitchBanner = new Thread(new Runnable() {

			@Override
			public void run() {
				// Loop: post the current index, sleep three seconds, then advance. An interrupt
				// during the sleep ends the thread.
				while (!Thread.currentThread().isInterrupted()) {
					mViewHandler
							.sendEmptyMessage(mWhat.get());
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						return;
					}
					whatOption();
				}
			}
		});
		mThreadSwitchBanner.start();
	}

	/**
	 * Advances mWhat and wraps it to 0 past the last page; with 3 pictures, 2 becomes 3, which is
	 * greater than 2, so it resets to 0.
	 */
	private void whatOption() {
		mWhat.incrementAndGet();
		if (mWhat.get() > mImageViews.size() - 1) {
			mWhat.getAndSet(0);
		}

	}

	/**
	 * Clears the old pages and dots and notifies the adapter before rebuilding. A null or empty
	 * list leaves the banner empty.
	 */
	private void refreshPager(List<String> mAdList) {
		llAdvDot.removeAllViews();
		mImageViews.clear();
		mAdvPics.clear();
		mAdvAdapter.notifyDataSetChanged();
		if (mAdList != null && mAdList.size() > 0) {
			for (int i = 0; i < mAdList.size(); i++) {
				mAdvPics.add(getImageView(mAdList.get(i)));
			}

			for (int i = 0; i < mAdvPics.size(); i++) {
				ImageView iv = new ImageView(this);
				// Each dot is 25 by 25 pixels with 5 pixels on either side; the dot at the current
				// mWhat starts white.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						25, 25);
				params.setMargins(5, 0, 5, 0);
				iv.setLayoutParams(params);
				mImageViews.add(iv);
				if (i == mWhat.get()) {
					mImageViews.get(i)
							.setBackgroundResource(R.drawable.oval_white);
				} else {
					mImageViews.get(i)
							.setBackgroundResource(R.drawable.oval_gray);
				}
				llAdvDot.addView(mImageViews.get(i));
			}
		}

		mAdvAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows a loading placeholder first; the loader replaces it only when the URL is non-empty,
	 * caching in memory and on disk with RGB_565 bitmaps.
	 */
	private ImageView getImageView(String imgUrl) {
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageResource(R.drawable.pic_loading_default_rec2);

		if (!TextUtils.isEmpty(imgUrl)) {
			mImageLoader.displayImage(imgUrl, iv, mOptions);
		}

		return iv;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_cart:
			startActivity(new Intent(mContext, EatPointActivity.class));
			break;
		case R.id.back:
			finish();
			break;
		case R.id.pic_txt:
			// Passes the product's id, prices, name and detail text to the picture-and-text page,
			// with a "gone" flag extra.
			Intent intent = new Intent(mContext, GoodsPicActivity.class);
			intent.putExtra("gone", "gone");
			intent.putExtra("id", info.productId);
			intent.putExtra("price_new", info.price1);
			intent.putExtra("price_old", info.marketPrice);
			intent.putExtra("name", info.productName);
			intent.putExtra("content", info.productDetail);
			startActivity(intent);
			break;
		case R.id.pingjia:
			Intent i = new Intent(mContext,
					GoodsEvaluateActivity.class);
			i.putExtra("productId", info.productId);
			startActivity(i);
			break;
		case R.id.paysumbit:
			startActivity(new Intent(mContext, OrderComfEatActivity.class));
			break;
		}
	}

	/**
	 * 菜品详情
	 */
	public void Detail(String id) {
		NwConnect nw = new NwConnect();
		String url = "http://shop.example:8080/app/productDetail.htm";
		Map<String, String> httpMap = new HashMap<String, String>();
		httpMap.put("productId", id);
		httpMap.put("equipmentNo", CommonData.IMEI);
		nw.asyncConnect(url, httpMap, null, NwConnect.HttpMethod.POST,
				new HttpConnCallback() {

					@Override
					public void execute(String response) {
						if (TextUtils.isEmpty(response)) {
							Toast.makeText(mContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
						} else {
							DealProductDataClass dataClass = new DealProductDataClass();
							dataClass.getDataClassFromStr(response);
							if(dataClass.code.equals("0")){
								Toast.makeText(mContext, dataClass.msg, Toast.LENGTH_SHORT).show();
							}else if(dataClass.code.equals("1")){
								info = dataClass.info;
								init();
								initAdvViewPager();
								refreshPager(info.productImg);
							}
						}

					}
				});
	}

	/**
	 * Fetches the cart summary off the UI thread behind a progress dialog.
	 */
	class DealCartTask extends AsyncTask<Void, Void, String>{
		private DealCartDataClass dc = new DealCartDataClass();
		@Override
		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
			reqObj.method = "refreshOrderMealShoppingCar";
			// The returned string is treated as an error message: a non-empty result is shown as a
			// toast in onPostExecute.
			return requestDataAndGetErrorMsg(reqObj, dc);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				if(dc.code.equals("1")){
					try {
						// The badge shows the count only when totalCount parses to 1 or more: "3"
						// shows 3, while "0" or unparsable text hides it.
						if(Integer.parseInt(dc.totalCount)<1){
							cart_count.setVisibility(View.GONE);
						}else{
							cart_count.setVisibility(View.VISIBLE);
							AppUtil.setViewText(cart_count,dc.totalCount);
						}
					} catch (Exception e) {
						cart_count.setVisibility(View.GONE);
					}
					// The total price is updated on every code "1" reply, whatever the badge
					// state.
					AppUtil.setViewText(price_total,"￥"+dc.totalPrice);
				}else if(dc.code.equals("0")){
					showToast(result);
				}
			}
		}
	}
}
