/*
 * Builds a mail-order home screen whose whole content is one header view inside a pull-to-refresh
 * XListView. That header holds an ad gallery, a one-row horizontal strip of best-selling goods and
 * an inner ListView of newest goods for the current scenic spot. onCreate calls inin() to bind
 * views and adapters, then data() starts three independent requests: banner images, one page of
 * newest goods and the hot-goods strip. Pull-to-refresh resets to page 1 and reloads everything.
 * Load-more fetches the next page and appends it. The flag mIsLoadingMore keeps these two from
 * overlapping. Tapping a row's heart runs an add or remove collect task, which flips the item's
 * isCollected and redraws the list.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.adapter.RecyclerHotsGoodsAdapter;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.common.Logger;
import com.ec.gxt_mem.dataclass.BaseDataClass;
import com.ec.gxt_mem.dataclass.GoodsDetailDataClass;
import com.ec.gxt_mem.dataclass.GoodsDetailDataClass.GoodsInfo;
import com.ec.gxt_mem.dataclass.HomepgAdvDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.view.MyAdGallery;
import com.ec.gxt_mem.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GoHome extends IjActivity implements View.OnClickListener {

	@ID("tvSearchResultNone")
	TextView tvSearchResultNone;
	@ID("moregoods")
	LinearLayout moregoods;
	@ID("shop_list")
	private ListView mXlvShop;
	@ID("addname")
	TextView addname;

	@ID("homeListViewMain")
	private XListView mLvAccount;

	/**
	 * Backs the CommonAdapter of mXlvShop. It is cleared on page 1 and appended to for later
	 * pages.
	 */
	List<GoodsInfo> mData; 

	int pageSize = 10;
	/**
	 * This 1-based page counter is shared by the pull listeners and SearchTask.onPostExecute.
	 * onPostExecute reads this field, not the task's own curPage.
	 */
	int pageNumber = 1;
	CommonAdapter adapter;

	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;
	/**
	 * Binds one goods row. The default picture is set before the loader call so a recycled row
	 * does not keep the previous item's image. The heart is filled only when isCollected equals
	 * "1"; any other value, null included, shows it empty.
	 */
	CommonAdapter.HandleCallBack callBack = new CommonAdapter.HandleCallBack() {
		@Override
		public void handle(int position, View convertView, ViewGroup parent, Object holder, List list) {

			ViewHolder h = (ViewHolder) holder;
			final GoodsInfo item = (GoodsInfo) list.get(position);

			AppUtil.setViewText(h.name, item.goods_name);
			AppUtil.setViewText(h.price_new, "￥"+item.new_price);
			h.price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			AppUtil.setViewText(h.price_old, "￥"+item.old_price);
			AppUtil.setViewText(h.sale_count, "已售"+item.count);

			h.img.setImageResource(R.drawable.pic_loading_default_rec);
			if(item.productImg != null && item.productImg.size() > 0) 
				mImageLoader.displayImage(item.productImg.get(0), h.img, mOptions);

			if("1".equals(item.isCollected)) {
				h.collect.setImageResource(R.drawable.post2home_lise_collect);
			} else {
				h.collect.setImageResource(R.drawable.post2home_lise_uncollect);
			}
			h.collect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					collectGoods(item);
				}
			});
		}
	};

	public static class ViewHolder {
		ImageView collect;
		TextView name;
		TextView price_new;
		TextView price_old;
		ImageView img;
		TextView sale_count;
	}
	@ID("hotsview")
	RecyclerView hotRecyclerView;
	RecyclerHotsGoodsAdapter mRecyclerHotsGoodsAdapter;
	/**
	 * Created when the object is built, so inin() can hand the list to the hot-goods adapter
	 * before any data arrives.
	 */
	List<GoodsInfo> mData2=new ArrayList<GoodsDetailDataClass.GoodsInfo>();
	/**
	 * SearchTask sets this to true in onPreExecute and back to false at the end of onPostExecute.
	 * Refresh and load-more do nothing while it is true. The banner request and SearchTask2 never
	 * touch it.
	 */
	boolean mIsLoadingMore;

	@ID("ovalLayout")
	LinearLayout ovalLayout;
	@ID("mygallery")
	MyAdGallery mygallery;
	/**
	 * Stays null until a banner response with at least one entry arrives. The gallery click
	 * handler checks for null and indexes it by the gallery position.
	 */
	List<HomepgAdvDataClass.HomepgAdvInfo> picList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gohome);
		// inin() must run before data(), because the tasks write into adapters and lists that
		// inin() creates.
		inin();
		moregoods.setOnClickListener(this);
		data();
	}



	public void inin() {
		setLeftBtnClick();
		setTitleStr("寄回家");
		// The whole content layout becomes a header of mLvAccount, and its adapter is set to null.
		// The outer list therefore has no rows of its own and only supplies the pull-to-refresh
		// and load-more gestures.
		View vContent = LayoutInflater.from(this).inflate(R.layout.activity_go_home, null);
		initComponents(this, vContent, this);
		mLvAccount.addHeaderView(vContent);
		mLvAccount.setAdapter(null);
		mLvAccount.setPullLoadEnable(true);// flase后上拉控件不显示
		mLvAccount.setPullRefreshEnable(true);
		mygallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {

			@Override
			public void onItemClick(int curIndex) {
				if (picList != null) {
					HomepgAdvDataClass.HomepgAdvInfo advInfo = picList.get(curIndex);
					if (!TextUtils.isEmpty(advInfo.linkUrl)) {
						Intent i = new Intent(mContext, AdvActivity.class);
						i.putExtra("advUrl", advInfo.linkUrl);
						i.putExtra("advTitle", advInfo.title);
						startActivity(i);
					}
				}
			}
		});
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. Images are cached both in
		// memory and on disk.
		mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

		mData = new ArrayList<>();
		adapter = new CommonAdapter(this, mData, R.layout.item_goods_o2o, ViewHolder.class, callBack);
		mXlvShop.setAdapter(adapter);
		//点击listView
		mXlvShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, GoodsDetailO2OActivity.class);
				// The tapped row's position indexes straight into mData to get the goods id passed
				// to the detail screen.
				intent.putExtra("id", mData.get(position).goodsId);
				startActivity(intent);

			}
		});
		//地点
		AppUtil.setViewText(addname, CommonData.scenicName);

		// 设置固定大小,这样每一个 item 改变的时候不需要重新计算整个 RecyclerView 的大小，可以提高性能。
		hotRecyclerView.setHasFixedSize(true);
		// 这里用线性显示 类似于 listview
		   /*
			* 关于StaggeredGridLayoutManager:

    * 	spanCount :瀑布流列数
    *  orientation :瀑布流的滑动方向
   		 *	在orientation为水平滑动时：spanCount代表行数  
    */
		int spanCount = 1;// 只为1
		// With a span count of 1 and HORIZONTAL orientation, the StaggeredGridLayoutManager lays
		// the hot goods out as one row that scrolls sideways.
		int orientation = StaggeredGridLayoutManager.HORIZONTAL;
		StaggeredGridLayoutManager layoutManager =
				new StaggeredGridLayoutManager(spanCount, orientation);

		hotRecyclerView.setLayoutManager(layoutManager);


		mRecyclerHotsGoodsAdapter=new RecyclerHotsGoodsAdapter(mContext, mData2);
		hotRecyclerView.setAdapter(mRecyclerHotsGoodsAdapter);
		mRecyclerHotsGoodsAdapter.setOnItemClickListener(new RecyclerHotsGoodsAdapter.onItemClickListener() {

			@Override
			public void ItemListener(int postion) {
				Intent intent = new Intent(mContext, GoodsDetailO2OActivity.class);
				intent.putExtra("id", mData2.get(postion).goodsId);
				startActivity(intent);		
			}
		});
		mLvAccount.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Besides resetting to page 1, refresh goes through data(), so it also reloads the
				// banner and the hot-goods strip.
				if (!mIsLoadingMore) {
					pageNumber = 1;
					data();
				}
			}
			@Override
			public void onLoadMore() {
				if (!mIsLoadingMore) {
					// The counter goes up before the request is sent. For example, going from 1 to
					// 2 with pageSize 10 asks for items 11–20.
					pageNumber ++;
					new SearchTask(pageSize, pageNumber, true).execute();
				}
			}
		});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moregoods:
			startActivity(new Intent(mContext, GoodsListO2OActivity.class));
			break;

		}
	}
	//获取数据
	public void data() {
		// The three requests are started without any order between them, and each one updates only
		// its own part of the header.
		getBannerImage();
		new SearchTask(pageSize, pageNumber, true).execute();
		new SearchTask2().execute();

	}
	//获取图片
	public void getBannerImage() {
		RequestParams requestParams = HttpParms.getParmas("indexImg");
		requestParams.addQueryStringParameter("type", "MAIL_ORDER");
		requestParams.addQueryStringParameter("scenicId", CommonData.scenicId);
		x.http().post(requestParams, new Callback.CacheCallback<String>() {
			@Override
			public void onSuccess(String arg0) {
				HomepgAdvDataClass dc2 = new HomepgAdvDataClass();
				dc2.getDataClassFromStr(arg0);
				if (dc2.picList != null && dc2.picList.size() > 0) {
					picList=dc2.picList;
					// URLs are copied in picList order, so the index the gallery reports in its
					// click callback matches picList.
					String[] str=new String[picList.size()];
					for (int i = 0; i <picList.size(); i++) {
						str[i]=picList.get(i).imgUrl;
					}
					mygallery.start(mContext,  str, null, 3000, ovalLayout);

				} else {
					// If the response has no pictures, the gallery is started with one local
					// placeholder drawable instead of URLs.
					int[] i = new int[1];
					i[0] = R.drawable.pic_loading_default_rec2;
					mygallery.start(mContext, null, i, 3000, ovalLayout);
				}
			}

			@Override
			public void onFinished() {
			}

			// Errors are dropped. The gallery is then not started by this request.
			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public boolean onCache(String arg0) {
				return false;
			}
		});

	}

	/**
	 * Removing a collect needs no check. Adding one first requires a non-empty stored "key_imei"
	 * value. Without it, LoginActivity opens with request code 101 and nothing is collected.
	 */
	public void collectGoods(GoodsInfo info) {
		if("1".equals(info.isCollected)) {
			new DeletCollectGoods(info).execute();
		} else {
			String userId = (String) SPreferences.getData(this , "", "key_imei");
			if(!TextUtils.isEmpty(userId)) {
				new CollectGoods(info).execute();
			} else {
				startActivityForResult(new Intent(mContext, LoginActivity.class), 101);//先登录
			}
		}
	}
	//收藏
	class CollectGoods extends AsyncTask<Void, Void, String> {
		private BaseDataClass dc = new BaseDataClass();
		GoodsInfo info;
		public CollectGoods(GoodsInfo info ) {
			this.info = info;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}
		@Override
		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "collect";
			requestObject.map.put("productId", info.goodsId);
			// A non-empty return value is treated as a failure in onPostExecute. An empty one
			// means dc holds the server reply.
			return requestDataAndGetErrorMsg(requestObject, dc);
		}
		@Override
		protected void onPostExecute(String errmsg) {
			dismissProgressDialog();
			if(!TextUtils.isEmpty(errmsg)) {
				showToast(errmsg);
			} else {
				showToast(dc.msg);
				if("1".equals(dc.code)) {
					info.isCollected = "1";
					adapter.notifyDataSetChanged();
				}
			}

		}
	}

	//删除收藏
	class DeletCollectGoods extends AsyncTask<Void, Void, String> {
		private BaseDataClass dc = new BaseDataClass();
		GoodsInfo info;
		public DeletCollectGoods(GoodsInfo info ) {
			this.info = info;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}
		@Override
		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "deletCollect";
			requestObject.map.put("productId", info.goodsId);
			return requestDataAndGetErrorMsg(requestObject, dc);
		}
		@Override
		protected void onPostExecute(String errmsg) {
			dismissProgressDialog();
			if(!TextUtils.isEmpty(errmsg)) {
				showToast(errmsg);
			} else {
				showToast(dc.msg);
				if("1".equals(dc.code)) {
					info.isCollected = "0";
					adapter.notifyDataSetChanged();
				}
			}

		}
	}
	/**
	 * Loads one page of B2C goods for the current scenic spot, newest first, into mData.
	 */
	class SearchTask extends AsyncTask<Void, Void, String> {
		private boolean isAdd = false;
		private int pageSize;//每页个数
		private int curPage;//当前页
		private GoodsDetailDataClass dc = new GoodsDetailDataClass();

		public SearchTask(int pageSize, int curPage, boolean isAdd) {
			super();
			this.pageSize = pageSize;
			this.curPage = curPage;
			this.isAdd = isAdd;
		}
		@Override
		protected void onPreExecute() {
			// Set before the request starts, so a second pull gesture cannot start another page
			// while this one is running.
			mIsLoadingMore = true;
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
			reqObj.method = "b2cProductList";
			reqObj.map.put("pageSize", pageSize);
			reqObj.map.put("pageNumber", curPage);
			reqObj.map.put("saleTypeB2c", "YES");//B2C_YES
			reqObj.map.put("scenicId", CommonData.scenicId);
			reqObj.map.put("addTimeSort", "desc");//创建时间
			return requestDataAndGetErrorMsg(reqObj, dc);
		}
		@Override
		protected void onPostExecute(String errmsg) {
			dismissProgressDialog();
			if(!TextUtils.isEmpty(errmsg)) {
				showToast(errmsg);
			} else {
				// Both current callers pass isAdd as true, so clearing here happens only through
				// the page-1 check below. A refresh replaces the list, while later pages append:
				// 10 rows plus page 2's 10 rows gives 20.
				if (!isAdd) {
					mData.clear();
				}
				if(pageNumber == 1)  {
					mData.clear();
					mXlvShop.setSelection(0);
				}
				mData.addAll(dc.list);
				adapter.notifyDataSetChanged();
				// The ListView sits inside a list header and cannot scroll on its own. Its height
				// is set from its children so every loaded row is visible.
				AppUtil.setListViewHeightBasedOnChildren(mXlvShop);
				if(pageNumber == 1)  {
					mXlvShop.setSelection(0);
				}
				// The load-more footer is shown only while some items are loaded and fewer than
				// totalCount. For example, with 35 total, 20 shows the footer and 35 hides it.
				if (mData.size() > 0 && mData.size() < dc.totalCount)
					mLvAccount.mFooterView.show();
				else
					mLvAccount.mFooterView.hide();
				mXlvShop.setVisibility(mData.size() > 0 ? View.VISIBLE : View.GONE);
				tvSearchResultNone.setVisibility(mData.size() > 0 ? View.GONE : View.VISIBLE);
			}

			// This runs on both success and error, so the pull indicators and mIsLoadingMore are
			// always reset.
			mLvAccount.stopRefresh();
			mLvAccount.stopLoadMore();
			dismissProgressDialog();
			mIsLoadingMore = false;
		}
	}



/**
 * Fetches the first 10 B2C goods sorted by sales count, descending, with no scenicId, and replaces
 * the hot-goods strip's list with them.
 */
class SearchTask2 extends AsyncTask<Void, Void, String> {
	private GoodsDetailDataClass dc = new GoodsDetailDataClass();

	public SearchTask2() {
		super();

	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		showProgressDialog();
	}

	@Override
	protected String doInBackground(Void... params) {
		RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
		reqObj.method = "b2cProductList";
		reqObj.map.put("pageSize", 10);
		reqObj.map.put("pageNumber", 1);
		reqObj.map.put("saleTypeB2c", "YES");//B2C_YES
		reqObj.map.put("saleCountSort", "desc");//销售数量
		return requestDataAndGetErrorMsg(reqObj, dc);
	}
	@Override
	protected void onPostExecute(String errmsg) {
		dismissProgressDialog();
		if(!TextUtils.isEmpty(errmsg)) {
			showToast(errmsg);
		} else {
			mData2.clear();
			mData2.addAll(dc.list);
			mRecyclerHotsGoodsAdapter.notifyDataSetChanged();
			Logger.e("mData2", ""+mData2.size());
		}

	}
}
/**
 * Posts a "b2cProductList" request through xUtils with sales-count sorting. On success it replaces
 * mData2 and refreshes the hot-goods adapter. Errors and cancellation are dropped.
 */
public void getRecyclerData() {
	RequestParams requestParams = HttpParms.getParmas("b2cProductList");//获得数据
	requestParams.addQueryStringParameter("pageSize", "1");
	requestParams.addQueryStringParameter("pageNumber", "10");
	requestParams.addQueryStringParameter("saleTypeB2c", "YES");//B2C_YES
	requestParams.addQueryStringParameter("saleCountSort", "desc");//销售数量
	x.http().post(requestParams, new Callback.CacheCallback<String>() {
		@Override
		public void onSuccess(String arg0) {
			GoodsDetailDataClass dc2 = new GoodsDetailDataClass();
			dc2.getDataClassFromStr(arg0);
			mData2.clear();
			mData2.addAll(dc2.list);
			mRecyclerHotsGoodsAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
		}

		@Override
		public void onCancelled(Callback.CancelledException arg0) {
		}

		@Override
		public boolean onCache(String arg0) {
			return false;
		}
	});

}
}
