/*
 * Shows one hotel merchant: its header details, a rotating image banner and a paged grid of rooms,
 * all loaded by the "supplierInfo" request for the check-in and check-out dates passed in the
 * intent. onCreate reads the merchant id and the dates, builds the list header and the banner,
 * then starts SupplierInfoTask. That task's onPostExecute fills the header, replaces or appends
 * the room list, rebuilds the banner and sets the collect icon. Pull-to-refresh and load-more
 * start further tasks, sharing mIsLoadingMore and mPageHomepg with them, while a background thread
 * posts the banner index to mViewHandler every three seconds.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.adapter.ViewPagerAdapter;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.dataclass.SendSmsCodeDataClass;
import com.ec.gxt_mem.dataclass.ShopDetailDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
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

/**
 * The activity is its own click listener; onClick dispatches on the ids of back, collect and
 * tv_phone.
 */
public class ShopDetailHotelActivity extends IjActivity implements android.view.View.OnClickListener{
	@ID("back")
	private ImageView back;
	@ID("homeListViewMain")
	private XListView mLvShopDetail;
	@ID("collect")
	private ImageView collect;
	@ID("goods_list")
	private GridViewForScrollView goods_list;
	@ID("tv_name")
	private TextView tv_name;
	@ID("tv_score")
	private TextView tv_score;
	@ID("tv_grade")
	private TextView tv_grade;
	@ID("tv_type")
	private TextView tv_type;
	@ID("tv_in")
	private TextView tv_in;
	@ID("tv_out")
	private TextView tv_out;
	@ID("tv_distance")
	private TextView tv_distance;
	@ID("goods_count")
	private TextView goods_count;
	@ID("address")
	private TextView address;
	@ID("tv_phone")
	private TextView tv_phone;

	/**
	 * Rooms shown in goods_list, and the same list the adapter built in initView reads from;
	 * SupplierInfoTask clears it for a first-page load and appends to it on load-more.
	 */
	private List<ShopDetailDataClass.ProducList> list = new ArrayList<ShopDetailDataClass.ProducList>();
	/**
	 * Date strings from the intent, sent unchanged as beginDate and endDate and forwarded to the
	 * room detail and order screens.
	 */
	String inDate,outDate;
	
	/**
	 * Number of the last requested page, starting at 1; onLoadMore pre-increments it and onRefresh
	 * resets it to 1.
	 */
	private int mPageHomepg = 1;
	private int mPageSize = 10;
	/**
	 * Checked by both list callbacks before they start a request; onPostExecute and
	 * onActivityResult clear it.
	 */
	private boolean mIsLoadingMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		supplierId = getIntent().getStringExtra("id");
		inDate= getIntent().getStringExtra("inDate");
		outDate= getIntent().getStringExtra("outDate");
		initView();
		initAdvViewPager();
		// Initial load: page 1 with isMore false, so the list is replaced.
		new SupplierInfoTask(mPageSize, mPageHomepg,false).execute();
	}

	public void initView(){
		// The hotel header layout is inflated on its own and added as the list header so it
		// scrolls with the pull-to-refresh list, which itself gets a null adapter; rooms are shown
		// through goods_list.
		View vContent = LayoutInflater.from(this).inflate(R.layout.activity_shop_hotel, null);
		initComponents(this,vContent,this);
		mLvShopDetail.addHeaderView(vContent);
		mLvShopDetail.setAdapter(null);
		mLvShopDetail.setPullLoadEnable(true);
		mLvShopDetail.setPullRefreshEnable(true);

		// The refresh time label uses the current time as year-month-day hour:minute:second.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		mLvShopDetail.setRefreshTime(sdf.format(new Date()));
		// Footer stays hidden until a loaded page shows that more pages remain.
		mLvShopDetail.mFooterView.hide();
		showProgressDialog();
		back.setOnClickListener(this);
		collect.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		// The loader must be set up before refreshPager or the grid binding call displayImage;
		// images are cached in memory and on disk and decoded as RGB_565.
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		AppUtil.setViewText(tv_in, inDate);
		AppUtil.setViewText(tv_out, outDate);
		// Distance from the intent is shown at once; SupplierInfoTask later overwrites it with the
		// value from the response.
		AppUtil.setViewText(tv_distance, AppUtil.getRightDistance(getIntent().getStringExtra("distance")));

		// CommonAdapter renders each room with item_shop_hotel and GoodsViewHolder and hands the
		// binding to handleCallBackGoods.
		adapter = new CommonAdapter(mContext, list, R.layout.item_shop_hotel, GoodsViewHolder.class, handleCallBackGoods);
		goods_list.setAdapter(adapter);
		goods_list.setFocusable(false);
		
		mLvShopDetail.setXListViewListener(new XListView.IXListViewListener() {

            /**
             * 下拉刷新
             */
            @Override
            public void onRefresh() {
                if (!mIsLoadingMore) {
                    // With an empty key_imei preference the refresh and load-more indicators are
                    // stopped here.
                    if(!TextUtils.isEmpty((String)SPreferences.getData(mContext, "", "key_imei"))){
                    	new SupplierInfoTask(mPageSize, mPageHomepg,false).execute();
                    }else{
                    	mLvShopDetail.stopRefresh();
                    	mLvShopDetail.stopLoadMore();
                    }
                    mIsLoadingMore = true;
                    // Refresh always restarts from page one.
                    mPageHomepg = 1;
                    new SupplierInfoTask(mPageSize, mPageHomepg,false).execute();
                }
            }
            
            /**
             * 上拉加载
             */
            @Override
            public void onLoadMore() {

                if (!mIsLoadingMore) {
                    mIsLoadingMore = false;
                    // Asks for the next page with isMore true so its rooms are appended; the page
                    // number rises before the task is built, e.g. from 1 to 2.
                    new SupplierInfoTask(mPageSize, ++mPageHomepg,true).execute();
                }
            }
        });
	}

	/**
	 * Picks the request from the current isCollect state; the icon and isCollect change only when
	 * the response code is "1".
	 */
	public void collectGoods(){
		if(isCollect){
			new DeletCollectGoods().execute();
		}else{
			new CollectGoods().execute();
		}
	}

	private static final int SHOPDETAIL = 0x00;
	/** 轮换广告条 */
	private Thread mThreadSwitchBanner;
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;
	private List<ImageView> mImageViews;
	private List<View> mAdvPics;
	private ViewPagerAdapter mAdvAdapter;
	@ID("vp_shop_img")
	private ViewPager vp_shop_img;
	private String supplierId;
	/**
	 * Index of the banner page to show, shared between the switching thread, which advances it,
	 * and the main thread, which sets it on a swipe.
	 */
	private AtomicInteger mWhat = new AtomicInteger(0);
	/**
	 * Runs on the main thread and moves the banner to msg.what, ignoring indexes outside the
	 * current page list, such as 0 while no images have been loaded.
	 */
	private final Handler mViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what >= 0 && msg.what < mAdvPics.size()) {
				vp_shop_img.setCurrentItem(msg.what);
			}
			super.handleMessage(msg);
		}
	};

	private void initAdvViewPager() {
		mImageViews = new ArrayList<ImageView>();
		mAdvPics = new ArrayList<View>();
		mAdvAdapter = new ViewPagerAdapter(mAdvPics);
		vp_shop_img.setAdapter(mAdvAdapter);
		vp_shop_img.setOnPageChangeListener(new GuidePageChangeListener());
		try {
			Field mField;
			// Replaces ViewPager's private mScroller field by reflection with a ViewPagerScroller
			// set to 500 ms, so page changes animate over that duration; any failure is only
			// logged and the default scroller stays.
			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			ViewPagerScroller mScroller = new ViewPagerScroller(vp_shop_img.getContext());
			mScroller.setScrollDuration(500);
			mField.set(vp_shop_img, mScroller);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Loop: post the current index, sleep 3000 ms, advance the index; an interrupt during the
		// sleep ends the thread.
		mThreadSwitchBanner = new Thread(new Runnable() {
			@Override
			public void run() {
				do {
					mViewHandler.sendEmptyMessage(mWhat.get());
					try { 
						Thread.sleep(3000); 
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
					whatOption();
				} while (true);
			}
		});
		mThreadSwitchBanner.start();
	}

	@Override
	protected void onDestroy() {
		// Interrupting the thread ends its loop, and removing pending messages stops the handler
		// from moving the pager after destroy.
		if (mThreadSwitchBanner != null) {
			mThreadSwitchBanner.interrupt();
		}
		mViewHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Advances the index and wraps to 0 past the last dot: with 3 dots, 2 becomes 3 and then 0;
	 * with no dots, 0 becomes 1 and then 0 again.
	 */
	private void whatOption() {
		mWhat.incrementAndGet();
		if (mWhat.get() > mImageViews.size() - 1) {
			mWhat.getAndSet(0);
		}
	}

	private void refreshPager(List<String> mAdList) {
		// Rebuilds the banner pages and their indicator dots from scratch; the adapter is notified
		// once after clearing and again after refilling.
		ViewGroup group = (ViewGroup) findViewById(R.id.llAdvDot);
		group.removeAllViews();
		mImageViews.clear();
		mAdvPics.clear();
		mAdvAdapter.notifyDataSetChanged();
		// A null or empty list leaves both the banner and the dots empty.
		if (mAdList == null || mAdList.size() <= 0) {
			// do nothing
		} else {
			for (int i = 0; i < mAdList.size(); i++) {
				mAdvPics.add(getImageView(mAdList.get(i)));
			}

			for (int i = 0; i < mAdvPics.size(); i++) {
				ImageView iv = new ImageView(this);
				// Each dot is 25 by 25 pixels with 5 pixel side margins; the one at the current
				// mWhat index is white, the rest gray.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25, 25);
				params.setMargins(5, 0, 5, 0);
				iv.setLayoutParams(params);
				mImageViews.add(iv);
				if (i == mWhat.get()) {
					mImageViews.get(i).setBackgroundResource(R.drawable.oval_white);
				}else{
					mImageViews.get(i).setBackgroundResource(R.drawable.oval_gray);
				}
				group.addView(mImageViews.get(i));
			}
		}
		mAdvAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the placeholder first and then loads the URL asynchronously, only when the URL is not
	 * empty.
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

	CommonAdapter adapter;
	
	CommonAdapter.HandleCallBack handleCallBackGoods = new CommonAdapter.HandleCallBack() {

		@Override
		public void handle(int position, View convertView, ViewGroup parent,
				Object holder, List al) {
			// Binds one room, using only the first productImg entry; the placeholder is set before
			// loading so a reused view does not keep an earlier room's image.
			final ShopDetailDataClass.ProducList item = (ShopDetailDataClass.ProducList) al.get(position);
			GoodsViewHolder h = (GoodsViewHolder) holder;
			//商品图片
			h.iv_shop_img.setImageResource(R.drawable.pic_loading_default_rec);
			if(item.productImg != null && item.productImg.size() > 0&&!TextUtils.isEmpty(item.productImg.get(0))){
				mImageLoader.displayImage(item.productImg.get(0), h.iv_shop_img, mOptions);
			}
			
			// 商品名称
			AppUtil.setViewText(h.tv_name,item.productName);
			
			// 商品价格
			AppUtil.setViewText(h.tv_online,"￥"+item.execPrice);
			
			// 剩余数量
			AppUtil.setViewText(h.tv_saled,"剩余"+item.leftNum);
			
			// The full overlay shows only when no rooms are left.
			if(item.leftNum == 0){
				h.layoutfull.setVisibility(View.VISIBLE);
			}else{
				h.layoutfull.setVisibility(View.GONE);
			}
			
			// Each badge appears only when its flag equals "YES" exactly.
			if("YES".equals(item.specialRoom)){
				h.img_te.setVisibility(View.VISIBLE);
			}else{
				h.img_te.setVisibility(View.GONE);
			}
			
			if("YES".equals(item.morningRoom)){
				h.img_ling.setVisibility(View.VISIBLE);
			}else{
				h.img_ling.setVisibility(View.GONE);
			}
			
			if("YES".equals(item.longRentRoom)){
				h.img_bao.setVisibility(View.VISIBLE);
			}else{
				h.img_bao.setVisibility(View.GONE);
			}
			
			// Clicking a room opens its detail screen with the same dates and the room's average
			// price.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShopDetailHotelActivity.this,GoodsDetailHotelActivity.class);
					intent.putExtra("id", item.productId);
					intent.putExtra("inDate", inDate);
					intent.putExtra("outDate", outDate);
					intent.putExtra("avgExecPrice", item.avgExecPrice);
					startActivity(intent);
				}
			});
		}
	};
	ShopDetailDataClass.InfoList info;
	private String mobile;
	String name;

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()){
			case R.id.tv_phone:
				// The dialog shows the number from the last successful load; confirming dials it
				// with ACTION_CALL.
				new DeleteAddressDialog(mContext,"商户电话", mobile, "立即拨打",
						new DeleteAddressDialog.PriorityListenerOne() {
							@Override
							public void refreshPriorityUI() {
								Intent intent = new android.content.Intent(Intent.ACTION_CALL,  
										Uri.parse("tel:" + mobile)); 
								startActivity(intent);
							}
						}).show();
				break;
			case R.id.back:
				finish();
				break;
			case R.id.collect:
				// With no stored key_imei the login screen opens with request code 0, whose
				// success reloads the page in onActivityResult.
				if(TextUtils.isEmpty((String)SPreferences.getData(this, "", "key_imei"))){
					startActivityForResult(new Intent(mContext,LoginActivity.class), 0);
				}else{
					collectGoods();
				}
				break;
		}
	}
	
	/**
	 * Without key_imei the room is kept in infoCur and login opens with REQ_BUY so
	 * onActivityResult can retry; otherwise order confirmation opens with the dates, the store
	 * name from the last loaded info and the room's fields.
	 */
	public void buyGoods(ShopDetailDataClass.ProducList info){
		if(TextUtils.isEmpty((String)SPreferences.getData(this, "", "key_imei"))){
			infoCur = info;
	        startActivityForResult(new Intent(mContext,LoginActivity.class), REQ_BUY);
		}else{
			Intent intent = new Intent(mContext,OrderConfirmHotelActivity.class);
			intent.putExtra("id", info.productId);
			intent.putExtra("outDate", outDate);
			intent.putExtra("inDate", inDate);
			intent.putExtra("shopName", this.info.storeName);
			intent.putExtra("name", info.productName);
			intent.putExtra("price", info.price1);
			intent.putExtra("type", info.roomType);
			startActivity(intent);
		}
	}
	
	ShopDetailDataClass.ProducList infoCur;
	public static final int REQ_BUY = 10101;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Clears the loading flag so later refresh or load-more gestures are accepted again.
		mIsLoadingMore = false;
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 0:
				new SupplierInfoTask(mPageSize, mPageHomepg,false).execute();
				break;
			case REQ_BUY:
				buyGoods(infoCur);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Posts "collect" for supplierId; a non-empty return string is toasted and the progress dialog
	 * dismissed, otherwise dc.msg is toasted and code "1" marks the supplier collected.
	 */
	class CollectGoods extends AsyncTask<Void, Void, String> {
        private SendSmsCodeDataClass dc = new SendSmsCodeDataClass();

        public CollectGoods() {
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            requestObject.method = "collect";
            requestObject.map.put("supplierId", supplierId);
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
                	collect.setImageResource(R.drawable.post2home_lise_collect2);
            		isCollect = true;
                }
            }

        }

    }
	
	/**
	 * Same flow as CollectGoods with "deletCollect"; code "1" sets the uncollected icon and clears
	 * isCollect.
	 */
	class DeletCollectGoods extends AsyncTask<Void, Void, String> {
        private SendSmsCodeDataClass dc = new SendSmsCodeDataClass();

        public DeletCollectGoods() {
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            requestObject.method = "deletCollect";
            requestObject.map.put("supplierId", supplierId);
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
                	collect.setImageResource(R.drawable.post2home_lise_uncollect2);
            		isCollect = false;
                }
            }

        }

    }
	
	/**
	 * Loads one page of supplier info; its own page fields shadow the activity's, so each task
	 * keeps the values it was built with.
	 */
	class SupplierInfoTask extends AsyncTask<Void, Void, String> {

	    private ShopDetailDataClass dc = new ShopDetailDataClass();
	    private String mFailStr;
	    private int mPageSize, mPageHomepg;
	    private boolean isMore = false;

	    public SupplierInfoTask(int pagesize, int pageHomepg,boolean isMore) {
	    	mPageSize = pagesize;
	    	mPageHomepg = pageHomepg;
	    	this.isMore = isMore;
	    }

	    @Override
	    protected String doInBackground(Void... param) {
	        RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
	        requestobj.method = "supplierInfo";
	        requestobj.map.put("supplierId", supplierId);
	        // Paging, the current location from CommonData and the stay dates go with every
	        // request.
	        requestobj.map.put("pageSize", mPageSize);
	        requestobj.map.put("pageNumber", mPageHomepg);
	        requestobj.map.put("longitude", CommonData.longitude);
			requestobj.map.put("latitude", CommonData.latitude);
			requestobj.map.put("endDate", outDate);
			requestobj.map.put("beginDate", inDate);
	        return requestDataAndGetErrorMsg(requestobj, dc);
	    }

	    @Override
	    protected void onPostExecute(String result) {  
	    	// Three outcomes: a non-empty result is toasted; a non-null code is read, "0" keeping
	    	// dc.msg in mFailStr and "1" applying the data; a null code stores the load-exception
	    	// string.
	    	if (!TextUtils.isEmpty(result)) {
	    		showToast(result);
            } else if(dc.code != null){
                if (dc.code.equals("0")) {
                	mFailStr = dc.msg;
                }
	    		if (dc.code.equals("1")) {
	    			info = dc.info;
	    			if(!isMore){
	    				list.clear();
	    			}
	    			list.addAll(dc.info.producList);
	    			// Footer shows while the loaded rooms number no more than (totalpage - 1)
	    			// pages: with totalpage 3 and page size 10, 15 rooms show it and 25 hide it.
	    			if (list.size() <= (dc.totalpage - 1) * mPageSize && list.size() > 0) {
	    				mLvShopDetail.mFooterView.show();
	    			} else {
	    				mLvShopDetail.mFooterView.hide();
	    			}
	    			
	    			AppUtil.setViewText(tv_distance, AppUtil.getRightDistance(dc.info.distance));
	    			goods_count.setText("房间("+dc.info.productCount+")");
	    			address.setText(dc.info.address);
	    			mobile = dc.info.mobile;
	    			name = dc.info.storeName;
	    			AppUtil.setViewText(tv_phone,"联系电话："+mobile);
	    			AppUtil.setViewText(tv_name,name);
	    			AppUtil.setViewText(tv_type,dc.info.merchantType);
	    			AppUtil.setViewText(tv_grade,dc.info.shopGrade+"商户");
	    			refreshPager(dc.info.imgList);
	    			
	    			// The collect icon follows isCollected "1" or "0"; any other value leaves the
	    			// icon and isCollect as they were.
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
	    		mFailStr = getResources().getString(R.string.loaddata_exception);
	    	}
	        // Whatever the outcome, the dialog is dismissed, both list indicators stop and the
	        // loading flag is cleared.
	        dismissProgressDialog();
	        mLvShopDetail.stopRefresh();
	    	mLvShopDetail.stopLoadMore();
	    	mIsLoadingMore = false;
	    }
	}

	/**
	 * Collect state, false until a load or a collect request sets it.
	 */
	private boolean isCollect;

	
	/**
	 * Views for one room cell, filled by handleCallBackGoods.
	 */
	public static class GoodsViewHolder {
		ImageView iv_shop_img;
		TextView tv_name;
		TextView tv_online;
		TextView tv_saled;
		ImageView img_ling;
		ImageView img_bao;
		ImageView img_te;
		RelativeLayout layoutfull;
	}
	
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// A swipe stores the chosen page in mWhat so automatic switching continues from there;
			// the selected dot turns white and every other dot gray.
			mWhat.getAndSet(arg0);
			for (int i = 0; i < mImageViews.size(); i++) {
				mImageViews.get(arg0).setBackgroundResource(R.drawable.oval_white);
				if (arg0 != i) {
					mImageViews.get(i).setBackgroundResource(R.drawable.oval_gray);
				}
			}
		}
	}
}
