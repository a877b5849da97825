/*
 * Shows a paged, filterable list of merchants and opens a merchant's detail page when a row is
 * tapped. onCreate sets up the filter menu and starts two fetches: one for the merchant categories
 * and one for the first page. Each filter change, search submit or pull-to-refresh resets
 * pageNumber to 1 and runs SearchTask, while load-more advances the page and appends to the list.
 * SearchTask reads the activity's filter fields in the background and writes rows into the shared
 * list, which the CommonAdapter draws through callBack. mIsLoadingMore is what keeps refresh and
 * load-more from starting a second request while one is running.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.common.PopuWindowsList;
import com.ec.gxt_mem.dataclass.ShopDataClass;
import com.ec.gxt_mem.dataclass.ShopTypeDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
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

public class ShopListActivity extends IjActivity implements
		View.OnClickListener {
	@ID("back_left")
	private ImageView back_left;
	@ID("shop_list")
	private XListView shop_list;
	@ID("etSearch")
	private EditText etSearch;
	@ID(value = "SelectMenuView")
	SelectMenuView mSelectMenuView;
	/**
	 * Sort choice from the third menu tab: 2 adds a score sort, 3 adds a sales-count sort, and any
	 * other value sends no sort parameter.
	 */
	public int smart = 0;
	@ID(value = "conImg")
	private ImageView conImg;
	CommonAdapter adapter;
	List<ShopDataClass.ShopInfo> list;
	private String keyWords = "";
	int pageSize = 10;
	/**
	 * One-based page index, reset to 1 for every new query and pre-incremented by load-more.
	 */
	int pageNumber = 1;
	/**
	 * True from SearchTask.onPreExecute until the end of its onPostExecute; only onRefresh and
	 * onLoadMore check it.
	 */
	boolean mIsLoadingMore;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Read from the "type" intent extra (default 0); 1 shows the back button and makes SearchTask
	 * send toShop=YES.
	 */
	int type;
	int areaType;
	String merchantLevel;
	String merchantType;

	@ID("tvSearchResultNone")
	private TextView tvSearchResultNone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		initView();
		// The fourth tab has no text and onWindows4 does nothing, so only three filters take
		// effect.
		mSelectMenuView.setTabText("商户分类","商户等级","智能排序","");
		mSelectMenuView.setData2(PopuWindowsList.getLievellist());
		mSelectMenuView.setData3(PopuWindowsList.getLievelsmart());
		showProgressDialog();
		// 获取全部分类
		new RoomTypeTask().execute();
		// Both tasks call dismissProgressDialog when they finish, so whichever finishes first
		// closes the dialog.
		new SearchTask(pageSize, pageNumber, false).execute();
		mSelectMenuView.setOnWindowsLienser(new onPupuWindows() {
			@Override
			public void onWindows1(String pos, String id) {
				merchantType = id;
				pageNumber = 1;
				new SearchTask(pageSize, pageNumber, false).execute();
			}

			@Override
			public void onWindows2(String pos, String id) {
				merchantLevel = id;
				pageNumber = 1;
				new SearchTask(pageSize, pageNumber, false).execute();
			}

			@Override
			public void onWindows3(String pos, String id) {
				// The menu id is parsed as an int; an id that is not a number throws
				// NumberFormatException here.
				smart = Integer.valueOf(id);
				pageNumber = 1;
				new SearchTask(pageSize, pageNumber, false).execute();
			}

			@Override
			public void onWindows4(String pos, String id) {

			}
		});

	}

	/**
	 * Fetches one page of "supplierList"; isAdd picks between appending to the list (load-more)
	 * and replacing it (new query).
	 */
	class SearchTask extends AsyncTask<Void, Void, String> {

		private int pageSize, curPage;
		private String key;
		private boolean isAdd = false;
		/**
		 * Filled by requestDataAndGetErrorMsg on the background thread and read only after that in
		 * onPostExecute.
		 */
		private ShopDataClass dc = new ShopDataClass();

		public SearchTask(int pageSize, int curPage, boolean isAdd) {
			this.key = "";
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
			reqObj.map.put("pageSize", pageSize);
			reqObj.map.put("pageNumber", curPage);
			reqObj.map.put("longitude", CommonData.longitude);
			reqObj.map.put("latitude", CommonData.latitude);
			reqObj.map.put("scenicId", CommonData.scenicId);

			// Keyword and level are sent only when non-empty, while merchantType is sent whenever
			// it is non-null, even as an empty string.
			if (!TextUtils.isEmpty(keyWords))
				reqObj.map.put("merchantName", URLEncoder.encode(keyWords));
			if(merchantType!=null){
				reqObj.map.put("merchantType", merchantType);
			}
			reqObj.map.put("merchantState", "IN");
			if (!TextUtils.isEmpty(merchantLevel))
				reqObj.map.put("shopGrade", URLEncoder.encode(merchantLevel));
			
			if(type == 1){
				reqObj.map.put("toShop", "YES");
			}
			
			if (smart == 2)
				reqObj.map.put("supplierScoreSort", "desc");

			if (smart == 3)
				reqObj.map.put("saleCountSort", "desc");
			// An empty return value means success; any other text is an error message that
			// onPostExecute shows as a toast.
			return requestDataAndGetErrorMsg(reqObj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!isAdd) {
				// The list is cleared before the result is checked, so a failed fresh query leaves
				// the list empty.
				list.clear();
				shop_list.setSelection(0);
			}
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				list.addAll(dc.list);
				adapter.notifyDataSetChanged();

				if (!isAdd) {
					shop_list.setSelection(0);
				}
				// Hides the footer once the list holds more than all but the last page: with
				// totalpage 3 and pageSize 10, 21 or more rows hide it and 20 show it. An empty
				// page also hides it.
				if (list.size() > (dc.totalpage - 1) * pageSize
						|| dc.list.size() <= 0) {
					shop_list.mFooterView.hide();
				} else {
					shop_list.mFooterView.show();
				}
				// Decided by the page just fetched, so a load-more that returns no rows shows this
				// view even if earlier rows are listed.
				if (dc.list.size() > 0) {
					tvSearchResultNone.setVisibility(View.GONE);
				} else {
					tvSearchResultNone.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(keyWords)) {
						// The keyword is HTML-escaped before it is placed inside the font markup.
						AppUtil.setViewHtml(
								tvSearchResultNone,
								"抱歉，没有找到与\"<font color='#4fa3d2'>"
										+ TextUtils.htmlEncode(keyWords)
										+ "</font>\"相关的攻略<br><br>建议您：<br>1、检查输入的关键字是否有误；<br>2、改换关键词进行搜索。");
					} else {
						AppUtil.setViewHtml(tvSearchResultNone, "暂无数据");
					}
				}

			}
			shop_list.stopRefresh();
			shop_list.stopLoadMore();
			dismissProgressDialog();
			mIsLoadingMore = false;
		}

	}

	/**
	 * Category entries for the first menu tab; filled once by RoomTypeTask.
	 */
	List<StringAndId> typeList2 = new ArrayList<StringAndId>();

	// 商户分类
	class RoomTypeTask extends AsyncTask<Void, Void, String> {
		private ShopTypeDataClass dc = new ShopTypeDataClass();

		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "supplierType";
			return requestDataAndGetErrorMsg(requestObject, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				if (dc.code.equals("1")) {
					// The first tab gets data only when the code is "1" and at least one category
					// came back.
					if (dc.typeList != null && dc.typeList.size() > 0) {
						for (int i = 0; i < dc.typeList.size(); i++) {
							ShopTypeDataClass.ShopTypeInfo typeInfo = dc.typeList
									.get(i);
							typeList2.add(new StringAndId(typeInfo.name,
									typeInfo.code));
						}
						mSelectMenuView.setData1(typeList2);
					}
				} else if (dc.code.equals("0")) {
					showToast(result);
				}
			}
			dismissProgressDialog();
		}
	}

	public void initView() {
		// Read here, before any SearchTask runs, because doInBackground checks type.
		type = getIntent().getIntExtra("type", 0);
		back_left.setOnClickListener(this);
		if (type == 1) {
			back_left.setVisibility(View.VISIBLE);
		}
		
		mImageLoader = ImageLoader.getInstance();
		// Initializes the ImageLoader singleton with the default configuration each time the
		// activity is created.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// RGB_565 uses two bytes per pixel, and cached images are kept in memory and on disc.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Runs on the keyboard's search action or on Enter; returning false leaves the
				// event unconsumed.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH)
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					keyWords = etSearch.getText().toString().trim();
					areaType = 0;
					showProgressDialog();
					pageNumber = 1;
					new SearchTask(pageSize, pageNumber, false).execute();
				}
				return false;
			}
		});

		list = new ArrayList<ShopDataClass.ShopInfo>();
		adapter = new CommonAdapter(this, list, R.layout.item_shop,
				ViewHolder.class, callBack);
		shop_list.setAdapter(adapter);

		shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ShopListActivity.this,
						ShopDetailActivity.class);
				// Subtracts one, so the list reports the first row as position 1 and it maps to
				// list entry 0.
				intent.putExtra("supplierId", list.get(position - 1).shopId);
				startActivity(intent);

			}
		});
		shop_list.setPullLoadEnable(true);
		shop_list.setPullRefreshEnable(true);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		shop_list.setRefreshTime(sdf.format(new Date()));
		// Hidden until a SearchTask shows that more pages exist.
		shop_list.mFooterView.hide();
		shop_list.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (!mIsLoadingMore) {
					pageNumber = 1;
					new SearchTask(pageSize, pageNumber, false).execute();
				}

			}

			@Override
			public void onLoadMore() {
				if (!mIsLoadingMore) {
					// The pre-increment means that, from page 1, the request is for page 2 and
					// pageNumber stays at 2.
					new SearchTask(pageSize, ++pageNumber, true).execute();
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_left:
			finish();
			break;

		default:
			break;
		}

	}

	CommonAdapter.HandleCallBack callBack = new CommonAdapter.HandleCallBack() {
		@SuppressWarnings("deprecation")
		@Override
		public void handle(int position, View convertView, ViewGroup parent,
				Object holder, List list) {
			// Called by CommonAdapter for each row, with the holder it created from ViewHolder and
			// the list it was given.
			ViewHolder h = (ViewHolder) holder;
			ShopDataClass.ShopInfo item = (ShopDataClass.ShopInfo) list
					.get(position);
			AppUtil.setViewText(h.shop_type, item.type);
			AppUtil.setViewText(h.shop_area, item.area);
			AppUtil.setViewText(h.shop_name, item.shopName);
			AppUtil.setViewText(h.tvLevel, item.shopGrade + "商户");
			if ("YES".equals(item.toShop))
				h.shopPay.setVisibility(View.VISIBLE);
			else
				h.shopPay.setVisibility(View.GONE);
			AppUtil.setViewText(h.shop_distance,
					AppUtil.getRightDistance(item.distance));
			// Resets to the placeholder first so a reused row does not keep the previous shop's
			// picture while the new one loads or when the URL is empty.
			h.shop_pic.setImageResource(R.drawable.pic_loading_default_rec);
			
			if (!TextUtils.isEmpty(item.imgUrl))
				mImageLoader
.displayImage(item.imgUrl,
						h.shop_pic, mOptions);

		}
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Row view slots filled by callBack; shop_score and star_layout are not set there.
	 */
	public static class ViewHolder {
		TextView shop_type;// 商户类型
		TextView shop_area;// 所在区域
		TextView shop_name;// 店铺名称
		TextView shop_distance;// 距离
		TextView tvLevel;//商户等级
		ImageView shop_pic;// 店铺封面图
		TextView shop_score;// 店铺评分
		LinearLayout star_layout;// 星级布局
		ImageView shopPay;
	}

}
