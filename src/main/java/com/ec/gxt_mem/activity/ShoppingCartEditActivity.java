/*
 * Shows the user's shopping cart page by page from the "refreshShoppingCar" request and deletes
 * either one long-pressed item or every ticked item through "shoppingCarDel" after a confirmation
 * popup. mData backs the adapter and is also the source for deletions, so every change to it is
 * followed by notifyDataSetChanged or a switch to the empty-cart layout. mCurrClickPos selects the
 * delete mode: a long press stores a row index, while the delete-selected button and each finished
 * delete set it back to -1. mIsLoadingMore blocks pull-to-refresh and load-more while a list task
 * runs. mIsSetResultOk makes the screen return RESULT_OK once a change request has been sent.
 */
package com.ec.gxt_mem.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.dataclass.LoginDataClass;
import com.ec.gxt_mem.dataclass.ShoppingCartDataClass;
import com.ec.gxt_mem.dataclass.ShoppingCartDataClass.CartItem;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShoppingCartEditActivity extends IjActivity implements
		OnClickListener {

	/**
	 * Built over mData, so edits to that list appear only after notifyDataSetChanged.
	 */
	private CommonAdapter mCommonAdapter;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private TextView mTvChangeNumber;
	/**
	 * One confirmation popup, created once in initControls, serves both the long-press delete and
	 * the delete-selected paths.
	 */
	private PopupWindow mPopMenu;
	private PopupWindow mPopMenuChangeNum;

	/**
	 * Sent as pageSize and also used in onPostExecute to decide whether the load-more footer
	 * shows.
	 */
	private final int mPageSize = 10;// 每页个数
	/**
	 * The page number starts at 1. onRefresh resets it to 1, and onLoadMore increments it before
	 * requesting.
	 */
	private int mCurPage = 1;// 页码
	/**
	 * -1 means delete all ticked items. A value of 0 or more is the mData index of the
	 * long-pressed row.
	 */
	private int mCurrClickPos = -1;// 长按点位

	@IjActivity.ID("ivSelectAll")
	private ImageView mIvSelectAll;
	@IjActivity.ID("llSelectAll")
	private LinearLayout mLlSelectAll;
	@IjActivity.ID("tvDeleteSelect")
	private TextView mTvDeleteSelect;

	@IjActivity.ID("tv_title_right")
	private TextView mTvRight;

	@IjActivity.ID("xlvShoppingCart")
	private XListView mXlvShoppingCart;

	private List<CartItem> mData = new ArrayList<CartItem>();// 列表数据
	/**
	 * True from a list task's onPreExecute until the end of its onPostExecute. Refresh and
	 * load-more requests made in between are dropped, not queued.
	 */
	private boolean mIsLoadingMore = false;
	/**
	 * Set when a delete or update request starts and never cleared. It decides whether leaving the
	 * screen reports RESULT_OK.
	 */
	private boolean mIsSetResultOk = false;

	@IjActivity.ID("btn_title_left")
	private Button mBtnLeft;
	@IjActivity.ID("flShoppingCartList")
	private FrameLayout mFlShoppingCartList;
	@IjActivity.ID("llShoppingCartNull")
	private LinearLayout mLlShoppingCartNull;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart_edit);
		initControls();
	}

	private void initControls() {
		setTitleStr("编辑购物车");
		mTvRight.setText("完成");
		mTvRight.setOnClickListener(this);

		mLlSelectAll.setOnClickListener(this);
		mTvDeleteSelect.setOnClickListener(this);
		mBtnLeft.setOnClickListener(this);

		// The tag holds the select-all state as "un_select" or "select". onClick and the row click
		// handler keep it in step with mIvSelectAll's icon.
		mLlSelectAll.setTag("un_select");

		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		mCommonAdapter = new CommonAdapter(mContext, mData,
				R.layout.item_shopping_cart, ViewHolder.class, handleCallBack);
		mXlvShoppingCart.setAdapter(mCommonAdapter);
		// 初始化下拉刷新，上拉加载
		mXlvShoppingCart.setPullLoadEnable(true);
		mXlvShoppingCart.setPullRefreshEnable(true);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mXlvShoppingCart.setRefreshTime(sdf.format(new Date())); // 设置listview上的刷新时间

		// The footer stays hidden until a loaded page shows that more pages exist.
		mXlvShoppingCart.mFooterView.hide();

		// 下拉刷新，上拉加载监听
		mXlvShoppingCart
				.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						if (!mIsLoadingMore) {
							// A refresh reloads page 1 with isAdd false, so the task replaces
							// mData instead of appending to it.
							mCurPage = 1;
							new ShoppingCartListTask(mPageSize, mCurPage, false)
									.execute();
						}
					}

					@Override
					public void onLoadMore() {
						if (!mIsLoadingMore) {
							// The page advances before the request. The task then appends its rows
							// (isAdd true).
							++mCurPage;
							new ShoppingCartListTask(mPageSize, mCurPage, true)
									.execute();
						}
					}

				});
		mPopMenu = getPopupWindow();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only while the list is empty, so returning to a filled screen does not reload it.
		// It uses the current mCurPage and appends.
		if (mData != null && mData.size() == 0) {
			showProgressDialog();
			new ShoppingCartListTask(mPageSize, mCurPage, true).execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
		// Both title buttons leave the screen the same way the back key does in onKeyDown.
		case R.id.tv_title_right:
			if (mIsSetResultOk)
				setResult(RESULT_OK);
			finish();
			break;
		case R.id.llSelectAll:
			String isSelect = (String) mLlSelectAll.getTag();
			// Any tag other than "un_select" counts as all selected, so this branch unticks every
			// item.
			if ("un_select".equals(isSelect)) {
				if (mData != null && mData.size() > 0) {
					for (int i = 0; i < mData.size(); i++) {
						CartItem curData = mData.get(i);
						curData.isCheck = true;
					}
				}
				mLlSelectAll.setTag("select");
				mIvSelectAll.setImageResource(R.drawable.checked);
			} else {
				if (mData != null && mData.size() > 0) {
					for (int i = 0; i < mData.size(); i++) {
						CartItem curData = mData.get(i);
						curData.isCheck = false;
					}
				}
				mLlSelectAll.setTag("un_select");
				mIvSelectAll.setImageResource(R.drawable.unchecked);
			}

			// A single notify redraws every row, because the row binder sets each check icon from
			// item.isCheck.
			mCommonAdapter.notifyDataSetChanged();
			break;
		case R.id.tvDeleteSelect:
			int selectSum = 0;
			// Counts ticked items. With none, a toast is shown and the popup is not opened.
			for (int i = 0; i < mData.size(); i++) {
				CartItem data = mData.get(i);
				if (data.isCheck)
					selectSum++;
			}
			if (selectSum > 0) {
				// 选择删除，不使用之前长按的位置
				mCurrClickPos = -1;
				mPopMenu.showAtLocation((View) findViewById(R.id.xlvShoppingCart), 53,
						0, 0);
			} else
				showToast("请选择要删除的商品");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean down;
		// Only the first back-key event finishes the screen. Repeats and all other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (mIsSetResultOk)
				setResult(RESULT_OK);
			finish();
			down = true;
		} else {
			down = super.onKeyDown(keyCode, event);
		}
		return down;
	}

	/**
	 * Binds one row each time CommonAdapter asks. Views are recycled, so every visibility and
	 * listener is set again on each call.
	 */
	private CommonAdapter.HandleCallBack handleCallBack = new CommonAdapter.HandleCallBack() {
		@SuppressWarnings("unchecked")
		@Override
		public void handle(final int position, View convertView,
				ViewGroup parent, Object holder, final List list) {
			final CartItem item = (CartItem) list.get(position);
			final ViewHolder h = (ViewHolder) holder;

			if (item.isCheck)
				h.ivIsCheck.setImageResource(R.drawable.checked);
			else
				h.ivIsCheck.setImageResource(R.drawable.unchecked);
			// Toggles this item, then works out the select-all state. It assumes all are ticked
			// and flips back to "un_select" if any item is unticked. Example: three items with two
			// ticked; tapping the third ticks it and leaves the tag at "select".
			h.llItemTop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.isCheck)
						h.ivIsCheck.setImageResource(R.drawable.unchecked);
					else
						h.ivIsCheck.setImageResource(R.drawable.checked);
					item.isCheck = !item.isCheck;
					mIvSelectAll.setImageResource(R.drawable.checked);
					mLlSelectAll.setTag("select");

					for (int i = 0; i < list.size(); i++) {
						CartItem curData = (CartItem) list.get(i);
						if (!curData.isCheck) {
							mIvSelectAll.setImageResource(R.drawable.unchecked);
							mLlSelectAll.setTag("un_select");
						}
					}

				}
			});

			// 设置界面数据显示
			AppUtil.setViewText(h.tvNumber, "" + item.number);
			AppUtil.setViewText(h.tvName, item.name);
			AppUtil.setViewText(h.tvPrice, "￥" + item.price);
			h.tvStatus.setVisibility(View.GONE);
			h.ivIsCheck.setVisibility(View.VISIBLE);
			h.llNumberBuy.setVisibility(View.VISIBLE);

			// 设置图片
			h.ivRecommend.setImageResource(R.drawable.pic_loading_default_rec);
			mImageLoader.displayImage(item.iconUrl, h.ivRecommend, mOptions);

			// Stores this row's position so the popup's confirm button deletes only this item.
			// Returning false leaves the long press unconsumed.
			convertView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					mCurrClickPos = position;
					mPopMenu.showAtLocation(
							(View) findViewById(R.id.xlvShoppingCart), 53, 0, 0);
					return false;
				}
			});

			h.llNumberBuyNoUse.setOnClickListener(null);
			// Only "ON" items with stock show the quantity row. "ON" with zero stock, "OFF", "DEL"
			// or any other status greys the row and shows a status text instead.
			if ("ON".equals(item.productStatus)) {
				if (item.wareCount == 0) {
					AppUtil.setViewText(h.tvStatus, "无货");
					h.vGrayLayer.setVisibility(View.VISIBLE);
					h.tvStatus.setVisibility(View.VISIBLE);
					h.llNumberBuy.setVisibility(View.GONE);
				} else {
					h.vGrayLayer.setVisibility(View.GONE);
					// INVISIBLE keeps the status text's space in the layout, unlike the GONE used
					// elsewhere.
					h.tvStatus.setVisibility(View.INVISIBLE);
					h.llNumberBuy.setVisibility(View.VISIBLE);
				}
			} else {
				if ("OFF".equals(item.productStatus))
					AppUtil.setViewText(h.tvStatus, "已下架");
				else if ("DEL".equals(item.productStatus))
					AppUtil.setViewText(h.tvStatus, "已下架");
				else
					AppUtil.setViewText(h.tvStatus, "未知");
				h.vGrayLayer.setVisibility(View.VISIBLE);
				h.tvStatus.setVisibility(View.VISIBLE);
				h.llNumberBuy.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Loads one page of the cart. isAdd false clears mData first, and true appends to it.
	 */
	class ShoppingCartListTask extends AsyncTask<Void, Void, String> {
		private int pageSize;
		private int curPage;
		private boolean isAdd = false;
		/**
		 * Filled by requestDataAndGetErrorMsg on the background thread and read only in
		 * onPostExecute.
		 */
		private ShoppingCartDataClass dc = new ShoppingCartDataClass();

		public ShoppingCartListTask(int pageSize, int curPage, boolean isAdd) {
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
			reqObj.method = "refreshShoppingCar";
			reqObj.map.put("pageSize", pageSize);
			reqObj.map.put("pageNumber", curPage);
			// The returned string is an error message. onPostExecute treats an empty or null
			// result as success.
			return requestDataAndGetErrorMsg(reqObj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			// On error mData is left unchanged. The refresh and load-more indicators are still
			// stopped below.
			if (!TextUtils.isEmpty(result))
				showToast(result);
			else {
				if (!isAdd)
					mData.clear();
				if (dc.cartList != null && dc.cartList.size() > 0) {
					mData.addAll(dc.cartList);
					mCommonAdapter.notifyDataSetChanged();

					// The footer shows while the loaded count is at most (totalpage − 1) ×
					// pageSize. Example: with totalpage 3 and pageSize 10, 10 items gives 10 ≤ 20,
					// so it shows. 25 items gives 25 > 20, so it hides.
					if (mData.size() <= (dc.totalpage - 1) * pageSize)
						mXlvShoppingCart.mFooterView.show();// 设置加载更多按钮显示
					else
						mXlvShoppingCart.mFooterView.hide();// 设置加载更多按钮隐藏

					mFlShoppingCartList.setVisibility(View.VISIBLE);
					mLlShoppingCartNull.setVisibility(View.GONE);
				} else {
					// A null or empty cartList swaps the list area for the empty-cart layout.
					mFlShoppingCartList.setVisibility(View.GONE);
					mLlShoppingCartNull.setVisibility(View.VISIBLE);
				}
			}
			// Both calls always run, so whichever gesture started the load stops its indicator.
			mXlvShoppingCart.stopRefresh();
			mXlvShoppingCart.stopLoadMore();

			dismissProgressDialog();
			// Cleared last, which lets the list listener start new tasks again.
			mIsLoadingMore = false;
		}
	}

	/**
	 * Holds the views of one item_shopping_cart row. Its class is passed to CommonAdapter, which
	 * hands instances to handleCallBack.
	 */
	public static class ViewHolder {
		ImageView ivRecommend, ivIsCheck;
		TextView tvPrice, tvName, count_add, count_mu, tvStatus, tvNumber;
		LinearLayout llNumberBuy, llNumberBuyNoUse, llItemTop;
		View vGrayLayer;
	}

	/**
	 * Sends a new quantity for one product. A count of 0 removes the row at mCurrClickPos from the
	 * given list. Any other count is written into the item and the given text view.
	 */
	class UpdateShoppingCartTask extends AsyncTask<Void, Void, String> {
		private List<CartItem> list;
		private CartItem item;
		private int count;
		private LoginDataClass dc = new LoginDataClass();
		private TextView tvNumber;

		public UpdateShoppingCartTask(List<CartItem> list, CartItem item,
				int count, TextView etNumber) {
			super();
			this.list = list;
			this.item = item;
			this.count = count;
			this.tvNumber = etNumber;
			// Set when the task is constructed, before the request is sent.
			mIsSetResultOk = true;
		}

		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "shoppingCarUpdate";
			requestObject.map.put("operType", "update");
			requestObject.map.put("productId", item.productId);
			requestObject.map.put("count", count);
			return requestDataAndGetErrorMsg(requestObject, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result))
				showToast(result);
			else {
				// For a zero count, dc.code "1" picks the success toast, and the row at
				// mCurrClickPos is then removed from list.
				if (count == 0) {
					if ("1".equals(dc.code))
						showToast("商品成功移除购物车");
					else
						showToast("商品移除购物车失败");
					list.remove(mCurrClickPos);
					if (list.size() > 0) {
						mCommonAdapter.notifyDataSetChanged();
					} else {
						mFlShoppingCartList.setVisibility(View.GONE);
						mLlShoppingCartNull.setVisibility(View.VISIBLE);
					}
				} else {
					item.number = count;
					tvNumber.setText("" + count);
				}
			}
			dismissProgressDialog();
		}
	}

	// 弹出方法
	public PopupWindow getPopupWindow() {
		// The popup fills its parent. The cancel button only dismisses it.
		View v = View.inflate(this, R.layout.popmenu_delete, null);
		PopupWindow popMenu = new PopupWindow(v, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		v.findViewById(R.id.tvDeleteCancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopMenu.dismiss();
					}
				});

		v.findViewById(R.id.tvDeleteOk).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 0 or more means the long-press path with one product id. Otherwise the
						// ids of ticked items are joined with commas.
						if (mCurrClickPos >= 0) {
							// 长按删除
							mIsSetResultOk = true;
							showProgressDialog();
							new shoppingCarDelTask(mData.get(mCurrClickPos).productId).execute();
						} else {
							// 选择删除
							String productIds = "";
							for (int i = 0; i < mData.size(); i++) {
								String productid = mData.get(i).productId;
								if (mData.get(i).isCheck) {
									// Example: with A ticked, B unticked and C ticked, this builds
									// "A," and then "A,C". C is the last index, so no comma
									// follows it.
									productIds += productid;
									if (i != mData.size() - 1)
										productIds += ",";
								}
							}
							// When no ids were collected, no request is sent, but the popup is
							// still dismissed below.
							if (!TextUtils.isEmpty(productIds)) {
								mIsSetResultOk = true;
								showProgressDialog();
								new shoppingCarDelTask(productIds).execute();
							}
						}
						mPopMenu.dismiss();
					}
				});
		// Focus, outside touch and a background drawable together let a tap outside the popup
		// close it.
		popMenu.setFocusable(true);
		popMenu.setOutsideTouchable(true);
		popMenu.update();
		popMenu.setBackgroundDrawable(new BitmapDrawable());

		return popMenu;
	}

	/**
	 * Deletes the given product ids, either a single id or a comma-joined list, then mirrors the
	 * deletion in mData.
	 */
	class shoppingCarDelTask extends AsyncTask<Void, Void, String> {
		private String productIds;
		private LoginDataClass dc = new LoginDataClass();

		public shoppingCarDelTask(String productIds) {
			super();
			this.productIds = productIds;
		}

		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "shoppingCarDel";
			requestObject.map.put("productIds", productIds);
			return requestDataAndGetErrorMsg(requestObject, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
				// Reset on error too, so a later delete-selected is not treated as a single-row
				// delete.
				mCurrClickPos = -1;
			} else {
				// Local removal follows the same mode as the request: the stored index, or else
				// every ticked item.
				if (mCurrClickPos >= 0) {
					mData.remove(mCurrClickPos);
					mCurrClickPos = -1;
				} else {
					// Walks backwards so that removing index i does not shift the items not yet
					// checked. Example: with ticked items at indexes 1 and 3, index 3 is removed
					// first, and index 1 still points at the right item.
					for (int i = mData.size() - 1; i >= 0; i--) {
						CartItem data = mData.get(i);
						if (data.isCheck)
							mData.remove(i);
					}
				}
				// An emptied list swaps to the empty-cart layout instead of redrawing.
				if (mData.size() > 0)
					mCommonAdapter.notifyDataSetChanged();
				else {
					mFlShoppingCartList.setVisibility(View.GONE);
					mLlShoppingCartNull.setVisibility(View.VISIBLE);
				}
			}
			dismissProgressDialog();
		}
	}

}
