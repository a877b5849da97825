/*
 * Shows one product's detail page, identified by the "id" intent extra, as the header of a
 * pull-to-refresh XListView. Each resume and each pull-down starts GetGoodsDetail, whose result
 * fills the text views, the return-rule label, the collect icon and the image carousel through
 * refreshPager. Clicks go through onClick to buying, collecting, mail order, evaluations, the
 * picture-text detail and a call dialog. Buying and collecting first check for a stored key_imei
 * and open login if it is missing. A background thread turns the carousel every three seconds
 * through mViewHandler, sharing the page index mWhat with the page-change listener.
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
import com.ec.gxt_mem.adapter.ViewPagerAdapter;
import com.ec.gxt_mem.common.Params;
import com.ec.gxt_mem.dataclass.GoodsDetailDataClass;
import com.ec.gxt_mem.dataclass.SendSmsCodeDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.util.ViewPagerScroller;
import com.ec.gxt_mem.view.DeleteAddressDialog;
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

public class GoodsDetailActivity extends IjActivity implements View.OnClickListener {
	@ID("back")
	private ImageView back;
	@ID("collect")
	private ImageView collect;
	@ID("buy")
	private Button buy;

	@ID("hint_date")
	private TextView hint_date;
	@ID("hint_yuyue")
	private TextView hint_yuyue;
	@ID("hint_wenxin")
	private TextView hint_wenxin;
	@ID("yuyue")
	private TextView yuyue;
	@ID("mail")
	private LinearLayout mail;
	
	@ID("phone")
	private ImageView phone;
	@ID("pic_txt")
	private LinearLayout pic_txt;

	@ID("homeListViewMain")// 上拉刷新
	private XListView mLvAccount;
	/**
	 * Product id from the launching intent; it is sent as productId in every request and passed on
	 * to the mail-order and evaluation screens.
	 */
	String id;
	@ID("goods_img")
	private ViewPager goods_img;
	@ID("eva_layout")
	private LinearLayout eva_layout;
	@ID("return_goods")
	private TextView return_goods;
	@ID("guoqitui")
	TextView guoqitui;
	
	@ID("goods_name")
	private TextView goods_name;
	@ID("goods_des")
	private TextView goods_des;
	@ID("price_new")
	private TextView price_new;
	@ID("price_old")
	private TextView price_old;
	@ID("sale_count")
	private TextView sale_count;
	@ID("eva_count")
	private TextView eva_count;
	@ID("shop_name")
	private TextView shop_name;
	@ID("shop_address")
	private TextView shop_address;
	@ID("score")
	private TextView score;
	/**
	 * Carousel pages; this same list instance is given to mAdvAdapter, so refreshPager edits it in
	 * place and then notifies the adapter.
	 */
	private List<View> mAdvPics;// 广告图片资源
	/**
	 * Indicator dots; refreshPager creates one per page, so its size matches mAdvPics.
	 */
	private List<ImageView> mImageViews;
	private ViewPagerAdapter mAdvAdapter;
	/**
	 * Index of the page to show next; the banner thread writes it, onPageSelected writes it after
	 * a swipe, and refreshPager reads it to choose the green dot.
	 */
	private AtomicInteger mWhat = new AtomicInteger(0);// 标识viewpager位置,原子操作，防止并发
	private Thread mThreadSwitchBanner;
	// 定义Handler对象
	private final Handler mViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread; the bounds check drops indexes that have no page, such as
			// index 0 while mAdvPics is still empty before the first load.
			if (msg.what >= 0 && msg.what < mAdvPics.size()) {
				goods_img.setCurrentItem(msg.what);
			}
			super.handleMessage(msg);
		}
	};
	// 图片缓存
			private DisplayImageOptions mOptions;
			private ImageLoader mImageLoader;
			/**
			 * Request codes for LoginActivity: REQ_BUY resumes the purchase in onActivityResult,
			 * while REQ_COLLECT has no case there.
			 */
			public static final int REQ_BUY = 10101;
			public static final int REQ_COLLECT = 10102;
			/**
			 * Mirrors the collect icon: it is set from isCollected on load and flipped by the
			 * collect and uncollect tasks, and it decides which task collectGoods starts.
			 */
			public boolean isCollect;
			public boolean mIsLoadingMore;

			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_my_account);
				// Read before initView and before any request, so the detail request has its
				// productId.
				id = getIntent().getStringExtra("id");
				initView();
			}

			@Override
			public void onResume() {
				super.onResume();
				// Reloads on every resume, so returning from login or another screen refreshes the
				// collect state and the content.
				new GetGoodsDetail().execute();
			}

			@Override
			public void onDestroy() {
				// Interrupting wakes the banner thread from its sleep, and its catch block
				// returns, which ends the loop.
				if (mThreadSwitchBanner != null) {
					mThreadSwitchBanner.interrupt();
				}
				// Drops queued page switches so none reach the pager after destroy.
				mViewHandler.removeCallbacksAndMessages(null);
				super.onDestroy();
			}

			public void initView() {
				// The detail layout is inflated on its own and added as the list header, so the
				// whole page scrolls and pulls to refresh while the list has no adapter rows.
				View vContent = LayoutInflater.from(this).inflate(
						R.layout.activity_goods_detail, null);
				// Must run before any @ID field is used below.
				initComponents(this, vContent, this);
				// 上拉刷新
				mLvAccount.addHeaderView(vContent);
				mLvAccount.setAdapter(null);
				mLvAccount.setPullLoadEnable(true); // 加载更多
				mLvAccount.setPullRefreshEnable(true); // 下拉刷新

				// 设置列表刷新的时间
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				mLvAccount.setRefreshTime(sdf.format(new Date()));
				// 下拉listview尾部隐藏
				mLvAccount.mFooterView.hide();
				mLvAccount.setXListViewListener(new XListView.IXListViewListener() {

					@Override
					public void onRefresh() {
						// A pull-down refetches only while mIsLoadingMore is false.
						if (!mIsLoadingMore) {
							new GetGoodsDetail().execute();
						}
					}

					@Override
					public void onLoadMore() {
					}

				});
				// 加载图片
				mImageLoader = ImageLoader.getInstance();
				mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
				// Images are cached in memory and on disc, and decoded as RGB_565, which uses two
				// bytes per pixel instead of four.
				mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

				back.setOnClickListener(this);
				collect.setOnClickListener(this);
				buy.setOnClickListener(this);
				eva_layout.setOnClickListener(this);
				phone.setOnClickListener(this);
				pic_txt.setOnClickListener(this);
				mail.setOnClickListener(this);
				
				// Carousel setup comes last and starts the banner thread even before any image has
				// loaded.
				initAdvViewPager();

			}

			public void collectGoods() {
				// An already collected product is uncollected with no login check. Collecting
				// needs a non-empty key_imei; without one, login is opened with REQ_COLLECT.
				if (isCollect) {
					// 取消收藏
					new DeletCollectGoods().execute();
				} else {
					if (!TextUtils
							.isEmpty((String) SPreferences.getData(this, "", "key_imei"))) {
						new CollectGoods().execute();
					} else {
						Intent intent = new Intent(mContext, LoginActivity.class);
						startActivityForResult(intent, REQ_COLLECT);
					}
				}

			}

			public void buyGoods() {
				// Needs both a loaded detail and a stored key_imei. If either is missing, the user
				// is sent to LoginActivity with REQ_BUY, and onActivityResult continues the order
				// only if info is set by then.
				if (info != null
						&& !TextUtils.isEmpty((String) SPreferences.getData(this, "",
								"key_imei"))) {
					Intent intent = new Intent(mContext, OrderConfirmActivity.class);
					intent.putExtra("id", info.goodsId);
					// 现价
					intent.putExtra("price", info.new_price);
					intent.putExtra("name", info.goods_name);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivityForResult(intent, REQ_BUY);
				}
			}
			/**
			 * 邮购按钮点击事件
			 */
			public void mailGoods() {
				// Passes the intent's id rather than info.goodsId, so it works before the detail
				// has loaded.
				Intent intent = new Intent(GoodsDetailActivity.this, GoodsDetailO2OActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.phone:
					if (Params.isPhone(mContext)) {// 检查设备能否拨打电话
						// The dialog dials mobile, the number copied from the last successful
						// detail load.
						DeleteAddressDialog mAddressDialog = new DeleteAddressDialog(
								mContext, "商户电话", mobile, "立即拨打", new DeleteAddressDialog.PriorityListenerOne() {
									@Override
									public void refreshPriorityUI() {
										// ACTION_CALL dials straight away instead of opening the
										// dialer.
										Intent intent = new Intent(Intent.ACTION_CALL, Uri
												.parse("tel:" + mobile));
										startActivity(intent);
									}

								});
						mAddressDialog.show();
					} else {
						showToast(getResources().getString(R.string.nophoneperssim));
					}
					break;
				case R.id.back:
					finish();
					break;
				case R.id.collect:
					collectGoods();
					break;
				case R.id.buy:
					buyGoods();
					break;
				case R.id.mail:
					mailGoods();
					break;
				case R.id.eva_layout:
					Intent i = new Intent(mContext, GoodsEvaluateActivity.class);
					i.putExtra("productId", id);
					startActivity(i);
					break;
				case R.id.pic_txt:
					if (info == null) {
						break;
					}
					// After starting the activity this case falls through to default, which only
					// breaks.
					Intent i2 = new Intent(mContext, GoodsPicActivity.class);
					i2.putExtra("id", info.goodsId);
					i2.putExtra("price_new",info.new_price);
					i2.putExtra("price_old", info.old_price);
					i2.putExtra("name",info.goods_name);
					i2.putExtra("content", info.productDetail);
					startActivity(i2);
				default:
					break;
				}
			}

			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				// Only a successful login gets past this check; a cancelled login leaves the page
				// as it is.
				if (resultCode == RESULT_OK) {
					switch (requestCode) {
					case REQ_BUY:
						if (info == null) {
							break;
						}
						// Same extras as buyGoods, so the order screen gets the id, current price
						// and name on either path.
						Intent intent = new Intent(mContext, OrderConfirmActivity.class);
						intent.putExtra("id", info.goodsId);
						// 现价
						intent.putExtra("price", info.new_price);
						intent.putExtra("name", info.goods_name);
						startActivity(intent);
						break;
					}
				}
			}
			/** 获取商品详情 */
			class GetGoodsDetail extends AsyncTask<Void, Void, String> {
				/**
				 * Filled by requestDataAndGetErrorMsg; onPostExecute reads its code and info.
				 */
				private GoodsDetailDataClass dc = new GoodsDetailDataClass();

				public GetGoodsDetail() {
				}

				@Override
				protected String doInBackground(Void... params) {
					RequestBuilder.RequestObject request = new RequestBuilder.RequestObject();
					request.method = "productDetail";// 方法
					request.map.put("productId", id);
					// A non-empty return is an error message to show; an empty one means dc holds
					// the response fields.
					String result = requestDataAndGetErrorMsg(request, dc);
					return result;

				}

				@Override
				protected void onPostExecute(String result) {
					// Stopped on every outcome so the pull header never stays spinning.
					mLvAccount.stopRefresh();
					if (!TextUtils.isEmpty(result)) {
						showToast(result);
						dismissProgressDialog();
					} else {
						// Only code "1" updates the page; any other code keeps the previous
						// content and shows no message.
						if ("1".equals(dc.code)) {
							info = dc.info;
							mobile=info.mobile;
							// Rebuilds the carousel pages and dots from the image URLs.
							refreshPager(info.productImg);
							AppUtil.setViewText(goods_name, info.goods_name);
							AppUtil.setViewText(goods_des, info.groupBuyDetail);
							AppUtil.setViewText(price_new, "￥"+info.new_price);
							// The strike-through marks the old price as replaced by price_new.
							price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							AppUtil.setViewText(price_old, "￥"+info.old_price);
							// 退货规则
							if ("ANY_TIME".equals(info.facade)) {
								AppUtil.setViewText(return_goods, "随时可退");
							} else if ("SEVEN_AFTER".equals(info.facade)) {
								AppUtil.setViewText(return_goods, "7天可退");
							} else if ("CAN_NOT".equals(info.facade)) {
								AppUtil.setViewText(return_goods, "不可退");
							} else if ("EXPIRED".equals(info.facade)) {
								AppUtil.setViewText(return_goods, "过期可退");
							}
							//渠道自动过期退款
							if ("YES".equals(info.autoRefund)) {
								guoqitui.setVisibility(View.VISIBLE);
							} else {
								guoqitui.setVisibility(View.GONE);
							}
							AppUtil.setViewText(sale_count, "已售" + info.count);
							AppUtil.setViewText(eva_count, info.commentCount + "人评价");
							AppUtil.setViewText(shop_name, info.storeName);
							AppUtil.setViewText(shop_address, info.address);
							// 设置其他字段--富文本
							if (!TextUtils.isEmpty(info.date)) {
								AppUtil.setViewText(hint_date, Html.fromHtml(info.date));
							}
							if (!TextUtils.isEmpty(info.wholesaleDetail)) {
								AppUtil.setViewText(hint_yuyue,
										Html.fromHtml(info.wholesaleDetail));
							}
							if (!TextUtils.isEmpty(info.transportDetail)) {
								AppUtil.setViewText(hint_wenxin,
										Html.fromHtml(info.transportDetail));
							}
							// The icon and isCollect are set together so that collectGoods picks
							// the right request.
							if ("1".equals(info.isCollected)) {
								collect
										.setImageResource(R.drawable.post2home_lise_collect2);
								isCollect = true;
							} else {
								collect
										.setImageResource(R.drawable.post2home_lise_uncollect2);
								isCollect = false;
							}
							//商品是否有邮购
							if ("YES".equals(info.saleTypeB2c)) {
								mail.setVisibility(View.VISIBLE);
							} else {
								mail.setVisibility(View.GONE);
							}
						}
					}
				}
			}

			/** 取消收藏 */
			class DeletCollectGoods extends AsyncTask<Void, Void, String> {
				/**
				 * Only code and msg are read from this holder.
				 */
				private SendSmsCodeDataClass dc = new SendSmsCodeDataClass();

				public DeletCollectGoods() {
				}

				@Override
				protected String doInBackground(Void... params) {
					RequestBuilder.RequestObject request = new RequestBuilder.RequestObject();
					request.method = "deletCollect";// 方法
					request.map.put("productId", id);
					String result = requestDataAndGetErrorMsg(request, dc);
					return result;

				}

				@Override
				protected void onPostExecute(String result) {
					if (!TextUtils.isEmpty(result)) {
						showToast(result);
						dismissProgressDialog();
					} else {
						// The server message is shown for any code; the icon changes only on code
						// "1".
						showToast(dc.msg);
						if ("1".equals(dc.code)) {
							collect.setImageResource(R.drawable.post2home_lise_uncollect2);
							isCollect = false;
						}
					}
				}
			}

			/** 收藏 */
			class CollectGoods extends AsyncTask<Void, Void, String> {
				private SendSmsCodeDataClass dc = new SendSmsCodeDataClass();

				public CollectGoods() {
				}

				@Override
				protected String doInBackground(Void... params) {
					RequestBuilder.RequestObject request = new RequestBuilder.RequestObject();
					request.method = "collect";// 方法
					request.map.put("productId", id);
					String result = requestDataAndGetErrorMsg(request, dc);
					return result;

				}

				@Override
				protected void onPostExecute(String result) {
					if (!TextUtils.isEmpty(result)) {
						showToast(result);
						dismissProgressDialog();
					} else {
						// Mirror of DeletCollectGoods: on code "1" the icon and isCollect switch
						// to collected.
						showToast(dc.msg);
						if ("1".equals(dc.code)) {
							collect.setImageResource(R.drawable.post2home_lise_collect2);
							isCollect = true;
						}
					}
				}
			}

			// 滑动的轮播图
			private void initAdvViewPager() {
				mImageViews = new ArrayList<ImageView>();
				mAdvPics = new ArrayList<View>();

				// The adapter holds mAdvPics itself, and refreshPager fills that list later.
				mAdvAdapter = new ViewPagerAdapter(mAdvPics);
				goods_img.setAdapter(mAdvAdapter);
				goods_img.setOnPageChangeListener(new GuidePageChangeListener());
				// Replaces ViewPager's private mScroller with a ViewPagerScroller set to a 500 ms
				// duration, which slows the animation of page turns. If reflection fails, the
				// exception is printed and the default scroller stays.
				try {
					Field mScrollerField = ViewPager.class
							.getDeclaredField("mScroller");
					mScrollerField.setAccessible(true);
					ViewPagerScroller mScroller = new ViewPagerScroller(
							goods_img.getContext());
					mScroller.setScrollDuration(500);
					mScrollerField.set(goods_img, mScroller);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 图片自动轮播
				mThreadSwitchBanner = (new Thread(new Runnable() {

					@Override
					public void run() {
						// Posts the current index, waits three seconds, then advances; an
						// interrupt during the sleep is the only way out.
						while (true) {

							mViewHandler.sendEmptyMessage(mWhat.get());
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
								return;
							}

							whatOption();
						}
					}
				}));
				mThreadSwitchBanner.start();
			}

			/**
			 * Advances mWhat and wraps past the last dot: with three dots it goes 0, 1, 2, then 3
			 * exceeds 2 and resets to 0. With no dots, size minus one is -1, so every step resets
			 * to 0.
			 */
			private void whatOption() {
				mWhat.incrementAndGet();
				if (mWhat.get() > (mImageViews.size() - 1)) {
					mWhat.getAndSet(0);
				}
			}

			/** 更新广告条目 */
			private void refreshPager(List<String> mAdList) {
				// Removes the old dots and pages and notifies the adapter before rebuilding, so
				// the pager keeps no views for pages that were removed.
				ViewGroup group = (ViewGroup) findViewById(R.id.llAdvDot);
				group.removeAllViews();

				mImageViews.clear();
				mAdvPics.clear();
				mAdvAdapter.notifyDataSetChanged();

				// A null or empty list leaves the carousel and dots empty; the banner keeps
				// posting 0, which the handler ignores.
				if ((null != mAdList) && (mAdList.size() > 0)) {
					for (int i = 0; i < mAdList.size(); i++) {// 添加广告图片
						mAdvPics.add(getImageView(mAdList.get(i)));
					}
					// 添加点
					for (int i = 0; i < mAdvPics.size(); i++) {
						ImageView imageView = new ImageView(GoodsDetailActivity.this);
						// Dots are 25 by 25 pixels with 5 pixel gaps on each side. The dot at
						// mWhat starts green; for example, after a swipe to page 2, a reload marks
						// dot 2.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(25, 25);
						lp.setMargins(5, 0, 5, 0);
						imageView.setLayoutParams(lp);
						mImageViews.add(imageView);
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

			private ImageView getImageView(String imgUrl) {
				ImageView imageView = new ImageView(GoodsDetailActivity.this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageResource(R.drawable.pic_loading_default_rec2);
				// An empty URL keeps the loading placeholder; otherwise the image loads
				// asynchronously into the view.
				if (!TextUtils.isEmpty(imgUrl)) {
					mImageLoader.displayImage(imgUrl, imageView, mOptions);
				}
				return imageView;
			}

			// 指引页面改监听器
			private final class GuidePageChangeListener implements
					ViewPager.OnPageChangeListener {

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int arg0) {
					// Syncs mWhat with a manual swipe so the banner continues from the page the
					// user chose, then recolors the dots so that only arg0 is green.
					mWhat.getAndSet(arg0);
					for (int i = 0; i < mImageViews.size(); i++) {
						mImageViews.get(arg0).setBackgroundResource(
								R.drawable.oval_green);
						if (arg0 != i) {
							mImageViews.get(i).setBackgroundResource(
									R.drawable.oval_white);
						}
					}
				}
			}

			/**
			 * Null until the first successful detail load; buyGoods, the pic_txt click and
			 * onActivityResult check it before reading it.
			 */
			GoodsDetailDataClass.GoodsInfo info;
			String mobile;

}
