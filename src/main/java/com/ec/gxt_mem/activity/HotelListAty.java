/*
 * Shows a paged, filterable list of hotels for a scenic spot and date range, fetched from the
 * server's "supplierList" method. onCreate reads the launch extras and then starts three
 * background requests: the first page of results, the hotel categories for the first filter tab,
 * and the room types for the third tab. Each filter pick, keyword search, pull-to-refresh or
 * load-more runs a SearchTask. That task reads the shared filter fields (keyWords, merchantType,
 * merchantLevel, typeCode, smart) when it sends, so those fields must be set before execute.
 * Tapping a row opens the hotel detail screen with the same dates.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.common.PopuWindowsList;
import com.ec.gxt_mem.dataclass.RoomTypeDataClass;
import com.ec.gxt_mem.dataclass.ShopDataClass;
import com.ec.gxt_mem.dataclass.ShopTypeDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.SingleChoosePop;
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

public class HotelListAty extends IjActivity implements View.OnClickListener{
	
	@ID("btn_title_left")
	private Button mBtnBack;
	@ID("etSearch")
	private EditText mEtSearch;
	
	@ID("tvSearchResultNone")
	private TextView mTvSearchResultNone;
	@ID("tvCancelSearch")
	private TextView mTvCancelSearch;
	@ID("llSearchResultNone")
	private LinearLayout mLlSearchResultNone;
	@ID("conImg")
	private ImageView conImg;
	
	private CommonAdapter mCommonAdapter;
	@ID("xlvSearchResult")
	private XListView hotel_list;
	/**
	 * Backing list of the adapter; SearchTask clears it for a fresh query and appends each page to
	 * it.
	 */
	List<ShopDataClass.ShopInfo> list;
	private CommonAdapter goodsAdapter;
	SingleChoosePop TypeRoomPop;
	/**
	 * Stay dates from the launch intent, sent as beginDate and endDate and passed on to the detail
	 * screen.
	 */
	String inDate,outDate; 
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	String keyWords,scenicId,typeCode,merchantType,merchantLevel;
	/**
	 * True while a SearchTask is running; pull-to-refresh and load-more do nothing while it is
	 * set, so two pages are not fetched by them at once.
	 */
	private boolean mIsLoadingMore = false;
	private final int mPageSize = 10;
	/**
	 * One-based number of the last requested page; every new query resets it to 1 and only
	 * load-more increments it.
	 */
	private int mCurPage = 1;
	@ID("SelectMenuView")
	SelectMenuView mSelectMenuView;
	List<StringAndId> typeList = new ArrayList<StringAndId>();
	/**
	 * Sort choice from the fourth tab: 2 sorts by score descending, 3 by amount descending, and
	 * any other value by distance ascending.
	 */
	public int smart = 0;
	public int totalCount;
	boolean recommend;
	public String fontSupplierId = ""; 
	/**
	 * Room types offered in the third tab, first taken from the "typelist" extra and replaced by
	 * the server list once it arrives.
	 */
	List<RoomTypeDataClass.RoomTypeInfo> RoomTypeList = new ArrayList<RoomTypeDataClass.RoomTypeInfo>();
	String ptKeyWords;
	public String shopType,shopTypeCode;
	/**
	 * Tab-ready copy of RoomTypeList, built by show() only while empty.
	 */
	List<StringAndId> RoomTypeArrayList = new ArrayList<StringAndId>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_hotel);
		initControls();
		// Page 1 with isAdd false, so the list starts from an empty state.
		new SearchTask(mPageSize,mCurPage,false).execute();
		new RoomTypeTask().execute();
		mSelectMenuView.setTabText("酒店分类", "商户等级", "酒店房型", "智能排序");
		mSelectMenuView.setData2(PopuWindowsList.getLievellist());
		mSelectMenuView.setData4(PopuWindowsList.getLievelsmart());
		new RoomTypeList().execute();
		mSelectMenuView.setOnWindowsLienser(new onPupuWindows() {
			
			@Override
			public void onWindows1(String label, String id) {
				// A category pick also clears the typed keyword and the search box, so the new
				// query filters by category only.
				merchantType = id;
				keyWords = "";
				mEtSearch.setText("");
				mCurPage = 1;
				new SearchTask(mPageSize, mCurPage, false).execute();
			}
			
			@Override
			public void onWindows2(String label, String id) {
				merchantLevel = id;
				fontSupplierId = "";
				mCurPage = 1;
				new SearchTask(mPageSize, mCurPage, false).execute();
			}
			
			@Override
			public void onWindows3(String label, String id) {
				typeCode = id;
				fontSupplierId = "";
				mCurPage = 1;
				new SearchTask(mPageSize, mCurPage, false).execute();
			}
			
			@Override
			public void onWindows4(String label, String id) {
				String smartString = id;
				fontSupplierId = "";
				// The id must be numeric text; Integer.valueOf throws NumberFormatException
				// otherwise.
				smart = Integer.valueOf(smartString);
				mCurPage = 1;
				new SearchTask(mPageSize, mCurPage, false).execute();
			}
		});
	}
	private void initControls() {
		// The typeCode from the intent is the initial room type filter and is later overwritten by
		// picks in the third tab.
		RoomTypeList = (List<RoomTypeDataClass.RoomTypeInfo>) getIntent().getSerializableExtra("typelist");
		scenicId = getIntent().getStringExtra("scenicId");
		typeCode = getIntent().getStringExtra("typeCode");
		inDate = getIntent().getStringExtra("inDate");
		outDate = getIntent().getStringExtra("outDate");
		recommend = getIntent().getBooleanExtra("recommend", false);
		mBtnBack.setOnClickListener(this);
		mTvCancelSearch.setOnClickListener(this);
		mImageLoader = ImageLoader.getInstance();
		// The row binder uses mImageLoader to fetch shop pictures with mOptions below: memory and
		// disk caching and RGB_565 bitmaps, which take two bytes per pixel instead of four.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		list = new ArrayList<ShopDataClass.ShopInfo>();
		mCommonAdapter = new CommonAdapter(mContext, list, R.layout.item_hotle, ViewHolder.class,handleCallBack);
		hotel_list.setAdapter(mCommonAdapter);
		hotel_list.setPullLoadEnable(true);
		hotel_list.setPullRefreshEnable(true);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		hotel_list.setRefreshTime(sdf.format(new Date()));
		// The footer stays hidden until a loaded page shows that more pages remain.
		hotel_list.mFooterView.hide();
		hotel_list.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				if(!mIsLoadingMore){
					mCurPage = 1;
					fontSupplierId = "";
					new SearchTask(mPageSize, mCurPage, false).execute();
				}
			}
			
			@Override
			public void onLoadMore() {
				if(!mIsLoadingMore){
					// The pre-increment advances mCurPage before the task copies it, so after page
					// 2 loads the next pull asks for page 3; isAdd true appends instead of
					// replacing.
					new SearchTask(mPageSize, ++mCurPage, true).execute();
				}
			}
		});
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts both the keyboard search action and a hardware Enter key; event can be
				// null for IME actions, hence the null check.
				if(actionId == EditorInfo.IME_ACTION_SEARCH || (event!= null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
					keyWords = mEtSearch.getText().toString().trim();
					showProgressDialog();
					mCurPage = 1;
					new SearchTask(mPageSize, mCurPage,false).execute();	
				}
				// Returning false leaves the event unconsumed, so default handling still runs.
				return false;
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;		
		default:
			break;
		}
		
	}
	/**
	 * Fetches one page of hotels with the current filters and merges it into list; isAdd chooses
	 * between replacing the rows for a new query and appending them for load-more.
	 */
	class SearchTask extends AsyncTask<Void, Void, String>{
		private boolean isAdd = false;
		private String key = "";
		private ShopDataClass dc = new ShopDataClass();
		private int pageSize, curPage;
		public SearchTask(int pageSize, int curPage, boolean isAdd){
			this.pageSize = pageSize;
			this.curPage = curPage;
			this.isAdd = isAdd;
			try {
				key = URLEncoder.encode(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onPreExecute() {
			mIsLoadingMore = true;
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
			reqObj.method = "supplierList";
			reqObj.map.put("scenicId", scenicId);
			reqObj.map.put("endDate", outDate);
			reqObj.map.put("beginDate", inDate);
			reqObj.map.put("roomType", typeCode);
			// recommend comes from the launch intent and is sent as "YES" or "NO".
			if(recommend){
				reqObj.map.put("recommend", "YES");
			}else{
				reqObj.map.put("recommend", "NO");
			}
			reqObj.map.put("isHotel", "true");
			reqObj.map.put("pageSize", pageSize);
			reqObj.map.put("pageNumber", curPage);
			reqObj.map.put("longitude", CommonData.longitude);
			reqObj.map.put("latitude", CommonData.latitude);
			// Optional filters are sent only when set; the keyword and the level are URL-encoded
			// before they go into the map.
			if(!TextUtils.isEmpty(keyWords)){
				reqObj.map.put("merchantName", URLEncoder.encode(keyWords));
			}
			if(merchantType != null){
				reqObj.map.put("merchantType", merchantType);
			}		
			reqObj.map.put("merchantState", "IN");
			if(!TextUtils.isEmpty(merchantLevel)){
				reqObj.map.put("shopGrade", URLEncoder.encode(merchantLevel));
			}
			if (smart == 2) {
				reqObj.map.put("scoreSort", "desc");
			} else if(smart == 3){
				reqObj.map.put("amountSort", "desc");
			}else{
				reqObj.map.put("distanceSort", "asc");
			}
			return requestDataAndGetErrorMsg(reqObj, dc);
		}
		@Override
		protected void onPostExecute(String result) {
			// A fresh query clears the old rows even when the request fails, so an error leaves an
			// empty list rather than stale results.
			if(!isAdd){
				list.clear();
				mCommonAdapter.notifyDataSetChanged();
			}
			if(!TextUtils.isEmpty(result)){
				showToast(result);
			}else{
				list.addAll(dc.list);
				mCommonAdapter.notifyDataSetChanged();
				// Load-more stays visible while the loaded rows do not exceed all pages but the
				// last. Example with totalpage 3 and pageSize 10: after page 1, 10 <= 20 shows it;
				// after page 2, 20 <= 20 still shows it; after page 3 with 25 rows, 25 <= 20 fails
				// and it hides. An empty page also hides it.
				if(list.size() <= (dc.totalpage - 1) * pageSize && dc.list.size() > 0){
					hotel_list.mFooterView.show();
				}else{
					hotel_list.mFooterView.hide();
				}
				
				// The empty-result panel depends on this page alone. With a keyword it quotes the
				// keyword and suggests retyping; without one it shows a plain no-data message.
				if(dc.list.size() > 0){
					mLlSearchResultNone.setVisibility(View.GONE);
				}else{
					mLlSearchResultNone.setVisibility(View.VISIBLE);
					if(!TextUtils.isEmpty(keyWords)){
						AppUtil.setViewHtml(mTvSearchResultNone, "抱歉，没有找到与\"<font color='#4fa3d2'>"+keyWords+"</font>\"相关的酒店<br><br>建议您：<br>1、检查输入的关键字是否有误；<br>2、改换关键词进行搜索。");
					}else{
						AppUtil.setViewHtml(mTvSearchResultNone, "暂无数据");
					}
				}
			}
			// Runs after both success and error, so the pull header, footer, progress dialog and
			// loading flag are reset every time.
			hotel_list.stopRefresh();
			hotel_list.stopLoadMore();
			dismissProgressDialog();
			mIsLoadingMore = false;
		}
	}
	
	public static class ViewHolder{
		ImageView shop_pic;
		TextView shop_name;
		TextView shop_grade;
		TextView shop_price;
		TextView shop_area;
		TextView shop_type;
		TextView shop_distance;
		TextView shop_score;
		ImageView img_te;
		ImageView img_jing;
		ImageView img_ling;
		ImageView img_bao;
		
	}
	
	/**
	 * Binds one ShopInfo to a row's ViewHolder. Each view is set in both branches (placeholder
	 * image, badge visible or gone, price or empty text), so a reused row does not keep values
	 * from the hotel it showed before.
	 */
	CommonAdapter.HandleCallBack handleCallBack =  new CommonAdapter.HandleCallBack() {
		
		@Override
		public void handle(final int position, View convertView, ViewGroup parent,
				Object holder1, List list) {
			final ShopDataClass.ShopInfo item = (ShopDataClass.ShopInfo) list.get(position);
			ViewHolder holder =  (ViewHolder) holder1;
			holder.shop_pic.setImageResource(R.drawable.pic_loading_default_rec);
			if(!TextUtils.isEmpty(item.imgUrl)){
				mImageLoader.displayImage(item.imgUrl, holder.shop_pic, mOptions);
			}
			// Each badge appears only for the exact string "YES"; null or any other value hides
			// it.
			if("YES".equals(item.specialRoom)){
				holder.img_te.setVisibility(View.VISIBLE);
			}else{
				holder.img_te.setVisibility(View.GONE);
			}
			if("YES".equals(item.recommend)){
				holder.img_jing.setVisibility(View.VISIBLE);
			}else{
				holder.img_jing.setVisibility(View.GONE);
			}
			if("YES".equals(item.morningRoom)){
				holder.img_ling.setVisibility(View.VISIBLE);
			}else{
				holder.img_ling.setVisibility(View.GONE);
			}
			if("YES".equals(item.longRentRoom)){
				holder.img_bao.setVisibility(View.VISIBLE);
			}else{
				holder.img_bao.setVisibility(View.GONE);
			}
			AppUtil.setViewText(holder.shop_name, item.shopName);
			AppUtil.setViewText(holder.shop_grade, item.shopGrade+"商户");
			if(!TextUtils.isEmpty(item.roomLowestPrice)){
				AppUtil.setViewText(holder.shop_price, "￥"+item.roomLowestPrice+"起");
			}else{
				AppUtil.setViewText(holder.shop_price, "");
			}
			AppUtil.setViewText(holder.shop_area, item.area);
			AppUtil.setViewText(holder.shop_type, item.type);
			AppUtil.setViewText(holder.shop_distance, "距我："+AppUtil.getRightDistance(item.distance));
			// The listener captures this row's item, so the detail screen gets that hotel's shopId
			// and distance plus the list's dates.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HotelListAty.this, ShopDetailHotelActivity.class);
					intent.putExtra("id", item.shopId);
					intent.putExtra("distance", item.distance);
					intent.putExtra("inDate", inDate);
					intent.putExtra("outDate", outDate);
					startActivity(intent);	
				}
			});
		}
	};
	/**
	 * Fills the third tab from RoomTypeList. The conversion runs only while RoomTypeArrayList is
	 * empty, so once that list is built it is not rebuilt from later RoomTypeList contents.
	 */
	public void show(){
		if (RoomTypeArrayList.size()==0) {
		for(int i=0;i<RoomTypeList.size();i++){
			StringAndId item = new StringAndId(RoomTypeList.get(i).name, RoomTypeList.get(i).code);
			RoomTypeArrayList.add(item);
		}
		}
		mSelectMenuView.setData3(RoomTypeArrayList);

	}	
	
	
	/**
	 * Loads hotel categories from "supplierType" into typeList for the first tab. typeList is only
	 * appended to, and the tab data is set only when code "1" comes back with a non-empty list.
	 */
	class RoomTypeTask extends AsyncTask<Void, Void, String>{
		
		private ShopTypeDataClass dc = new ShopTypeDataClass();
	
		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "supplierType";
			requestObject.map.put("isHotel", "YES");
			return requestDataAndGetErrorMsg(requestObject, dc);
		}
		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			}else {
				if (dc.code.equals("1")) {
					if (dc.typeList != null && dc.typeList.size() > 0) {
						for (int i = 0; i < dc.typeList.size(); i++) {
							ShopTypeDataClass.ShopTypeInfo info = dc.typeList.get(i);
							typeList.add(new StringAndId(info.name,info.code));
						}
						mSelectMenuView.setData1(typeList);
					}		
				}else if (dc.code.equals("0")) {
					showToast(result);
				}
			}				
			dismissProgressDialog();	
		}
	}	
	/**
	 * Loads room types from "hotelRoomType". When code is "1" and the list is non-empty, it
	 * replaces the contents of RoomTypeList and calls show() to update the third tab.
	 */
	class RoomTypeList extends AsyncTask<Void, Void, String>{

		private RoomTypeDataClass dc = new RoomTypeDataClass();

		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "hotelRoomType";
			return requestDataAndGetErrorMsg(requestObject, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			}else {
				if (dc.code.equals("1")) {
					if (dc.typeList != null && dc.typeList.size() > 0) {
						RoomTypeList.clear();
						RoomTypeList.addAll(dc.typeList);	
						show();
					}		
				}else if (dc.code.equals("0")) {
					showToast(result);
				}
			}							
			dismissProgressDialog();
		}
	}	
	
	
	
}
