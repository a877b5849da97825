/*
 * Shows the user's shipping addresses in a paged pull-to-refresh list and returns a chosen address
 * to the calling screen. ShippingAddressTask loads one page: a refresh or a return from the add or
 * edit screens reloads page 1 and replaces mData, while load-more appends the next page. The "id"
 * extra marks which row shows the indicator icon and is the address that onback returns. Tapping a
 * row returns that address instead, and both paths put it as "item" inside a Bundle extra "bundle"
 * with RESULT_OK before finishing.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.dataclass.AddressesListDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShippingAddressActivity extends IjActivity implements View.OnClickListener {

	/**
	 * 点编辑地址传给下一个页面的请求码
	 */
	public final static int REQUEST_CODE_EDIT_ADDRESS = 2000;
	/**
	 * 点新加地址传给下一个页面的请求码（请求码不同才能对应相应的回传地址信息）
	 */
	public final static int REQUEST_CODE_ADD_ADDRESS = 2001;
	@IjActivity.ID("btnAddAddress")
	private Button mBtnAddAddress;

	@IjActivity.ID("btn_title_left")
	private Button mBtnLeft;
	@IjActivity.ID("xlvShippingAddress")
	private XListView mXlvShoppingCart;
	private CommonAdapter mCommonAdapter;
	/**
	 * Sent as pageSize with each request, so each load-more adds up to this many rows.
	 */
	private final int mPageSize = 10;
	/**
	 * One-based page counter: reset to 1 on refresh or reload and incremented before each
	 * load-more.
	 */
	private int mCurPage = 1;
	/**
	 * When true, both refresh and load-more are skipped.
	 */
	private boolean mIsLoadingMore = false;
	private List<AddressesListDataClass.AddressesInfo> mData = new ArrayList<AddressesListDataClass.AddressesInfo>();
	private boolean mIsSetResultOk = false;
	/**
	 * 获取预选地址的id
	 */
	private String mPreId = "";
	/**
	 * Selected address id, taken from the "id" extra and replaced when a loaded page holds exactly
	 * one address; onback returns the row with this id.
	 */
	String id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipping_address);
		id=(getIntent().getStringExtra("id"));
		initControls();
		showProgressDialog();
		new ShippingAddressTask(mPageSize, mCurPage,false).execute();
	}

	private void initControls() {
		setTitleStr("收货地址");
		mBtnLeft.setOnClickListener(this);
		mBtnAddAddress.setOnClickListener(this);
		// 获得预选订单地址
		mPreId = getIntent().getStringExtra("addressId");
		// The adapter shares mData, so the tasks change the list in place and only notify it;
		// handleCallBack fills each row.
		mCommonAdapter = new CommonAdapter(mContext, mData,R.layout.item_shipping_address, ViewHolder.class, handleCallBack);
		mXlvShoppingCart.setAdapter(mCommonAdapter);
		
		// 设置可加载更多
		mXlvShoppingCart.setPullLoadEnable(true);
		// 设置可刷新
		mXlvShoppingCart.setPullRefreshEnable(true);
		// 设置下拉刷新时间
		Date curDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mXlvShoppingCart.setRefreshTime(sdf.format(curDate));
		// 隐藏底部加载视图
		mXlvShoppingCart.mFooterView.hide();
		
		mXlvShoppingCart.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Restarts at page 1 with isAdd false so the reloaded page replaces the list
				// rather than duplicating it.
				if (!mIsLoadingMore) {
					mCurPage = 1;
					new ShippingAddressTask(mPageSize, mCurPage,false).execute();
				}
			}

			@Override
			public void onLoadMore() {
				if (!mIsLoadingMore) {
					// The page advances before the request, e.g. 1 becomes 2, and isAdd true
					// appends the result.
					mCurPage++;
					new ShippingAddressTask(mPageSize, mCurPage,true).execute();
				}
			}
		});

	}

	/**
	 * 设置按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 返回
		case R.id.btn_title_left:
			if(mIsSetResultOk){
				setResult(RESULT_OK);
			}
			onback();
			break;
		case R.id.btnAddAddress:
			Intent in = new Intent(ShippingAddressActivity.this, AddAddreessAty.class);
			startActivityForResult(in, REQUEST_CODE_ADD_ADDRESS);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle = false;
		// Checking for a repeat count of 0 handles a held key only once; back goes through onback
		// so the selected address is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if(mIsSetResultOk){
				setResult(RESULT_OK);
			}
			onback();
			isHandle = true;
		}else {
			isHandle = super.onKeyDown(keyCode, event);
		}
		return isHandle;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK = -1;
		if (resultCode == RESULT_OK) {
			// Both the add and edit screens trigger a full reload from page 1 when they return OK;
			// other results change nothing here.
			switch (requestCode) {
			case REQUEST_CODE_EDIT_ADDRESS:
					showProgressDialog();
					mCurPage = 1;
					new ShippingAddressTask(mPageSize, mCurPage,false).execute();
				break;
			case REQUEST_CODE_ADD_ADDRESS:
				showProgressDialog();
				mCurPage = 1;
				new ShippingAddressTask(mPageSize, mCurPage,false).execute();
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class ShippingAddressTask
			extends
			AsyncTask<Void, Void, String> {
		private int pageSize;
		private int curPage;
		private boolean isAdd = false;
		private AddressesListDataClass dc = new AddressesListDataClass();

		public ShippingAddressTask(int pageSize, int curPage, boolean isAdd) {
			this.pageSize = pageSize;
			this.curPage = curPage;
			this.isAdd = isAdd;
		}

		@Override
		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
			reqObj.method = "addressesList";
			reqObj.map.put("pageSize", pageSize);
			reqObj.map.put("pageNumber", curPage);
			return requestDataAndGetErrorMsg(reqObj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				// Clear before adding on a non-append load; on an error result the list is left
				// untouched.
				if (!isAdd) {
					mData.clear();
					mCommonAdapter.notifyDataSetChanged();
				}
				if (dc.addrList != null && dc.addrList.size() > 0) {
					mData.addAll(dc.addrList);
					// With exactly one address returned, that address becomes id, so its indicator
					// shows and back returns it.
					if (dc.addrList.size() == 1) {
						id = dc.addrList.get(0).id;
					}
					for (int i = 0; i < mData.size(); i++) {
						// With no "addressId" extra (null or empty), rows are checked by
						// defaultAddress "Y"; otherwise only the row whose id matches is checked.
						// The loop covers all loaded pages.
						if (TextUtils.isEmpty(mPreId)) {
							mData.get(i).isChecked = "Y".equals(mData.get(i).defaultAddress);
						} else {
							mData.get(i).isChecked = mPreId.equals(mData.get(i).id);
						}

					}
					mCommonAdapter.notifyDataSetChanged();
				}
			}
			// Runs on both error and success, so the spinner and the pull header and footer states
			// always end.
			dismissProgressDialog();
			mXlvShoppingCart.stopRefresh();
			mXlvShoppingCart.stopLoadMore();
		}
	}
	private CommonAdapter.HandleCallBack handleCallBack = new CommonAdapter.HandleCallBack() {
		@Override
		public void handle(final int position, View convertView,ViewGroup parent, final Object holder, final List list) {
			final AddressesListDataClass.AddressesInfo item = (AddressesListDataClass.AddressesInfo) list.get(position);
			final ViewHolder h = (ViewHolder) holder;
			AppUtil.setViewText(h.tvName, item.drawerName);
			AppUtil.setViewText(h.tvPhoneNumber, item.mobileNumber);
			String detailAddr = item.province + item.city + item.detailAddress;
			// The default address is shown as HTML with a red tag in front of the concatenated
			// province, city and detail.
			if ("Y".equals(item.defaultAddress)) {
				AppUtil.setViewHtml(h.tvAddressInfo, "<font color='#ff0000'>[默认]</font>" + detailAddr);
			} else {
				AppUtil.setViewHtml(h.tvAddressInfo, detailAddr);
			}
			// INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned whether or
			// not they are selected.
			if(item.id.equals(id)){
				h.ivDefault.setVisibility(View.VISIBLE);
			}else{
				h.ivDefault.setVisibility(View.INVISIBLE);
			}
			h.ivEditAddress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					 Intent intent = new Intent();
					 intent.setClass(ShippingAddressActivity.this,CompileAddressActivity.class);
					 Bundle bundle = new Bundle();
					 bundle.putSerializable("list", item);
					 intent.putExtras(bundle);
					 // The edit screen receives the item as "list", and its OK result reloads page
					 // 1 through onActivityResult.
					 startActivityForResult(intent,REQUEST_CODE_EDIT_ADDRESS);

				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					Bundle b = new Bundle();
					// Uses the same result shape as onback, so the caller reads a tapped row and a
					// back press the same way.
					b.putSerializable("item", item);
					i.putExtra("bundle", b);
					setResult(-1, i);
					finish();
				}
			});
		}
	};
	public static class ViewHolder {
		TextView tvName;
		TextView tvPhoneNumber;
		TextView tvAddressInfo;
        ImageView ivDefault;
        ImageView ivEditAddress;
	}
	/**
	 * Searches the loaded rows for the one whose id equals id; if none matches or id is null, a
	 * null item is returned, still with result -1, then the screen finishes.
	 */
	public void onback() {
		AddressesListDataClass.AddressesInfo add = null;
		 for (int i = 0; i < mData.size(); i++) {
               AddressesListDataClass.AddressesInfo a = mData.get(i);
               
               String idd = a.id;
               if(id != null && id.equals(idd)){
                add = a;
                break;
               }
        }        
		  Intent i = new Intent();
          Bundle b = new Bundle();
          b.putSerializable("item", add);
          i.putExtra("bundle", b);
          setResult(-1, i);
          finish();
	}

}
