/*
 * Shows a pull-to-refresh list of shops, each with up to two of its goods, filtered by the product
 * type in the "type" extra and by the level and sort order picked in a SelectMenuView. TypeTask
 * fills the type tab from the server, and SearchTask fetches one page of shops per run, replacing
 * the rows on a fresh load or appending them on load-more. Paging uses a cursor: each successful
 * response sets lastRecord and the last shop's id (fontSupplierId), and both go out with the next
 * request. Every refresh or filter change resets them to 0 and an empty string, and mIsLoadingMore
 * stops the pull listeners from starting a second SearchTask while one runs.
 */
package com.ec.gxt_mem.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.common.PopuWindowsList;
import com.ec.gxt_mem.dataclass.GoodsTypeDataClass;
import com.ec.gxt_mem.dataclass.SearchDataCalss;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.view.ListViewForScrollView;
import com.ec.gxt_mem.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raldavio.SelectMenuView;
import com.raldavio.StringAndId;
import com.raldavio.onPupuWindows;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @描述：商品列表
 */
public class GoodsListActivity extends IjActivity implements OnClickListener {
	@ID(value = "conImg")
	private ImageView conImg;
	/** 搜索输入框 **/
	@ID(value = "etSearch")
	private EditText mEtSearch;
	/** 返回按钮 **/
	@ID(value = "btn_title_left")
	private Button mBtnBack;

	@ID(value = "xlvSearchResult")
	private XListView mXlvResult;

	private String mKeyWord;

	/** 搜索结果为空 **/
	@ID(value = "llSearchResultNone")
	private LinearLayout mLlSearchResultNone;

	/** 结果数量或者为空的提示语 **/
	@ID(value = "tvSearchResultNone")
	private TextView mTvSearchResultNone;
	/** 无搜索历史 **/
	@ID(value = "tvHistoryNone")
	private TextView mTvHistoryNone;
	/** 清除搜索历史 **/
	@ID(value = "tvClearHistory")
	private TextView mTvClearHistory;

	@ID(value = "llSearch")
	private RelativeLayout llSearch;
	/**
	 * Set in SearchTask.onPreExecute and cleared at the end of onPostExecute.
	 */
	private boolean mIsLoadingMore = false;

	private final int mPageSize = 10;

	/**
	 * Reset to 1 on refresh and on every filter change, and pre-incremented for each load-more.
	 */
	private int mCurPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list);
		initControls();
		// Without a non-empty "type" extra, neither the types nor the first page are requested,
		// and the list stays empty until the user pulls to refresh or picks a filter.
		shopTypeCode = getIntent().getStringExtra("type");
		if (!TextUtils.isEmpty(shopTypeCode)) {
			new TypeTask().execute();
			new SearchTask(mPageSize, mCurPage, false).execute();
		}
		// Only three tabs get labels, and onWindows4 ignores its selections; tab 1 is filled later
		// by TypeTask.
		mSelectMenuView.setTabText("商户分类", "商户等级", "智能排序", "");
		mSelectMenuView.setData2(PopuWindowsList.getLievellist());
		mSelectMenuView.setData3(PopuWindowsList.getLievelsmart());
		mSelectMenuView.setOnWindowsLienser(new onPupuWindows() {

			@Override
			public void onWindows4(String str, String id) {
			}

			@Override
			public void onWindows3(String str, String id) {
				// The sort id must parse as an integer, or Integer.valueOf throws
				// NumberFormatException.
				smart = Integer.valueOf(id);
				// Each filter change restarts from the first record so the cursor left by the
				// previous filter is not reused.
				lastRecord = 0;
				fontSupplierId = "";
				mCurPage = 1;
				new SearchTask(mPageSize, mCurPage, false).execute();
			}

			@Override
			public void onWindows2(String str, String id) {
				merchantLevel = id;
				lastRecord = 0;
				fontSupplierId = "";
				mCurPage = 1;
				new SearchTask(mPageSize, mCurPage, false).execute();
			}

			@Override
			public void onWindows1(String str, String id) {
				// Replaces the code from the intent, so later requests send the chosen type as
				// productType.
				shopTypeCode = id;
				lastRecord = 0;
				fontSupplierId = "";
				mCurPage = 1;
				new SearchTask(mPageSize, mCurPage, false).execute();
			}
		});
	}

	/**
	 * Cursor position from the last successful response; 0 means start from the beginning.
	 */
	public int lastRecord;

	/**
	 * Compared with lastRecord to decide whether the load-more footer is shown.
	 */
	public int totalCount;
	public String shopTypeCode;
	/**
	 * Level id from tab 2, sent URL-encoded as shopGrade when non-empty.
	 */
	String merchantLevel;
	public int smart = 0;
	List<StringAndId> typeList = new ArrayList<StringAndId>();

	@ID(value = "SelectMenuView")
	SelectMenuView mSelectMenuView;

	private void initControls() {
		mBtnBack.setOnClickListener(this);
		// The shared ImageLoader is initialised before any row can request an image.
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// RGB_565 stores two bytes per pixel instead of four, halving bitmap memory but dropping
		// alpha.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		mCommonAdapter = new CommonAdapter(mContext, mResultList,
				R.layout.item_search2, ShopViewHolder.class,handleCallBackSHop);
		mXlvResult.setAdapter(mCommonAdapter);
		mXlvResult.setPullLoadEnable(true);
		mXlvResult.setPullRefreshEnable(true);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mXlvResult.setRefreshTime(sdf.format(new Date()));
		// The footer stays hidden until a response shows lastRecord below totalCount.
		mXlvResult.mFooterView.hide();
		mXlvResult.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A pull while a task runs is dropped, not queued.
				if (!mIsLoadingMore) {
					mCurPage = 1;
					lastRecord = 0;
					fontSupplierId = "";
					new SearchTask(mPageSize, mCurPage, false).execute();
				}
			}

			@Override
			public void onLoadMore() {
				if (!mIsLoadingMore) {
					// The task appends (isAdd true) instead of clearing the rows.
					new SearchTask(mPageSize, ++mCurPage, true).execute();
				}
			}
		});
		mEtSearch.setOnClickListener(this);
	}

	private DisplayImageOptions mOptions;

	/** 图片加载组件 **/
	private ImageLoader mImageLoader;

	/** 搜索结果列表 */
	private List<SearchDataCalss.SearchItemShopInfo> mResultList = new ArrayList<SearchDataCalss.SearchItemShopInfo>();

	private CommonAdapter mCommonAdapter;

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		// This screen closes after opening HotMarkActivity, so going back does not return to it.
		case R.id.etSearch:
			startActivity(new Intent(this, HotMarkActivity.class));
			finish();
			break;
		case R.id.tvClearHistory:
			// Writes an empty string through SPreferences with "key_search" and swaps the clear
			// link for the no-history hint.
			SPreferences.saveData(this, "", "key_search");
			mTvClearHistory.setVisibility(View.GONE);
			mTvHistoryNone.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches one page of shops with the "productList" method, reading the activity's filter and
	 * cursor fields on the background thread; isAdd decides whether results replace or extend
	 * mResultList.
	 */
	class SearchTask extends AsyncTask<Void, Void, String> {
		private int pageSize;
		private int curPage;
		private boolean isAdd = false;
		private SearchDataCalss dc = new SearchDataCalss();

		public SearchTask(int pageSize, int curPage, boolean isAdd) {
			this.pageSize = pageSize;
			this.curPage = curPage;
			this.isAdd = isAdd;
		}

		@Override
		protected void onPreExecute() {
			mIsLoadingMore = true;
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
			reqObj.method = "productList";
			if (!TextUtils.isEmpty(CommonData.scenicId)) {
				reqObj.map.put("scenicId", CommonData.scenicId);
			}
			// Together these mark where the previous page ended; on a first page they are 0 and
			// empty.
			reqObj.map.put("lastRecord", lastRecord);
			reqObj.map.put("fontSupplierId", fontSupplierId);
			if (shopTypeCode != null && !"".equals(shopTypeCode)) {
				reqObj.map.put("productType", shopTypeCode);
			}
			// smart 1, and any value other than 2 or 3, sends no sort key.
			if (smart == 1) {
			} else if (smart == 2) {
				reqObj.map.put("supplierScoreSort", "desc");
			} else if (smart == 3) {
				reqObj.map.put("saleCountSort", "desc");
			}
			if (!TextUtils.isEmpty(merchantLevel)) {
				// The single-argument URLEncoder.encode uses the platform default charset.
				reqObj.map.put("shopGrade", URLEncoder.encode(merchantLevel));
			}

			
			reqObj.map.put("longitude", CommonData.longitude);
			reqObj.map.put("latitude", CommonData.latitude);

			// A non-empty returned string is shown as a toast when the page fails.
			return requestDataAndGetErrorMsg(reqObj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			// Old rows are cleared before the response is checked, so a failed fresh load leaves
			// the list empty.
			if (!isAdd) {
				mResultList.clear();
				mCommonAdapter.notifyDataSetChanged();
				mXlvResult.setSelection(0);
			}
			// A fresh load needs code "1" and at least one shop; a load-more with code "1" counts
			// as success even with no shops, keeping the rows already shown.
			if ("1".equals(dc.code) && (isAdd || (dc.shopList != null
					&& dc.shopList.size() != 0))) {
				lastRecord = dc.lastRecord;
				totalCount = dc.totalCount;
				mLlSearchResultNone.setVisibility(View.GONE);
				llSearch.setVisibility(View.VISIBLE);
				if (dc.shopList != null && dc.shopList.size() > 0) {
					// The last shop's id becomes the cursor for the next load-more.
					fontSupplierId = dc.shopList.get(dc.shopList.size() - 1).shopId;
					mResultList.addAll(dc.shopList);
					mCommonAdapter.notifyDataSetChanged();
					if (!isAdd) {
						mXlvResult.setSelection(0);
					}

				
					// Example: lastRecord 10 with totalCount 25 shows the footer; lastRecord 25
					// with totalCount 25 hides it.
					if (lastRecord < totalCount) {
						mXlvResult.mFooterView.show();
					} else {
						mXlvResult.mFooterView.hide();
					}
				}
			} else {
				if (!TextUtils.isEmpty(result)) {
					showToast(result);
				}
				llSearch.setVisibility(View.GONE);
				mLlSearchResultNone.setVisibility(View.VISIBLE);
				AppUtil.setViewHtml(mTvSearchResultNone,
						"抱歉，没有找到相关的" + "商品");
			}
			// These run on every path, so the list animations end and the next pull can start a
			// request.
			mXlvResult.stopRefresh();
			mXlvResult.stopLoadMore();
			dismissProgressDialog();
			mIsLoadingMore = false;
		}

	}

	/**
	 * Loads the types under shopTypeCode and turns each into a tab-1 entry whose id is ptCode,
	 * labelled with its product count: name "Hotels" with count 12 becomes "Hotels(12)".
	 */
	class TypeTask extends AsyncTask<Void, Void, String> {
		private GoodsTypeDataClass dc = new GoodsTypeDataClass();

		@Override
		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
			reqObj.method = "productType";
			reqObj.map.put("ptCode", shopTypeCode);
			reqObj.map.put("scenicId", CommonData.scenicId);
			return requestDataAndGetErrorMsg(reqObj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			// A non-empty message wins over the code; with code "1" and no types, the menu keeps
			// its previous entries.
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else if (dc.code.equals("1")) {
				if (dc.list != null && dc.list.size() > 0) {
					typeList.clear();
					for (int i = 0; i < dc.list.size(); i++) {
						GoodsTypeDataClass.GoodsTypeInfo goodsTypeInfo = dc.list.get(i);
						StringAndId stringAndId = new StringAndId(
								goodsTypeInfo.ptTypeName + "("
										+ goodsTypeInfo.productCount + ")",
								goodsTypeInfo.ptCode);
						typeList.add(stringAndId);
					}
					mSelectMenuView.setData1(typeList);

				}
			} else if (dc.code.equals("0")) {
				showToast(result);
			}
		}
	}

	/**
	 * Views of one goods row, filled by handleCallBackGoods.
	 */
	public static class GoodsViewHolder {
		TextView goods_name;
		ImageView mark;
		TextView new_price;
		TextView old_price;
		TextView goods_sale;
	}

	/**
	 * Views of one shop row, filled by handleCallBackSHop; goodsList is a nested list of that
	 * shop's goods.
	 */
	public static class ShopViewHolder {

		RelativeLayout more;
		LinearLayout star_layout;

		ImageView shop_pic;

		TextView shop_name;

		TextView shop_type;

		TextView shop_area;
		TextView shop_grade;
		TextView shop_distance;
		TextView shop_price;

		ListViewForScrollView goodsList;
	}

	/**
	 * Reset to empty on refresh and on filter changes.
	 */
	public String fontSupplierId = "";

	/**
	 * Binds one shop row: text, the first image, a nested goods list, and taps on the row or its
	 * "more" link that open ShopDetailActivity with the shop id as supplierId.
	 */
	private CommonAdapter.HandleCallBack handleCallBackSHop = new CommonAdapter.HandleCallBack() {
		@Override
		public void handle(int position, View convertView, ViewGroup parent,
				Object holder, List list) {
			final SearchDataCalss.SearchItemShopInfo item = (SearchDataCalss.SearchItemShopInfo) list
					.get(position);

			ShopViewHolder h = (ShopViewHolder) holder;
			AppUtil.setViewText(h.shop_name, item.shopName);
			AppUtil.setViewText(h.shop_price, "￥" + item.price + "/人");
			AppUtil.setViewText(h.shop_type, item.merchantType);
			AppUtil.setViewText(h.shop_area, item.area);
			AppUtil.setViewText(h.shop_grade, item.shopGrade + "商户");
			AppUtil.setViewText(h.shop_distance,
					AppUtil.getRightDistance(item.distance));
			List<SearchDataCalss.SearchItemGoodsInfo> goodsList = new ArrayList<SearchDataCalss.SearchItemGoodsInfo>();			
			// The "more" link shows only when the server sets more to "1".
			if ("1".equals(item.more)) {
				h.more.setVisibility(View.VISIBLE);
			} else {
				h.more.setVisibility(View.GONE);
			}
			// show at most two goods per shop
			if (item.goodsList != null && item.goodsList.size() > 2) {
				// addAll copies the first two elements out of the subList view into the list given
				// to the nested adapter.
				goodsList.addAll(item.goodsList.subList(0, 2));
			} else if (item.goodsList != null) {
				goodsList.addAll(item.goodsList);
			}
			// With no image url, displayImage is not called and shop_pic keeps whatever it showed
			// before.
			if (item.imgUrl != null && item.imgUrl.size() > 0){
				mImageLoader.displayImage(item.imgUrl.get(0), h.shop_pic, mOptions);
			}
			// Each bind builds a new adapter over that row's own goods.
			goodsAdapter = new CommonAdapter(mContext, goodsList,
					R.layout.item_search_goods, GoodsViewHolder.class,
					handleCallBackGoods);
			h.goodsList.setAdapter(goodsAdapter);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GoodsListActivity.this,
							ShopDetailActivity.class);
					intent.putExtra("supplierId", item.shopId);
					startActivity(intent);
				}
			});
			h.more.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GoodsListActivity.this,
							ShopDetailActivity.class);
					intent.putExtra("supplierId", item.shopId);
					startActivity(intent);
				}
			});
		}
	};
	private CommonAdapter goodsAdapter;
	/**
	 * Binds one goods row; a tap opens GoodsDetailActivity with the goods id as "id".
	 */
	CommonAdapter.HandleCallBack handleCallBackGoods = new CommonAdapter.HandleCallBack() {
		@Override
		public void handle(int position, View convertView, ViewGroup parent,
				Object holder, List list) {
			final SearchDataCalss.SearchItemGoodsInfo item = (SearchDataCalss.SearchItemGoodsInfo) list
					.get(position);

			GoodsViewHolder h = (GoodsViewHolder) holder;
			AppUtil.setViewText(h.goods_name, item.goods_name);
			AppUtil.setViewText(h.new_price, "￥" + item.new_price);
			// The strike-through sets the old price apart from new_price.
			h.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			AppUtil.setViewText(h.old_price, "￥" + item.old_price);
			AppUtil.setViewText(h.goods_sale, "已售" + item.count);
			h.mark.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GoodsListActivity.this,
							GoodsDetailActivity.class);
					intent.putExtra("id", item.goodsId);
					startActivity(intent);
				}
			});
		}
	};

}
