/*
 * Shows one hotel product's detail page, built from the product id and stay dates passed in the
 * launching Intent. GetGoodsDetail fetches the detail on every resume and on pull-to-refresh, then
 * fills the header, room list, photo banner and notes. The banner advances on its own: a
 * background thread posts the index held in mWhat every three seconds to mViewHandler, which moves
 * the ViewPager on the main thread, and a manual swipe writes the index back. Buying or collecting
 * needs a non-empty stored "key_imei" value; without it LoginActivity is opened for a result.
 * After a BUY result, the purchase of the room remembered in pos is resumed.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.adapter.ViewPagerAdapter;
import com.ec.gxt_mem.dataclass.GoodsDetailDataClass;
import com.ec.gxt_mem.dataclass.SendSmsCodeDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.util.ViewPagerScroller;
import com.ec.gxt_mem.view.DeleteAddressDialog;
import com.ec.gxt_mem.view.ListViewForScrollView;
import com.ec.gxt_mem.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GoodsDetailHotelActivity extends IjActivity implements
		View.OnClickListener {
	@ID("back")
	private ImageView back;
	@ID("goods_img")
	private ViewPager goods_img;
	@ID("goods_name")
	private TextView goods_name;
	@ID("market_price")
	private TextView market_price;

	@ID("price_morning")
	private TextView price_morning;
	@ID("count_morning")
	private TextView count_morning;
	@ID("buy_morning")
	private Button buy_morning;

	@ID("price_long")
	private TextView price_long;
	@ID("count_long")
	private TextView count_long;
	@ID("buy_long")
	private Button buy_long;

	@ID("hint_refund")
	private TextView hint_refund;
	@ID("hint_yuyue")
	private TextView hint_yuyue;
	@ID("hint_wenxin")
	private TextView hint_wenxin;
	// 商家信息
	@ID("tv_phone")
	private TextView tv_phone;
	@ID("yuyue")
	private TextView yuyue;
	/**
	 * Dot indicators under the banner, one per page and kept index-aligned with mAdvPics;
	 * whatOption wraps mWhat by this list's size.
	 */
	private List<ImageView> mImageViews;
	private List<View> mAdvPics;
	/**
	 * Banner index shared by the switching thread, which increments it, and the main thread, which
	 * sets it on page selection; the atomic type keeps both writers consistent.
	 */
	private AtomicInteger mWhat = new AtomicInteger(0);
	private ViewPagerAdapter mAdvAdapter;

	/**
	 * Runs for the activity's lifetime and is only stopped by the interrupt in onDestroy.
	 */
	private Thread mThreadSwitchBanner;
	String id;
	String avgExecPrice;
	/**
	 * Stay length taken from the detail response and forwarded unchanged to the order screen.
	 */
	String days;
	String mobile;

	/**
	 * Null until the first successful detail load, so handlers that read it must wait for that
	 * load.
	 */
	GoodsDetailDataClass.GoodsInfo info;
	/**
	 * Tracks whether the product is in the user's collection; it decides whether the collect
	 * button adds or removes.
	 */
	public boolean isCollect;

	public boolean mIsLoadingMore;
	@ID("pic_txt")
	private LinearLayout pic_txt;
	@ID("homeListViewMain")
	private XListView mLvAccount;
	@ID("collect")
	private ImageView collect;
	@ID("address")
	private TextView shop_address;
	@ID("tv_evalue")
	private TextView tv_evalue;
	@ID("tv_name")
	private TextView shop_name;
	@ID("list_room")
	private ListViewForScrollView list_room;
	CommonAdapter adapter;
	List<GoodsDetailDataClass.RoomInfo> roomList;
	String inDate;
	String outDate;
	@ID("tv_in")
	private TextView tv_in;
	@ID("tv_out")
	private TextView tv_out;

	@ID("tv_saled")
	private TextView tv_saled;
	@ID("tv_score")
	private TextView tv_score;
	@ID("tv_bed")
	private TextView tv_bed;
	@ID("tv_remaind")
	private TextView tv_remaind;
	@ID("ll_morning")
	private LinearLayout ll_morning;
	@ID("ll_long")
	private LinearLayout ll_long;
	@ID("ll_te")
	private LinearLayout ll_te;
	@ID("ll_nor")
	private LinearLayout ll_nor;
	@ID("price_te")
	private TextView price_te;
	@ID("count_te")
	private TextView count_te;
	@ID("buy_te")
	private Button buy_te;
	@ID("price_nor")
	private TextView price_nor;
	@ID("count_nor")
	private TextView count_nor;
	@ID("buy_nor")
	private Button buy_nor;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		id = getIntent().getStringExtra("id");
		inDate = getIntent().getStringExtra("inDate");
		outDate = getIntent().getStringExtra("outDate");
		avgExecPrice = getIntent().getStringExtra("avgExecPrice");
		initView();
	}

	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from login or ordering shows fresh stock, prices
		// and collect state.
		new GetGoodsDetail().execute();
	}

	@Override
	protected void onDestroy() {
		// Interrupting ends the banner loop either at its while check or inside sleep; clearing
		// the handler drops any index already posted so nothing touches the pager after destroy.
		if (mThreadSwitchBanner != null) {
			mThreadSwitchBanner.interrupt();
		}
		mViewHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void initView() {
		View vContent = LayoutInflater.from(this).inflate(
				R.layout.activity_goods_detail_hotel, null);
		initComponents(this, vContent, this);

		// The whole detail layout is the list's header, so the page scrolls and refreshes as one
		// unit; the list itself has no adapter rows.
		mLvAccount.addHeaderView(vContent);
		mLvAccount.setAdapter(null);
		mLvAccount.setPullLoadEnable(true);
		mLvAccount.setPullRefreshEnable(true);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mLvAccount.setRefreshTime(sdf.format(new Date()));

		// Load-more is never used here (onLoadMore is empty), so its footer stays hidden.
		mLvAccount.mFooterView.hide();
		mLvAccount.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Skips the refresh while mIsLoadingMore is set, so two detail loads do not
				// overlap.
				if (!mIsLoadingMore) {
					new GetGoodsDetail().execute();
				}
			}

			@Override
			public void onLoadMore() {
			}
		});
		mImageLoader = ImageLoader.getInstance();
		// The options cache banner images in memory and on disc and decode them as RGB_565, which
		// uses half the memory of ARGB_8888.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		back.setOnClickListener(this);
		collect.setOnClickListener(this);
		tv_evalue.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		pic_txt.setOnClickListener(this);

		// Check-in and check-out dates are shown as passed in; the same strings are sent as
		// beginDate and endDate in the request.
		AppUtil.setViewText(tv_in, inDate);
		AppUtil.setViewText(tv_out, outDate);

		// The adapter is bound to this same list instance, so later loads must clear and refill it
		// rather than replace it.
		roomList = new ArrayList<GoodsDetailDataClass.RoomInfo>();
		adapter = new CommonAdapter(mContext, roomList, R.layout.item_room,
				ViewHolder.class, callBack);
		list_room.setAdapter(adapter);

		initAdvViewPager();

	}

	public void collectGoods() {
		// When already collected, the item is removed without a login check; only adding requires
		// the stored value.
		if (isCollect) {
			new DeletCollectGoods().execute();
		} else {
			if (!TextUtils.isEmpty((String) SPreferences.getData(this, "",
					"key_imei"))) {
				new CollectGoods().execute();
			} else {
				startActivityForResult(new Intent(mContext, LoginActivity.class),
						REQ_COLLECT);
			}
		}
	}

	public void buyGoods(GoodsDetailDataClass.RoomInfo item) {
		// A non-empty "key_imei" preference is the gate. Without it, login is started with request
		// code BUY, and onActivityResult retries with roomList.get(pos).
		if (!TextUtils.isEmpty((String) SPreferences.getData(this, "",
				"key_imei"))) {
			Intent intent = new Intent(mContext, OrderConfirmHotelActivity.class);
			// Reads info, so it must run only after a detail load has succeeded.
			intent.putExtra("id", info.goodsId);
			intent.putExtra("outDate", outDate);
			intent.putExtra("inDate", inDate);
			intent.putExtra("shopName", info.storeName);
			intent.putExtra("name", info.goods_name);
			intent.putExtra("type", item.roomType);
			intent.putExtra("typeName", item.name);
			intent.putExtra("price", item.price);
			intent.putExtra("days", days);
			startActivity(intent);
		} else {
			startActivityForResult(new Intent(mContext, LoginActivity.class),
					BUY);
		}
	}

	/**
	 * Index of the room row whose buy button was last pressed, used to resume the purchase after
	 * login.
	 */
	int pos;
	public static final int BUY = 10101;
	public static final int REQ_COLLECT = 10102;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_phone:
			// Confirming the dialog places the call directly with ACTION_CALL to the mobile number
			// from the last detail load.
			new DeleteAddressDialog(mContext, "商户电话", mobile, "立即拨打",
					new DeleteAddressDialog.PriorityListenerOne() {

						@Override
						public void refreshPriorityUI() {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + mobile));
							startActivity(intent);
						}
					}).show();
			break;
		case R.id.back:
			this.finish();
			break;
		case R.id.collect:
			collectGoods();
			break;
		case R.id.pic_txt:
			// Does nothing until the detail has loaded, because every extra comes from info.
			if (info == null) {
				break;
			}
			Intent intent = new Intent(mContext, GoodsPicActivity.class);
			intent.putExtra("id", info.goodsId);
			intent.putExtra("price_new", info.new_price);
			intent.putExtra("price_old", info.old_price);
			intent.putExtra("name", info.goods_name);
			intent.putExtra("content", info.productDetail);

			startActivity(intent);
			break;
		case R.id.tv_evalue:
			Intent i = new Intent(mContext, GoodsEvaluateActivity.class);
			i.putExtra("productId", id);

			startActivity(i);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. Only a successful login started by BUY resumes a purchase;
		// other request codes are ignored here.
		if (resultCode == -1) {
			if (requestCode == BUY) {
				buyGoods(roomList.get(pos));
			}
		}
	}

	/**
	 * Fills each room row (name, remaining count, price) and binds its buy button to that row's
	 * RoomInfo.
	 */
	CommonAdapter.HandleCallBack callBack = new CommonAdapter.HandleCallBack() {
		@Override
		public void handle(final int p, View convert, ViewGroup parent,
				Object obj, List list) {
			ViewHolder holder = (ViewHolder) obj;
			final GoodsDetailDataClass.RoomInfo info = (GoodsDetailDataClass.RoomInfo) list.get(p);
			// The row index is captured per row, so each click records its own position in the
			// activity's pos before buying.
			final int pos = p;
			AppUtil.setViewText(holder.room_name, info.name);
			AppUtil.setViewText(holder.count_nor, "剩余" + info.leftNum + "间");
			AppUtil.setViewText(holder.price_nor, "￥" + info.price);
			holder.buy_nor.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GoodsDetailHotelActivity.this.pos = pos;
					buyGoods(info);
				}
			});

		}
	};

	private void initAdvViewPager() {
		mImageViews = new ArrayList<ImageView>();
		mAdvPics = new ArrayList<View>();

		mAdvAdapter = new ViewPagerAdapter(mAdvPics);
		goods_img.setAdapter(mAdvAdapter);

		// forceScrollSpeed
		try {
			// Replaces ViewPager's private scroller through reflection so page changes animate
			// over 500 ms. If the field can't be reached, the trace is printed and the default
			// scroll speed stays.
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(
					goods_img.getContext());
			scroller.setScrollDuration(500); // 滚动速度
			mScroller.set(goods_img, scroller);

		} catch (Exception e) {
			e.printStackTrace();
		}
		goods_img.setOnPageChangeListener(new GuidePageChangeListener());

		mThreadSwitchBanner = new Thread(new Runnable() {
			@Override
			public void run() {
				// Each cycle posts the current index, waits three seconds, then advances it. The
				// first post therefore shows the current page again and does not skip ahead.
				while (!Thread.currentThread().isInterrupted()) {
					mViewHandler.sendEmptyMessage(mWhat.get());
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						// Sleep is interrupted from onDestroy, and returning here ends the thread.
						return;
					}
					whatOption();
				}
			}
		});
		mThreadSwitchBanner.start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch the ViewPager. Indices
	 * outside the current page count, such as any index while no pages exist, are ignored.
	 */
	private final Handler mViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what >= 0 && msg.what < mAdvPics.size())
				goods_img.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	/**
	 * 功能描述：whatOption 维护自曾变量what相当于ViewPager的CurrentItem
	 */
	private void whatOption() {
		// Wraps to 0 after the last dot: with 3 dots, 2 becomes 3, which is greater than 2, so it
		// resets to 0. With no dots the limit is -1, so the index stays 0.
		mWhat.incrementAndGet();
		if (mWhat.get() > mImageViews.size() - 1) {
			mWhat.getAndSet(0);
		}
	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Syncing mWhat after a swipe makes the automatic switch continue from the page the
			// user chose.
			mWhat.getAndSet(pos);
			for (int i = 0; i < mImageViews.size(); i++) {

				// The selected dot is green and every other dot is white.
				mImageViews.get(pos).setBackgroundResource(R.drawable.oval_green);
				if (pos != i) {
					mImageViews.get(i).setBackgroundResource(
							R.drawable.oval_white);
				}
			}
		}
	}

	/**
	 * Rebuilds banner pages and dots from the image URL list; a null or empty list leaves the
	 * banner with no pages and no dots.
	 */
	private void refreshPager(List<String> mAdList) {
		ViewGroup group = (ViewGroup) findViewById(R.id.llAdvDot);
		group.removeAllViews();
		mImageViews.clear();
		mAdvPics.clear();
		// The adapter is notified right after clearing so the pager drops the old page views
		// before the new ones are built.
		mAdvAdapter.notifyDataSetChanged();
		if (mAdList != null && mAdList.size() > 0) {
			for (int i = 0; i < mAdList.size(); i++) {
				mAdvPics.add(getImageView(mAdList.get(i)));
			}

			for (int i = 0; i < mAdvPics.size(); i++) {
				ImageView iv = new ImageView(this);
				// 利用LayoutParams统一为每个点设置左右边距
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25, 25);
				params.setMargins(5, 0, 5, 0);
				iv.setLayoutParams(params);

				mImageViews.add(iv);
				// The dot matching the current mWhat starts green; for example, with 3 images and
				// mWhat at 1, the second dot is green.
				if (i == mWhat.get()) {

					mImageViews.get(i).setBackgroundResource(
							R.drawable.oval_green);
				} else {
					mImageViews.get(i).setBackgroundResource(
							R.drawable.oval_white);
				}
				group.addView(mImageViews.get(i));
			}
		}


		mAdvAdapter.notifyDataSetChanged();

	}

	/**
	 * Each page shows a placeholder until ImageLoader finishes the download; an empty URL keeps
	 * the placeholder.
	 */
	private ImageView getImageView(String imgUrl) {

		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageResource(R.drawable.pic_loading_default_rec);
		if (!TextUtils.isEmpty(imgUrl)) {
			mImageLoader.displayImage(imgUrl, iv, mOptions);
		}
		return iv;
	}

	/**
	 * Requests "productDetail" for this id and date range and applies the result on the main
	 * thread.
	 */
	class GetGoodsDetail extends AsyncTask<Void, Void, String> {
		private GoodsDetailDataClass dc = new GoodsDetailDataClass();

		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "productDetail";
			requestObject.map.put("productId", id);
			requestObject.map.put("endDate", outDate);
			requestObject.map.put("beginDate", inDate);

			// A non-empty return value is an error message to show; an empty one means dc holds
			// the parsed response.
			return requestDataAndGetErrorMsg(requestObject, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			mLvAccount.stopRefresh();
			dismissProgressDialog();
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				// Only code "1" updates the page; any other code leaves the previous content in
				// place.
				if ("1".equals(dc.code)) {
					info = dc.info;
					mobile = info.mobile;
					days = dc.days;
					// Rebuilds the banner before the text fields. If the previous list was longer,
					// the banner thread's index is clamped by mViewHandler and wrapped by
					// whatOption.
					refreshPager(info.productImg);
					AppUtil.setViewText(goods_name, info.goods_name);
					AppUtil.setViewText(tv_phone, "联系电话：" + mobile);
					AppUtil.setViewText(price_nor, "￥" + dc.sumExecPrice);
					AppUtil.setViewText(tv_saled, "已有" + info.count + "人入住");
					AppUtil.setViewText(tv_evalue, info.commentCount + "人评价");
					AppUtil.setViewText(shop_name, info.storeName);
					AppUtil.setViewText(shop_address, info.address);
					// Strikes through the old price so it reads as the crossed-out market price
					// next to the current one.
					market_price.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					AppUtil.setViewText(market_price, "￥" + info.old_price);

					roomList.clear();
					// If info.roomList is null, addAll throws and the catch leaves the room list
					// empty rather than failing the whole update.
					try {
						roomList.addAll(info.roomList);
					} catch (Exception e) {

					}
					adapter.notifyDataSetChanged();
					List<String> ref = info.refundMessageList;
					// Joins the refund lines with newlines, for example ["a", "b"] becomes "a\nb";
					// a null list leaves the previous text.
					if (ref != null) {
						String re = "";
						for (int i = 0; i < ref.size(); i++) {
							if (i == 0) {
								re = ref.get(i);
							} else {
								re += ("\n" + ref.get(i));
							}
						}
						AppUtil.setViewText(hint_refund, re);
					}
					// Booking and reminder notes come from the server as HTML and are rendered
					// through Html.fromHtml; empty notes keep the previous text.
					if (!TextUtils.isEmpty(info.wholesaleDetail)) {
						AppUtil.setViewText(hint_yuyue,
								Html.fromHtml(info.wholesaleDetail));

					}
					if (!TextUtils.isEmpty(info.transportDetail)) {
						AppUtil.setViewText(hint_wenxin,
								Html.fromHtml(info.transportDetail));

					}
					// The server's collected flag "1" sets both the icon and isCollect, so the
					// next collect tap knows whether to add or remove.
					if ("1".equals(info.isCollected)) {
						collect.setImageResource(R.drawable.post2home_lise_collect);
						isCollect = true;
					} else {
						collect.setImageResource(R.drawable.post2home_lise_uncollect);
						isCollect = false;
					}

				}
			}

		}

	}

	/**
	 * Removes this product from the collection; on code "1" the icon and isCollect switch to
	 * uncollected. The server message is shown either way.
	 */
	class DeletCollectGoods extends AsyncTask<Void, Void, String> {
		private SendSmsCodeDataClass dc = new SendSmsCodeDataClass();

		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "deletCollect";
			requestObject.map.put("productId", id);

			return requestDataAndGetErrorMsg(requestObject, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			// Transport or parse failure: shows the error and closes any progress dialog.
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
				dismissProgressDialog();
			} else {
				showToast(dc.msg);
				if ("1".equals(dc.code)) {
					collect.setImageResource(R.drawable.post2home_lise_uncollect);
					isCollect = false;
				}
			}
		}

	}

	/**
	 * Adds this product to the collection; on code "1" the icon and isCollect switch to collected.
	 */
	class CollectGoods extends AsyncTask<Void, Void, String> {
		private SendSmsCodeDataClass dc = new SendSmsCodeDataClass();

		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "collect";
			requestObject.map.put("productId", id);

			return requestDataAndGetErrorMsg(requestObject, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
				dismissProgressDialog();
			} else {
				showToast(dc.msg);
				if ("1".equals(dc.code)) {
					collect.setImageResource(R.drawable.post2home_lise_collect);
					isCollect = true;
				}
			}
		}

	}

	/**
	 * Holds the views of one item_room row, which the callback fills for each room.
	 */
	public static class ViewHolder {
		TextView room_name;
		TextView price_nor;
		TextView count_nor;
		Button buy_nor;

	}

}
