/*
 * Shows a paged list of hotels in one of three modes chosen by the launching intent's "type"
 * extra, with filter popups for product type, sort order and merchant grade. onCreate reads the
 * mode, initControls wires the views and list callbacks, and then two background tasks start:
 * TypeTask fills the product-type list used by the type popup, and CollectTask fetches one page of
 * hotels. The filter state (shopTypeCode, smart, merchantLevel) and the paging fields are shared
 * fields that CollectTask reads at request time. Closing a popup with a choice resets paging to
 * page 1 and reloads the list. mIsLoadingMore blocks pull-to-refresh and load-more while a page
 * request is pending.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.adapter.CommonAdapter.HandleCallBack;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.dataclass.GoodsTypeDataClass;
import com.ec.gxt_mem.dataclass.ShopDataClass;
import com.ec.gxt_mem.dataclass.ShopDataClass.ShopInfo;
import com.ec.gxt_mem.parser.RequestBuilder.RequestObject;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.GoodsTypePop;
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

public class HotelCollectAty extends IjActivity implements OnClickListener {
	@ID("tvSearchResultNone")
	private TextView mTvSearchResultNone;
	@ID("llSearchResultNone")
	private LinearLayout mLlSearchResultNone;
	@ID("ivRankSale")
	private ImageView mIvRankSale;
	@ID("ivSmart")
	private ImageView ivSmart;
	@ID("tvSmart")
	private TextView tvSmart;
	@ID("tvRankSale")
	private TextView mTvRankSale;
	@ID("llRankSale")
	private LinearLayout mLlRankSale;
	@ID("llSmart")
	private LinearLayout mLlSmart;
	@ID("xlvSearchResult")
	private XListView hotel_list;
	@ID("llLevel")
	private LinearLayout llLevel;
	@ID("ivLevel")
	private ImageView ivLevel;
	@ID("tvLevel")
	private TextView tvLevel;
	@ID("conImg")
	private ImageView conImg;

	/**
	 * Mode from the intent: 0 and 2 request "collectList" and 1 requests "hotelHistoryList". Any
	 * other value leaves both the title and the request method unset.
	 */
	int type;

	/**
	 * Pages are 1-based. Refreshes and filter changes reset mCurPage to 1, and load-more
	 * increments it before building the request.
	 */
	private final int mPageSize = 10;
	private int mCurPage = 1;
	SingleChoosePop levelPop;
	SingleChoosePop smartPop;
	GoodsTypePop typePop;
	private CommonAdapter mCommonAdapter;
	private CommonAdapter goodsAdapter;
	// 图片
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	List<GoodsTypeDataClass.GoodsTypeInfo> typeList;
	List<ShopDataClass.ShopInfo> list;
	String scenicId;
	String inDate;
	String outDate;
	// 0：智能排序,1：距我最近,2：好评优先，3：销量最高
	public int smart = 0;

	public int lastRecord;// 显示的记录数
	public int totalCount; // 查询到的总记录数
	/**
	 * Binds one ShopInfo to a reused row holder. Every view is written on each call, whatever the
	 * data, so a recycled row never keeps values from its previous item.
	 */
	CommonAdapter.HandleCallBack handleCallBack = new HandleCallBack() {
		@Override
		public void handle(final int position, View view, ViewGroup parent,
				Object holder, List mlist) {
			final ShopInfo item = (ShopInfo) mlist.get(position);
			final ViewHolder h = (ViewHolder) holder;
			// The placeholder is set before the async load so a recycled row does not show the old
			// hotel's picture while the new one downloads.
			h.shop_pic.setImageResource(R.drawable.pic_loading_default_rec);
			if (!TextUtils.isEmpty(item.imgUrl)) {
				mImageLoader.displayImage(item.imgUrl, h.shop_pic, mOptions);
			}
			// 处理一下标签
			if ("YES".equals(item.specialRoom)) {
				h.img_te.setVisibility(View.VISIBLE);
			} else {
				h.img_te.setVisibility(View.GONE);
			}
			// Like the special-room flag, each tag shows only for the exact string "YES". Calling
			// equals on the literal means a null field hides the tag instead of throwing.
			if ("YES".equals(item.recommend)) {
				h.img_jing.setVisibility(View.VISIBLE);
			} else {
				h.img_jing.setVisibility(View.GONE);
			}
			if ("YES".equals(item.morningRoom)) {
				h.img_ling.setVisibility(View.VISIBLE);
			} else {
				h.img_ling.setVisibility(View.GONE);
			}
			if ("YES".equals(item.longRentRoom)) {
				h.img_bao.setVisibility(View.VISIBLE);
			} else {
				h.img_bao.setVisibility(View.GONE);
			}

			AppUtil.setViewText(h.shop_name, item.shopName);
			AppUtil.setViewText(h.shop_grade, item.shopGrade + "商户");
			// An empty price clears the text explicitly rather than skipping it, because the view
			// may belong to a recycled row.
			if (!TextUtils.isEmpty(item.roomLowestPrice)) {
				AppUtil.setViewText(h.shop_price, "￥" + item.roomLowestPrice
						+ "起");
			} else {
				h.shop_price.setText("");
			}

			AppUtil.setViewText(h.shop_area, item.area);
			AppUtil.setViewText(h.shop_type, item.type);
			AppUtil.setViewText(h.shop_distance,
					"距我：" + AppUtil.getRightDistance(item.distance));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// While any filter popup is open, tapping a row only closes that popup. The
					// else-if chain closes at most one, and only a tap with no popup open opens
					// the detail screen.
					if (typePop != null && typePop.isShowing()) {
						typePop.dismiss();
					} else if (levelPop != null && levelPop.isShowing()) {
						levelPop.dismiss();
					} else if (smartPop != null && smartPop.isShowing()) {
						smartPop.dismiss();
					} else {
						// Passes on the stay dates exactly as this screen received them, so they
						// are null if the launcher did not supply them.
						Intent intent = new Intent(HotelCollectAty.this,
								ShopDetailHotelActivity.class);
						intent.putExtra("id", item.shopId);
						intent.putExtra("inDate", inDate);
						intent.putExtra("outDate", outDate);
						startActivity(intent);
					}
				}
			});
		}
	};

	String merchantLevel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_collect);
		// A missing extra defaults to mode 0.
		type = getIntent().getIntExtra("type", 0);
		initControls();
		// Both tasks run concurrently, so they can finish in either order. TypeTask handles this
		// by pushing its list into the type popup if that popup is already open.
		new TypeTask().execute();
		new CollectTask(mPageSize, mCurPage, false).execute();
	}

	/**
	 * 初始化views
	 */
	private void initControls() {
		// There is no default branch, so an unknown mode keeps whatever title the layout already
		// has.
		switch (type) {
		case 0:
			setTitleStr("酒店收藏");
			break;
		case 1:
			setTitleStr("历史入住");
			break;
		case 2:
			setTitleStr("精选酒店");
			break;
		}
		scenicId = getIntent().getStringExtra("scenicId");
		inDate = getIntent().getStringExtra("inDate");
		outDate = getIntent().getStringExtra("outDate");
		mLlRankSale.setOnClickListener(this);
		mLlSmart.setOnClickListener(this);
		llLevel.setOnClickListener(this);

		// The type popup is built later around this same list instance, and TypeTask refills it in
		// place rather than replacing it.
		typeList = new ArrayList<GoodsTypeDataClass.GoodsTypeInfo>();

		// 初始化图片加载
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// The adapter holds this list instance, so CollectTask must clear and add to it in place
		// and then call notifyDataSetChanged.
		list = new ArrayList<ShopDataClass.ShopInfo>();
		mCommonAdapter = new CommonAdapter(mContext, list, R.layout.item_hotle,
				ViewHolder.class, handleCallBack);
		hotel_list.setAdapter(mCommonAdapter);
		hotel_list.setPullLoadEnable(true);
		hotel_list.setPullRefreshEnable(true);
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String currentTimeStr = sDateFormat.format(new Date());
		hotel_list.setRefreshTime(currentTimeStr);
		// The footer stays hidden until the first page's totals decide whether more pages exist.
		hotel_list.mFooterView.hide();
		hotel_list.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				// mIsLoadingMore is set in CollectTask.onPreExecute and cleared at the end of
				// onPostExecute. Pull gestures made during a pending request are dropped, but
				// popup-driven reloads do not check this flag.
				if (!mIsLoadingMore) {
					mCurPage = 1;
					lastRecord = 0;
					fontSupplierId = "";
					new CollectTask(mPageSize, mCurPage, false).execute();
				}
			}

			@Override
			public void onLoadMore() {
				if (!mIsLoadingMore) {
					mCurPage++;
					new CollectTask(mPageSize, mCurPage, true).execute();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.llRankSale:
			// Each popup is created only once, on first use. Its dismiss listener is replaced on
			// every click, which has the same effect because the new listener is identical.
			if (typePop == null) {
				typePop = new GoodsTypePop(mContext, typeList);
			}

			typePop.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					conImg.setVisibility(View.GONE);
					// A null or empty selection leaves the current results untouched. Any real
					// type code resets paging and both keyword fields before reloading.
					shopTypeCode = typePop.getSelectedId();
					if (shopTypeCode != null && !("").equals(shopTypeCode)) {
						// 如果用户做了选择
						lastRecord = 0;
						fontSupplierId = "";
						mKeyWord = "";
						ptKeyWords = "";
						mCurPage = 1;
						new CollectTask(mPageSize, mCurPage, false).execute();
					}
					mIvRankSale.setImageResource(R.drawable.arrow_d_nor);
				}
			});
			if (!typePop.isShowing()) {
				conImg.setVisibility(View.VISIBLE);
				View vtitle = findViewById(R.id.llTitle);
				View popShow = findViewById(R.id.popShow);
				// The popup opens below the title bar plus the filter bar; the sum of their
				// heights is used as the vertical offset.
				typePop.showPop(findViewById(R.id.popShow), vtitle.getHeight()
						+ popShow.getHeight());
				mIvRankSale.setImageResource(R.drawable.arrow_up_blue);
				// Opening one popup closes the others, which also runs their dismiss listeners and
				// any reloads they trigger.
				if (smartPop != null && smartPop.isShowing())
					smartPop.dismiss();
				if (levelPop != null && levelPop.isShowing())
					levelPop.dismiss();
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
				// The ids "1" to "3" are parsed into smart when this popup closes. No entry has id
				// 0, so once a choice is made the default order cannot be picked again.
				List<StringAndId> list1 = new ArrayList<SingleChoosePop.StringAndId>();
				SingleChoosePop.StringAndId item1 = new SingleChoosePop.StringAndId(
						"离我最近", "1");
				list1.add(item1);
				item1 = new SingleChoosePop.StringAndId("好评优先", "2");
				list1.add(item1);
				item1 = new SingleChoosePop.StringAndId("销量最高", "3");
				list1.add(item1);
				smartPop = new SingleChoosePop(this, list1);
			}

			smartPop.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					conImg.setVisibility(View.GONE);
					String smartString = smartPop.getSelectedId();
					if (smartString != null && !("").equals(smartString)) {
						lastRecord = 0;
						fontSupplierId = "";
						// For example, choosing the second entry ("2") sets smart to 2, and the
						// next request adds supplierScoreSort=desc.
						smart = Integer.valueOf(smartString);
						mCurPage = 1;
						new CollectTask(mPageSize, mCurPage, false).execute();
					}

					ivSmart.setImageResource(R.drawable.arrow_d_nor);
				}
			});

			if (!smartPop.isShowing()) {
				conImg.setVisibility(View.VISIBLE);
				View vtitle = findViewById(R.id.llTitle);
				View popShow = findViewById(R.id.popShow);
				smartPop.showPop(findViewById(R.id.popShow), vtitle.getHeight()
						+ popShow.getHeight());
				ivSmart.setImageResource(R.drawable.arrow_up_blue);
				if (typePop != null && typePop.isShowing())
					typePop.dismiss();
				if (levelPop != null && levelPop.isShowing())
					levelPop.dismiss();
			} else {
				smartPop.dismiss();
			}
			break;

		case R.id.llLevel:
			// 选择商户等级
			if (levelPop == null) {
				List<StringAndId> list1 = new ArrayList<SingleChoosePop.StringAndId>();
				SingleChoosePop.StringAndId item1 = new SingleChoosePop.StringAndId(
						"全部商户", "");
				list1.add(item1);
				item1 = new SingleChoosePop.StringAndId("一级商户", "一级");
				list1.add(item1);
				item1 = new SingleChoosePop.StringAndId("二级商户", "二级");
				list1.add(item1);
				item1 = new SingleChoosePop.StringAndId("三级商户", "三级");
				list1.add(item1);
				item1 = new SingleChoosePop.StringAndId("四级商户", "四级");
				list1.add(item1);
				item1 = new SingleChoosePop.StringAndId("五级商户", "五级");
				list1.add(item1);
				item1 = new SingleChoosePop.StringAndId("六级商户", "六级");
				list1.add(item1);
				levelPop = new SingleChoosePop(this, list1);
			}

			levelPop.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					conImg.setVisibility(View.GONE);
					// Unlike the other two popups, this one reloads from page 1 on every dismiss,
					// even when nothing was chosen.
					merchantLevel = levelPop.getSelectedId();
					lastRecord = 0;
					fontSupplierId = "";
					mCurPage = 1;
					new CollectTask(mPageSize, mCurPage, false).execute();
					ivLevel.setImageResource(R.drawable.arrow_d_nor);
				}
			});
			if (!levelPop.isShowing()) {
				conImg.setVisibility(View.VISIBLE);
				View vtitle = findViewById(R.id.llTitle);
				View popShow = findViewById(R.id.popShow);
				levelPop.showPop(findViewById(R.id.popShow), vtitle.getHeight()
						+ popShow.getHeight());
				ivLevel.setImageResource(R.drawable.arrow_up_blue);
				if (typePop != null && typePop.isShowing())
					typePop.dismiss();
				if (smartPop != null && smartPop.isShowing())
					smartPop.dismiss();
			} else {
				levelPop.dismiss();
			}
			mTvRankSale.setTextColor(Color.parseColor("#666666"));
			tvSmart.setTextColor(Color.parseColor("#666666"));
			// This is the same highlight colour as "#4fa3d2", written as separate RGB components.
			tvLevel.setTextColor(Color.rgb(0x4f, 0xa3, 0xd2));

			break;
		default:
			break;
		}
	}

	public String shopType;
	public String shopTypeCode;
	private boolean mIsLoadingMore = false;
	private String mKeyWord;
	public String fontSupplierId = "";
	private String keyWords = "";
	String ptKeyWords;

	/**
	 * Loads the product types shown in the type popup.
	 */
	class TypeTask extends AsyncTask<Void, Void, String> {
		private GoodsTypeDataClass dc = new GoodsTypeDataClass();

		@Override
		protected String doInBackground(Void... params) {
			RequestObject reqObj = new RequestObject();
			reqObj.method = "productType";
			// Uses the global CommonData.scenicId, not the scenicId extra read in initControls.
			reqObj.map.put("scenicId", CommonData.scenicId);
			// The returned string is treated as an error message when it is non-empty. When it is
			// empty, dc holds the parsed response.
			return requestDataAndGetErrorMsg(reqObj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				// 加载成功
				if (dc.code.equals("1")) {
					if (dc.list != null && dc.list.size() > 0) {
						typeList.clear();
						typeList.addAll(dc.list);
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
	 * Fetches one page of hotels using the current mode, filters and sort order. isAdd decides
	 * whether the page replaces the list or is appended to it.
	 */
	class CollectTask extends AsyncTask<Void, Void, String> {
		private int pageSize;
		private int curPage;
		private boolean isAdd = false;
		private ShopDataClass dc = new ShopDataClass();

		public CollectTask(int pageSize, int curPage, boolean isAdd) {
			this.pageSize = pageSize;
			this.curPage = curPage;
			this.isAdd = isAdd;
		}

		@Override
		protected void onPreExecute() {
			// Setting the flag here, on the UI thread before the background work starts, blocks a
			// second pull gesture immediately.
			mIsLoadingMore = true;
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			RequestObject reqObj = new RequestObject();
			// Mode 0 also sends the stay date range and the HOTEL_COL collection type. Mode 2 uses
			// the same method without them.
			switch (type) {
			case 0:
				reqObj.method = "collectList";
				reqObj.map.put("endDate", outDate);
				reqObj.map.put("beginDate", inDate);
				reqObj.map.put("type", "HOTEL_COL");
				break;
			case 1:
				reqObj.method = "hotelHistoryList";
				break;
			case 2:
				reqObj.method = "collectList";
				break;
			}
			reqObj.map.put("scenicId", CommonData.scenicId);
			reqObj.map.put("distanceSort", "asc");
			reqObj.map.put("isHotel", "true");
			reqObj.map.put("pageSize", pageSize);
			reqObj.map.put("pageNumber", curPage);
			reqObj.map.put("longitude", CommonData.longitude);
			reqObj.map.put("latitude", CommonData.latitude);
			reqObj.map.put("merchantState", "IN");
			// Optional filters are added only when they have a value, so the server sees no
			// parameter rather than an empty one.
			if (shopTypeCode != null && !"".equals(shopTypeCode)) {
				reqObj.map.put("productType", shopTypeCode);
			}
			if (!TextUtils.isEmpty(merchantLevel)) {
				// The one-argument URLEncoder.encode uses the platform default charset to encode
				// the grade text.
				reqObj.map.put("shopGrade", URLEncoder.encode(merchantLevel));
			}
			// 0：智能排序,1：距我最近,2：好评优先，3：销量最高
			if (smart == 2) {
				reqObj.map.put("supplierScoreSort", "desc");
			} else if (smart == 3) {
				reqObj.map.put("saleCountSort", "desc");
			}
			return requestDataAndGetErrorMsg(reqObj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			// For a first-page load the list is cleared before the error check, so a failed
			// refresh leaves the list empty.
			if (!isAdd) {
				list.clear();
				mCommonAdapter.notifyDataSetChanged();
			}
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				// 加载成功
				list.addAll(dc.list);
				mCommonAdapter.notifyDataSetChanged();
				// 加载更多
				if ((list.size() > ((dc.totalpage - 1) * pageSize))
						|| dc.list.size() <= 0) {
					hotel_list.mFooterView.hide();
				} else {
					hotel_list.mFooterView.show();
				}
				// The empty-state panel depends only on this response's rows, not on the
				// accumulated list.
				if (dc.list.size() > 0) {
					mLlSearchResultNone.setVisibility(View.GONE);
				} else {
					mLlSearchResultNone.setVisibility(View.VISIBLE);
					// A non-empty keyWords produces a "no results" message with the keyword
					// highlighted. Otherwise a plain no-data text is shown.
					if (!TextUtils.isEmpty(keyWords)) {
						AppUtil.setViewHtml(mTvSearchResultNone,
								"抱歉，没有找到与\"<font color='#4fa3d2'>" + keyWords
										+ "</font>\"相关的攻略<br>" + "<br>" + "建议您："
										+ "<br>"
										+ "1、检查输入的关键字是否有误；<br>2、改换关键词进行搜索。");
					} else {
						AppUtil.setViewHtml(mTvSearchResultNone, "暂无数据");
					}
				}
			}
			// These steps run on both success and error, so the refresh indicators always stop and
			// the loading guard is always released.
			hotel_list.stopRefresh();
			hotel_list.stopLoadMore();
			dismissProgressDialog();
			mIsLoadingMore = false;
		}
	}

	/**
	 * Row holder given to CommonAdapter by class. The adapter passes instances of it back to
	 * handleCallBack as the holder argument.
	 */
	public static class ViewHolder {
		// 图片
		ImageView shop_pic;
		// 标签
		ImageView img_te;
		ImageView img_jing;
		ImageView img_ling;
		ImageView img_bao;
		// 商户名称
		TextView shop_name;
		// 商户等级
		TextView shop_grade;
		// 价格
		TextView shop_price;
		// 评分
		TextView shop_score;
		// 商铺区域
		TextView shop_area;
		TextView shop_type;
		// 距离
		TextView shop_distance;
	}
}
