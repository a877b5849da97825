/*
 * Shows a paged, filterable list of B2C goods, with a cart-count badge and a favourite toggle on
 * each row. onCreate builds the views and starts the first SearchTask. Pull-to-refresh, load-more
 * and the three filter popups all lead to SearchTask, which reads the shared filter fields
 * mCurScenicId, mCurCommodityId and mCurSmartRankId when the request runs. The scenic and category
 * lists are fetched by ScenicListTask and CommodityListTask only when their tab is tapped and
 * nothing usable is cached, and those tasks then open the popup. ShoppingCartListTask runs on
 * every resume and refresh and sums the cart quantities into the badge.
 */
package com.ec.gxt_mem.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.dataclass.BaseDataClass;
import com.ec.gxt_mem.dataclass.CommodityClassifyDataClass;
import com.ec.gxt_mem.dataclass.CommodityClassifyDataClass.GoodsTypeChildInfo;
import com.ec.gxt_mem.dataclass.CommodityClassifyDataClass.GoodsTypeParentInfo;
import com.ec.gxt_mem.dataclass.GoodsDetailDataClass;
import com.ec.gxt_mem.dataclass.ScenicDataClass;
import com.ec.gxt_mem.dataclass.ScenicDataClass.ScenicInfo;
import com.ec.gxt_mem.dataclass.ShoppingCartDataClass;
import com.ec.gxt_mem.parser.RequestBuilder.RequestObject;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.view.DoubleChoosePopWindow;
import com.ec.gxt_mem.view.DoubleChoosePopWindow.NameAndId;
import com.ec.gxt_mem.view.DoubleChoosePopWindow.NameAndId.NameAndIdChild;
import com.ec.gxt_mem.view.SingleChoosePop;
import com.ec.gxt_mem.view.SingleChoosePop.StringAndId;
import com.ec.gxt_mem.view.SingleChoosePop.onItemClick;
import com.ec.gxt_mem.view.XListView;
import com.ec.gxt_mem.view.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**商品列表*/
@SuppressLint("ResourceAsColor")
public class GoodsListO2OActivity extends IjActivity implements View.OnClickListener{
	@ID("llScenicRegion")
	private LinearLayout mLlScenicRegion;		//景区切换
	@ID("llRankSale")
	private LinearLayout mLlRankSale;	//商品分类
	@ID("llSmart")
	private LinearLayout mLlSmart;	//智能排序
	@ID("ivScenicRegion")
	private ImageView mIvScenicRegion;	//景区切换
	@ID("ivRankSale")
	private ImageView mIvRankSale;	//商品分类
	@ID("ivSmart")
	private ImageView mIvSmart;	//智能排序
	@ID("tvScenicRegion")
	private TextView mTvScenicRegion;	//景区切换
	@ID("tvRankSale")
	private TextView mTvRankSale;	//商品分类
	@ID("tvSmart")
	private TextView mTvSmart;	//智能排序

	@ID("shop_list")
	private XListView mXlvShop;	//商品列表

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;	
	private SingleChoosePop mPopScenic;		//景区切换
	private SingleChoosePop mPopSmartRank;	//智能排序
	private DoubleChoosePopWindow mPopCommodity;	//商品分类
	/**
	 * Cached category tree for the category popup; null until CommodityListTask succeeds, and
	 * replaced by an empty list when the server returns none.
	 */
	private List<CommodityClassifyDataClass.GoodsTypeParentInfo> mTypeList;
	private List<ScenicDataClass.ScenicInfo> mScenicList;

	/**
	 * The same list object is handed to the adapter, so tasks change it in place and call
	 * notifyDataSetChanged instead of setting a new list.
	 */
	List<GoodsDetailDataClass.GoodsInfo> mData;
	/**
	 * Refresh and load-more page through pageSize/pageNumber, while filter choices use
	 * mPageSize/mCurPage. SearchTask.onPostExecute tests the field pageNumber, so every filter
	 * handler also resets pageNumber to 1.
	 */
	int pageSize = 10;
	int pageNumber = 1;
	private final int mPageSize = 10;
	private int mCurPage=1;;
	/**
	 * An empty string means no filter. SearchTask adds a request parameter only when the scenic or
	 * category id is non-empty or the sort id matches a known value.
	 */
	private String mCurScenicId = "";
	private String mCurCommodityId = "";
	private String mCurSmartRankId = "";
	/**
	 * Set in SearchTask.onPreExecute and cleared at the end of its onPostExecute. The pull
	 * listeners check it so that a gesture cannot start a second search while one is still
	 * running.
	 */
	boolean mIsLoadingMore;	//是否正在加载更多
	/**
	 * Set when a scenic is picked, so the next category tap refetches categories for that scenic.
	 * CommodityListTask clears it whether or not the fetch succeeds.
	 */
	private boolean mIsCurScenicIdChanged = false;
	CommonAdapter adapter;

	@ID("rl_cart")
	RelativeLayout rl_cart;
	@ID("cart_count")
	TextView cart_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_goods_o2o);
		initView();		
		// The first load passes isAdd true, but pageNumber is still 1, so onPostExecute clears the
		// list before adding the results anyway.
		new SearchTask(pageSize, pageNumber,true).execute();//加载数据
	}
	
	public void initView() {
		setTitleStr("商品列表");
		
		mLlScenicRegion.setOnClickListener(this);
		mLlRankSale.setOnClickListener(this);
		mLlSmart.setOnClickListener(this);
		rl_cart.setOnClickListener(this);
		
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// Rows are decoded as RGB_565 and cached in memory and on disc, which keeps list images
		// cheaper to redisplay while scrolling.
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		mData = new ArrayList<GoodsDetailDataClass.GoodsInfo>();
		adapter=new CommonAdapter(this, mData,R.layout.item_goods_o2o,ViewHolder.class, callBack);
		mXlvShop.setAdapter(adapter);
		mXlvShop.setOnItemClickListener(new OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent intent = new Intent(GoodsListO2OActivity.this,GoodsDetailO2OActivity.class);
				//列表头占第一个位置
				intent.putExtra("id", mData.get(position-1).goodsId);
				startActivity(intent);
			}
		});
		//初始化列表
		mXlvShop.setPullLoadEnable(true);
		mXlvShop.setPullRefreshEnable(true);
		// The refresh label starts at the time the screen opened.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mXlvShop.setRefreshTime(sdf.format(new Date()));

		// The footer stays hidden until a successful search finds that more items remain on the
		// server.
		mXlvShop.mFooterView.hide();
		mXlvShop.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// A refresh restarts at page 1 with isAdd false, so the results replace the list.
				// It also reloads the cart badge.
				if (!mIsLoadingMore) {
					pageNumber = 1;
					new SearchTask(pageSize, pageNumber,false).execute();//加载数据

					new ShoppingCartListTask().execute();
				}
			}
			
			@Override
			public void onLoadMore() {
				if (!mIsLoadingMore) {
					// pageNumber is incremented before the request is sent. If the request fails,
					// SearchTask rolls it back: for example 2 becomes 3, the call fails, and
					// pageNumber returns to 2, so the next pull asks for page 3 again.
					new SearchTask(pageSize, ++pageNumber,true).execute();//加载更多
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the badge on every return to this screen, so cart changes made elsewhere appear
		// here.
		new ShoppingCartListTask().execute();
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.rl_cart:
				intent = new Intent(this, ShoppingCartActivity.class);
				intent.putExtra("v","v");
				startActivity(intent);
				break;
			case R.id.llScenicRegion:{ //景区切换
				// With nothing cached, ScenicListTask fetches the scenics and opens the popup
				// itself when the request succeeds. On later taps the cached list is shown right
				// away.
				if (mScenicList == null || mScenicList.size() == 0) {
					showProgressDialog();
					new ScenicListTask().execute();
				}
				else {
					popScenicRegionChoose(mScenicList);
				}
				break;
			}
			case R.id.llRankSale:{
				// Categories are refetched after a scenic change because CommodityListTask filters
				// them by the current scenic id.
				if (mTypeList == null || mTypeList.size() == 0 || mIsCurScenicIdChanged) {
					showProgressDialog();
					new CommodityListTask().execute();
				}
				else {
					popCommodityClassifyChoose(mTypeList, false);
				}
				break;
			}
			case R.id.llSmart:{
				popSmartRankChoose();
				break;
			}
			default:
				break;
		}
	}
	
	/**景区选择
	 * @param scenicList */
	private void popScenicRegionChoose(List<ScenicDataClass.ScenicInfo> scenicList) {
		// The popup is built once, from the list passed on the first call, and reused afterwards.
		// The leading "全部" entry has an empty id, so choosing it removes the scenic filter from
		// the search.
		if (mPopScenic == null) {
			List<StringAndId> list = new ArrayList<StringAndId>();
			StringAndId item = new StringAndId("全部", "");
			list.add(item);
			for (int i = 0; i < scenicList.size(); i++) {
				StringAndId item2 = new StringAndId(scenicList.get(i).name, scenicList.get(i).scenicId);
				list.add(item2);
			}
			mPopScenic = new SingleChoosePop(this, list);
			mPopScenic.setItemClick(new onItemClick() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Picking a scenic restarts paging at page 1 and clears the category and sort
					// filters, so the new search uses only the scenic.
					mCurScenicId = mPopScenic.getSelectedId();
					mIsCurScenicIdChanged = true;
					mCurPage = 1;
					pageNumber = 1;

					//重置其他条件
					mCurSmartRankId = "";
					mCurCommodityId = "";
					new SearchTask(mPageSize, mCurPage,false).execute();//加载数据
				}
			});
			mPopScenic.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					mIvScenicRegion.setImageResource(R.drawable.arrow_d_nor);
				}
			});
		}
		// Showing the popup flips the arrow up, and the dismiss listener flips it back down.
		// Calling this while the popup is already open only updates the tab colours.
		if (!mPopScenic.isShowing()) {
			mPopScenic.showPop(findViewById(R.id.popShow), findViewById(R.id.popShow).getBottom());	//显示窗口
			mIvScenicRegion.setImageResource(R.drawable.arrow_up_blue);
		}
		//变色
		mTvRankSale.setTextColor(Color.parseColor("#666666"));
		mTvSmart.setTextColor(Color.parseColor("#666666"));
		mTvScenicRegion.setTextColor(getResources().getColor(R.color.blue));
	}

	/**商品分类筛选
	 * @param typeList
	 * @param isReload 是否重新创建列表项*/
	private void popCommodityClassifyChoose(List<GoodsTypeParentInfo> typeList, boolean isReload){
		// The popup is rebuilt when isReload is true, which happens after CommodityListTask
		// fetches new data, and reused otherwise. Labels add the product count in brackets: a
		// parent named Food with productCount 12 shows as "Food(12)".
		if (mPopCommodity == null || isReload) {
			List<NameAndId> list = new ArrayList<NameAndId>();			

			for (int i = 0; i < typeList.size(); i++) {				
				List<NameAndIdChild> listChild = new ArrayList<NameAndIdChild>();
				List<GoodsTypeChildInfo> childTypeList = typeList.get(i).childTypeList;

				if (childTypeList != null) {
					for (int j = 0; j < childTypeList.size(); j++) {
						NameAndIdChild itemChild = new NameAndIdChild(childTypeList.get(j).ptTypeName + "(" + childTypeList.get(j).productCount + ")" , childTypeList.get(j).ptCode);
						listChild.add(itemChild);
					}
					NameAndId item = new NameAndId(typeList.get(i).ptTypeName + "(" + typeList.get(i).productCount + ")", typeList.get(i).ptCode, listChild);	
					list.add(item);
				}
				else {
					// A parent with no child list gets a single child carrying its own name and an
					// empty id. If that entry supplies the selection, SearchTask sends no
					// productType.
					NameAndIdChild itemChild = new NameAndIdChild(typeList.get(i).ptTypeName, "");
					listChild.add(itemChild);
					NameAndId item = new NameAndId(typeList.get(i).ptTypeName, "", listChild);	
					list.add(item);
				}
			}
			mPopCommodity = new DoubleChoosePopWindow(this, list);
			mPopCommodity.setChildItemClick(new DoubleChoosePopWindow.onChildItemClick() {
				
				@Override
				public void onChildItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A category choice keeps the scenic filter, clears the sort, and reloads from
					// page 1.
					mCurCommodityId = mPopCommodity.getSelectedId();
					mCurPage = 1;
					pageNumber = 1;

					//重置其他条件
					mCurSmartRankId = "";

					new SearchTask(mPageSize, mCurPage,false).execute();//加载数据
				}
			});
			mPopCommodity.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mIvRankSale.setImageResource(R.drawable.arrow_d_nor);		
				}
			});
		}
		if (!mPopCommodity.isShowing()) {
			mPopCommodity.showPopWindow(findViewById(R.id.popShow), findViewById(R.id.popShow).getBottom());
			mIvRankSale.setImageResource(R.drawable.arrow_up_blue);
		}	
		//变色
		mTvScenicRegion.setTextColor(Color.parseColor("#666666"));
		mTvSmart.setTextColor(Color.parseColor("#666666"));
		mTvRankSale.setTextColor(getResources().getColor(R.color.blue));
	}

	/**智能分类筛选(销量等)*/
	private void popSmartRankChoose(){
		// The two sort ids are the only values SearchTask recognises: sale_desc becomes
		// saleCountSort=desc and price_asc becomes priceSort=asc.
		if (mPopSmartRank == null) {
			List<StringAndId> list = new ArrayList<StringAndId>();
			StringAndId item = new StringAndId("销量最高", "sale_desc");
			list.add(item);
			StringAndId item2 = new StringAndId("价格最低", "price_asc");
			list.add(item2);

			mPopSmartRank = new SingleChoosePop(this, list);
			mPopSmartRank.setItemClick(new SingleChoosePop.onItemClick() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// A sort choice keeps the scenic filter and clears the category. It also
					// resets the arrow here, in addition to the dismiss listener.
					mCurSmartRankId = mPopSmartRank.getSelectedId();
					mIvSmart.setImageResource(R.drawable.arrow_d_nor);
					mCurPage = 1;
					pageNumber = 1;

					//重置其他条件
					mCurCommodityId = "";
					new SearchTask(mPageSize, mCurPage,false).execute();//加载数据
				}
			});
			mPopSmartRank.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					mIvSmart.setImageResource(R.drawable.arrow_d_nor);
				}
			});
		}
		if (!mPopSmartRank.isShowing()) {
			mPopSmartRank.showPop(findViewById(R.id.popShow), findViewById(R.id.popShow).getBottom());
			mIvSmart.setImageResource(R.drawable.arrow_up_blue);
		}
		
		//变色
		mTvRankSale.setTextColor(Color.parseColor("#666666"));
		mTvScenicRegion.setTextColor(Color.parseColor("#666666"));
		mTvSmart.setTextColor(getResources().getColor(R.color.blue));
	}

	/**
	 * Binds one row. obj is cast to ViewHolder, the holder class given to CommonAdapter at
	 * creation, and the item is read from the data list at position.
	 */
	CommonAdapter.HandleCallBack callBack=new CommonAdapter.HandleCallBack() {

		@Override
		public void handle(int position, View convertView, ViewGroup parent,
						   Object obj, List data) {
			ViewHolder holder=(ViewHolder) obj;

			final GoodsDetailDataClass.GoodsInfo item=(GoodsDetailDataClass.GoodsInfo) data.get(position);		
			AppUtil.setViewText(holder.name, item.goods_name);
			
			AppUtil.setViewText(holder.price_new, "￥"+item.new_price);
			// setFlags replaces all of the paint's flags with the strike-through flag alone, which
			// marks the old price as crossed out.
			holder.price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG ); 
			AppUtil.setViewText(holder.price_old, "￥"+item.old_price);
			AppUtil.setViewText(holder.sale_count, "已售"+item.count);
			// The placeholder is set before the asynchronous load, so a reused row does not keep
			// the previous item's picture. Only the first image of productImg is shown.
			holder.img.setImageResource(R.drawable.pic_loading_default_rec);
			if (item.productImg != null && item.productImg.size() > 0 ) {
				mImageLoader.displayImage( item.productImg.get(0), holder.img, mOptions);//商品图片
			}

			// Only the string "1" counts as collected. Null or any other value shows the
			// uncollected icon.
			if("1".equals(item.isCollected))
				holder.collect.setImageResource(R.drawable.post2home_lise_collect);
			else
				holder.collect.setImageResource(R.drawable.post2home_lise_uncollect);

			// The listener is set again on every bind, so a reused row toggles its current item
			// and not the one it showed before.
			holder.collect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					collectGoods(item);
				}
			});
		}
	};

	public static class ViewHolder{
		TextView name;
		TextView price_new;
		TextView price_old;
		TextView sale_count;
		ImageView img;
		ImageView collect;
	}

	/**
	 * An already collected item is removed from favourites. Otherwise a non-empty stored key_imei
	 * is required before collecting, and without one LoginActivity opens with request code 101.
	 */
	public void collectGoods(GoodsDetailDataClass.GoodsInfo info){
		if("1".equals(info.isCollected))
			new DeletCollectGoods(info).execute();
		else {
			if (!TextUtils.isEmpty((String)SPreferences.getData(GoodsListO2OActivity.this,"", "key_imei"))){
				new CollectGoods(info).execute();
			}else {
				startActivityForResult(new Intent(mContext, LoginActivity.class),101);
			}
		}
	}

	//购物车
	class ShoppingCartListTask extends AsyncTask<Void, Void, String>{
		/**
		 * Sums the number field of every cart entry, for example 2 + 3 gives the badge "5". An
		 * empty or missing cart hides the badge, and an error shows a toast and leaves the badge
		 * as it was.
		 */
		private ShoppingCartDataClass dc=new ShoppingCartDataClass();

		public ShoppingCartListTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {

			RequestObject reqObj = new RequestObject();
			reqObj.method = "refreshShoppingCar";

			// Each task treats a non-empty return from requestDataAndGetErrorMsg as an error
			// message. Otherwise it reads the response from the data object it passed in.
			String error = requestDataAndGetErrorMsg(reqObj, dc);

			return error;
		}

		@Override
		protected void onPostExecute(String result) {

			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				if (dc.cartList != null && dc.cartList.size() > 0) {
					int number = 0;
					for (int i = 0; i < dc.cartList.size(); i++) {
						number+=dc.cartList.get(i).number;
					}
					cart_count.setText("" + number);
					cart_count.setVisibility(View.VISIBLE);
				} else {
					cart_count.setVisibility(View.GONE);
				}
			}
		}
	}

	//删除收藏
	class DeletCollectGoods extends AsyncTask<Void, Void, String>{
		private BaseDataClass dc=new BaseDataClass();
		GoodsDetailDataClass.GoodsInfo info;

		public DeletCollectGoods(GoodsDetailDataClass.GoodsInfo info) {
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
			requestObject.map.put("productId", info.goodsId);

			String error = requestDataAndGetErrorMsg(requestObject, dc);

			return error;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				// The server message is shown on any reply. Only code "1" changes the local flag,
				// which redraws the heart without reloading the list.
				showToast(dc.msg);
				if("1".equals(dc.code)){
					info.isCollected = "0";
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	//收藏
	class CollectGoods extends AsyncTask<Void, Void, String>{
		private BaseDataClass dc=new BaseDataClass();
		GoodsDetailDataClass.GoodsInfo info;

		public CollectGoods(GoodsDetailDataClass.GoodsInfo info) {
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
			requestObject.map.put("productId", info.goodsId);

			String error = requestDataAndGetErrorMsg(requestObject, dc);

			return error;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				showToast(dc.msg);
				// On success the item is marked collected in place, and notifyDataSetChanged
				// re-runs the row binding with the new icon.
				if("1".equals(dc.code)){
					info.isCollected = "1";
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	class CommodityListTask extends AsyncTask<Void, Void, String>{
		private CommodityClassifyDataClass dc=new CommodityClassifyDataClass();

		@Override
		protected String doInBackground(Void... param) {
			RequestObject requestObject = new RequestObject();
			requestObject.method = "productType";
			// The scenicId parameter is sent only while a scenic filter is active. Child types are
			// always requested, for B2C sales.
			if (!TextUtils.isEmpty(mCurScenicId)) {
				requestObject.map.put("scenicId", mCurScenicId);
			}
			requestObject.map.put("loadChild", "YES");
			requestObject.map.put("saleType","B2C");

			String error = requestDataAndGetErrorMsg(requestObject, dc);

			return error;
		}

		@Override
		protected void onPostExecute(String result) {
			// The flag is cleared even on failure. If a fetch fails, the next tap reopens the
			// previously cached categories when any exist.
			mIsCurScenicIdChanged = false;//重置景区改变的标记

			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				if (dc.list != null && dc.list.size() > 0) {
					mTypeList = dc.list;
				}
				else {
					mTypeList = new ArrayList<GoodsTypeParentInfo>();
				}
				// isReload true forces the popup to be rebuilt from the new list. An empty list
				// still opens an empty popup.
				popCommodityClassifyChoose(mTypeList, true);
			}

			dismissProgressDialog();
		}
	}
	
	class ScenicListTask extends AsyncTask<Void, Void, String>{
		private ScenicDataClass dc=new ScenicDataClass();

		@Override
		protected String doInBackground(Void... param) {
			RequestObject requestObject = new RequestObject();
			requestObject.method = "scenicList";		
			String error = requestDataAndGetErrorMsg(requestObject, dc);

			return error;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				if (dc.senList != null && dc.senList.size() > 0) {
					mScenicList = dc.senList;

				}
				else {
					// A missing or empty reply is stored as an empty list. Because onClick
					// refetches whenever the list is empty, the next tap tries the request again.
					mScenicList = new ArrayList<ScenicInfo>();
				}
				popScenicRegionChoose(mScenicList);
			}

			dismissProgressDialog();
		}
	}
	
	/**
	 * isAdd true appends the page to mData, and false replaces the list. The filter fields are
	 * read in doInBackground, so they reflect their values at run time, not at construction.
	 */
	class SearchTask extends AsyncTask<Void, Void, String> {
		private boolean isAdd = false;
		private GoodsDetailDataClass dc=new GoodsDetailDataClass();
		private int pageSize;
		private int curPage;

		public SearchTask(int pageSize, int curPage,boolean isAdd) {
			this.pageSize = pageSize;
			this.curPage = curPage;
			this.isAdd=isAdd;
		}
	
		@Override
		protected void onPreExecute() {
			// Set before the progress dialog appears, so pull gestures are blocked from the start
			// of the request.
			mIsLoadingMore = true;
			super.onPreExecute();
			showProgressDialog();
		}
	
		@Override
		protected String doInBackground(Void... params) {
			
			RequestObject reqObj = new RequestObject();
			reqObj.method = "b2cProductList";
			reqObj.map.put("pageSize", pageSize);
			reqObj.map.put("pageNumber", curPage);
			reqObj.map.put("saleTypeB2c", "YES");

			//筛选参数
			if (!TextUtils.isEmpty(mCurScenicId)) {
				reqObj.map.put("scenicId", mCurScenicId);
			}
			// The two sort options are exclusive: at most one sort parameter is sent, and any
			// other id sends none.
			if ("sale_desc".equals(mCurSmartRankId)) {
				reqObj.map.put("saleCountSort", "desc");
			}
			else if ("price_asc".equals(mCurSmartRankId)) {
				reqObj.map.put("priceSort", "asc");
			}
			if (!TextUtils.isEmpty(mCurCommodityId)) {
				reqObj.map.put("productType", mCurCommodityId);
			}

			String error = requestDataAndGetErrorMsg(reqObj, dc);
			return error;
		}
	
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
				// Rolls back the page that the load-more listener pre-incremented, so a failed
				// page can be requested again. A failure on page 1 or on a replacing search leaves
				// pageNumber as it is.
				if (isAdd && curPage > 1) {
					pageNumber = curPage - 1;
				}
			} else {
				// The list is cleared when the search replaces the list, or when the field
				// pageNumber is 1. The first load (isAdd true, pageNumber 1) therefore still
				// starts empty, while load-more on page 3 appends.
				if(!isAdd)mData.clear();
				if (pageNumber == 1) {
					mData.clear();
					mXlvShop.setSelection(0);
				}
				mData.addAll(dc.list);
				adapter.notifyDataSetChanged();
				if (pageNumber == 1) {
					mXlvShop.setSelection(0);
				}
	
				// The footer shows while fewer items are loaded than totalCount. For example, 10
				// of 25 shows it and 25 of 25 hides it, and an empty list hides it too.
				if (mData.size() > 0 && mData.size() < dc.totalCount) {
					mXlvShop.mFooterView.show();
				} else {
					mXlvShop.mFooterView.hide();
				}

				// An empty result hides the list entirely instead of showing an empty list view.
				mXlvShop.setVisibility(mData.size() > 0 ? View.VISIBLE : View.GONE);
			}
			
			// Both pull indicators stop on success and on failure, so neither spinner is left
			// running.
			mXlvShop.stopRefresh();
			mXlvShop.stopLoadMore();
			dismissProgressDialog();
			
			// Cleared last, after all list updates, so the pull listeners accept the next request
			// only once this one has finished.
			mIsLoadingMore = false;
		}
	}

}
