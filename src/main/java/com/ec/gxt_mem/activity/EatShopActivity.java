/*
 * Shows a paged, searchable list of meal-ordering shops near the stored coordinates, and a badge
 * with the cart's item count. getList posts a query with the page number, the coordinates and an
 * optional name filter taken from the search box. On success, page 1 replaces the shared list and
 * later pages are appended; the adapter then redraws each row through handleEatShop, and the
 * footer appears while more pages remain. Pull-to-refresh, the search button and every text edit
 * reset the page to 1, while load-more advances it. onResume refreshes the cart badge through
 * DealCartTask, and tapping a row opens the shop's details only when the shop is open and inside
 * its delivery window.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.common.Logger;
import com.ec.gxt_mem.dataclass.DealAddressDataClass;
import com.ec.gxt_mem.dataclass.DealCartDataClass;
import com.ec.gxt_mem.dataclass.DealShopDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.XListView;
import com.google.gson.annotations.Expose;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

////餐饮列表
public class EatShopActivity extends IjActivity implements
		  AdapterView.OnItemClickListener, View.OnClickListener {
	@ID("btn_title_left")
	private Button btn_title_left;
	@ID("mark_right")
	private Button mark_right;
	@ID("tv_name")
	private TextView tv_name;
	@ID("tv_address")
	private TextView tv_address;
	@ID("xlistview_eat_shop")
	private XListView mXlvEatShop;
	@ID("etEatShopping")
	private EditText mEtEatShopping;
	@ID("rl_cart")
	private RelativeLayout rl_cart;
	private CommonAdapter adapter;
	@ID("btnSearch")
	private Button mBtnSearch;
	/**
	 * One-based page requested by getList. When it is 1, the response replaces the list instead of
	 * extending it.
	 */
	private int mPageHomepg = 1;// 页碼
	private int mPageSize = 10;
	/**
	 * Keeps refresh from firing while a request is running. It is set before some requests and
	 * cleared in every result and error handler.
	 */
	private boolean mIsLoadingMore = false;// 正在加载状态
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	@Expose
	private List<DealShopDataClass.DealShopInfo> list = new ArrayList<DealShopDataClass.DealShopInfo>();
	/**
	 * Fills one recycled row from the shop at index, using the holder views that CommonAdapter
	 * passes in.
	 */
	private CommonAdapter.HandleCallBack handleEatShop = new CommonAdapter.HandleCallBack() {

		@Override
		public void handle(int index, View convertView, ViewGroup parent,
				Object holder, List list1) {
			 final DealShopDataClass.DealShopInfo info = (DealShopDataClass.DealShopInfo)list1.get(index);
			final ViewHolder h = (ViewHolder) holder;
			h.shop_distance.setVisibility(View.VISIBLE);
			// The placeholder is set on every bind because rows are reused. When the picture path
			// is empty, the image loader is skipped and the placeholder stays.
			h.shop_pic.setBackgroundResource(R.drawable.pic_loading_default_rec);
			if(!TextUtils.isEmpty(info.merchantPicPath1)){
			mImageLoader.displayImage(info.merchantPicPath1, h.shop_pic, mOptions);
			}
			AppUtil.setViewText(h.shop_name, info.supplierName);
			AppUtil.setViewText(h.tvLevel, info.shopGrade+"商户");
			AppUtil.setViewText(h.shop_area, "起送￥"+info.lowestHandselAmount);
			AppUtil.setViewText(h.shop_type,  info.openTime +"-"+info.closeTime);
			AppUtil.setViewText(h.shop_distance, AppUtil.getRightDistance(info.distance));
			Log.e("sss", info.deliveryTimeRangeBegin+","+info.deliveryTimeRangeEnd);
			// Three outcomes: open and inside the delivery window hides both the label and the
			// overlay; open but outside the window shows a small "not in delivery time" label plus
			// the overlay; any other state shows the closed label at size 14.
			if ("Opening".equals(info.diningRunState)) {//营业
				h.closeshop.setVisibility(View.GONE);
				if (!info.flag) {
					h.closeshop.setVisibility(View.VISIBLE);
					h.closeshop.setText("不在配送时间内");
					h.closeshop.setTextSize(10);
					h.nosendview.setVisibility(View.VISIBLE);
				}else{
					h.nosendview.setVisibility(View.GONE);
				}
			} else {//未营业
				h.closeshop.setTextSize(14);
				h.closeshop.setText("已歇业");
				h.closeshop.setVisibility(View.VISIBLE);
			}
		}
		
	};
	/**
	 * Holds one row's views. Its class is handed to CommonAdapter, and an instance comes back as
	 * holder in handleEatShop.
	 */
	public static  class ViewHolder {
		TextView shop_area;
		TextView shop_type;
		TextView shop_name;
		TextView shop_distance;
		ImageView shop_pic;
		TextView tvLevel;
		TextView closeshop;
		View nosendview;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eat_shop);
		init();
		// Loads the first page as soon as the views are wired.
		getList();
	}
	@Override
	public void onResume(){
		// Runs on every resume, so the badge reflects changes made in the cart screen.
		new DealCartTask().execute();//刷新购物车
		super.onResume();
	}
	private void init() {
		btn_title_left.setOnClickListener(this);
		rl_cart.setOnClickListener(this);
		// The starting intent must carry an "info" extra of type DealAddressInfo. Its name and
		// address fill the header.
		DealAddressDataClass.DealAddressInfo info = (DealAddressDataClass.DealAddressInfo) getIntent().getExtras().get("info");
		AppUtil.setViewText(tv_name, info.supplierName);
		AppUtil.setViewText(tv_address, info.address);
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// RGB_565 stores 2 bytes per pixel instead of 4, which halves the memory used by the list
		// thumbnails.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		adapter=new CommonAdapter(EatShopActivity.this, list,R.layout.item_deal_shop, ViewHolder.class, handleEatShop);
		AppUtil.setListViewHeightBasedOnChildren(mXlvEatShop);
		mXlvEatShop.setAdapter(adapter);
		mXlvEatShop.setPullLoadEnable(true);// 允许加载更多
		mXlvEatShop.setPullRefreshEnable(true);// 允许下拉
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mXlvEatShop.setRefreshTime(sdf.format(new Date()));
		// The footer stays hidden until a response reports more pages than the current one.
		mXlvEatShop.mFooterView.hide();
		mXlvEatShop.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Ignored while the flag is set, so two page-1 requests don't overlap.
				if (!mIsLoadingMore) {
					mIsLoadingMore = true;
					mPageHomepg = 1;
					getList();
				}
			}

			@Override
			public void onLoadMore() {
				if (!mIsLoadingMore) {
					mIsLoadingMore = false;
					// Moves to the next page, and its result is appended to the list.
					mPageHomepg++;
					getList();
				}
			}
		});
		mXlvEatShop.setOnItemClickListener(this);
		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Restarts at page 1. The current box text goes out as the supplierName filter.
				mIsLoadingMore = true;
				mPageHomepg = 1;
				getList();
			}
		});
		mEtEatShopping.addTextChangedListener(new TextWatcher() {
			// Every keystroke sends a new page-1 request, so results follow the typed text.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mIsLoadingMore = true;
				mPageHomepg = 1;
				getList();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Shifts the row position down by one to index the list, so row 1 maps to list[0].
		DealShopDataClass.DealShopInfo info = list.get(position - 1);
		// Taps on closed shops, or shops outside their delivery window, do nothing.
		if("Opening".equals(info.diningRunState)&&info.flag){//营业并且在配送时间内
			Intent intent=new Intent(mContext,EatShopDetailActivity.class);
			intent.putExtra("id",info.supplierId);
			intent.putExtra("deliveryTimeRangeBegin",info.deliveryTimeRangeBegin);
			intent.putExtra("deliveryTimeRangeEnd",info.deliveryTimeRangeEnd);
			// The delivery range is also stored in fields that this class inherits.
			deliveryTimeRangeBegin=info.deliveryTimeRangeBegin;
			deliveryTimeRangeEnd=info.deliveryTimeRangeEnd;
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.rl_cart:// 点跳购物车
			Intent in = new Intent();
			// Opens the cart screen with type "1".
			in.putExtra("type", "1");
			in.setClass(mContext, EatPointActivity.class);
			startActivity(in);
			break;
		default:
			break;
		}
	}
	/**
	 * Posts the shop query. The page size is fixed at 10 and the page comes from mPageHomepg, so
	 * callers set the page before calling.
	 */
	public void  getList() {
		showProgressDialog();
		RequestParams requestParams = HttpParms.getParmas("orderMealSupplierList");
		requestParams.addQueryStringParameter("longitude",CommonData.longitude+"");
		requestParams.addQueryStringParameter("latitude",CommonData.latitude+"");
		requestParams.addQueryStringParameter("pageSize","10");
		requestParams.addQueryStringParameter("pageNumber", mPageHomepg+"");
		requestParams.addQueryStringParameter("merchantState", "IN");
		requestParams.addQueryStringParameter("loadSelf", "YES");
		requestParams.addQueryStringParameter("orderMeal", "YES");
		String address=mEtEatShopping.getText().toString();
		// An empty box sends no name filter and returns all nearby shops.
		if(!TextUtils.isEmpty(address)){
			requestParams.addQueryStringParameter("supplierName", address);
		}
		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				DealShopDataClass dc = new DealShopDataClass();
				dc.getDataClassFromStr(result);
				Logger.e("uri",result);
				mXlvEatShop.stopLoadMore();
				mXlvEatShop.stopRefresh();
				// The pull indicators, flag and dialog are reset before the outcome is checked, so
				// the next refresh or load-more is accepted.
				mIsLoadingMore = false;
				dismissProgressDialog();
				if (TextUtils.isEmpty(result)) {
					showToast(result);
				} else if (dc.code.equals("1")) {
					// Example: with totalpage 3, page 2 is appended and the footer is shown; page
					// 3 is appended and the footer is hidden.
					if (mPageHomepg == 1) {
						list.clear();
					}
					list.addAll(dc.list);
					adapter.notifyDataSetChanged();
					if (dc.totalpage  > mPageHomepg) {
						mXlvEatShop.mFooterView.show();
					} else {
						mXlvEatShop.mFooterView.hide();
					}
				} else if (dc.code.equals("0")) {
					showToast(result);
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				// Resets the same UI state as a success, without touching the list.
				showToast("请求失败");
				mXlvEatShop.stopLoadMore();
				mXlvEatShop.stopRefresh();
				mIsLoadingMore = false;
				dismissProgressDialog();
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Builds the same shop query through RequestBuilder inside an AsyncTask. A non-empty return is
	 * shown as a toast and the list is left as it was.
	 */
	class ShopTask extends AsyncTask<Void, Void, String> {
		private DealShopDataClass dc = new DealShopDataClass();

		@Override
		protected String doInBackground(Void... Void) {
			RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
			reqObj.method = "orderMealSupplierList";
			reqObj.map.put("longitude", CommonData.longitude);
			reqObj.map.put("latitude", CommonData.latitude);
			reqObj.map.put("pageSize", 10);
			reqObj.map.put("pageNumber", mPageHomepg);
			reqObj.map.put("merchantState", "IN");
			reqObj.map.put("loadSelf", "YES");
			reqObj.map.put("orderMeal", "YES");
			String address=mEtEatShopping.getText().toString();
			if(!TextUtils.isEmpty(address)){
				reqObj.map.put("supplierName", address);
			}
			return requestDataAndGetErrorMsg(reqObj, dc);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			mXlvEatShop.stopLoadMore();
			mXlvEatShop.stopRefresh();
			mIsLoadingMore = false;
			dismissProgressDialog();
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else if (dc.code.equals("1")) {
				if (mPageHomepg == 1) {
					list.clear();
				}
				list.addAll(dc.list);
				adapter.notifyDataSetChanged();
				if (dc.totalpage  > mPageHomepg) {
					mXlvEatShop.mFooterView.show();
				} else {
					mXlvEatShop.mFooterView.hide();
				}
			} else if (dc.code.equals("0")) {
				showToast(result);
			}
		}
	}
	/**
	 * Fetches the current cart summary so its count can be shown on mark_right.
	 */
	class DealCartTask extends AsyncTask<Void, Void, String> {
		private DealCartDataClass dc = new DealCartDataClass();

		@Override
		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
			reqObj.method = "refreshOrderMealShoppingCar";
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
			} else if (dc.code.equals("1")) {
				try {
					// totalCount arrives as text. Example: "3" shows a badge reading 3, while "0"
					// or text that cannot be parsed hides the badge.
					int cout = Integer.parseInt(dc.totalCount);
					if (cout > 0) {
						mark_right.setVisibility(View.VISIBLE);
						AppUtil.setViewText(mark_right, dc.totalCount);
					} else {
						mark_right.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					mark_right.setVisibility(View.GONE);
				}
			} else if (dc.code.equals("0")) {
				showToast(result);
			}
		}
	}
}
