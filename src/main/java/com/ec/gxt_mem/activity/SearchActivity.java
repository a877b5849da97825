/*
 * Shows a paged list of shops with up to two of their goods each, fetched from the "productList"
 * request by keyword or group-buy keyword, and lets the user narrow it by product type, merchant
 * level and sort order. onCreate starts a TypeTask to fill the type popup and a SearchTask for the
 * first page. Every filter change, history tap or pull gesture starts a new SearchTask. Each task
 * reads the activity's shared cursor and filter fields (lastRecord, fontSupplierId, shopTypeCode,
 * merchantLevel, smart) when it runs. onPostExecute then either replaces or extends mResultList
 * and moves the cursor forward.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.adapter.CommonAdapter.HandleCallBack;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.dataclass.GoodsTypeDataClass;
import com.ec.gxt_mem.dataclass.GoodsTypeDataClass.GoodsTypeInfo;
import com.ec.gxt_mem.dataclass.SearchDataCalss;
import com.ec.gxt_mem.dataclass.SearchDataCalss.SearchItemGoodsInfo;
import com.ec.gxt_mem.dataclass.SearchDataCalss.SearchItemShopInfo;
import com.ec.gxt_mem.parser.RequestBuilder.RequestObject;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.view.GoodsTypePop;
import com.ec.gxt_mem.view.ListViewForScrollView;
import com.ec.gxt_mem.view.SingleChoosePop;
import com.ec.gxt_mem.view.SingleChoosePop.StringAndId;
import com.ec.gxt_mem.view.XListView;
import com.ec.gxt_mem.view.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchActivity extends IjActivity implements OnClickListener {

	@ID("etSearch")
	private EditText mEtSearch;
	@ID("llRankSale")
	private LinearLayout mLlRankSale;
	@ID("tvRankSale")
	private TextView mTvRankSale;
	@ID("ivRankSale")
	private ImageView mIvRankSale;
	@ID("llSmart")
	private LinearLayout mLlSmart;
	@ID("tvSmart")
	private TextView tvSmart;
	@ID("ivSmart")
	private ImageView ivSmart;
	@ID("llLevel")
	private LinearLayout llLevel;
	@ID("tvLevel")
	private TextView tvLevel;
	@ID("ivLevel")
	private ImageView ivLevel;
	@ID("llSearchHistory")
	private LinearLayout mLlHistory;
	@ID("tvClearHistory")
	private TextView mTvClearHistory;
	@ID("tvCancelSearch")
	private TextView mTvCancelSearch;
	@ID("xlvSearchResult")
	private XListView mXlvResult;
	@ID("llSearchResultNone")
	private LinearLayout mLlSearchResultNone;
	@ID("llSearchResult")
	private LinearLayout mLlSearchResult;
	@ID("tvHistoryNone")
	private TextView mTvHistoryNone;
	@ID("tvSearchResultNone")
	private TextView mTvSearchResultNone;
	@ID("btn_title_left")
	private Button mBtnBack;
	@ID("conImg")
	private ImageView conImg;

	/**
	 * Set true in SearchTask.onPreExecute and false at the end of onPostExecute. Only the
	 * pull-to-refresh and load-more callbacks check it, so a pull during a running request starts
	 * nothing; history taps and popup choices do not check it.
	 */
	private boolean mIsLoadingMore = false;

	/**
	 * 每页展示数量
	 */
	private final int mPageSize = 10;
	/**
	 * 当前页数
	 */
	private int mCurPage = 1;
	/**
	 * Backing list shared with mCommonAdapter; it is changed only in SearchTask.onPostExecute on
	 * the UI thread, followed by notifyDataSetChanged.
	 */
	private List<SearchItemShopInfo> mResultList = new ArrayList<SearchDataCalss.SearchItemShopInfo>();
	private CommonAdapter mCommonAdapter;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private String mKeyWord;
	/**
	 * Filled in place by TypeTask and passed to GoodsTypePop when that popup is first created.
	 */
	List<GoodsTypeInfo> typeList;
	GoodsTypePop typePop;
	/**
	 * Reassigned on every shop row bind, so it only holds the adapter of the most recently bound
	 * row.
	 */
	private CommonAdapter goodsAdapter;
	SingleChoosePop smartPop;
	SingleChoosePop levelPop;
	/**
	 * Paging cursor returned by the server and sent back as "lastRecord"; every fresh search
	 * resets it to 0. Compared with totalCount to decide whether the load-more footer is shown.
	 */
	public int lastRecord;
	public int totalCount;
	/**
	 * Selected id from the level popup; an empty value (the first option) sends no shopGrade
	 * filter.
	 */
	String merchantLevel;
	/**
	 * Sort choice from the smart popup: 2 adds supplierScoreSort, 3 adds saleCountSort, and 0 or 1
	 * add neither sort key.
	 */
	public int smart=0;
	/**
	 * shopId of the last shop on the previous page, sent as a second cursor next to lastRecord;
	 * cleared to "" for fresh searches so the key is left out of the request.
	 */
	public String fontSupplierId="";
	public String shopTypeCode, shopType;
	String ptKeyWords;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mKeyWord = getIntent().getStringExtra("name");
		ptKeyWords = getIntent().getStringExtra("ptKeyWords");
		// Controls must exist before the tasks start, since their onPostExecute uses
		// mCommonAdapter, typeList and the result views.
		initControls();
		new TypeTask().execute();
		new SearchTask(mPageSize, mCurPage, false, mKeyWord, ptKeyWords).execute();
	}

	private void initControls() {

		// The search box shows the plain keyword when present and otherwise the group-buy keyword
		// the screen was opened with.
		String words = TextUtils.isEmpty(mKeyWord) ? ptKeyWords : mKeyWord;
		mEtSearch.setText(words);

		mBtnBack.setOnClickListener(this);
		mTvCancelSearch.setOnClickListener(this);
		mLlRankSale.setOnClickListener(this);
		mLlSmart.setOnClickListener(this);
		mTvClearHistory.setOnClickListener(this);
		llLevel.setOnClickListener(this);
		typeList = new ArrayList<GoodsTypeDataClass.GoodsTypeInfo>();
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

		// RGB_565 stores no alpha channel and uses two bytes per pixel, keeping cached shop
		// pictures small.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		mCommonAdapter = new CommonAdapter(mContext, mResultList, R.layout.item_search, ShopViewHolder.class,
				handleCallBackSHop);
		mXlvResult.setAdapter(mCommonAdapter);
		mXlvResult.setPullLoadEnable(true);
		mXlvResult.setPullRefreshEnable(true);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mXlvResult.setRefreshTime(sdf.format(new Date()));
		// The footer stays hidden until a result page reports lastRecord below totalCount.
		mXlvResult.mFooterView.hide();
		mXlvResult.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				if (!mIsLoadingMore) {
					// A refresh restarts from the first record by clearing both cursors; the
					// filters stay as they are.
					mCurPage = 1;
					lastRecord=0;
					fontSupplierId="";
					new SearchTask(mPageSize, mCurPage, false, mKeyWord,ptKeyWords).execute();
				}
			}

			@Override
			public void onLoadMore() {
				if (!mIsLoadingMore) {
					// Load-more keeps lastRecord and fontSupplierId from the last page, so the
					// server continues after them; isAdd true makes onPostExecute append instead
					// of replacing.
					mCurPage++;
					new SearchTask(mPageSize, mCurPage, true, mKeyWord,ptKeyWords).execute();
				}
			}
		});

		mEtSearch.setOnClickListener(this);

		// History is one string split on ';'. For example "tea;hotel" gives two rows, each of
		// which reruns the search with its text.
		String keyStr = (String) SPreferences.getData(this, "", "key_search");
		if (!TextUtils.isEmpty(keyStr)) {
			String[] keys = keyStr.split(";");
			mLlHistory.removeAllViews();
			for (int i = 0; i < keys.length; i++) {
				View v = View.inflate(this, R.layout.item_search_history, null);
				final TextView tvKey = (TextView) v.findViewById(R.id.tvKey);
				tvKey.setText(keys[i]);
				v.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A history tap replaces the plain keyword but keeps ptKeyWords, so both
						// can be sent together.
						mKeyWord = tvKey.getText().toString();
						mEtSearch.setText(mKeyWord);
						mCurPage = 1;
						lastRecord=0;
						fontSupplierId="";
						// This is the only search start that shows the progress dialog;
						// onPostExecute always calls dismissProgressDialog regardless.
						showProgressDialog();
						new SearchTask(mPageSize, mCurPage, false, mKeyWord,ptKeyWords).execute();
						mBtnBack.setVisibility(View.VISIBLE);
						mTvCancelSearch.setVisibility(View.GONE);
					}
				});
				mLlHistory.addView(v);
			}
			mTvClearHistory.setVisibility(View.VISIBLE);
			mTvHistoryNone.setVisibility(View.GONE);
		} else {
			mTvClearHistory.setVisibility(View.GONE);
			mTvHistoryNone.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs one productList request. The keywords are fixed at construction, but the cursor and
	 * filter fields are read from the activity when doInBackground runs.
	 */
	class SearchTask extends AsyncTask<Void, Void, String> {

		private int pageSize;
		private int curPage;
		/**
		 * True for load-more pages (append to the list), false for a fresh search (clear the list
		 * first).
		 */
		private boolean isAdd = false;
		
		private String key = "";
		private String ptKeyWords = "";  //拼团
		private SearchDataCalss dc = new SearchDataCalss();

		/**
		 * pageSize and curPage are stored here; the request built in doInBackground does not read
		 * them.
		 */
		public SearchTask(int pageSize, int curPage, boolean isAdd, String key,String ptKeyWords) {
			this.pageSize = pageSize;
			this.curPage = curPage;
			this.isAdd = isAdd;
			this.key = key;
			this.ptKeyWords = ptKeyWords;
		}

		@Override
		protected void onPreExecute() {
			mIsLoadingMore = true;
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			RequestObject reqObj = new RequestObject();
			reqObj.method = "productList";
			reqObj.map.put("scenicId", CommonData.scenicId);
			reqObj.map.put("lastRecord", lastRecord);
			// fontSupplierId is only sent after a page has been received, because it starts empty
			// and every fresh search clears it again.
			if(!TextUtils.isEmpty(fontSupplierId)){
				reqObj.map.put("fontSupplierId", fontSupplierId);
			}

			// Text values are URL-encoded before they go into the map; productType is sent as is.
			if (!TextUtils.isEmpty(key)) {
				reqObj.map.put("name", URLEncoder.encode(key));
			}
			if (!TextUtils.isEmpty(ptKeyWords)) {
				reqObj.map.put("ptKeyWords", URLEncoder.encode(ptKeyWords));
			}
			if(shopTypeCode!=null && !"".equals(shopTypeCode)){
				reqObj.map.put("productType", shopTypeCode);
			}
			if(!TextUtils.isEmpty(merchantLevel)){
				reqObj.map.put("shopGrade", URLEncoder.encode(merchantLevel));
			}
			if(smart==2){
				reqObj.map.put("supplierScoreSort", "desc");
			}else if(smart==3){
				reqObj.map.put("saleCountSort", "desc");
			}
			
			reqObj.map.put("longitude", CommonData.longitude);
			reqObj.map.put("latitude", CommonData.latitude);

			// dc is filled as the parsed response. The returned string is shown as a toast by
			// onPostExecute when it is non-empty.
			return requestDataAndGetErrorMsg(reqObj, dc);
		}

		@Override
		protected void onPostExecute(String result) {

			mLlSearchResult.setVisibility(View.VISIBLE);
			// On a fresh search the old rows are cleared before the outcome is known, so a failed
			// fresh search leaves the list empty.
			if (!isAdd) {
				mResultList.clear();
				mCommonAdapter.notifyDataSetChanged();
				mXlvResult.setSelection(0);
			}

			// The no-result panel is shown when the code is not "1" or the shop list came back
			// empty. A null shop list with code "1" takes the else branch, which updates the
			// counters without adding rows.
			if (!"1".equals(dc.code) || (dc.shopList != null && dc.shopList.size() == 0)) {
				if (!TextUtils.isEmpty(result)) {
					showToast(result);
				}
				mLlSearchResultNone.setVisibility(View.VISIBLE);

				// The hint names whichever keyword drove the search, highlighted in the same blue
				// as the selected filter labels.
				String s = !TextUtils.isEmpty(key) ? key : ptKeyWords;

				AppUtil.setViewHtml(mTvSearchResultNone, "抱歉，没有找到与" + "\"<font color='#4fa3d2'>" + s
						+ "</font>\"" + "相关的商品" + "<br><br>建议您：<br>1、检查输入的关键字是否有误；<br>2、改换关键词进行搜索。");
			} else {

				mLlSearchResultNone.setVisibility(View.GONE);
				lastRecord=dc.lastRecord;
				totalCount=dc.totalCount;
				
				if (dc.shopList != null && dc.shopList.size() > 0) {
					// The last shop of this page becomes the cursor for the next load-more.
					fontSupplierId=dc.shopList.get(dc.shopList.size()-1).shopId;
					mResultList.addAll(dc.shopList);
					mCommonAdapter.notifyDataSetChanged();
					if (!isAdd) {
						mXlvResult.setSelection(0);
					}
					// For example, lastRecord 10 and totalCount 25 show the footer for another
					// page; lastRecord 30 and totalCount 25 hide it.
					if (lastRecord < totalCount) {
						mXlvResult.mFooterView.show();
					} else {
						mXlvResult.mFooterView.hide();
					}
				}
			}

			// Both stop calls run after every outcome, so the header or footer spinner never stays
			// active after a request ends.
			mXlvResult.stopRefresh();
			mXlvResult.stopLoadMore();
			dismissProgressDialog();

			mIsLoadingMore = false;
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancelSearch:
			finish();
			break;
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.llRankSale:
			// The popup is created once, but its dismiss listener is set again on every tap and
			// replaces the previous one.
			if (typePop == null) {
				typePop = new GoodsTypePop(mContext, typeList);
			}
			typePop.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					conImg.setVisibility(View.GONE);
					String selectedCode = typePop.getSelectedId();
					// A null selection and a null shopTypeCode both count as "", so closing the
					// popup without changing the type starts no request.
					if (!TextUtils.equals(selectedCode == null ? "" : selectedCode, shopTypeCode == null ? "" : shopTypeCode)) {
						shopTypeCode = selectedCode;
						lastRecord=0;
						fontSupplierId="";
						// Picking a type drops both keywords and empties the search box, so the
						// list then shows the whole type instead of keyword matches.
						mKeyWord="";
						ptKeyWords="";
						mEtSearch.setText("");
						new SearchTask(mPageSize, mCurPage, false, mKeyWord,ptKeyWords).execute();
					}
					mIvRankSale.setImageResource(R.drawable.arrow_d_nor);
				}
			});

			// The three popups exclude each other: opening one dismisses the other two. conImg is
			// shown while a popup is open and hidden in each dismiss listener.
			if (!typePop.isShowing()) {
				conImg.setVisibility(View.VISIBLE);
				View vtitle = findViewById(R.id.llTitle);
				View popShow = findViewById(R.id.popShow);
				// The popup opens below the title bar and the filter bar, offset by the sum of
				// their heights.
				typePop.showPop(findViewById(R.id.popShow), vtitle.getHeight() + popShow.getHeight());
				mIvRankSale.setImageResource(R.drawable.arrow_up_blue);
				if (smartPop != null && smartPop.isShowing()) {
					smartPop.dismiss();
				}
				if (levelPop != null && levelPop.isShowing()) {
					levelPop.dismiss();
				}
			} else {
				typePop.dismiss();
			}

			mTvRankSale.setTextColor(Color.parseColor("#4fa3d2"));
			tvSmart.setTextColor(Color.parseColor("#666666"));
			tvLevel.setTextColor(Color.parseColor("#666666"));
			break;
		case R.id.llSmart:// 智能排序
			tvSmart.setTextColor(Color.parseColor("#4fa3d2"));
			mTvRankSale.setTextColor(Color.parseColor("#666666"));
			tvLevel.setTextColor(Color.parseColor("#666666"));
			if (smartPop == null) {
				List<StringAndId> list = new ArrayList<SingleChoosePop.StringAndId>();
				StringAndId item = new StringAndId("离我最近", "1");
				list.add(item);
				item = new StringAndId("好评优先", "2");
				list.add(item);
				item = new StringAndId("销量最高", "3");
				list.add(item);
				smartPop = new SingleChoosePop(this, list);
			}
			smartPop.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					conImg.setVisibility(View.GONE);
					String smartString=smartPop.getSelectedId();
					// An empty selection leaves smart unchanged and starts no search.
					// Integer.valueOf turns the ids "1", "2" and "3" into the values tested in
					// doInBackground.
					if(smartString!=null && !"".equals(smartString)){
						lastRecord=0;
						fontSupplierId="";
						smart = Integer.valueOf(smartString);
						new SearchTask(mPageSize, mCurPage, false, mKeyWord,ptKeyWords).execute();
					}
					
					ivSmart.setImageResource(R.drawable.arrow_d_nor);
				}
			});
			if (!smartPop.isShowing()) {
				conImg.setVisibility(View.VISIBLE);
				View vtitle = findViewById(R.id.llTitle);
				View popShow = findViewById(R.id.popShow);
				smartPop.showPop(findViewById(R.id.popShow), vtitle.getHeight() + popShow.getHeight());
				ivSmart.setImageResource(R.drawable.arrow_up_blue);
				if (typePop != null && typePop.isShowing()) {
					typePop.dismiss();
				}
				if (levelPop != null && levelPop.isShowing()) {
					levelPop.dismiss();
				}
			} else {
				smartPop.dismiss();
			}
			break;
		// Tapping the search field closes this screen instead of allowing an edit here.
		case R.id.etSearch:
			finish();
			break;
		case R.id.tvClearHistory:
			// Clearing saves an empty string for key_search, so the next visit finds no history
			// and shows mTvHistoryNone.
			SPreferences.saveData(this, "", "key_search");
			mLlHistory.removeAllViews();
			mTvClearHistory.setVisibility(View.GONE);
			mTvHistoryNone.setVisibility(View.VISIBLE);
			break;
		case R.id.llLevel:
			if (levelPop == null) {
				List<StringAndId> list = new ArrayList<SingleChoosePop.StringAndId>();
				StringAndId item = new StringAndId("全部商户", "");
				list.add(item);
				item = new StringAndId("一级商户", "一级");
				list.add(item);
				item = new StringAndId("二级商户", "二级");
				list.add(item);
				item = new StringAndId("三级商户", "三级");
				list.add(item);
				item = new StringAndId("四级商户", "四级");
				list.add(item);
				item = new StringAndId("五级商户", "五级");
				list.add(item);
				item = new StringAndId("六级商户", "六级");
				list.add(item);
				levelPop = new SingleChoosePop(this, list);
			}
			// Unlike the other popups, every dismissal of the level popup starts a fresh search
			// from page 1, even if the level is unchanged.
			levelPop.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					conImg.setVisibility(View.GONE);
					merchantLevel = levelPop.getSelectedId();
					lastRecord=0;
					fontSupplierId="";
					mCurPage=1;
					new SearchTask(mPageSize, mCurPage, false, mKeyWord,ptKeyWords).execute();
					ivLevel.setImageResource(R.drawable.arrow_d_nor);
				}
			});

			if (!levelPop.isShowing()) {
				conImg.setVisibility(View.VISIBLE);
				View vtitle = findViewById(R.id.llTitle);
				View popShow = findViewById(R.id.popShow);
				levelPop.showPop(findViewById(R.id.popShow), vtitle.getHeight() + popShow.getHeight());
				ivLevel.setImageResource(R.drawable.arrow_up_blue);
				if (typePop != null && typePop.isShowing()) {
					typePop.dismiss();
				}
				if (smartPop != null && smartPop.isShowing()) {
					smartPop.dismiss();
				}
			} else {
				levelPop.dismiss();
			}

			mTvRankSale.setTextColor(Color.parseColor("#666666"));
			tvSmart.setTextColor(Color.parseColor("#666666"));
			// rgb(79, 163, 210) is the same colour as #4fa3d2 (0x4f = 79, 0xa3 = 163, 0xd2 = 210)
			// used for the other selected labels.
			tvLevel.setTextColor(Color.rgb(79, 163, 210));
			break;
		default:
			break;
		}
	}

	/**
	 * Binds one shop row. It fills the texts, shows the "more" view only when item.more is "1",
	 * and builds a fresh goods adapter for the nested list on every bind.
	 */
	CommonAdapter.HandleCallBack handleCallBackSHop = new HandleCallBack() {

		@Override
		public void handle(int position, View convertView, ViewGroup parent, Object holder, List list) {
			final SearchItemShopInfo item = (SearchItemShopInfo) list.get(position);
			ShopViewHolder h = (ShopViewHolder) holder;
			AppUtil.setViewText(h.shop_name, item.shopName);
			AppUtil.setViewText(h.shop_price, "￥" + item.price + "/人");
			AppUtil.setViewText(h.shop_type, item.merchantType);
			AppUtil.setViewText(h.shop_grade, item.shopGrade + "商户");
			AppUtil.setViewText(h.shop_area, item.area);
			AppUtil.setViewText(h.shop_distance, AppUtil.getRightDistance(item.distance));
			List<SearchItemGoodsInfo> goodsList=new ArrayList<SearchDataCalss.SearchItemGoodsInfo>();
			if("1".equals(item.more)){
				h.more.setVisibility(View.VISIBLE);
			}else{
				h.more.setVisibility(View.GONE);
			}
			
			// show at most the first two goods of each shop
			if(item.goodsList!=null && item.goodsList.size()>2){
				goodsList.addAll(item.goodsList.subList(0, 2));
			}else if(item.goodsList!=null){
				goodsList.addAll(item.goodsList);
			}
			// The picture is requested only when the shop has at least one image URL, and only the
			// first URL is used.
			if(item.imgUrl!=null && item.imgUrl.size()>0){
				mImageLoader.displayImage(item.imgUrl.get(0), h.shop_pic, mOptions);
			}
			
			goodsAdapter = new CommonAdapter(mContext, goodsList, R.layout.item_search_goods,
					GoodsViewHolder.class, handleCallBackGoods);
			h.goodsList.setAdapter(goodsAdapter);

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// If any filter popup is open, a tap on the row only closes that one popup;
					// the shop page opens on a tap made with no popup showing.
					if (typePop != null && typePop.isShowing()) {
						typePop.dismiss();
					} else if (levelPop != null && levelPop.isShowing()) {
						levelPop.dismiss();
					} else if (smartPop != null && smartPop.isShowing()) {
						smartPop.dismiss();
					} else {
						Intent intent = new Intent(SearchActivity.this, ShopDetailActivity.class);
						intent.putExtra("supplierId", item.shopId);
						startActivity(intent);
					}

				}
			});
			h.more.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (typePop != null && typePop.isShowing()) {
						typePop.dismiss();
					} else if (levelPop != null && levelPop.isShowing()) {
						levelPop.dismiss();
					} else if (smartPop != null && smartPop.isShowing()) {
						smartPop.dismiss();
					} else {
						Intent intent = new Intent(SearchActivity.this, ShopDetailActivity.class);
						intent.putExtra("supplierId", item.shopId);
						startActivity(intent);
					}
				
				}
			});
		}
	};

	/**
	 * Binds one goods line inside a shop row. The old price is drawn struck through, and a tap
	 * opens the goods detail by goodsId unless a popup has to be closed first.
	 */
	CommonAdapter.HandleCallBack handleCallBackGoods = new HandleCallBack() {

		@Override
		public void handle(int position, View convertView, ViewGroup parent, Object holder, List l) {
			final SearchItemGoodsInfo item = (SearchItemGoodsInfo) l.get(position);
			GoodsViewHolder h = (GoodsViewHolder) holder;
			AppUtil.setViewText(h.goods_name, item.goods_name);
			AppUtil.setViewText(h.new_price, "￥" + item.new_price);
			h.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			AppUtil.setViewText(h.old_price, "￥" + item.old_price);
			AppUtil.setViewText(h.goods_sale, "已售" + item.count);
			h.mark.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (typePop != null && typePop.isShowing()) {
						typePop.dismiss();
					} else if (levelPop != null && levelPop.isShowing()) {
						levelPop.dismiss();
					} else if (smartPop != null && smartPop.isShowing()) {
						smartPop.dismiss();
					} else {
						Intent intent = new Intent(SearchActivity.this, GoodsDetailActivity.class);
						intent.putExtra("id", item.goodsId);
						startActivity(intent);
					}

				}
			});

		}
	};

	/**
	 * Loads the product types for the current scenicId. It runs once from onCreate, and the list
	 * can arrive after the type popup is already open.
	 */
	class TypeTask extends AsyncTask<Void, Void, String> {
		private GoodsTypeDataClass dc = new GoodsTypeDataClass();

		@Override
		protected String doInBackground(Void... params) {

			RequestObject reqObj = new RequestObject();
			reqObj.method = "productType";
			reqObj.map.put("scenicId", CommonData.scenicId);
			return requestDataAndGetErrorMsg(reqObj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			// A non-empty result is shown as an error toast. Otherwise a code of "1" with a
			// non-empty list replaces typeList in place.
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				if (dc.code.equals("1")) {
					if (dc.list != null && dc.list.size() > 0) {
						typeList.clear();
						typeList.addAll(dc.list);
						// If the popup is already visible, it is told about the new list directly.
						if (typePop != null && typePop.isShowing()) {
							typePop.updateList(typeList);
						}
					}
				} else if (dc.code.equals("0")) {
					showToast(result);
				}
			}
		}

	}

	/**
	 * Holds the views of one item_search row and is handed to handleCallBackSHop as the holder
	 * argument.
	 */
	public static class ShopViewHolder {
		ImageView shop_pic;
		TextView shop_name;
		LinearLayout star_layout;
		TextView shop_price;
		TextView shop_area;
		TextView shop_type;
		TextView shop_grade;
		ListViewForScrollView goodsList;
		RelativeLayout more;
		TextView shop_distance;
	}

	/**
	 * Holds the views of one item_search_goods line and is handed to handleCallBackGoods as the
	 * holder argument.
	 */
	public static class GoodsViewHolder {
		TextView goods_name;
		TextView new_price;
		TextView old_price;
		TextView goods_sale;
		ImageView mark;
	}

}
