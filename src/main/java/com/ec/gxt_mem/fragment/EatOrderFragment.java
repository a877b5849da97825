/*
 * Shows one tab of meal orders as a pull-to-refresh list. Each row holds a nested list of dishes,
 * loaded page by page from an order-list endpoint and filtered by the tab's type. The type is kept
 * in the arguments bundle and picks the status filter (0–4) or a refund listing (5), which row
 * buttons appear and how each status is labelled. OrderMealOrderListNw is the single loader: a
 * first lazy load, a refresh, a RESULT_OK from a detail page or a cancel reply whose code isn't
 * "0" all reset to page 1 with isMore false, so the reply replaces the list, while load-more
 * appends. The host activity is cast to ActivityEatOrdersActivity, whose progress dialog is shown
 * before requests and dismissed when they end.
 */
package com.ec.gxt_mem.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.activity.ActivityEatOrdersActivity;
import com.ec.gxt_mem.activity.CheckstandActivity;
import com.ec.gxt_mem.activity.EatOrderDetailActivity;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.application.MyApplication;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.connection.HttpConnCallback;
import com.ec.gxt_mem.connection.NwConnect;
import com.ec.gxt_mem.dataclass.OrderMealOrderListDataClass;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.DeleteAddressDialog;
import com.ec.gxt_mem.view.ListViewForScrollView;
import com.ec.gxt_mem.view.XListView;
import com.ec.gxt_mem.view.viewpagerindicator.LazyFragment;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EatOrderFragment extends LazyFragment implements
		AdapterView.OnItemClickListener {

	private XListView xlvOrder;
	/**
	 * When false, the next successful reply clears list before adding rows; when true, the reply's
	 * rows are appended as a further page.
	 */
	private boolean isMore = false;
	/**
	 * Keeps onRefresh and onLoadMore from starting a request while this flag is set; onFinished
	 * and every activity result clear it.
	 */
	private boolean mIsLoadingMore = false;
	/**
	 * Page number sent as pageNumber, starting at 1; full reloads reset it to 1 and load-more
	 * pre-increments it.
	 */
	private int mPageHomepg = 1;
	private int mPageSize = 10;
	private ActivityEatOrdersActivity orderActivity;
	private Intent intent;
	/**
	 * Tab selector 0–5; onCreateViewLazy reloads it from the arguments bundle before any use, so
	 * an instance built by the no-arg constructor gets it from saved arguments.
	 */
	private int type;
	/**
	 * Request code for detail pages; a RESULT_OK coming back under it reloads page 1 in
	 * onActivityResult.
	 */
	private static final int STATUS = 1;
	/**
	 * Status code sent as orderStatus, chosen by orderType(); unused for type 5, which filters by
	 * refund status instead.
	 */
	private String orderType = "";
	private String workflowStatus = "";
	/**
	 * Comma-joined dish ids rebuilt by the pay button before opening the checkstand.
	 */
	private String ids = "";
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * One flag per filtered tab 0–4, set after its first load so orderType() does not fetch again
	 * for the same instance; tab 5 has no flag and fetches every time.
	 */
	private boolean payment = false;
	private boolean issuing = false;
	private boolean meal = false;
	private boolean delivery = false;
	private boolean finish = false;
	private LinearLayout ll_order_bg;

	/**
	 * 外层适配器
	 */
	private CommonAdapter adapter;
	/**
	 * Row data shared by the outer adapter, OrderStatus and every click handler; only onSuccess
	 * adds to it or clears it.
	 */
	private List<OrderMealOrderListDataClass.OrderMealOrderList> list = new ArrayList<OrderMealOrderListDataClass.OrderMealOrderList>();

	/**
	 * 内层布局适配器
	 */
	private CommonAdapter itemAdapter;

	public EatOrderFragment() {
	}

	/**
	 * Stores type in the arguments bundle as well as the field, because onCreateViewLazy reads it
	 * back from the bundle.
	 */
	public EatOrderFragment(int type) {
		super();
		this.type = type;
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		setArguments(bundle);
	}

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		// Read before the layout and loader run, since init's callbacks and orderType() both
		// branch on type.
		type = getArguments().getInt("type");
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_my_order);
		init();
		orderType();
	}

	private void init() {
		xlvOrder = (XListView) findViewById(R.id.xlv_order);
		ll_order_bg = (LinearLayout) findViewById(R.id.ll_order_bg);
		// Each outer row is bound by eatOrderHandle, with ViewHolder as its holder type.
		adapter = new CommonAdapter(context, list,
				R.layout.item_eat_order_outer, ViewHolder.class,
				eatOrderHandle);
		xlvOrder.setAdapter(adapter);
		orderActivity = (ActivityEatOrdersActivity) getActivity();
		// 创建一个以当前应用的上下文环境的ImageLoader（表示获取ImageLoader实例）
		mImageLoader = ImageLoader.getInstance();
		// 初始化，传入一个默认的配置（必须的）
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Caches images in memory and on disk; RGB_565 uses two bytes per pixel instead of
		// ARGB_8888's four.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		xlvOrder.setOnItemClickListener(this);
		xlvOrder.setAdapter(adapter);
		// 设置pull加载
		xlvOrder.setPullLoadEnable(true);
		// 设置pull刷新
		xlvOrder.setPullRefreshEnable(true);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 刷新更新时间
		xlvOrder.setRefreshTime(sdf.format(new Date()));
		// Footer stays hidden until a reply shows that more pages remain.
		xlvOrder.mFooterView.hide();
		xlvOrder.setXListViewListener(new XListView.IXListViewListener() {
			/**
			 * 刷新
			 */
			@Override
			public void onRefresh() {
				// Refresh restarts at page 1 with isMore false, so the reply replaces the list.
				if (!mIsLoadingMore) {
					mIsLoadingMore = true;
					mPageHomepg = 1;
					isMore = false;
					OrderMealOrderListNw(mPageSize, mPageHomepg);
				}
			}

			/**
			 * 加载更多
			 */
			@Override
			public void onLoadMore() {
				// Load-more pre-increments the page, e.g. from 1 to 2, and sets isMore so the
				// reply is appended.
				if (!mIsLoadingMore) {
					mIsLoadingMore = false;
					isMore = true;
					OrderMealOrderListNw(mPageSize, ++mPageHomepg);
				}
			}
		});
	}

	/**
	 * 判断类型
	 */
	private void orderType() {
		// Maps the tab to its status code and fires the first page load, at most once per instance
		// for tabs 0–4.
		switch (type) {
		case 0: // 待付款
			orderType = "WFK";
			if (!payment) {
				isMore = false;
				orderActivity.showProgressDialog();
				OrderMealOrderListNw(mPageSize, mPageHomepg);
				payment = true;
			}
			break;
		case 1: // 待接单
			orderType = "YFK";
			if (!issuing) {
				isMore = false;
				orderActivity.showProgressDialog();
				OrderMealOrderListNw(mPageSize, mPageHomepg);
				issuing = true;
			}
			break;
		case 2: // 待出餐
			orderType = "MERCHANT_ORDERS";
			if (!meal) {
				isMore = false;
				orderActivity.showProgressDialog();
				OrderMealOrderListNw(mPageSize, mPageHomepg);
				meal = true;
			}
			break;
		case 3: // 配送中
			orderType = "YFH";
			if (!delivery) {
				isMore = false;
				orderActivity.showProgressDialog();
				OrderMealOrderListNw(mPageSize, mPageHomepg);
				delivery = true;
			}
			break;
		case 4: // 交易完成
			orderType = "JYC";
			if (!finish) {
				isMore = false;
				orderActivity.showProgressDialog();
				OrderMealOrderListNw(mPageSize, mPageHomepg);
				finish = true;
			}
			break;
		// Refund tab: empty orderType, no once-only guard.
		case 5:
			orderType = "";
			orderActivity.showProgressDialog();
			OrderMealOrderListNw(mPageSize, mPageHomepg);
			break;
		default:
			break;
		}
	}

	/**
	 * 点餐订单列表
	 */
	public void OrderMealOrderListNw(int mPageSize, int mPageHomepg) {

		// Parameters shadow the fields of the same names; callers pass the fields. Sends a POST
		// with page size, page number and device number, and a status or refund filter.
		RequestParams params = new RequestParams("http://orders.example:8080/app/" // 请求接口
				+ "orderMealOrderList.htm");

		params.addQueryStringParameter("pageSize",// 每页显示的记录数
				"" + mPageSize);
		params.addQueryStringParameter("pageNumber", // 当前页号
				"" + mPageHomepg);
		params.addQueryStringParameter("equipmentNo", // 设备号
				CommonData.IMEI);

		// The refund tab sends refundStatus=ALL as a body parameter and no orderStatus; every
		// other tab sends orderStatus as a query parameter.
		if (5 == type) {
			params.addBodyParameter("refundStatus", "ALL");
		} else {
			params.addQueryStringParameter("orderStatus", // 订单状态
					orderType);
		}

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {

				// Only a toast here; list, footer and adapter stay as they were, and onFinished
				// still does the cleanup.
				Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				// xUtils runs onFinished once the request has ended, whether it succeeded, failed
				// or was cancelled. It stops both XListView indicators, clears the loading guard
				// and dismisses the dialog.
				xlvOrder.stopRefresh();
				xlvOrder.stopLoadMore();
				mIsLoadingMore = false;
				orderActivity.dismissProgressDialog();
			}

			@Override
			public void onSuccess(String response) {

				if (TextUtils.isEmpty(response)) {
					Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT)
							.show();
				} else {
					try {
						JSONObject jo = new JSONObject(response);
						// A code of "0" ends handling with list and adapter untouched; if the
						// reply isn't valid JSON, the exception is only logged and Gson parsing
						// goes ahead.
						if ("0".equals(jo.getString("code"))) {
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Gson gson = new Gson();
					// 获取到Json转换成数据
					OrderMealOrderListDataClass orderDataClass = gson.fromJson(
							response, OrderMealOrderListDataClass.class);
					// A full reload clears earlier rows only now, after a usable reply, so a
					// failed reload keeps the old ones on screen.
					if (!isMore) {
						list.clear();
					}
					if (orderDataClass.list != null
							&& orderDataClass.list.size() > 0) {
						ll_order_bg.setVisibility(View.GONE);
						list.addAll(orderDataClass.list);
						// Footer shows while rows fit within the pages before the last. With
						// totalpage 3 and mPageSize 10 the limit is 20: after page 1 (10 rows) it
						// shows, after page 3 (say 25 rows) it hides.
						if (list.size() <= (orderDataClass.totalpage - 1)
								* mPageSize) {
							xlvOrder.mFooterView.show();
						} else {
							xlvOrder.mFooterView.hide();
						}
					} else {
						// An empty page shows the empty background; on load-more, rows already in
						// list remain in the adapter.
						ll_order_bg.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				}
			}

		});
	}

	/**
	 * 订单 取消订单 申请退款
	 * 
	 * @param batchNo
	 *            订单批次号
	 * @param supplierId
	 *            供应商id
	 */
	private void CancelDiningOrderNw(String batchNo, String supplierId,
			String method) {

		// 创建网络连接对象
		NwConnect nw = new NwConnect();
		// 封装请求要用的数据
		Map<String, String> httpMap = new HashMap<String, String>();
		// 设备号
		httpMap.put("equipmentNo", CommonData.IMEI);
		// 订单批次号
		httpMap.put("batchNo", batchNo);
		// 供应商ID
		httpMap.put("supplierId", supplierId);

		// 连接网络
		nw.asyncConnect(
				"http://orders.example:8080/app/" // 请求接口
						+ method, // 取消订单 申请退款

				httpMap,

				null,

				NwConnect.HttpMethod.POST,

				new HttpConnCallback() { // 回调接口接收服务器返回的json字符串

					// Dismisses the dialog opened before the call. The method argument is the path
					// joined to the base URL, such as "cancelDiningOrder.htm" or
					// "diningRefundApply.htm", sent by POST with the batch number and supplier id.
					@Override
					public void execute(String response) {
						orderActivity.dismissProgressDialog();
						if (TextUtils.isEmpty(response)) {
							Toast.makeText(context, "网络异常，请稍后重试",
									Toast.LENGTH_SHORT).show();
						} else {

							try {
								JSONObject jsonObject = new JSONObject(response);

								// The server's message is toasted whatever the code.
								Toast.makeText(context,
										jsonObject.getString("message"),
										Toast.LENGTH_SHORT).show();

								// 成功或者失败
								if (!"0".equals(jsonObject.getString("code"))) {
									// For any code other than "0", reloads page 1 as a replacement
									// so the changed order shows its new state.
									mPageHomepg = 1;
									isMore = false;
									OrderMealOrderListNw(mPageSize, mPageHomepg);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	public static class ViewHolder {
		TextView tv_shop_name, tv_time_order, tv_order_state, tv_price;
		ListViewForScrollView dishesLv;
		LinearLayout ll_dishesLv;
		Button button_one, button_two;
	}

	public static class ItemViewHolder {
		ImageView iv_commodity_pic;
		TextView tv_commodity_name, tv_commodity_count, tv_commodity_price;
		LinearLayout ll_eat_order;
	}

	int pos;

	/**
	 * Binds one outer row. The list argument is the adapter's list, which is this fragment's list,
	 * so position indexes both alike.
	 */
	private CommonAdapter.HandleCallBack eatOrderHandle = new CommonAdapter.HandleCallBack() {

		@SuppressWarnings("unchecked")
		@Override
		public void handle(int position, View convertView, ViewGroup parent,
				Object holder, List list) {

			final OrderMealOrderListDataClass.OrderMealOrderList item = (OrderMealOrderListDataClass.OrderMealOrderList) list
					.get(position);
			ViewHolder mHolder = (ViewHolder) holder;
			// One listener per bind, holding this row's position for both buttons and the dish
			// area.
			MyListener myListener = new MyListener(position);

			// findViewById
			mHolder.tv_shop_name = (TextView) convertView
					.findViewById(R.id.tv_shop_name);
			mHolder.tv_time_order = (TextView) convertView
					.findViewById(R.id.tv_time_order);
			mHolder.tv_order_state = (TextView) convertView
					.findViewById(R.id.tv_order_state);
			mHolder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			mHolder.dishesLv = (ListViewForScrollView) convertView
					.findViewById(R.id.dishesLv);
			mHolder.ll_dishesLv = (LinearLayout) convertView
					.findViewById(R.id.ll_dishesLv);
			mHolder.button_one = (Button) convertView
					.findViewById(R.id.button_one);
			mHolder.button_two = (Button) convertView
					.findViewById(R.id.button_two);

			// setText
			AppUtil.setViewText(mHolder.tv_shop_name, item.supplierName);
			AppUtil.setViewText(mHolder.tv_time_order, item.consumeTime);
			// OrderStatus reads the fragment's list at the same position, so its label matches
			// this row's item.
			AppUtil.setViewText(mHolder.tv_order_state,
					OrderStatus(position));
			AppUtil.setViewText(mHolder.tv_price, "￥" + item.totalPayAmount);
			// setOnClickListener
			mHolder.button_one.setOnClickListener(myListener);
			mHolder.button_two.setOnClickListener(myListener);
			mHolder.ll_dishesLv.setOnClickListener(myListener);

			// Only tabs 0 and 1 change button visibility or text here; the other tabs keep what
			// the layout gives.
			if (type == 0) {// 待付款
				mHolder.button_one.setVisibility(View.VISIBLE);
				mHolder.button_two.setVisibility(View.VISIBLE);
				mHolder.button_two.setText("取消订单");
			} else if (type == 1) {// 待接单
				mHolder.button_two.setVisibility(View.VISIBLE);
				mHolder.button_two.setText("退单");
			}

			mHolder.dishesLv.setItemsCanFocus(true);
			// A new inner adapter is made on every bind; itemAdapter only keeps the most recent
			// one.
			itemAdapter = new CommonAdapter(context, item.orderList,
					R.layout.item_eat_order_in, ItemViewHolder.class,
					eatOrderItemHandle);
			AppUtil.setListViewHeightBasedOnChildren(mHolder.dishesLv);
			mHolder.dishesLv.setAdapter(itemAdapter);
		}

	};

	/**
	 * Binds one dish inside a row: name, quantity, line total, a tap that opens the order detail,
	 * and the picture.
	 */
	private CommonAdapter.HandleCallBack eatOrderItemHandle = new CommonAdapter.HandleCallBack() {

		@Override
		public void handle(int position, View convertView, ViewGroup parent,
				Object holder, List list) {

			final OrderMealOrderListDataClass.OrderList item = (OrderMealOrderListDataClass.OrderList) list.get(position);
			ItemViewHolder itemHolder = (ItemViewHolder) holder;

			// findViewById
			itemHolder.iv_commodity_pic = (ImageView) convertView
					.findViewById(R.id.iv_commodity_pic);
			itemHolder.tv_commodity_name = (TextView) convertView
					.findViewById(R.id.tv_commodity_name);
			itemHolder.tv_commodity_count = (TextView) convertView
					.findViewById(R.id.tv_commodity_count);
			itemHolder.tv_commodity_price = (TextView) convertView
					.findViewById(R.id.tv_commodity_price);
			itemHolder.ll_eat_order = (LinearLayout) convertView
					.findViewById(R.id.ll_eat_order);
			// setText
			AppUtil.setViewText(itemHolder.tv_commodity_name, item.productName);
			AppUtil.setViewText(itemHolder.tv_commodity_count, item.quantity);
			// Commas are stripped before parsing the price. Quantity "2" and price "1,250.5" give
			// 1250.5 × 2 = 2501.0, which is passed to MyApplication.getDouble.
			double num = Double.parseDouble(item.quantity);
			double money = Double.parseDouble(item.price.replaceAll(",", ""));
			AppUtil.setViewText(itemHolder.tv_commodity_price,
					"￥" + MyApplication.getDouble(money * num));
			// setOnClickListener
			itemHolder.ll_eat_order.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A dish tap opens the same detail page as the row, keyed by the dish's batch
					// number and supplier id, and uses STATUS so a RESULT_OK reloads the list.
					intent = new Intent(orderActivity,
							EatOrderDetailActivity.class);
					intent.putExtra("batchNo", item.batchNo);
					intent.putExtra("supplierId", item.supplierId);
					intent.putExtra("type", type);
					startActivityForResult(intent, STATUS);
				}
			});

			itemHolder.iv_commodity_pic
					.setImageResource(R.drawable.pic_loading_default_rec);
			// The placeholder is set first; when picPath is empty it stays, otherwise the loader
			// draws the image into the same view.
			if (!TextUtils.isEmpty(item.picPath)) {
				mImageLoader.displayImage(item.picPath,
						itemHolder.iv_commodity_pic, mOptions);
			}

		}

	};

	/**
	 * Turns the row's code into a label. The refund tab uses refundStatus, where only
	 * REFUND_SUCCESS gets the first label and every other value gets the second; other tabs map
	 * orderStatus, and both YFK and PAD_ORDER_CONFIRM give the same label. An unmatched code gives
	 * "".
	 */
	private String OrderStatus(int position) {
		String str = "";

		if (type == 5) {
			if (list.get(position).refundStatus.equals("REFUND_SUCCESS")) {
				str = "交易关闭";
			} else {
				str = "退款中";
			}

		} else {

			if ("WFK".equals(list.get(position).orderStatus)) {
				str = "待支付";
			} else if ("YFK".equals(list.get(position).orderStatus)) {
				str = "待接单";
			} else if ("PAD_ORDER_CONFIRM"
					.equals(list.get(position).orderStatus)) {
				str = "待接单";
			} else if ("MERCHANT_ORDERS"
					.equals(list.get(position).orderStatus)) {
				str = "待出餐";
			} else if ("YFH".equals(list.get(position).orderStatus)) {
				str = "配送中";
			} else if ("JYC".equals(list.get(position).orderStatus)) {
				str = "交易完成";
			} else if ("YQX".equals(list.get(position).orderStatus)) {
				str = "交易已取消";
			} else if ("YGB".equals(list.get(position).orderStatus)) {
				str = "交易关闭";
			}

		}

		return str;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		intent = new Intent(orderActivity, EatOrderDetailActivity.class);
		// position is shifted down by one before indexing list, so list row 0 is read for a click
		// at position 1.
		intent.putExtra("batchNo", list.get(position - 1).batchNo);
		intent.putExtra("supplierId", list.get(position - 1).supplierId);
		intent.putExtra("type", type);

		startActivityForResult(intent, STATUS);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mIsLoadingMore = false;
		// Only a RESULT_OK under STATUS reloads. The checkstand is opened with request code 0,
		// which falls through to default and loads nothing.
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
			case STATUS:
				orderActivity.showProgressDialog();
				mPageHomepg = 1;
				isMore = false;
				OrderMealOrderListNw(mPageSize, mPageHomepg);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 监听
	 * 
	 */
	private class MyListener implements View.OnClickListener {

		/**
		 * Row index captured at bind time; each click reads list at this index when it fires.
		 */
		int mPosition;

		/**
		 * @param inPosition
		 */
		public MyListener(int inPosition) {
			mPosition = inPosition;
		}

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.button_one:
				switch (type) {
				case 0:// 待付款
					ids = "";
					// Joins every dish id with a trailing comma; dishes with ids 7 and 9 give
					// "7,9,".
					for (int i = 0; i < list.get(mPosition).orderList.size(); i++) {
						ids += list.get(mPosition).orderList.get(i).id + ",";
					}
					intent = new Intent(getActivity(), CheckstandActivity.class);
					intent.putExtra("ids", ids);
					intent.putExtra("total", list.get(mPosition).totalPayAmount);
					intent.putExtra("canUseOneCardPay",
							list.get(mPosition).canUseOneCardPay);
					// Passes the pay amount, the one-card flag and orderType 1 to the checkstand.
					intent.putExtra("orderType", 1);
					startActivityForResult(intent, 0);
					break;
				default:
					break;
				}
				break;
			case R.id.button_two:

				switch (type) {
				case 0:// 待付款
						// 取消订单提示
					new DeleteAddressDialog(getActivity(),
							"您确定要取消该订单？",
							new DeleteAddressDialog.PriorityListenerOne() {
								
								@Override
								public void refreshPriorityUI() {
									orderActivity.showProgressDialog();
									CancelDiningOrderNw(
											list.get(mPosition).batchNo,
											list.get(mPosition).supplierId,
											"cancelDiningOrder.htm");
								}
							}).show();
					break;
				case 1:// 待接单
						// 退单提示
					new DeleteAddressDialog(getActivity(),
							"您确定要退单吗？",
							new DeleteAddressDialog.PriorityListenerOne() {
								
								@Override
								public void refreshPriorityUI() {
									orderActivity.showProgressDialog();
									CancelDiningOrderNw(
											list.get(mPosition).batchNo,
											list.get(mPosition).supplierId,
											"diningRefundApply.htm");
								}
							}).show();
					break;
				default:
					break;
				}
				break;

			// A tap on the dish area opens the order detail under STATUS, the same as a whole-row
			// click.
			case R.id.ll_dishesLv:
				intent = new Intent(orderActivity, EatOrderDetailActivity.class);
				intent.putExtra("batchNo", list.get(mPosition).batchNo);
				intent.putExtra("supplierId", list.get(mPosition).supplierId);
				intent.putExtra("type", type);
				startActivityForResult(intent, STATUS);
				break;
			default:
				break;
			}
		}
	}

}
