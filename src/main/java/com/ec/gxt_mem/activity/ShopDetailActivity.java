/*
 * Shows one merchant's detail page, looked up by the "supplierId" intent extra, inside an
 * XListView whose header holds the whole layout. SupplierInfoTask posts a paged "supplierInfo"
 * request; its callback fills the merchant text, the goods grid (through CommonAdapter and
 * handleCallBackGoods) and the banner pager (through refreshPager). A background thread and
 * mViewHandler advance the banner every three seconds, sharing the page index mWhat with the page
 * listener. Collect, pay and dial clicks check for a stored "key_imei" value first; if there is
 * none they open LoginActivity and resume in onActivityResult.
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.adapter.ViewPagerAdapter;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.common.Logger;
import com.ec.gxt_mem.common.Params;
import com.ec.gxt_mem.dataclass.SendSmsCodeDataClass;
import com.ec.gxt_mem.dataclass.ShopDetailDataClass;
import com.ec.gxt_mem.dataclass.ShopDetailDataClass.ProducList;
import com.ec.gxt_mem.parser.RequestBuilder.RequestObject;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.util.ViewPagerScroller;
import com.ec.gxt_mem.view.DeleteAddressDialog;
import com.ec.gxt_mem.view.GridViewForScrollView;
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

import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/***
 * 商家详情
 */
public class ShopDetailActivity extends IjActivity implements
		OnClickListener, OnItemClickListener {
	@ID("back")
	private ImageView back;// 返回
	@ID("collect")
	private ImageView collect;// 收藏
	@ID("iv_dial")
	private ImageView iv_dial;// 拨打电话
	@ID("vp_shop_img")
	private ViewPager vp_shop_img;// 轮播图
	@ID("shop_name")
	private TextView shop_name;// 商家名
	@ID("price")
	private TextView price;// 消费价格
	@ID("time")
	private TextView time;// 营业时间
	@ID("address")
	private TextView address;// 商家地址
	@ID("goods_list")
	private GridViewForScrollView goods_list;// 商品列表
	@ID("goods_count")
	private TextView goods_count;// 商品数
	@ID("eva_layout")
	private LinearLayout eva_layout;// 用户评价的 布局
	// 去商家支付
	@ID("shopPay")
	private Button shopPay;
	// 服务费
	@ID("serve_price")
	private TextView serve_price;
	// 积分
	@ID("score")
	private TextView score;
	// 商家折扣
	@ID("discount")
	TextView textViewDiscount;

	/**
	 * Backing list for the goods grid adapter; a refresh clears it and a load-more appends the
	 * next page to it.
	 */
	private List<ShopDetailDataClass.ProducList> list = new ArrayList<ShopDetailDataClass.ProducList>();
	private ImageLoader mImageLoader;
	// 轮播图
	private List<ImageView> mImageViews;// 小圆点
	private ViewPagerAdapter mAdvAdapter;

	// 异步加载图片选项
	private DisplayImageOptions mOptions;

	// 跳转到去商家支付
	private static final int TO_SHOP_PAY = 10;

	private static final int SHOPDETAIL = 0;
	// 分页
	private int mPageHomepg = 1;
	private int mPageSize = 10;
	/**
	 * Blocks a refresh and a load-more from overlapping; set before each paged request and cleared
	 * in onFinished or onActivityResult.
	 */
	private boolean mIsLoadingMore = false;
	/**
	 * Merchant phone number from the last successful response, used by the dial dialog; null until
	 * a response arrives.
	 */
	private String mobile;
	@ID("homeListViewMain")
	private XListView mLvShopDetail;
	// 商家ID
	private String supplierId;
	private View view;
	CommonAdapter adapter;
	// 商家名字
	String name;
	/**
	 * Both values come from the detail response and are passed on unchanged to ToShopPayActivity.
	 */
	String canUseOneCardPay;
	String toShopDiscount;
	// 优惠折扣
	String discount;

	/**
	 * Banner page views, rebuilt by refreshPager; the adapter and the handler's range check both
	 * read this list.
	 */
	private List<View> mAdvPics;// 广告图片
	/**
	 * Loops until interrupted, posting the current banner index to mViewHandler; onDestroy stops
	 * it.
	 */
	private Thread mThreadSwitchBanner;
	// 是否收藏
	private boolean isCollect;
	// 自动切换Banner广告的消息代码
	private AtomicInteger mWhat = new AtomicInteger(0);
	// 主线程Handler
	private final Handler mViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The range check drops the message while the banner is empty (size 0) or shorter than
			// the index, so setCurrentItem never gets a missing page.
			if (msg.what >= 0 && msg.what < mAdvPics.size()) {
				vp_shop_img.setCurrentItem(msg.what);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		// Every request this screen sends carries this id; if the extra is absent the requests go
		// out with a null supplierId.
		supplierId = this.getIntent().getStringExtra("supplierId");
		initView();
		// Creates mImageViews and mAdvPics, which the handler, refreshPager and the page listener
		// all read.
		initAdvViewPager();
	}

	public void initView() {
		// 获UI控件
		View vContent = (LayoutInflater.from(this)).inflate(
				R.layout.activity_shop_detail, null);

		// Binds the @ID fields against the inflated header view, so every widget below lives
		// inside the list header.
		initComponents(this, vContent, this);
		serve_price.setVisibility(View.GONE);
		shopPay.setOnClickListener(this);
		// The list gets a null adapter, so it shows no rows of its own; only the header, with its
		// goods grid, is displayed.
		mLvShopDetail.addHeaderView(vContent);
		mLvShopDetail.setAdapter(null);

		// 设置参数
		// 可以加载更多
		mLvShopDetail.setPullLoadEnable(true);
		// 可以下拉刷新
		mLvShopDetail.setPullRefreshEnable(true);
		// 下拉刷新时间显示
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mLvShopDetail.setRefreshTime(sdf.format(new Date()));

		// 初始化时没有加载更多
		mLvShopDetail.mFooterView.hide();

		// The first load asks for page 1 with isMore false, so the goods list starts from empty.
		showProgressDialog();
		SupplierInfoTask(mPageSize, mPageHomepg, false);
		back.setOnClickListener(this);
		// 收藏
		collect.setOnClickListener(this);

		// 打电话
		iv_dial.setOnClickListener(this);
		goods_list.setOnItemClickListener(this);
		mImageLoader = ImageLoader.getInstance();
		// The shared ImageLoader is configured here, so it is ready before the adapter or
		// refreshPager ask it to display images.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// 异步加载图片选项
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();// 设置图片的解码类型

		// GoodsViewHolder describes the row widgets and handleCallBackGoods fills them for each
		// position of list.
		adapter = new CommonAdapter(mContext, list, R.layout.item_shop_detail,
				GoodsViewHolder.class, handleCallBackGoods);

		goods_list.setAdapter(adapter);
		// Keeps the nested grid from taking focus, which would make the outer list scroll to it.
		goods_list.setFocusable(false);

		mLvShopDetail
				.setXListViewListener(new XListView.IXListViewListener() {
					// 下拉刷新
					@Override
					public void onRefresh() {

						// 防止加载更多过程中下拉刷新
						if (!mIsLoadingMore) {
							// An empty stored key_imei stops the refresh indicators, but the code
							// below still resets to page 1 and reloads either way.
							String imei = (String) SPreferences.getData(mContext, "", "key_imei");
							if(!TextUtils.isEmpty(imei)){
								mPageHomepg = 1;
							}else{
								mLvShopDetail.stopRefresh();
			            		mLvShopDetail.stopLoadMore();
							}

							
							
							// Reloading page 1 with isMore false makes onSuccess clear the goods
							// list before adding the fresh page.
							mIsLoadingMore = true;
							mPageHomepg = 1;
							SupplierInfoTask(mPageSize, mPageHomepg, false);
						}
					}

					// 上拉加载
					@Override
					public void onLoadMore() {
						// 防止下拉刷新过程中加载更多
						if (!mIsLoadingMore) {
							mIsLoadingMore = true;
							// The page number is incremented before the request, so the first
							// load-more asks for page 2; isMore true makes onSuccess append.
							SupplierInfoTask(mPageSize, ++mPageHomepg, true);
						}
					}
				});

	}

	public void collectGoods() {
		// isCollect mirrors the server's isCollected flag, so a tap toggles: delete when
		// collected, add otherwise.
		if (isCollect) {
			new DeletCollectGoods().execute();
		} else {
			new CollectGoods().execute();
		}
	}
	
	private void initAdvViewPager() {
		mImageViews = new ArrayList<ImageView>();
		mAdvPics = new ArrayList<View>();
		mAdvAdapter = new ViewPagerAdapter(mAdvPics);
		vp_shop_img.setAdapter(mAdvAdapter);
		vp_shop_img.setOnPageChangeListener(new GuidePageChangeListener());
		// Reflection swaps ViewPager's private mScroller for a ViewPagerScroller; any failure is
		// printed and the default scroll speed stays.
		try { //控制viewpager切换滑动速率
			Field mScroller;  
			mScroller = ViewPager.class.getDeclaredField("mScroller");  
			mScroller.setAccessible(true);  
			ViewPagerScroller scroller = new ViewPagerScroller(vp_shop_img.getContext());
			// Page changes animate over 500 ms.
			scroller.setScrollDuration(500);
			mScroller.set(vp_shop_img, scroller);
			} catch (Exception e) {
				e.printStackTrace();
			}

		// 每隔3秒自动切换轮播图
		mThreadSwitchBanner = new Thread(new Runnable() {
			public void run() {
				// Posts first, then sleeps and advances, so the current page is re-sent at once
				// and later pages follow every 3000 ms.
				while (true) {
					mViewHandler.sendEmptyMessage(mWhat.get());
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// Interruption from onDestroy lands here during the sleep and ends the
						// loop.
						break;
					}
					// whatOption wraps the index, e.g. with 3 dots 0, 1, 2 then back to 0.
					whatOption();
				}
			}
		});
		mThreadSwitchBanner.start();
	}

	@Override
	protected void onDestroy() {
		if (mThreadSwitchBanner != null) {
			// Stops the banner thread, and removing all handler messages drops any page switch
			// already queued.
			mThreadSwitchBanner.interrupt();
		}
		mViewHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 轮播图页面切换监听，同步小圆点状态
	private final class GuidePageChangeListener implements OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {
			// A manual swipe resets the shared index, so auto-switching carries on from the page
			// the user picked.
			mWhat.getAndSet(position);

			// The selected dot is set green on each pass and every other dot set white, so only
			// one dot is green after the loop.
			for (int i = 0; i < mImageViews.size(); i++) {
				mImageViews.get(position).setBackgroundResource(
						R.drawable.oval_green);
				if (position != i) {
					mImageViews.get(i).setBackgroundResource(
							R.drawable.oval_white);
				}
			}
		}
	};

	private void whatOption() {
		mWhat.incrementAndGet();
		// With no dots the limit is -1, so the index goes 0 to 1 and is reset to 0 at once.
		if (mWhat.get() > mImageViews.size() - 1) {
			mWhat.getAndSet(0);
		}
	}

	private void refreshPager(List<String> mAdList) {
		ViewGroup
			group = (ViewGroup)findViewById(R.id.llAdvDot);
			// Old dots, pages and views are discarded first, and the adapter is told the list is
			// empty before it is refilled.
			group.removeAllViews();
			mImageViews.clear();
			mAdvPics.clear();
			mAdvAdapter.notifyDataSetChanged();
			if(mAdList != null && mAdList.size() > 0){
				for (int i = 0; i < mAdList.size(); i++) {
						mAdvPics.add(getImageView(mAdList.get(i)));
				}
					
				for (int i = 0; i < mAdvPics.size(); i++) {// 适配图标
					ImageView iv = new ImageView(this);
					// Each dot is 25 by 25 pixels with 5-pixel side margins.
					LayoutParams params = new LayoutParams(25, 25);
					params.setMargins(5, 0, 5, 0);
					iv.setLayoutParams(params);
					mImageViews.add(iv);
					// The dot matching the current mWhat starts green, so the dots stay in step
					// with the page the auto-switch will show.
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
		ImageView iv = new ImageView(this);
		// 等比例缩放
		iv.setScaleType(ScaleType.CENTER_CROP);
		// 默认图片
		iv.setImageResource(R.drawable.pic_loading_default_rec2);
		// An empty URL keeps the placeholder image and starts no download.
		if (!TextUtils.isEmpty(imgUrl)) {
			mImageLoader.displayImage(imgUrl, iv, mOptions);
		}
		return iv;
	}

	// 商家详情
	public void SupplierInfoTask(final int mPageSize, int mPageHomepg,
			final boolean isMore) {
		// HttpParms supplies the base request for the "supplierInfo" method; the query adds the
		// merchant id and the page window.
		RequestParams requestParams = HttpParms.getParmas("supplierInfo");
		requestParams.addQueryStringParameter("supplierId", supplierId);
		// The pageSize and pageHomepg parameters shadow the fields; these values also feed the
		// footer calculation in onSuccess.
		requestParams.addQueryStringParameter("pageSize", mPageSize + "");
		requestParams.addQueryStringParameter("pageNumber", mPageHomepg + "");

		x.http().post(requestParams,
				new Callback.CacheCallback<String>() {

					// Returning false tells xUtils not to use cached data, so each call waits for
					// a network result.
					@Override
					public boolean onCache(String result) {
						// 不需要进行缓存，
						return false;
					}

					@Override
					public void onSuccess(String result) {
						ShopDetailDataClass dc = new ShopDetailDataClass();
						// The result string is parsed into dc before it is checked for emptiness;
						// the emptiness check only chooses the toast.
						dc.getDataClassFromStr(result);
						Logger.e("result",result);
						if (TextUtils.isEmpty(result)) {
							showToast("请求失败");
						} else {
							if (dc.code != null) {
								// Code "0" only shows the server message; the screen is filled
								// only for code "1", and a null code gets the generic error toast.
								if (dc.code.equals("0")) {
									showToast(dc.msg);
								}
								if (dc.code.equals("1")) {
									if (!isMore) {
										list.clear();
									}
									// A refresh clears list first, so page 1 replaces the old
									// goods, while load-more keeps them and appends.
									list.addAll(dc.info.producList);

									// The footer stays while the loaded count is within the first
									// totalpage-1 pages: with pageSize 10 and totalpage 3, 10 or
									// 20 items (≤ 20) show it, 25 items hide it.
									if (list.size() <= (dc.totalpage - 1)
											* mPageSize && list.size() > 0) {
										mLvShopDetail.mFooterView.show();
									} else {
										mLvShopDetail.mFooterView.hide();
									}
									goods_count.setText("商品(" + dc.info.productCount
											+ ")");
									shop_name.setText(dc.info.storeName);
									price.setText("人均消费:" + dc.info.spendPer + "元/人");
									address.setText(dc.info.address);
									mobile = dc.info.mobile;
									name = dc.info.storeName;
									canUseOneCardPay = dc.info.canUseOneCardPay;
									toShopDiscount = dc.info.toShopDiscount;
									// The discount label is shown only for a non-empty value other
									// than "0", e.g. "8" gives 优惠买单享8折; otherwise its visibility
									// is left as it was.
									if (!TextUtils.isEmpty(toShopDiscount)
											&& !"0".equals(toShopDiscount)) {
										textViewDiscount
												.setVisibility(View.VISIBLE);
										textViewDiscount.setText("优惠买单享"
												+ toShopDiscount + "折");
									}
									AppUtil.setViewText(time, dc.info.openTime + "-"
											+ dc.info.closeTime);
									// The pay button is shown only when toShop is exactly "YES".
									if ("YES".equals(dc.info.toShop)) {
										shopPay.setVisibility(View.VISIBLE);
									} else {
										shopPay.setVisibility(View.GONE);
									}

									// Each successful response rebuilds the banner, including
									// load-more responses, from imgList.
									refreshPager(dc.info.imgList);
									
									 // Only "1" and "0" change the icon and isCollect; any other
									 // value leaves both as they were.
									 if("1".equals(dc.info.isCollected)){
											collect.setImageResource(R.drawable.post2home_lise_collect2);
											isCollect = true;
									 }else if("0".equals(dc.info.isCollected)){
											collect.setImageResource(R.drawable.post2home_lise_uncollect2);
											isCollect = false;
									}
									adapter.notifyDataSetChanged();
								}

							} else {
								showToast(getResources().getString(
										R.string.loaddata_exception));
							}
						}
						// Runs after every non-failing response, so the spinner and the pull
						// indicators are cleared whatever code came back.
						dismissProgressDialog();
						mLvShopDetail.stopRefresh();
						mLvShopDetail.stopLoadMore();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						showToast(getResources().getString(
								R.string.loaddata_exception));
						dismissProgressDialog();
						mLvShopDetail.stopRefresh();
						mLvShopDetail.stopLoadMore();
					}

					@Override
					public void onCancelled(CancelledException cex) {
					}

					@Override
					public void onFinished() {
						// Cleared here for both success and error, so a refresh or load-more can
						// start again.
						mIsLoadingMore = false;
					}

				});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.collect:
			// 判断是否已经登陆
			String imei = (String) SPreferences.getData(this, "", "key_imei");
			// An empty stored key_imei counts as logged out.
			if (TextUtils.isEmpty(imei)) {
				// Request code 0 makes onActivityResult reload the details after login, picking up
				// the collected state.
				startActivityForResult(new Intent(mContext, LoginActivity.class), 0);
			} else {
					collectGoods();
			}
			break;
		case R.id.shopPay:
			// 判断是否已经登陆
			String imei1 = (String) SPreferences.getData(this, "", "key_imei");
			if (!TextUtils.isEmpty(imei1)) {
				Intent intent = new Intent(this, ToShopPayActivity.class);
				intent.putExtra("id", supplierId);
				intent.putExtra("name", name);
				intent.putExtra("canUseOneCardPay", canUseOneCardPay);
				intent.putExtra("toShopDiscount", toShopDiscount);
				startActivity(intent);
			} else {
				// TO_SHOP_PAY makes onActivityResult open the pay screen once login returns
				// RESULT_OK.
				startActivityForResult(new Intent(mContext, LoginActivity.class), TO_SHOP_PAY);
			}

			break;
		case R.id.iv_dial:
			// 判断是否有SIM卡
			if(Params.isPhone(mContext)){
				// The dialog shows the stored mobile and calls only after the user confirms;
				// ACTION_CALL dials directly rather than opening the dialer.
				new DeleteAddressDialog(mContext,"商户电话",mobile,"立即拨打",new DeleteAddressDialog.PriorityListenerOne(){
					public void refreshPriorityUI() {
						Intent intent=new Intent(Intent.ACTION_CALL,Uri
						.parse("tel:" + mobile));
						startActivity(intent);
					} 
				}).show();
		}else{
			showToast(getResources().getString(R.string.nophoneperssim));
		}
		
			
			break;
		}
	}

	/**
	 * CommonAdapter fills these fields for each row of item_shop_detail, which is why the names
	 * must match the row layout.
	 */
	public static class GoodsViewHolder {
		// 商品图片
		ImageView iv_shop_img;
		// 商品名称
		TextView tv_goods_name;
		// 商品销售
		TextView tv_goods_sale;
		// 现价
		TextView tv_new_price;
		// 原价
		TextView tv_old_price;
		// O2O 商品标记
		ImageView mark;
		// B2C 商品标记
		ImageView mail;

	}

	/**
	 * Every widget is set on each bind, including both branches of each flag, so a recycled row
	 * never keeps values from a previous item.
	 */
	CommonAdapter.HandleCallBack handleCallBackGoods = new CommonAdapter.HandleCallBack() {
		@Override
		public void handle(int position, View convertView, ViewGroup parent,
				Object holder, List list) {

			ProducList item = (ProducList) list.get(position);
			GoodsViewHolder h = (GoodsViewHolder) holder;
			AppUtil.setViewText(h.tv_goods_name, item.productName);
			AppUtil.setViewText(h.tv_new_price, "￥" + item.price1);
			// The strike-through flag marks the market price as the old price.
			h.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			AppUtil.setViewText(h.tv_old_price, "￥" + item.marketPrice);
			AppUtil.setViewText(h.tv_goods_sale, "已售" + item.payedCount);
			// 商品图片

			// 设置默认图片
			h.iv_shop_img.setImageResource(R.drawable.pic_loading_default_rec);
			// The placeholder set above stays when the product has no images; otherwise only the
			// first image is loaded.
			if(item.productImg!=null&&item.productImg.size()>0){
			mImageLoader.displayImage(item.productImg.get(0), h.iv_shop_img,
					mOptions);
			}
			// B2C 商品标记
			if ("YES".equals(item.saleTypeB2c)) {
				h.mail.setVisibility(View.VISIBLE);
			} else {
				h.mail.setVisibility(View.GONE);
			}
			// O2O 商品标记
			if ("YES".equals(item.saleTypeO2o)) {
				h.mark.setVisibility(View.VISIBLE);
			} else {
				h.mark.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the grid's own list, since the grid sits in the header and is not
		// offset by it.
		ProducList produc  = list.get(position);
		try {
			Intent intent = new Intent();
			// O2O items open GoodsDetailActivity and B2C items GoodsDetailO2OActivity; if neither
			// flag is "YES" the intent has no target and the exception from startActivity is
			// caught and ignored.
			if("YES".equals(produc.saleTypeO2o)){
				intent.setClass(this, GoodsDetailActivity.class);
			} else if ("YES".equals(produc.saleTypeB2c)) {
				intent.setClass(this, GoodsDetailO2OActivity.class);
			}
			intent.putExtra("id", produc.productId);
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any return, even a cancelled login, frees the loading guard.
		mIsLoadingMore = false;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 去商家支付
			case TO_SHOP_PAY:
				// Same extras as the direct pay click, so a login detour ends on the same screen.
				Intent intent1 = new Intent(this, ToShopPayActivity.class);
				intent1.putExtra("id", supplierId);
				intent1.putExtra("name", name);
				intent1.putExtra("canUseOneCardPay", canUseOneCardPay);
				intent1.putExtra("toShopDiscount", toShopDiscount);
				startActivity(intent1);
				break;
			case 0://去收藏商品
				// Reloads with the current page and isMore false, so the list is replaced by that
				// single page.
				SupplierInfoTask(mPageSize,mPageHomepg, false);
				break;
			}

		}
	}
	// 解除收藏商品接口数据请求异步加载
	class DeletCollectGoods extends AsyncTask<Void, Void, String> {

		/**
		 * Parsed response filled by requestDataAndGetErrorMsg; its code and msg decide the outcome
		 * in onPostExecute.
		 */
		private SendSmsCodeDataClass dc;

		public DeletCollectGoods() {
			dc = new SendSmsCodeDataClass();
		}

		@Override
		protected String doInBackground(Void... params) {
			RequestObject ro = new RequestObject();
			ro.method = "deletCollect";
			ro.map.put("supplierId", supplierId);
			// The returned string is treated as an error message: non-empty means the request
			// failed.
			return requestDataAndGetErrorMsg(ro, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			// A non-empty result is shown as is; otherwise the server message is shown and only
			// code "1" switches the icon to uncollected.
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
				dismissProgressDialog();
			} else {
				showToast(dc.msg);
				if ("1".equals(dc.code)) {
					collect.setImageResource(R.drawable.post2home_lise_uncollect2);
					isCollect = false;
				}
			}
		}
	}
	// 收藏商品接口数据请求异步加载 
	class CollectGoods extends AsyncTask<Void, Void, String> {

		private SendSmsCodeDataClass dc;

		public CollectGoods() {
			dc = new SendSmsCodeDataClass();
		}

		@Override
		protected String doInBackground(Void... params) {
			RequestObject ro = new RequestObject();
			ro.method = "collect";
			ro.map.put("supplierId", supplierId);
			return requestDataAndGetErrorMsg(ro, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
				dismissProgressDialog();
			} else {
				showToast(dc.msg);
				// Only code "1" marks the merchant as collected; other codes show the message and
				// keep the current state.
				if ("1".equals(dc.code)) {
					collect.setImageResource(R.drawable.post2home_lise_collect2);
					isCollect = true;
				}
			}
		}
	}

}
