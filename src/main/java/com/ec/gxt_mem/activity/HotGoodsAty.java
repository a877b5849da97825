/*
 * Shows a paged product list fetched with the "indexRecommend" request, whose recommendType and
 * title come from the intent's "type" extra. SearchTask pages are written into the shared list
 * that backs the CommonAdapter. Pull-to-refresh resets pageNumber to 1, load-more increments it,
 * and mIsLoadingMore blocks a new request while one is running. Each row's collect icon runs
 * CollectGoods or DeletCollectGoods, and on success that task flips the item's isEnshrine flag and
 * redraws the list.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.adapter.CommonAdapter.HandleCallBack;
import com.ec.gxt_mem.dataclass.BaseDataClass;
import com.ec.gxt_mem.dataclass.HomePageHotData;
import com.ec.gxt_mem.dataclass.HomePageHotData.HomepgHotInfo;
import com.ec.gxt_mem.parser.RequestBuilder.RequestObject;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.view.XListView;
import com.ec.gxt_mem.view.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 热卖商品、商品推荐
 */
public class HotGoodsAty extends IjActivity {
	private @ID("shop_list")
	XListView shop_list;
	/**
	 * Shared by the adapter, the item click handler and SearchTask, and changed only in
	 * onPostExecute on the UI thread.
	 */
	List<HomepgHotInfo> list;
	CommonAdapter adapter;
	int pageSize = 10;
	int pageNumber = 1;
	/**
	 * True from SearchTask.onPreExecute until the end of its onPostExecute, on success and on
	 * failure alike, so refresh and load-more are ignored in between.
	 */
	boolean mIsLoadingMore;
	/**
	 * 1 selects PRODUCT_TOP and 2 selects PERSON_TOP; any other value sets no title and sends no
	 * recommendType.
	 */
	int type = 0;
	Bitmap decodeResource;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_godds);
		initView();
		// Decoded once and reused by every row as FinalBitmap's loading bitmap.
		decodeResource = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic_loading_default_rec);
		new SearchTask(pageSize, pageNumber).execute();
	}

	public void initView() {
		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			setTitleStr("热卖商品");
		} else if (type == 2) {
			setTitleStr("商品推荐");
		}
		mImageLoader = ImageLoader.getInstance();
		// Sets up the image loader with its default configuration before any row is bound.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).
				bitmapConfig(android.graphics.Bitmap.Config.RGB_565).build();
		list = new ArrayList<HomepgHotInfo>();
		adapter = new CommonAdapter(this, list, R.layout.item_goods_o2o, ViewHolder.class, callBack);
		shop_list.setAdapter(adapter);
		shop_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HotGoodsAty.this, GoodsDetailActivity.class);
				// Subtracts one from the clicked position to index into list, so the first data
				// row is expected at position 1.
				intent.putExtra("id", list.get(position-1).productId);
				startActivity(intent);
			}
		});
		shop_list.setPullLoadEnable(true);
		shop_list.setPullRefreshEnable(true);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		shop_list.setRefreshTime(sdf.format(new Date()));
		shop_list.mFooterView.hide();
		shop_list.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				// Skipped while a load is running, so an in-flight page and a refresh cannot both
				// write into list.
				if (!mIsLoadingMore) {
					pageNumber = 1;
					new SearchTask(pageSize, pageNumber).execute();
				}
			}

			@Override
			public void onLoadMore() {
				if (!mIsLoadingMore) {
					// Increments pageNumber before the task starts, and SearchTask rolls it back
					// if that page fails.
					new SearchTask(pageSize, ++pageNumber).execute();
				}
			}
		});
	}

	public static class ViewHolder {
		ImageView img,collect;
		TextView name,price_new,price_old,sale_count;
	}

	HandleCallBack callBack = new HandleCallBack() {
		@Override
		public void handle(int position, View convertView, ViewGroup parent, Object holder, List list) {
			ViewHolder h = (ViewHolder) holder;
			final HomepgHotInfo item = (HomepgHotInfo) list.get(position);
			AppUtil.setViewText(h.name, item.productName);
			AppUtil.setViewText(h.price_new, "￥"+item.new_price);
			// setFlags replaces the paint's whole flag set with strike-through only, and it runs
			// again on every bind.
			h.price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			AppUtil.setViewText(h.price_old, "￥"+item.old_price);
			AppUtil.setViewText(h.sale_count, "已售"+item.payedCount);
			// Resets a recycled image view to the placeholder before the asynchronous load, so the
			// previous row's picture does not linger.
			h.img.setImageResource(R.drawable.pic_loading_default_rec);
			FinalBitmap.create(mContext).display(h.img, item.imgUrl, h.img.getWidth(), h.img.getHeight(), null, decodeResource);
			// Only the string "1" counts as collected; any other value, null included, shows the
			// uncollected icon.
			if("1".equals(item.isEnshrine)){
				h.collect.setImageResource(R.drawable.post2home_lise_collect);
			}else{
				h.collect.setImageResource(R.drawable.post2home_lise_uncollect);
			}
			// A fresh listener on each bind captures this row's item, so a recycled view always
			// acts on the item it now shows.
			h.collect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					collectGoods(item);
				}
			});
		}
	};
	
	public void collectGoods(HomepgHotInfo info){
		// Removing a collected item needs no login check; adding one needs a non-empty "key_imei"
		// in preferences, and otherwise opens LoginActivity with request code 101 without
		// collecting.
		if("1".equals(info.isEnshrine)){
			new DeletCollectGoods(info).execute();
		}else{
			if (!TextUtils.isEmpty((String) SPreferences.getData(HotGoodsAty.this,"", "key_imei"))) {
				new CollectGoods(info).execute();
			}else{
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(intent, 101);
			}
			
		}
	}

	class DeletCollectGoods extends AsyncTask<Void, Void, String> {
		private BaseDataClass dc = new BaseDataClass();
		HomepgHotInfo info;

		public DeletCollectGoods(HomepgHotInfo info) {
			this.info = info;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			RequestObject requestObject = new RequestObject();
			requestObject.method = "deletCollect";
			requestObject.map.put("productId", info.productId);
			// onPostExecute treats a non-empty returned string as an error message; when it is
			// empty, dc holds the server's reply.
			return requestDataAndGetErrorMsg(requestObject, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				showToast(dc.msg);
				// Code "1" means success: the flag is cleared and the adapter is notified so the
				// row shows the uncollected icon. Any other code only shows dc.msg.
				if ("1".equals(dc.code)) {
					info.isEnshrine = "0";
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	class CollectGoods extends AsyncTask<Void, Void, String> {
		private BaseDataClass dc = new BaseDataClass();
		HomepgHotInfo info;

		public CollectGoods(HomepgHotInfo info) {
			this.info = info;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			RequestObject requestObject = new RequestObject();
			requestObject.method = "collect";
			requestObject.map.put("productId", info.productId);
			return requestDataAndGetErrorMsg(requestObject, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				showToast(dc.msg);
				if ("1".equals(dc.code)) {
					// On success the item is marked collected and the list is redrawn so its icon
					// changes.
					info.isEnshrine = "1";
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	class SearchTask extends AsyncTask<Void, Void, String> {
		private HomePageHotData dc = new HomePageHotData();
		private int pageSize;
		/**
		 * Used only in onPostExecute to decide whether to roll back pageNumber after a failure.
		 */
		private int curPage;

		public SearchTask(int pageSize, int curPage) {
			this.pageSize = pageSize;
			this.curPage = curPage;
		}

		@Override
		protected void onPreExecute() {
			mIsLoadingMore = true;
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			RequestObject reqObj = new RequestObject();
			reqObj.method = "indexRecommend";
			reqObj.map.put("pageSize", pageSize);
			// Sends the activity's pageNumber field as it stands when the background thread reads
			// it.
			reqObj.map.put("pageNumber", pageNumber);
			if(type==1){
				reqObj.map.put("recommendType", "PRODUCT_TOP");
			}else if(type==2){
				reqObj.map.put("recommendType", "PERSON_TOP");
			}
			return requestDataAndGetErrorMsg(reqObj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
				// Example: load-more moves pageNumber from 2 to 3 with curPage 3, and a failure
				// sets it back to 2 so the next load-more asks for page 3 again. If a refresh has
				// since set pageNumber to 1, the two differ and nothing is changed.
				if (curPage > 1 && pageNumber == curPage) {
					pageNumber--;
				}
			} else {
				// Page 1 replaces the list contents and scrolls to the top; later pages are
				// appended.
				if (pageNumber == 1) {
					list.clear();
					shop_list.setSelection(0);
				}
				list.addAll(dc.hotList);
				adapter.notifyDataSetChanged();
				if (pageNumber == 1)
					shop_list.setSelection(0);
				// Example: with totalpage 3, the footer shows after page 2 and hides after page 3.
				if (pageNumber < dc.totalpage) {
					shop_list.mFooterView.show();
				} else {
					shop_list.mFooterView.hide();
				}
			}
			// Both refresh and load-more indicators are stopped whichever gesture started the
			// task.
			shop_list.stopRefresh();
			shop_list.stopLoadMore();
			dismissProgressDialog();
			mIsLoadingMore = false;
		}
	}
}
