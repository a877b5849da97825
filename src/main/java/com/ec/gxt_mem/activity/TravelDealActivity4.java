/*
 * Shows a paged, two-column grid of travel guides with a rotating banner above it and three
 * dropdown filters: category, city and scenic spot. onCreate wires the grid, the pull-to-refresh
 * layout and the banner, then starts TypeTask and ScenicTask to fill the dropdown lists and
 * TravelTask to load page 1. Every filter change, keyword search or refresh resets pageNumber to 1
 * and runs TravelTask(false), which replaces the list. Load-more runs TravelTask(true), which
 * appends. The filter fields moduleId, cityName, scenicId, keyWords and areaType are shared state
 * that TravelTask reads when it builds each request.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.adapter.RecyclerAdapter;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.dataclass.HomepgAdvDataClass;
import com.ec.gxt_mem.dataclass.ScenicDataClass;
import com.ec.gxt_mem.dataclass.TravelDataClass;
import com.ec.gxt_mem.dataclass.TravelTypeDataClass;
import com.ec.gxt_mem.decoration.SpacesItemDecoration;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.MyAdGallery;
import com.ec.gxt_mem.view.SingleChoosePop;
import com.ec.lrecyclerview.DataAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TravelDealActivity4 extends IjActivity implements View.OnClickListener {

	/**
	 * Kept in step with mDataAdapter: TravelTask clears and appends both together, so a position
	 * from the item click listener indexes the same item in this list.
	 */
	List<TravelDataClass.TravelItemInfo> travelList = new ArrayList<>();

	RecyclerView mRecyclerView;
	RecyclerAdapter mRecyclerAdapter;

	DataAdapter mDataAdapter;

	private BGARefreshLayout mRefreshLayout;

	/**
	 * pageNumber is the 1-based page the next TravelTask requests. isHaseMore turns false only
	 * when a page after the first comes back empty, and turns true again whenever any page returns
	 * items.
	 */
	int pageSize = 10;
	int pageNumber = 1;
	boolean isHaseMore = true;

	@ID("etSearch")
	private EditText etSearch;
	LinearLayout llSearchResult;
	private View conImg;
	@ID("llSearchResultNone")
	private LinearLayout mLlSearchResultNone;
	@ID("tvSearchResultNone")
	private TextView mTvSearchResultNone;

	@ID("back")
	private ImageView back;
	private TextView tvType, tvCity, tvArea;
	private LinearLayout llType, llCity, llArea;
	private ImageView ivType, ivCity, ivArea;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	SingleChoosePop pop;
	List<SingleChoosePop.StringAndId> typeList;
	List<SingleChoosePop.StringAndId> cityList;
	List<SingleChoosePop.StringAndId> scenicList;
	/**
	 * Filter values sent by TravelTask. areaType picks which area filter is sent: 0 sends neither,
	 * 1 sends cityName, 2 sends scenicId.
	 */
	String moduleId;
	String cityName;
	String scenicId;
	String keyWords;
	int areaType;
	SingleChoosePop cityPop;
	SingleChoosePop scenicPop;

	MyAdGallery mygallery;
	List<HomepgAdvDataClass.HomepgAdvInfo> picList;
	LinearLayout ovalLayout;

	private LinearLayout popShow;
	@ID("layoutadd")
	LinearLayout layoutadd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_deal4);
		mRecyclerView = (RecyclerView) findViewById(R.id.data);
		// Two columns per row; the spacing decoration adds gaps of 10 between cards.
		GridLayoutManager manager = new GridLayoutManager(this, 2);
		/**设置布局管理器*/
		mRecyclerView.setLayoutManager(manager);
		/**设置分割线*/
		mRecyclerView.addItemDecoration(new SpacesItemDecoration(10, 10,
				getResources().getColor(R.color.notclick3)));
		//创建并设置Adapter
		mDataAdapter = new DataAdapter(this);
		// A tap on a card first closes whichever dropdown is open. Only when no dropdown is
		// showing does it open the detail screen with that item's popId.
		mDataAdapter.setOnItemClickLienser(new DataAdapter.OnItemClick() {
			@Override
			public void onItem(int position) {

				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				} else if (cityPop != null && cityPop.isShowing()) {
					cityPop.dismiss();
				} else if (scenicPop != null && scenicPop.isShowing()) {
					scenicPop.dismiss();
				} else {

					Intent intent = new Intent(mContext, TravelDetailActivity.class);
					intent.putExtra("id", travelList.get(position).popId);
					startActivity(intent);
				}
			}
		});
		mRecyclerView.setAdapter(mDataAdapter);
		//设置固定大小
		mRecyclerView.setHasFixedSize(true);
		mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout);

		mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(mContext, true));

		mRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
			@Override
			public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
				// Pull-to-refresh restarts from page 1 with a replacing load and also reloads the
				// banner.
				pageNumber = 1;
				new TravelTask(false).execute();
				getBannerImage();
			}

			@Override
			public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
				// Increments pageNumber before starting the task so the request asks for the
				// following page; with no more data it starts nothing and returns false.
				if (isHaseMore) {
					pageNumber++;
					new TravelTask(true).execute();
					return true;
				}
				return false;
			}
		});
		mygallery = (MyAdGallery) findViewById(R.id.mygallery);
		ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout);
		tvType = (TextView) findViewById(R.id.tvType);
		llType = (LinearLayout) findViewById(R.id.llType);

		ivType = (ImageView) findViewById(R.id.ivType);

		tvCity = (TextView) findViewById(R.id.tvCity);
		llCity = (LinearLayout) findViewById(R.id.llCity);
		ivCity = (ImageView) findViewById(R.id.ivCity);
		tvArea = (TextView) findViewById(R.id.tvArea);
		llArea = (LinearLayout) findViewById(R.id.llArea);
		ivArea = (ImageView) findViewById(R.id.ivArea);

		popShow = (LinearLayout) findViewById(R.id.popShow);

		conImg = findViewById(R.id.comi);
		conImg.setOnClickListener(this);

		llSearchResult = (LinearLayout) findViewById(R.id.llSearchResult);

		mygallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {

				// picList is null until a banner response with images arrives, so taps on the
				// placeholder image do nothing.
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

		// Must run before the tasks below: it creates typeList, cityList and scenicList, which
		// their onPostExecute methods fill, and it sets up the image loader.
		initView();

		// Prefetches dropdown data. ScenicTask(0) fills both the city and scenic lists but
		// refreshes no open popup.
		new TypeTask().execute();
		new ScenicTask(0).execute();

		new TravelTask(false).execute();
		getBannerImage();
	}

	/**
	 * Provider对视图和数据赋值的处理类
	 */
	CommonAdapter.HandleCallBack callBack = new CommonAdapter.HandleCallBack() {
		@Override
		public void handle(int position, View convertView, ViewGroup parent, Object holder, List list) {
			// Binds one travel item from list into the holder's views; the image is requested only
			// when rem1 holds a URL.
			ViewHolder h = (ViewHolder) holder;
			TravelDataClass.TravelItemInfo item = (TravelDataClass.TravelItemInfo) list.get(position);
			AppUtil.setViewText(h.travel_name, item.title);
			AppUtil.setViewText(h.address, item.address);
			AppUtil.setViewText(h.name, item.name);
			AppUtil.setViewText(h.parentName, item.parentName);
			if (!TextUtils.isEmpty(item.rem1)) {
				mImageLoader.displayImage(item.rem1, h.travel_img, mOptions);
			}
		}
	};

	public void initView() {
		back.setOnClickListener(this);
		llType.setOnClickListener(this);
		llCity.setOnClickListener(this);
		llArea.setOnClickListener(this);

		// RGB_565 stores two bytes per pixel instead of four for ARGB_8888, halving decoded bitmap
		// memory at the cost of transparency.
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		typeList = new ArrayList<>();
		cityList = new ArrayList<>();
		scenicList = new ArrayList<>();

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int keyCode, KeyEvent event) {
				// Fires on the keyboard's search action or on Enter. It drops the city and scenic
				// filters (areaType 0) but keeps moduleId, then reloads from page 1. Returning
				// false lets default editor handling continue.
				if (keyCode == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					keyWords = etSearch.getText().toString().trim();
					areaType = 0;
					pageNumber = 1;
					showProgressDialog();
					new TravelTask(false).execute();
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.llType2:
			case R.id.llType:
				// The popup is built once and reused, but its dismiss listener is reinstalled on
				// every click. On dismiss the header returns to its grey, arrow-down look, and if
				// an entry was chosen the list reloads from page 1 with that moduleId.
				if (pop == null) {
					pop = new SingleChoosePop(this, typeList);
				}
				pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {

						conImg.setVisibility(View.GONE);
						ivType.setImageResource(R.drawable.arrow_d_nor);
						tvType.setTextColor(Color.rgb(102, 102, 102));
						if (pop.getHasChoosed()) {
							moduleId = pop.getSelectedId();
							pageNumber = 1;
							new TravelTask(false).execute();
						}
					}
				});
				// A click while the popup is open closes it. Otherwise the popup opens and its
				// header is highlighted. Categories are fetched again if the earlier fetch left
				// the list empty. The other two dropdowns are closed so that only one is visible
				// at a time.
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					View llTitle = findViewById(R.id.llTitle);
					View popShow = findViewById(R.id.popShow);
					pop.showPop(v, 0);
					conImg.setVisibility(View.GONE);
					setMargin();
					ivType.setImageResource(R.drawable.arrow_up_blue);
					tvType.setTextColor(getResources().getColor(R.color.blue));

					if (typeList.size() == 0) {
						new TypeTask().execute();
					}
					if (cityPop != null && cityPop.isShowing()) {
						cityPop.dismiss();
					}
					if (scenicPop != null && scenicPop.isShowing()) {
						scenicPop.dismiss();
					}
				}
				break;
			case R.id.llCity2:
			case R.id.llCity:
				if (cityPop == null) {
					cityPop = new SingleChoosePop(this, cityList);
				}
				cityPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {

						conImg.setVisibility(View.GONE);
						ivCity.setImageResource(R.drawable.arrow_d_nor);
						tvCity.setTextColor(Color.rgb(102, 102, 102));
						if (cityPop.getHasChoosed()) {
							// The selected id is the city name itself, because ScenicTask builds
							// city entries with the name as both label and id.
							areaType = 1;
							cityName = cityPop.getSelectedId();
							pageNumber = 1;
							keyWords = "";
							new TravelTask(false).execute();
						}
					}
				});
				if (cityPop.isShowing()) {
					cityPop.dismiss();
				} else {
					View llTitle = findViewById(R.id.llTitle);
					View popShow = findViewById(R.id.popShow);
					cityPop.showPop(v, 0);
					conImg.setVisibility(View.GONE);
					setMargin();
					ivCity.setImageResource(R.drawable.arrow_up_blue);
					tvCity.setTextColor(getResources().getColor(R.color.blue));

					if (cityList.size() == 0) {
						new ScenicTask(1).execute();
					}
					if (scenicPop != null && scenicPop.isShowing()) {
						scenicPop.dismiss();
					}
					if (pop != null && pop.isShowing()) {
						pop.dismiss();
					}
				}
				break;
			case R.id.llArea2:
			case R.id.llArea:
				if (scenicPop == null) {
					scenicPop = new SingleChoosePop(this, scenicList);
				}
				scenicPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {

						conImg.setVisibility(View.GONE);
						ivArea.setImageResource(R.drawable.arrow_d_nor);
						tvArea.setTextColor(Color.rgb(102, 102, 102));
						if (scenicPop.getHasChoosed()) {
							// Choosing the leading "全部" entry yields an empty id, so TravelTask
							// omits scenicId and no scenic filter applies.
							areaType = 2;
							scenicId = scenicPop.getSelectedId();
							pageNumber = 1;
							keyWords = "";
							new TravelTask(false).execute();
						}
					}
				});
				if (scenicPop.isShowing()) {
					scenicPop.dismiss();
				} else {
					View llTitle = findViewById(R.id.llTitle);
					View popShow = findViewById(R.id.popShow);
					scenicPop.showPop(v, 0);
					conImg.setVisibility(View.GONE);
					setMargin();
					ivArea.setImageResource(R.drawable.arrow_up_blue);
					tvArea.setTextColor(getResources().getColor(R.color.blue));

					if (scenicList.size() == 0) {
						new ScenicTask(2).execute();
					}
					if (pop != null && pop.isShowing()) {
						pop.dismiss();
					}
					if (cityPop != null && cityPop.isShowing()) {
						cityPop.dismiss();
					}
				}
				break;
			default:
				break;
		}
	}

	public void setMargin() {

	}

	/**
	 * 获取banner列表
	 */
	public void getBannerImage() {
		// Requests banner images for the scenic spot held in CommonData.scenicId. Failure, cancel
		// and finish callbacks do nothing, so the gallery keeps its previous content.
		RequestParams requestParams = HttpParms.getParmas("indexImg");
		requestParams.addQueryStringParameter("type", "METHOD_NAVIGATION");
		requestParams.addQueryStringParameter("scenicId", CommonData.scenicId);
		x.http().post(requestParams, new Callback.CacheCallback<String>() {
			@Override
			public boolean onCache(String s) {
				return false;
			}

			@Override
			public void onSuccess(String s) {

				HomepgAdvDataClass dc = new HomepgAdvDataClass();
				dc.getDataClassFromStr(s);
				// With images, their URLs rotate every 3000 ms with dot indicators in ovalLayout.
				// Otherwise a single placeholder drawable is shown.
				if (dc.picList != null && dc.picList.size() > 0) {
					picList = dc.picList;

					String[] str = new String[picList.size()];
					for (int i = 0; i < picList.size(); i++) {
						str[i] = picList.get(i).imgUrl;
					}
					mygallery.start(mContext, str, null, 3000, ovalLayout);
				} else {
					int[] ints = {R.drawable.pic_loading_default_rec2};
					mygallery.start(mContext, null, ints, 3000, ovalLayout);
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {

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
	 * 旅游
	 */
	class TravelTask extends AsyncTask<Void, Void, String> {

		private TravelDataClass dc = new TravelDataClass();
		private boolean isAdd = false;

		/**
		 * Runs on the UI thread when the task is created. It re-reads keyWords from the search
		 * box, which replaces any value a caller assigned just before, and shows the progress
		 * dialog that onPostExecute dismisses.
		 */
		public TravelTask(boolean isAdd) {
			this.isAdd = isAdd;
			keyWords = etSearch.getText().toString().trim();
			showProgressDialog();
		}

		@Override
		protected String doInBackground(Void... params) {

			RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
			reqObj.method = "lygl";
			// moduleId is sent only when non-empty, and the keyword is URL-encoded as title. At
			// most one area filter is added. For example, with areaType 2 and scenicId "" neither
			// cityName nor scenicId is sent.
			if (moduleId != null && !"".equals(moduleId)) {
				reqObj.map.put("moduleId", moduleId);
			}
			if (!TextUtils.isEmpty(keyWords)) {
				reqObj.map.put("title", URLEncoder.encode(keyWords));
			}
			if (areaType == 1 && !TextUtils.isEmpty(cityName)) {
				reqObj.map.put("cityName", URLEncoder.encode(cityName));
			} else if (areaType == 2 && !TextUtils.isEmpty(scenicId)) {
				reqObj.map.put("scenicId", scenicId);
			}
			reqObj.map.put("pageSize", 10);
			reqObj.map.put("pageNumber", pageNumber);

			// Fills dc from the response and returns an error message, which is empty on success.
			return requestDataAndGetErrorMsg(reqObj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			// On error, a toast appears and the list stays as it was. On success, a replacing load
			// (isAdd false) clears both the list and the adapter before appending.
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				if (!isAdd) {
					travelList.clear();
					mDataAdapter.clear();
				}
				if (dc.list != null && dc.list.size() > 0) {
					travelList.addAll(dc.list);
					mDataAdapter.addAll(dc.list);
					isHaseMore = true;
					if (!isAdd) {
					}
				} else {
					// Example: if page 3 comes back empty, load-more stops. An empty page 1 leaves
					// the flag unchanged and shows the empty-state view instead.
					if (pageNumber != 1) {
						isHaseMore = false;
					}
				}
			}
			// Both indicators are ended whichever one started the load, and the dialog is always
			// dismissed, including on error.
			mRefreshLayout.endLoadingMore();
			mRefreshLayout.endRefreshing();
			mDataAdapter.notifyDataSetChanged();
			dismissProgressDialog();
			if (travelList.size() > 0) {
				mLlSearchResultNone.setVisibility(View.GONE);
			} else {
				mLlSearchResultNone.setVisibility(View.VISIBLE);
				// The keyword is HTML-escaped before being placed inside the coloured font tag, so
				// markup typed into the search box shows as text.
				if (!TextUtils.isEmpty(keyWords)) {
					AppUtil.setViewHtml(mTvSearchResultNone,
							"抱歉，没有找到与\"<font color='#00a54f'>" + TextUtils.htmlEncode(keyWords) + "</font>\"相关的攻略<br><br>" +
									"建议您：<br>1、检查输入的关键字是否有误；<br>2、改换关键词进行搜索。");
				} else {
					AppUtil.setViewHtml(mTvSearchResultNone, "暂无数据");
				}
			}
		}
	}

	/**
	 * 攻略分类
	 */
	class TypeTask extends AsyncTask<Void, Void, String> {

		private TravelTypeDataClass dc = new TravelTypeDataClass();


		@Override
		protected String doInBackground(Void... params) {

			RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
			reqObj.method = "glfl";

			return requestDataAndGetErrorMsg(reqObj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {

				// Code "1" rebuilds typeList from each module's name and id. An open category
				// popup is refreshed at once; a closed one picks up the list the next time it is
				// built.
				if (dc.code.equals("1")) {
					if (dc.list != null && dc.list.size() > 0) {
						typeList.clear();
						for (int i = 0; i < dc.list.size(); i++) {
							SingleChoosePop.StringAndId item = new SingleChoosePop.StringAndId(dc.list.get(i).moduleName, dc.list.get(i).moduleId);
							typeList.add(item);
						}
						if (pop != null && pop.isShowing()) {
							pop.updateList(typeList);
						}
					}
				} else if (dc.code.equals("0")) {
					showToast(result);
				}
			}
		}
	}

	/**
	 * 获取所有景区
	 */
	class ScenicTask extends AsyncTask<Void, Void, String> {

		private ScenicDataClass dc = new ScenicDataClass();
		int type;

		public ScenicTask(int type) {
			this.type = type;
		}

		@Override
		protected String doInBackground(Void... params) {

			RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
			reqObj.method = "scenicList";

			return requestDataAndGetErrorMsg(reqObj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				if (dc.code.equals("1")) {
					if (dc.senList != null && dc.senList.size() > 0) {
						// Both lists are rebuilt from the same response. The scenic list starts
						// with a "全部" entry whose id is empty.
						scenicList.clear();
						cityList.clear();


						SingleChoosePop.StringAndId item2 = new SingleChoosePop.StringAndId("全部", "");
						scenicList.add(item2);

						for (int i = 0; i < dc.senList.size(); i++) {
							SingleChoosePop.StringAndId item = new SingleChoosePop.StringAndId(dc.senList.get(i).name, dc.senList.get(i).scenicId);
							scenicList.add(item);

							// The scenic entry is added before this check, so a spot with no city
							// still appears in the scenic list. Duplicate cities are skipped
							// through contains, which depends on how StringAndId defines equality.
							SingleChoosePop.StringAndId item1 = new SingleChoosePop.StringAndId(dc.senList.get(i).city, dc.senList.get(i).city);
							if (item1.id == null) {
								continue;
							}
							if (!cityList.contains(item1)) {
								cityList.add(item1);
							}
						}
						// type names the dropdown that asked for the data: 1 refreshes an open
						// city popup, 2 an open scenic popup, and 0 neither.
						if (type == 1) {
							if (cityPop != null && cityPop.isShowing()) {
								cityPop.updateList(cityList);
							}
						} else if (type == 2) {
							if (scenicPop != null && scenicPop.isShowing()) {
								scenicPop.updateList(scenicList);
							}
						}
					}
				} else if (dc.code.equals("0")) {
					showToast(result);
				}
			}
		}
	}

	/**
	 * Holds the views that callBack fills for one travel card.
	 */
	public static class ViewHolder {
		TextView travel_name;
		ImageView travel_img;
		TextView address;
		TextView name;
		TextView parentName;
	}
}
