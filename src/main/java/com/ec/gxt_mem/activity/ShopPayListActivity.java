/*
 * Shows a paged list of pay-to-shop orders in two tabs: pending ("WFK") and completed ("JYC"). The
 * tab handlers and the pull-to-refresh and load-more callbacks set the shared page number and
 * status type, then start OrderListTask. The task replaces or appends to the shared list, switches
 * the empty-state view and footer, and notifies the adapter. mIsLoadingMore keeps refresh and
 * load-more from overlapping, though tab taps ignore it. Tapping a row opens the detail screen
 * with that order's id.
 */
package com.ec.gxt_mem.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.dataclass.OrderListDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShopPayListActivity extends IjActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	@ID("tv_merchant")
	private TextView tv_merchant;
	@ID("tv_commodity")
	private TextView tv_commodity;
	@ID("view_merchant")
	private View view_merchant;
	@ID("view_commodity")
	private View view_commodity;
	@ID("xlv_shop_pay")
	private XListView xlv_shop_pay;
	@ID("ll_collect_bg")
	private LinearLayout ll_collect_bg;
	/**
	 * One-based page number. Load-more increments it before requesting, and the task steps it back
	 * if that request fails.
	 */
	private int mPageHomepg = 1;
	private int mPageSize = 10;
	private boolean mIsLoadingMore = false;
	/**
	 * Status filter sent as orderStatus. The task reads it in doInBackground, not when the task is
	 * built, so a tab switch before the request runs changes what that request sends.
	 */
	private String type = "WFK";
	private List<OrderListDataClass.OrderList> list = new ArrayList<OrderListDataClass.OrderList>();
	private CommonAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_pay_list);
		init();
	}

	private void init() {
		this.setLeftBtnClick();
		this.setTitleStr("到店付订单");

		tv_merchant.setOnClickListener(this);
		tv_commodity.setOnClickListener(this);
		showProgressDialog();
		// A non-empty "isfinish" extra opens the completed tab first instead of the default
		// pending tab.
		String isfinish = getIntent().getStringExtra("isfinish");
		if (TextUtils.isEmpty(isfinish)) {
			new OrderListTask(mPageSize, mPageHomepg, false).execute();
		}else {
			onTextTwo();
		}
		xlv_shop_pay.setOnItemClickListener(this);
		adapter = new CommonAdapter(this, list, R.layout.item_shop_pay,
				ViewHolder.class, handleShopPayList);
		AppUtil.setListViewHeightBasedOnChildren(xlv_shop_pay);
		xlv_shop_pay.setAdapter(adapter);
		xlv_shop_pay.setPullLoadEnable(true);
		xlv_shop_pay.setPullRefreshEnable(true);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		xlv_shop_pay.setRefreshTime(sdf.format(new Date()));
		// The footer stays hidden until a response shows more pages remain.
		xlv_shop_pay.mFooterView.hide();
		xlv_shop_pay.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh resets to page 1, and a false isMore makes the task replace the list
				// rather than append.
				if (!mIsLoadingMore) {
					mIsLoadingMore = true;
					mPageHomepg = 1;
					new OrderListTask(mPageSize, mPageHomepg, false).execute();
				}
			}

			@Override
			public void onLoadMore() {
				if (!mIsLoadingMore) {
					mIsLoadingMore = true;
					// The pre-increment makes the task ask for the next page.
					new OrderListTask(mPageSize, ++mPageHomepg, true).execute();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_merchant:
			mPageHomepg = 1;
			type = "WFK";
			view_commodity.setBackgroundResource(R.color.grayline);
			view_merchant.setBackgroundResource(R.color.blue);
			tv_merchant.setClickable(false);
			tv_commodity.setClickable(true);
			showProgressDialog();
			new OrderListTask(mPageSize, mPageHomepg, false).execute();
			break;

		case R.id.tv_commodity:
			onTextTwo();
			break;
		default:
			break;
		}
	}

	public void onTextTwo() {
		mPageHomepg = 1;
		type = "JYC";
		view_commodity.setBackgroundResource(R.color.blue);
		view_merchant.setBackgroundResource(R.color.grayline);
		tv_merchant.setClickable(true);
		tv_commodity.setClickable(false);
		showProgressDialog();
		new OrderListTask(mPageSize, mPageHomepg, false).execute();
	}

	/**
	 * 订单列表请求
	 * 
	 */
	class OrderListTask extends AsyncTask<Void, Void, String> {
		/**
		 * These shadow the activity's fields of the same name, holding the values passed when the
		 * task was built.
		 */
		private int mPageSize;
		private int mPageHomepg;
		private boolean isMore = false;
		private OrderListDataClass dc = new OrderListDataClass();
		private String mFailStr;

		public OrderListTask(int pageSize, int pageNumber, boolean isMore) {
			this.mPageSize = pageSize;
			this.mPageHomepg = pageNumber;
			this.isMore = isMore;
		}

		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
			requestobj.method = "orderList";
			requestobj.map.put("pageSize", mPageSize);
			requestobj.map.put("pageNumber", mPageHomepg);
			requestobj.map.put("orderType", "PAY_TO_SHOP");
			requestobj.map.put("orderStatus", type);
			// onPostExecute treats a non-empty return as an error message to toast.
			String errorMsg = requestDataAndGetErrorMsg(requestobj, dc);
			return errorMsg;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				// A null code gets generic failure text. Code "0" carries the server's message,
				// and only "1" updates the list.
				if (dc.code == null) {
					mFailStr = getResources().getString(
							R.string.loaddata_exception);
				} else {
					if (dc.code.equals("0")) {
						mFailStr = dc.msg;
					}
					if (dc.code.equals("1")) {
						if (dc.list != null && dc.list.size() > 0) {
							// Page-one loads replace the rows, while load-more keeps them and
							// appends.
							if (isMore == false)
								list.clear();
							ll_collect_bg.setVisibility(View.GONE);
							list.addAll(dc.list);
							// Shows the footer while fewer than all pages are loaded. With
							// totalpage 3 and mPageSize 10, 20 rows gives 20 <= 20, so it is
							// shown; 25 rows hides it.
							if (list.size() <= (dc.totalpage - 1) * mPageSize) {
								xlv_shop_pay.mFooterView.show();
							} else {
								xlv_shop_pay.mFooterView.hide();
							}
						} else {
							if (isMore == false)
								list.clear();
							// An empty page shows the empty-state background. On load-more the
							// existing rows are kept.
							ll_collect_bg.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
			dismissProgressDialog();
			xlv_shop_pay.stopRefresh();
			xlv_shop_pay.stopLoadMore();
			// Rolls back load-more's pre-increment when the request returns an error or a non-"1"
			// code, so the next load-more retries the same page.
			if (isMore && (!TextUtils.isEmpty(result) || !"1".equals(dc.code)))
				ShopPayListActivity.this.mPageHomepg--;
			// Cleared in every outcome so refresh and load-more are allowed again.
			mIsLoadingMore = false;
		}
	}

	public static class ViewHolder {
		TextView tv_shop_name;
		TextView tv_pay_money;
		TextView tv_time;
		TextView tv_type;
	}

	private CommonAdapter.HandleCallBack handleShopPayList = new CommonAdapter.HandleCallBack() {

		@SuppressLint("ResourceAsColor")
		public void handle(int i, View view, ViewGroup viewgroup, Object holder,
				List arr) {
			// arr is the activity's list given to the adapter, so i indexes the same rows.
			OrderListDataClass.OrderList item = (OrderListDataClass.OrderList) arr.get(i);
			ViewHolder h = (ViewHolder) holder;
			AppUtil.setViewText(h.tv_shop_name, item.supplierName);
			AppUtil.setViewText(h.tv_pay_money, item.payAmount + "元");
			AppUtil.setViewText(h.tv_time, item.createTime);
			// Maps status codes to labels. Any other code leaves tv_type as it was.
			if ("WFK".equals(item.orderStatus)) {
				AppUtil.setViewText(h.tv_type, "待付款");
			} else if ("JYC".equals(item.orderStatus)) {
				AppUtil.setViewText(h.tv_type, "交易完成");
			} else if ("YQX".equals(item.orderStatus)) {
				AppUtil.setViewText(h.tv_type, "交易关闭");
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, ShopPayDetailActvity.class);
		// Subtracts one because the list's header row takes position 0.
		intent.putExtra("id", list.get(position-1).id);
		startActivity(intent);
	}
}
