/*
 * Shows a paged two-column grid of travel items loaded with the "lygl" request, under a banner
 * gallery, and filtered by a category, a city or a scenic spot and by the search box text.
 * onCreate sets up the grid, scroll paging and click handlers, then calls initView and starts the
 * category, scenic/city, first-page and banner loads. The three dropdowns write shared fields
 * (moduleId, areaType, cityName, scenicId, pageNumber) when dismissed, and TravelTask reads them
 * to build its request. TravelTask replaces or extends travelList, which both adapters share, and
 * then toggles the empty-result panel and the paging footer.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.adapter.RecyclerAdapter;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.dataclass.HomepgAdvDataClass;
import com.ec.gxt_mem.dataclass.ScenicDataClass;
import com.ec.gxt_mem.dataclass.TravelDataClass;
import com.ec.gxt_mem.dataclass.TravelTypeDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.MyAdGallery;
import com.ec.gxt_mem.view.SingleChoosePop;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class TravelDealActivity2 extends IjActivity implements View.OnClickListener {
	@ID("ivType")
	private ImageView ivType;
	@ID("tvType")
	private TextView tvType;
	@ID("llType")
	private LinearLayout llType;

	@ID("ivCity")
	private ImageView ivCity;
	@ID("tvCity")
	private TextView tvCity;
	@ID("llCity")
	private LinearLayout llCity;

	@ID("ivArea")
	private ImageView ivArea;
	@ID("tvArea")
	private TextView tvArea;
	@ID("llArea")
	private LinearLayout llArea;

	@ID("etSearch")
	private EditText etSearch;

	/**
	 * Each dropdown is built on its first tap and kept. Opening one dismisses the other two, so at
	 * most one is left showing.
	 */
	SingleChoosePop pop;
	SingleChoosePop cityPop;
	SingleChoosePop scenicPop;

	@ID("llSearchResultNone")
	private LinearLayout mLlSearchResultNone;
	@ID("tvSearchResultNone")
	private TextView mTvSearchResultNone;

	/**
	 * Binds one TravelItemInfo into a ViewHolder for CommonAdapter. The image load is skipped when
	 * rem1 is empty.
	 */
	CommonAdapter.HandleCallBack callBack = new CommonAdapter.HandleCallBack() {

		@Override
		public void handle(int position, View convertView, ViewGroup parent,
				Object holder, List list) {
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

	/**
	 * Holder class passed to CommonAdapter. callBack casts the holder to this type and fills these
	 * views.
	 */
	public static class ViewHolder {
		TextView travel_name;
		TextView address;
		TextView name;
		TextView parentName;
		ImageView travel_img;
	}

	/**
	 * Built over the same travelList as mRecyclerAdapter, and notified after every TravelTask.
	 */
	CommonAdapter adapter;

	/**
	 * Category filter. It is sent only when non-empty and is overwritten from the type dropdown on
	 * every dismiss.
	 */
	String moduleId;// 模块id

	/**
	 * The dropdowns are built with these list objects. The tasks clear and refill them in place,
	 * then call updateList on the matching dropdown if it is showing.
	 */
	List<SingleChoosePop.StringAndId> typeList;
	List<SingleChoosePop.StringAndId> scenicList;
	List<SingleChoosePop.StringAndId> cityList;

	String cityName; // 城市名
	String scenicId; // 景区id

	String keyWords; // 搜索关键字

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	List<HomepgAdvDataClass.HomepgAdvInfo> picList;

	@ID("back")
	private ImageView back;
	@ID("mygallery")
	MyAdGallery mygallery;
	@ID("ovalLayout")
	LinearLayout ovalLayout;
	@ID("conImg")
	private ImageView conImg;

	RecyclerAdapter mRecyclerAdapter;
	/**
	 * Backing list for both adapters. Change it only on the UI thread, as onPostExecute does, and
	 * notify the adapters afterwards.
	 */
	List<TravelDataClass.TravelItemInfo> travelList = new ArrayList<TravelDataClass.TravelItemInfo>();
	/**
	 * Paging is 1-based. Each new filter or search resets pageNumber to 1, and a load-more raises
	 * it by one before its request.
	 */
	int pageSize = 10;
	int pageNumber = 1;
	/**
	 * Set false once a page comes back empty, which stops scroll paging until a later load returns
	 * items.
	 */
	private boolean isHasmore = true;
	// 底部进度条
	private LinearLayout mFooterView;
	/**
	 * True while a load-more request is running, so repeated scroll events don't start a second
	 * one. TravelTask clears it on success and on error.
	 */
	boolean mIsLoadingMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_deal2);
		RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

		// 设置一行两列，可垂直滑动
		mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerAdapter = new RecyclerAdapter(this, travelList);
		mRecyclerView.setAdapter(mRecyclerAdapter);

		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// lastVisibleItem stays 0 for any manager other than a grid. That keeps the
				// trigger below from firing unless the list has at most one item.
				int lastVisibleItem = 0, totalItemCount;
				RecyclerView.LayoutManager layoutManager = recyclerView
						.getLayoutManager();
				// 总共条目数量
				totalItemCount = layoutManager.getItemCount();
				if (layoutManager instanceof GridLayoutManager) {

					// 加载更多功能的代码
					GridLayoutManager linearLayoutManager = (GridLayoutManager) layoutManager;

					// 获取最后一个可见view的位置
					lastVisibleItem = linearLayoutManager
							.findLastVisibleItemPosition();
					linearLayoutManager
							.findFirstCompletelyVisibleItemPosition();

				}
				// 判断是否正在加载并且是否还有更多
				if (lastVisibleItem >= totalItemCount - 1
						&& isHasmore & !mIsLoadingMore) {
					// 仅在向下或向右滑动时加载更多
					if ((dx > 0) || (dy > 0)) {
						// Set before execute so scroll events during the request fall through the
						// check above. Example: 10 items loaded and index 9 visible gives 9 >= 10
						// - 1, so page 2 is requested once.
						mIsLoadingMore = true;
						// 显示加载更多
						mFooterView.setVisibility(View.VISIBLE);
						pageNumber++;
						new TravelTask(true).execute();
					}
				}
			}
		});

		// Assigned after the scroll listener is added. This is fine because the listener only runs
		// on later scroll events.
		mFooterView = (LinearLayout) findViewById(R.id.footer_linearlayout);

		mRecyclerAdapter.setOnItemClickListener(new RecyclerAdapter.onItemClickListener() {

			@Override
			public void ItemListener(int postion) {
				// A tap on a grid item while a dropdown is open only closes the dropdown and does
				// not open the detail screen.
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}else if (cityPop != null && cityPop.isShowing()) {
					cityPop.dismiss();
				} else if (scenicPop != null && scenicPop.isShowing()) {
					scenicPop.dismiss();
				} else {
					Intent intent = new Intent(mContext,
							TravelDetailActivity.class);
					intent.putExtra("id", travelList.get(postion).popId);
					startActivity(intent);
				}
			}
		});

		mygallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {

			@Override
			public void onItemClick(int curIndex) {
				// picList is set by the banner callback before the gallery is started. The
				// gallery's image URLs come from it in the same order, so curIndex indexes it
				// directly.
				HomepgAdvDataClass.HomepgAdvInfo advInfo = picList.get(curIndex);
				if (!TextUtils.isEmpty(advInfo.linkUrl)) {
					Intent i = new Intent(mContext, AdvActivity.class);
					i.putExtra("advUrl", advInfo.linkUrl);
					i.putExtra("advTitle", advInfo.title);
					startActivity(i);
				}
			}
		});

		// Must run before the tasks below, because their onPostExecute uses the option lists and
		// adapter that initView creates.
		initView();

		new TypeTask().execute();
		// Type 0 refills the city and scenic lists without refreshing any dropdown.
		new ScenicTask(0).execute();
		new TravelTask(false).execute();
		getBannerImage();
	}

	public void initView() {
		back.setOnClickListener(this);
		llType.setOnClickListener(this);
		llCity.setOnClickListener(this);
		llArea.setOnClickListener(this);

		// Initializes the shared ImageLoader with the default configuration before callBack can
		// display any image.
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(this.mContext));
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		adapter = new CommonAdapter(this, travelList, R.layout.item_travel,
				ViewHolder.class, callBack);

		typeList = new ArrayList<SingleChoosePop.StringAndId>();
		cityList = new ArrayList<SingleChoosePop.StringAndId>();
		scenicList = new ArrayList<SingleChoosePop.StringAndId>();

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Action id 3 is the IME search action. A hardware Enter key also triggers the
				// search.
				if (actionId == 3
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					etSearch.getText().toString().trim();
					// Setting areaType to 0 drops any city or scenic filter for a keyword search.
					// The category filter (moduleId) is kept.
					areaType = 0;
					pageNumber = 1;
					showProgressDialog();
					new TravelTask(false).execute();
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});

	}

	/**
	 * 类型区域选择
	 */
	int areaType;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.llType:
			// The dismiss listener is set again on every tap, replacing the previous one.
			if (pop == null) {
				pop = new SingleChoosePop(TravelDealActivity2.this, typeList);

			}
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					conImg.setVisibility(View.GONE);
					ivType.setImageResource(R.drawable.arrow_d_nor);
					tvType.setTextColor(Color.rgb(102, 102, 102));

					// Unlike the city and area dropdowns, this one reloads on every dismiss, even
					// when nothing was chosen.
					moduleId = pop.getSelectedId();
					pageNumber = 1;
					new TravelTask(false).execute();

				}
			});
			if (pop.isShowing()) {
				pop.dismiss();
			} else {

				View vtitle = findViewById(R.id.llTitle);
				View popShow = findViewById(R.id.popShow);
				// The dropdown is anchored to popShow. Its offset is the title bar height plus
				// popShow's own height.
				pop.showPop(this.findViewById(R.id.popShow),
						vtitle.getHeight() + popShow.getHeight());
				conImg.setVisibility(View.VISIBLE);
				ivType.setImageResource(R.drawable.arrow_up_blue);
				tvType.setTextColor(getResources().getColor(R.color.blue));

				// Retries the category request if the first load produced nothing. TypeTask then
				// pushes the results into this open dropdown.
				if (typeList.size() == 0) {
					new TypeTask().execute();
				}

				// 其他的隐藏
				if (cityPop != null && cityPop.isShowing()) {
					cityPop.dismiss();
				}
				if (scenicPop != null && scenicPop.isShowing()) {
					scenicPop.dismiss();
				}
			}

			break;
		case R.id.llCity:
			if (cityPop == null) {
				cityPop = new SingleChoosePop(TravelDealActivity2.this, cityList);
			}
			cityPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					conImg.setVisibility(View.GONE);
					ivCity.setImageResource(R.drawable.arrow_d_nor);
					tvCity.setTextColor(Color.rgb(102, 102, 102));

					// Reloads only when an entry was actually picked. areaType 1 makes TravelTask
					// send cityName and not scenicId.
					if (cityPop.getHasChoosed()) {
						areaType = 1;
						// City entries use the city name as their id, as ScenicTask builds them,
						// so this is the name itself.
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
				View vtitle = findViewById(R.id.llTitle);
				View popShow = findViewById(R.id.popShow);
				cityPop.showPop(this.findViewById(R.id.popShow),
						vtitle.getHeight() + popShow.getHeight());
				conImg.setVisibility(View.VISIBLE);
				ivCity.setImageResource(R.drawable.arrow_up_blue);
				tvCity.setTextColor(getResources().getColor(R.color.blue));

				if (cityList.size() == 0) {
					new ScenicTask(1).execute();
				}

				// 其他的隐藏
				if (scenicPop != null && scenicPop.isShowing()) {
					scenicPop.dismiss();
				}
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
			}

			break;
		case R.id.llArea:
			if (scenicPop == null) {
				scenicPop = new SingleChoosePop(TravelDealActivity2.this,
						scenicList);
			}

			scenicPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					conImg.setVisibility(View.GONE);
					ivArea.setImageResource(R.drawable.arrow_d_nor);
					tvArea.setTextColor(Color.rgb(102, 102, 102));
					if (scenicPop.getHasChoosed()) {
						// areaType 2 selects the scenicId filter in TravelTask.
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
				View vtitle = findViewById(R.id.llTitle);
				View popShow = findViewById(R.id.popShow);
				scenicPop.showPop(this.findViewById(R.id.popShow),
						vtitle.getHeight() + popShow.getHeight());
				conImg.setVisibility(View.VISIBLE);
				ivArea.setImageResource(R.drawable.arrow_up_blue);
				tvArea.setTextColor(getResources().getColor(R.color.blue));

				if (scenicList.size() == 0) {
					new ScenicTask(2).execute();
				}

				// 其他的隐藏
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

	/**
	 * Loads the category options with the "glfl" request. A non-empty result string is an error
	 * message that is shown as a toast.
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
				// Code "1" means success. An empty list leaves the previous typeList untouched.
				if (dc.code.equals("1")) {
					if (dc.list != null && dc.list.size() > 0) {
						typeList.clear();
						for (int i = 0; i < dc.list.size(); i++) {
							SingleChoosePop.StringAndId item = new SingleChoosePop.StringAndId(
									dc.list.get(i).moduleName,
									dc.list.get(i).moduleId);
							typeList.add(item);
						}

						if (pop != null && pop.isShowing()) {
							pop.updateList(typeList);
						}
					}
				} else if (dc.code.equals("0")) {
					// 提示错误信息
					showToast(result);
				}
			}
		}

	}

	/**
	 * 获得城市信息和景区信息
	 */
	class ScenicTask extends AsyncTask<Void, Void, String> {

		/**
		 * Chooses which open dropdown, if any, gets refreshed after loading: 1 for cities, 2 for
		 * scenic spots, and 0 for neither.
		 */
		int type;
		private ScenicDataClass dc = new ScenicDataClass();

		/**
		 * type { 0更新 1更新城市 2更新景区 }
		 * 
		 * @param type
		 */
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
			} else if (dc.code.equals("1")) {
				if (dc.senList != null && dc.senList.size() > 0) {
					scenicList.clear();
					cityList.clear();
					// Each scenic entry adds one scenic option and at most one city option. A city
					// is skipped when its name is null or when contains finds an equal StringAndId
					// already in cityList.
					for (int i = 0; i < dc.senList.size(); i++) {
						SingleChoosePop.StringAndId item = new SingleChoosePop.StringAndId(
								dc.senList.get(i).name,
								dc.senList.get(i).scenicId);
						scenicList.add(item);
						item = new SingleChoosePop.StringAndId(dc.senList.get(i).city,
								dc.senList.get(i).city);
						if (item.id != null && !cityList.contains(item)) {
							cityList.add(item);
						}
					}

					/**
					 * 更新城市列表和景区列表
					 */
					if (type == 1) {
						// For type 0 no dropdown is touched, though both lists were still
						// refilled.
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
				// 提示错误信息
				showToast(result);
			}
		}
	}

	/**
	 * 旅游攻略
	 */
	class TravelTask extends AsyncTask<Void, Void, String> {
		/**
		 * True for a scroll load-more, which appends the page. False for a fresh query, which
		 * replaces travelList.
		 */
		private boolean isAdd = false;
		
		private TravelDataClass dc = new TravelDataClass();

		public TravelTask(boolean isAdd) {
			this.isAdd = isAdd;
		}

		@Override
		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
			reqObj.method = "lygl";

			if (moduleId != null && !"".equals(moduleId)) {
				reqObj.map.put("moduleId", moduleId);
			}

			// The search text is read again on every request, so it also applies to reloads
			// started from the dropdowns.
			keyWords = etSearch.getText().toString().trim();
			if (!TextUtils.isEmpty(keyWords)) {
				// Single-argument URLEncoder.encode uses the platform default charset.
				reqObj.map.put("title", URLEncoder.encode(keyWords));
			}

			// At most one location filter is sent, chosen by areaType. Type 0, or an empty value,
			// sends neither.
			if (areaType == 1 && !TextUtils.isEmpty(cityName)) {
				reqObj.map.put("cityName", URLEncoder.encode(cityName));
			} else if (areaType == 2 && !TextUtils.isEmpty(scenicId)) {
				reqObj.map.put("scenicId", scenicId);
			}
			// Example: after two load-mores the request carries pageSize 10 and pageNumber 3.
			reqObj.map.put("pageSize", pageSize);
			reqObj.map.put("pageNumber", pageNumber);

			return requestDataAndGetErrorMsg(reqObj, dc);
		}

		@Override
		protected void onPostExecute(String result) {

			// On error a load-more undoes its pageNumber increment, so the next scroll asks for
			// the same page again, and travelList is left as it was.
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
				if (isAdd) {
					pageNumber--;
				}
			} else {
				// A fresh query clears the list here, so a query with no results ends with an
				// empty list.
				if(!isAdd){
					travelList.clear();
				}
				// Any non-empty page keeps paging on. Example: 25 items come back as pages of 10,
				// 10 and 5, and only the empty page 4 sets isHasmore to false.
				if (dc.list != null && dc.list.size() > 0) {
					travelList.addAll(dc.list);

					if(!isAdd){
					
					}
					
					isHasmore = true;
				}else {
					isHasmore = false;
				}
			}

			// When the list is empty the panel shows either a message that quotes the keyword in
			// green or a plain no-data text.
			if (travelList.size() > 0) {
				mLlSearchResultNone.setVisibility(View.GONE);
			} else {
				mLlSearchResultNone.setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(keyWords)) {
					AppUtil.setViewHtml(
							mTvSearchResultNone,
							"抱歉，没有找到与\"<font color='#00a54f'>" + keyWords
									+ "</font>\"相关的攻略"
									+ "<br><br>建议您：<br>1、检查输入的关键字是否有误；<br>2、改换关键词进行搜索。");
				} else {
					AppUtil.setViewHtml(mTvSearchResultNone, "暂无数据");
				}
			}
			// Both adapters share travelList, so both are told it changed.
			mRecyclerAdapter.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
			dismissProgressDialog();
			
			// Both the flag and the footer are reset on every outcome, so a failed load-more
			// doesn't block later ones.
			mIsLoadingMore = false;
			// 加载更多，隐藏进度条
			mFooterView.setVisibility(View.GONE);
		}

	}

	// banner图片
	public void getBannerImage() {

		// Requests the banner images with the "indexImg" parameters and type METHOD_NAVIGATION
		// through xUtils.
		RequestParams requestParams = HttpParms.getParmas("indexImg");
		requestParams.addQueryStringParameter("type", "METHOD_NAVIGATION");

		x.http().post(requestParams, new org.xutils.common.Callback.CacheCallback<String>() {

			@Override
			public void onSuccess(String result) {
				HomepgAdvDataClass dc = new HomepgAdvDataClass();
				dc.getDataClassFromStr(result);
				// The gallery starts only when at least one picture arrives. The URL array keeps
				// picList's order.
				if (dc.picList != null && dc.picList.size() > 0) {
					picList = dc.picList;
					String[] str = new String[picList.size()];
					for (int i = 0; i < picList.size(); i++) {
						str[i] = picList.get(i).imgUrl;
					}
					mygallery.start(mContext, str, null, 3000, ovalLayout);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public boolean onCache(String result) {
				// Returning false tells xUtils not to use the cached result and to wait for the
				// network response.
				return false;
			}
		});

	}

	/**
	 * Example: with space 10, every grid cell gets 10 px of offset above it and to its right.
	 */
	public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
		private int space;

		public SpaceItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
				RecyclerView parent, RecyclerView.State state) {
			// 每个格子都设一个顶部和右边的间距
			outRect.top = space;
			outRect.right = space;
		}
	}

}
