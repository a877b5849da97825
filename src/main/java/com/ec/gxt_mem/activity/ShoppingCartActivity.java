/*
 * Shows the user's shopping cart as a paged, pull-to-refresh list loaded from the server. Users
 * can check items, change quantities, delete an item through a long-press popup, and send checked
 * items with status "ON" to the order confirmation screen. ShoppingCartListTask fills the shared
 * mData list, and CommonAdapter draws each row through handleCallBack. UpdateShoppingCartTask
 * sends a new quantity, where 0 means remove. Totals are recomputed from each item's isCheck flag,
 * and the select-all state is kept as a string tag on mLlSelectAll.
 */
package com.ec.gxt_mem.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.adapter.CommonAdapter.HandleCallBack;
import com.ec.gxt_mem.dataclass.LoginDataClass;
import com.ec.gxt_mem.dataclass.ShoppingCartDataClass;
import com.ec.gxt_mem.dataclass.ShoppingCartDataClass.CartItem;
import com.ec.gxt_mem.parser.RequestBuilder.RequestObject;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.XListView;
import com.ec.gxt_mem.view.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShoppingCartActivity extends IjActivity implements OnClickListener {

	@ID("btn_title_left")
	private Button mBtnLeft;
	@ID("tv_title_right")
	private TextView mTvEdit;
	
	@ID("xlvShoppingCart")
	private XListView mXlvShoppingCart;
	
	@ID("llShoppingCartNull")
	private LinearLayout mLlShoppingCartNull;
	
	@ID("flShoppingCartList")
	private FrameLayout mFlShoppingCartList;
	
	@ID("llSelectAll")
	private LinearLayout mLlSelectAll;
	
	@ID("ivSelectAll")
	private ImageView mIvSelectAll;
	
	@ID("tvMoneyAmount")
	private TextView mTvMoneyAmount;

	@ID("tvSettleAccounts")
	private TextView mTvSettleAccounts;
	
	/**
	 * Built once in initControls and reused; its OK button deletes the row recorded in
	 * mCurrClickPos.
	 */
	private PopupWindow mPopMenu; // 删除窗口
	
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private CommonAdapter mCommonAdapter;
	private final int mPageSize=10;
	/**
	 * Page sent as pageNumber; load-more increments it, while refresh, onResume and a returned
	 * RESULT_OK reset it to 1.
	 */
	private int mCurPage = 1;
	/**
	 * Backing list handed to CommonAdapter; ShoppingCartListTask clears it or appends to it, so it
	 * must stay the same instance.
	 */
	private List<CartItem> mData = new ArrayList<CartItem>();
	/**
	 * Row index recorded by a long-press; read by the delete popup and by UpdateShoppingCartTask
	 * when it removes an item.
	 */
	private int mCurrClickPos=0;
	private PopupWindow mPopMenuChangeNum;
	private TextView mTvChangeNumber;
	/**
	 * True from a list task's onPreExecute to its onPostExecute; onRefresh and onLoadMore start no
	 * new task while it is set.
	 */
	private boolean mIsLoadingMore = false;
	/**
	 * Set as soon as any quantity update or delete is created, so leaving by back reports
	 * RESULT_OK to the caller.
	 */
	private boolean mIsSetResultOk = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);
		initControls();
	}

	private void initControls() {
		setLeftBtnClick();
		setTitleStr("购物车");
		String v = getIntent().getStringExtra("v");
		// Without a non-empty "v" extra the title's back button is hidden.
		if(TextUtils.isEmpty(v)){
			findViewById(R.id.btn_title_left).setVisibility(View.GONE);
		}
		mBtnLeft.setOnClickListener(this);
		mTvEdit.setOnClickListener(this);
		mLlSelectAll.setOnClickListener(this);
		mTvSettleAccounts.setOnClickListener(this);
		mTvEdit.setText("编辑");
		// The tag string "un_select" or "select" is the only record of the select-all state;
		// onClick and the row handler read and flip it.
		mLlSelectAll.setTag("un_select");
		
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		mCommonAdapter = new CommonAdapter(mContext, mData, R.layout.item_shopping_cart, ViewHolder.class,
				handleCallBack);
		mXlvShoppingCart.setAdapter(mCommonAdapter);
		mXlvShoppingCart.setPullLoadEnable(true);
		mXlvShoppingCart.setPullRefreshEnable(true);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mXlvShoppingCart.setRefreshTime(sdf.format(new Date()));
		// The footer stays hidden until a loaded page shows that more pages exist.
		mXlvShoppingCart.mFooterView.hide();
		mXlvShoppingCart.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				if(!mIsLoadingMore){
					mCurPage = 1;
					new ShoppingCartListTask(mPageSize, mCurPage, false).execute();
				}
			}

			@Override
			public void onLoadMore() {
				if(!mIsLoadingMore){
					mCurPage++;
					new ShoppingCartListTask(mPageSize, mCurPage, true).execute();
				}
			}
		});	
		mPopMenu = getPopupWindow(); // 删除确认框
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading page 1 on every resume also resets all checks and totals to zero.
		showProgressDialog();
		mCurPage = 1;
		new ShoppingCartListTask(mPageSize, mCurPage, false).execute();
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left: // 返回
			// RESULT_OK is returned only if a quantity was changed or an item deleted here.
			if(mIsSetResultOk)
				setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.tv_title_right: //编辑
			Intent intent= new Intent(mContext, ShoppingCartEditActivity.class);
			startActivityForResult(intent, REQUEST_CODE_EDIT_SHOPPING_CART);
			break;
		case R.id.llSelectAll:
			String isSelect = (String) mLlSelectAll.getTag();
			if("un_select".equals(isSelect)){
				// Passing true marks every item checked, including ones not "ON", but only "ON"
				// items count toward the price and quantity.
				calculateTotalPrice(mData, true);
				mLlSelectAll.setTag("select");
				mIvSelectAll.setImageResource(R.drawable.checked);		
			}
			else{
				// Clearing the checks needs no price sum, so the totals are set straight to zero.
				if(mData != null && mData.size() > 0){
					for (int i = 0; i < mData.size(); i++) {
						CartItem item = mData.get(i);
						item.isCheck = false;
					}
				}
				AppUtil.setViewText(mTvMoneyAmount, "合计：￥0");
				AppUtil.setViewText(mTvSettleAccounts, "去结算(0)");
				mLlSelectAll.setTag("un_select");
				mIvSelectAll.setImageResource(R.drawable.unchecked);
			}
			mCommonAdapter.notifyDataSetChanged();
			break;
		case R.id.tvSettleAccounts:
			// Only checked items whose productStatus is "ON" are passed on; checked items that are
			// off the shelf are dropped.
			List<CartItem> selData = new ArrayList<ShoppingCartDataClass.CartItem>();
			for (int i = 0; i < mData.size(); i++) {
				if(mData.get(i).isCheck && "ON".equals(mData.get(i).productStatus))
						selData.add(mData.get(i));
			}
			if(selData.size()>0){
				Intent i=new Intent(this, OrderComfO2OAty.class);
				Bundle b=new Bundle();
				// ArrayList implements Serializable, so the cast holds for this list.
				b.putSerializable("list", (Serializable)selData);
				i.putExtra("bundle", b);
				// Reusing the edit request code means a RESULT_OK from the order screen reloads
				// the cart from page 1.
				startActivityForResult(i, REQUEST_CODE_EDIT_SHOPPING_CART);
			}else{
				showToast("请选择需要结算的商品");
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// A repeat count of 0 acts only on the first back event, not on events repeated while the
		// key is held down.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(mIsSetResultOk)
				setResult(Activity.RESULT_OK);
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	public static final int REQUEST_CODE_EDIT_SHOPPING_CART = 2000;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves the current list as is.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case REQUEST_CODE_EDIT_SHOPPING_CART:
				mCurPage = 1;
				new ShoppingCartListTask(mPageSize, mCurPage, false).execute();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private CommonAdapter.HandleCallBack handleCallBack = new HandleCallBack() {

		@Override
		public void handle(final int position, View convertView, ViewGroup parent, 
				final Object hd, final List list) {
			
			// Runs for each row the adapter draws; item and h are captured by the listeners below.
			final CartItem item = (CartItem) list.get(position);
			final ViewHolder h = (ViewHolder) hd;
			if(item.isCheck)
				h.ivIsCheck.setImageResource(R.drawable.checked);
			else
				h.ivIsCheck.setImageResource(R.drawable.unchecked);
			h.llItemTop.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(item.isCheck)
						h.ivIsCheck.setImageResource(R.drawable.unchecked);
					else
						h.ivIsCheck.setImageResource(R.drawable.checked);
					item.isCheck = !item.isCheck;
					calculateSumPrice(list);
					// Select-all is first shown as checked, then the loop clears it if any row is
					// unchecked or not "ON". Example: with two checked "ON" rows and one "OFF"
					// row, it ends unchecked.
					mIvSelectAll.setImageResource(R.drawable.checked);
					mLlSelectAll.setTag("select");
					for (int i = 0; i < list.size(); i++) {
						CartItem cartItem = (CartItem) list.get(i);
						if(cartItem.isCheck && "ON".equals(cartItem.productStatus)){
							continue;
						}
						mIvSelectAll.setImageResource(R.drawable.unchecked);
						mLlSelectAll.setTag("un_select");
					}			
				}
			});
			
			AppUtil.setViewText(h.tvNumber, "" + item.number);
			h.count_mu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The minus button never goes below 1, so an item is removed only through the
					// delete popup.
					if(item.number>1){
						showProgressDialog();
						new UpdateShoppingCartTask(list, item, item.number - 1,h.tvNumber).execute();
					}
				}
			});

			h.count_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Quantity is capped at stock; with number 5 and wareCount 5 the press only
					// shows a toast.
					if(item.number<item.wareCount){
						showProgressDialog();			
						new UpdateShoppingCartTask(list,item, item.number + 1,h.tvNumber).execute();
					}else{
						showToast("当前库存为"+item.wareCount);
					}
				}
			});

			AppUtil.setViewText(h.tvName, item.name);
			AppUtil.setViewText(h.tvPrice, "￥" + item.price);
			if("ON".equals(item.productStatus)){	
				// An "ON" item with zero stock is grayed out and has no checkbox, quantity
				// controls or detail link.
				if(item.wareCount ==0 ){
					AppUtil.setViewText(h.tvStatus, "无货");
					h.vGrayLayer.setVisibility(View.VISIBLE);
					h.tvStatus.setVisibility(View.VISIBLE);
					h.ivIsCheck.setVisibility(View.INVISIBLE);
					h.llNumberBuy.setVisibility(View.GONE);
					convertView.setOnClickListener(null);
				}else{
					h.vGrayLayer.setVisibility(View.GONE);
					h.tvStatus.setVisibility(View.INVISIBLE);
					h.ivIsCheck.setVisibility(View.VISIBLE);
					h.llNumberBuy.setVisibility(View.VISIBLE);
					// Only in-stock "ON" rows open the product detail screen on tap.
					convertView.setOnClickListener(new OnClickListener() {	
						@Override
						public void onClick(View v) {
							// 跳至商品详情
							Intent intent = new Intent(ShoppingCartActivity.this,
									GoodsDetailO2OActivity.class);
							intent.putExtra("id", item.productId);
							startActivity(intent);
						}
					});
				}
			}else{
				// Both "OFF" and "DEL" show the same off-shelf text, and any other status shows
				// "unknown".
				if("OFF".equals(item.productStatus)){
					AppUtil.setViewText(h.tvStatus, "已下架");
				}else if("DEL".equals(item.productStatus)){
					AppUtil.setViewText(h.tvStatus, "已下架");
				}else{
					AppUtil.setViewText(h.tvStatus, "未知");
				}
				h.vGrayLayer.setVisibility(View.VISIBLE);
				h.tvStatus.setVisibility(View.VISIBLE);
				h.ivIsCheck.setVisibility(View.INVISIBLE);
				h.llNumberBuy.setVisibility(View.GONE);
				convertView.setOnClickListener(null);
			}
			// The placeholder is set first so a recycled row does not show the previous item's
			// image while the new one loads.
			h.ivRecommend.setImageResource(R.drawable.pic_loading_default_rec);
			mImageLoader.displayImage(item.iconUrl, h.ivRecommend, mOptions);
			
			//删除长按事件
			convertView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					// The position is stored on the activity because the popup is shared by every
					// row.
					mCurrClickPos = position;
					mPopMenu.showAtLocation(
							(View) findViewById(R.id.xlvShoppingCart), Gravity.TOP
									| Gravity.RIGHT, 0, 0);
					return true;
				}
			});
			h.llNumberBuyNoUse.setOnClickListener(null);
			
		}
	};
	
	class ShoppingCartListTask extends AsyncTask<Void, Void, String> {
		private int pageSize = 10;
		private int curPage = 1;
		private boolean isAdd = false;
		private ShoppingCartDataClass dc = new ShoppingCartDataClass();

		public ShoppingCartListTask(int pageSize, int curPage,
				boolean isAdd) {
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
			RequestObject ro = new RequestObject();
			ro.method = "refreshShoppingCar";
			ro.map.put("pageSize", pageSize);
			ro.map.put("pageNumber", curPage);
			// An empty error string means success; onPostExecute branches on that.
			String error = requestDataAndGetErrorMsg(ro, dc); // 返回错误信息
			return error;
		}

		@Override
		protected void onPostExecute(String error) {
			if (TextUtils.isEmpty(error)) {
				// A fresh first page replaces the list, so select-all and both totals are reset to
				// zero.
				if (!isAdd) {
					mData.clear();
					mLlSelectAll.setTag("un_select");
					mIvSelectAll.setImageResource(R.drawable.unchecked);	
					AppUtil.setViewText(mTvMoneyAmount, "合计：￥0");
					AppUtil.setViewText(mTvSettleAccounts, "去结算(0)");
				}
				// The edit button is only touched when the response has a list; it is shown if
				// that page has any items.
				if(dc.cartList != null)
					mTvEdit.setVisibility(dc.cartList.size() > 0 ? View.VISIBLE : View.GONE);
				if (dc.cartList != null && dc.cartList.size() > 0) {
					mData.addAll(dc.cartList);
					mCommonAdapter.notifyDataSetChanged();
					// More pages remain while fewer than the full earlier pages are loaded.
					// Example: totalpage 3, pageSize 10 and 20 items gives 20 <= 20, so the footer
					// shows; 25 items would hide it.
					if (mData.size() <= (dc.totalpage-1)*pageSize) {
						mXlvShoppingCart.mFooterView.show();
					} else {
						mXlvShoppingCart.mFooterView.hide();
					}
					mFlShoppingCartList.setVisibility(View.VISIBLE);
					mLlShoppingCartNull.setVisibility(View.GONE);
				} else {
					mFlShoppingCartList.setVisibility(View.GONE);
					mLlShoppingCartNull.setVisibility(View.VISIBLE);
				}
			} else {
				showToast(error);
			}
			// Both indicators are stopped and the flag is cleared on success and on error, so the
			// list never stays locked.
			mXlvShoppingCart.stopRefresh();
			mXlvShoppingCart.stopLoadMore();
			dismissProgressDialog();
			mIsLoadingMore = false;
		}

	}
	
	class UpdateShoppingCartTask extends AsyncTask<Void, Void, String> {
		private LoginDataClass dc = new LoginDataClass();
		private List<CartItem> list;
		private CartItem item;
		private int count;
		private TextView tvNumber;
		
		
		public UpdateShoppingCartTask(List<CartItem> list,CartItem item , int count,TextView etNumber) {
			this.list = list;
			this.item = item;
			this.count = count;
			this.tvNumber = etNumber;
			// The flag is set when the task is created, before the request runs or succeeds.
			mIsSetResultOk = true;
		}

		@Override
		protected String doInBackground(Void... param) {
			RequestObject re = new RequestObject();
			re.method = "shoppingCarUpdate";
			re.map.put("operType", "update");
			re.map.put("productId", item.productId);
			re.map.put("count", count);
			String error = requestDataAndGetErrorMsg(re,dc);
			return error;
		}

		@Override
		protected void onPostExecute(String error) {
			if (TextUtils.isEmpty(error)) {
				// Count 0 is a removal. The toast follows dc.code "1", and the row at
				// mCurrClickPos is removed from the list in either case.
				if (count == 0) {
					if("1".equals(dc.code))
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
					// A quantity change updates the item and its row text directly, without
					// reloading the list; tvNumber is only used here, since removals pass null.
					item.number = count;
					tvNumber.setText(count+"");
				}
				//重新计算是否打开购物车编辑
				int tmpCartNum = 0;
				for (int i = 0; i < list.size(); i++) {
					CartItem item = list.get(i);
					if("ON".equals(item.productStatus) && item.wareCount > 0){
						tmpCartNum+=item.number;
					}
				}
				mTvEdit.setVisibility(tmpCartNum > 0 ? View.VISIBLE : View.GONE);
				// Totals are recomputed from the current check flags after either kind of change.
				calculateSumPrice(list);
			} else {
				showToast(error);
			}
			dismissProgressDialog();
		}
	}
	
	/**
	 * Holds one cart row's views; CommonAdapter is given this class and handleCallBack casts its
	 * holder argument to it.
	 */
	public static class ViewHolder {
		ImageView ivRecommend,ivIsCheck;
		TextView tvName,tvPrice,tvNumber,count_mu,count_add,tvStatus;
		LinearLayout llNumberBuy,llNumberBuyNoUse,llItemTop;
		View vGrayLayer;
		
	}
	
	//删除的PopWindos
	public PopupWindow getPopupWindow() {
		View v = View.inflate(this, R.layout.popmenu_delete, null);
		// The popup fills the screen, and its buttons act on whichever row was last long-pressed.
		PopupWindow popMenu = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		v.findViewById(R.id.tvDeleteCancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopMenu.dismiss();
					}
				});
		v.findViewById(R.id.tvDeleteOk).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The id check only decides whether a request is sent; the popup closes
						// either way.
						String productid = mData.get(mCurrClickPos).productId;
						if(!TextUtils.isEmpty(productid)){
							showProgressDialog();
							new UpdateShoppingCartTask(mData, mData.get(mCurrClickPos), 0, null).execute();
						}
						mPopMenu.dismiss();
					}
				});
			
		// Being focusable and outside-touchable with a background drawable lets a tap outside or
		// the back key dismiss the popup.
		popMenu.setFocusable(true);
		popMenu.setOutsideTouchable(true);
		popMenu.update();
		popMenu.setBackgroundDrawable(new BitmapDrawable());
		
		return popMenu;
	}
	
	/**
	 * Sums number times price over checked "ON" items, after dropping commas from the price.
	 * Example: "1,299.50" becomes 1299.5, and with number 2 the total shows ￥2599.00. A price that
	 * fails to parse counts as 0 but its quantity is still added.
	 */
	private void calculateSumPrice(List<CartItem> list){
		double sumPrice = 0;
		int selectSum = 0;
		for (int i = 0; i < list.size(); i++) {
			CartItem cartItem = (CartItem) list.get(i);
			if(cartItem.isCheck && "ON".equals(cartItem.productStatus)){
				double price = 0;
				try {
					price = Double.parseDouble(cartItem.price.replace(",", ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
				sumPrice += cartItem.number * price;
				selectSum += cartItem.number;
			}
		}
		AppUtil.setViewText(mTvMoneyAmount, "合计：￥" + String.format("%.2f", sumPrice));
		AppUtil.setViewText(mTvSettleAccounts, "去结算(" + selectSum + ")");
	}
	
	/**
	 * Same sum as calculateSumPrice, but with isCheck true it first checks every item; a null or
	 * empty list shows zero for both totals.
	 */
	private void calculateTotalPrice(List<CartItem> list , boolean isCheck) {
		double sumPrice = 0;
		int selectSum = 0;
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				CartItem cartItem = (CartItem) list.get(i);
				if(isCheck)
					cartItem.isCheck=true;
				if(cartItem.isCheck && "ON".equals(cartItem.productStatus)){
					double price = 0;
					try {
						price = Double.parseDouble(cartItem.price.replace(",", ""));
					} catch (Exception e) {
						e.printStackTrace();
					}
					sumPrice += cartItem.number * price;
					selectSum += cartItem.number;
				}
			}
		}
		AppUtil.setViewText(mTvSettleAccounts, "去结算(" + selectSum + ")");
		AppUtil.setViewText(mTvMoneyAmount, "合计：￥" + String.format("%.2f", sumPrice));
	}
	
}
