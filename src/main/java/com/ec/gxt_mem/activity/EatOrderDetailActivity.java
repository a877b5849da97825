/*
 * Shows the detail of one dining order. init reads batchNo, supplierId and type from the launching
 * Intent and starts DiningOrderDetailTask, whose onPostExecute stores the response in info and
 * fills the header, the amount rows, the optional time rows and the item grid. OrderStatus turns
 * the server's status codes into a label and, for unpaid orders, reveals the pay and cancel
 * buttons. button_one sends the item ids and amounts to the checkstand, and button_two confirms
 * before running CancelDiningOrderTask. onRestart runs the detail task again, so the screen
 * reloads when the user comes back to it.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.application.MyApplication;
import com.ec.gxt_mem.dataclass.OrderMealOrderListDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.DeleteAddressDialog;
import com.ec.gxt_mem.view.GridViewForScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 外卖订单详情
 */
public class EatOrderDetailActivity extends IjActivity implements View.OnClickListener {

	private String batchNo = "";
	private String supplierId="";
	/**
	 * Built by button_one by appending each item id and a comma, so ids 12 and 34 give "12,34,".
	 * Nothing here clears it between clicks.
	 */
	private String ids="";
	@ID("tvOrderType")
	private TextView mTvOrderType;
	@ID("songtype")
	private TextView songtype; 
	@ID("tv_eat_shop_name")
	private TextView tv_eat_shop_name;
	@ID("tv_eat_order_status")
	private TextView tv_eat_order_status;

	@ID("tv_eat_order_number")
	private TextView tv_eat_order_number;
	@ID("tv_eat_order_price")
	private TextView tv_eat_order_price;
	@ID("tv_eat_order_time")
	private TextView tv_eat_order_time;
	@ID("tv_eat_time")
	private TextView tv_eat_time;
	@ID("tv_eat_order_address")
	private TextView tv_eat_order_address;
	@ID("tv_message")
	private TextView tv_message;
	@ID("tv_integral")
	private TextView tv_integral;
	@ID("tv_favorable")
	private TextView tv_favorable;
	@ID("tv_eat_order_mobel")
	private TextView tv_eat_order_mobel;
	@ID("tv_handle")
	private TextView tv_handle;

	@ID("button_one")
	private Button button_one;
	@ID("button_two")
	private Button button_two;
	@ID("button_three")
	private Button button_three;
	@ID("ll_model")
	private LinearLayout ll_model;
	@ID("ll_message")
	private LinearLayout ll_message;
	@ID("ll_integral")
	private LinearLayout ll_integral;
	@ID("ll_favorable")
	private LinearLayout ll_favorable;

	@ID("paylayout")
	LinearLayout paylayout;

	@ID("exitlayout")
	LinearLayout exitlayout;

	@ID("getlayout")
	LinearLayout getlayout;

	@ID("outlayout")
	LinearLayout outlayout;

	@ID("paytime")
	TextView paytime;

	@ID("exittime")
	TextView exittime;

	@ID("gettime")
	TextView gettime;

	@ID("outtime")
	TextView outtime;
	/**
	 * Comes from the Intent extra "type" and defaults to 0. Only the value 5 matters: it makes
	 * OrderStatus label the order by refund status instead of order status.
	 */
	int type;
	private CommonAdapter adapter;
	private GridViewForScrollView mlistview_detail;
	@ID("ll_handle")
	private LinearLayout ll_handle;
	/**
	 * Stays null until the first detail response with code "1" arrives. OrderStatus and the
	 * button_one handler both read it, so they depend on that load having finished.
	 */
	private OrderMealOrderListDataClass.OrderMealOrderList info;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Starts empty and is replaced only when the server returns a non-empty orderList. button_one
	 * takes the ids it sends from here.
	 */
	private List<OrderMealOrderListDataClass.OrderList> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_eat_order_details);
		init();
	}

	private void init() {
		setLeftBtnClick();
		setTitleStr("订单详情");
		mlistview_detail = (GridViewForScrollView) findViewById(R.id.mlistview_detail);

		supplierId=getIntent().getStringExtra("supplierId");
		batchNo = getIntent().getStringExtra("batchNo");
		type = getIntent().getIntExtra("type", 0);
		showProgressDialog();
		// The request runs in the background and fills the views later on the main thread. Setting
		// the listeners and the image loader after starting it is fine, because onPostExecute
		// cannot run before init returns.
		new DiningOrderDetailTask().execute();
		button_one.setOnClickListener(this);
		button_two.setOnClickListener(this);

		mImageLoader = ImageLoader.getInstance();// 初始化图片加载
		// Initialises the shared ImageLoader with the default configuration. It must be ready
		// before the adapter's row callback calls displayImage.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// RGB_565 uses two bytes per pixel instead of four, which halves the bitmap memory for the
		// item thumbnails.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads without showing the progress dialog. onPostExecute still calls
		// dismissProgressDialog, so that call must tolerate no dialog being shown.
		new DiningOrderDetailTask().execute();
	}

	private Intent intent;

	
	// 订单当前状态
	private String OrderStatus() {
		// Returns an empty string for any status code not listed. It also changes the UI: WFK
		// shows the pay and cancel buttons, and YFH shows the courier phone row when a phone
		// number exists. Example: type 5, refundStatus REFUND_SUCCESS, orderStatus YGB and
		// cancelTypeMessage X give "交易关闭,X".
		String state = "";
		if (type == 5) {
			if (info.refundStatus.equals("REFUND_SUCCESS")) {
				if ("YGB".equals(info.orderStatus)) {
					state = TextUtils.isEmpty(info.cancelTypeMessage) ? "交易关闭" : "交易关闭"+","+info.cancelTypeMessage;
				} else {
					state = "交易关闭";
				}
			} else {
				// With type 5, every refund status other than REFUND_SUCCESS is shown as in
				// progress.
				state = "退款中";
			}
		} else {
			if ("WFK".equals(info.orderStatus)) {
				button_one.setVisibility(View.VISIBLE);
				button_two.setVisibility(View.VISIBLE);
				state = "待支付";
			} else if ("YFK".equals(info.orderStatus)) {
				state = "待接单";
			} else if ("PAD_ORDER_CONFIRM".equals(info.orderStatus)) {
				state = "待接单";
			} else if ("MERCHANT_ORDERS".equals(info.orderStatus)) {
				state = "待出餐";
			} else if ("YFH".equals(info.orderStatus)) {
				if (!TextUtils.isEmpty(info.diliverymanPhone)) {
					// onPostExecute hides ll_model again after this call when diningAddress is
					// empty. In that case the courier phone never stays visible.
					ll_model.setVisibility(View.VISIBLE);
					tv_eat_order_mobel.setText(info.diliverymanPhone);
				}
				state = "配送中";
			} else if ("JYC".equals(info.orderStatus)) {
				state = "交易完成";
			} else if ("YQX".equals(info.orderStatus)) {
				state = "交易已取消";
			} else if ("YGB".equals(info.orderStatus)) {
				state = TextUtils.isEmpty(info.cancelTypeMessage) ? "交易关闭" : "交易关闭"+","+info.cancelTypeMessage;
			}
		}
		return state;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_one:
			// Concatenates the ids of the items that are currently loaded. If no item list was
			// returned, ids stays unchanged.
			for (int i = 0; i < list.size(); i++) {
				ids+=list.get(i).id+",";
			}
			intent = new Intent(mContext, CheckstandActivity.class);
			intent.putExtra("ids",ids);
			intent.putExtra("total", info.totalPayAmount);
			intent.putExtra("canUseOneCardPay", info.canUseOneCardPay);
			// orderType 1 is passed together with totalPayAmount and canUseOneCardPay, and
			// CheckstandActivity reads them.
			intent.putExtra("orderType", 1);
			startActivity(intent);
			// Closes this screen, so going back from the checkstand skips the unpaid detail page.
			finish();
			break;
		case R.id.button_two:
			new DeleteAddressDialog(mContext, "您确定要取消该订单？",
					new DeleteAddressDialog.PriorityListenerOne() {
						@Override
						public void refreshPriorityUI() {
							showProgressDialog();
							new CancelDiningOrderTask().execute();
						}
					}).show();
			break;
		}

	}

	/**
	 * The adapter receives this class, and the row callback fills its four views.
	 */
	public static class ViewHolder {
		ImageView iv_commodity_pic;
		TextView tv_commodity_name;
		TextView tv_commodity_count;
		TextView tv_commodity_price;
	}

	/**
	 * 订单数据获取
	 */
	class DiningOrderDetailTask extends
			AsyncTask<Void, Void, String> {
		
		/**
		 * Each task instance has its own result object, so a reload in onRestart never reads a
		 * half-filled result from an earlier run.
		 */
		private OrderMealOrderListDataClass dc = new OrderMealOrderListDataClass();

		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject obj = new RequestBuilder.RequestObject();
			obj.method = "diningOrderDetail";
			obj.map.put("batchNo", batchNo);
			obj.map.put("supplierId", supplierId);
			obj.map.put("terminalType","app");
			// A non-empty returned message means the request failed. An empty message means dc was
			// filled and its code can be checked.
			return requestDataAndGetErrorMsg(obj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				if (dc.code.equals("1")) {

					info = dc.info;
//					分别有普通版本和调餐版本（YES）
					AppUtil.setViewText(mTvOrderType,"YES".equals(dc.info.tuneMeal) ? "调餐" : "点餐");
					AppUtil.setViewText(songtype,"YES".equals(dc.info.tuneMeal) ? "预约配送餐时间" : "预约就餐时间");


					tv_eat_shop_name.setText(dc.info.supplierName);
					tv_eat_order_status.setText(OrderStatus());
					tv_eat_order_number.setText(dc.info.batchNo);

					// Adds the delivery fee only when it is present and not the exact string
					// "0.00". Example: totalPrice 25.00 with totalPostFee 3.00 shows
					// "￥25.00(含配送费3.00元)".
					if(dc.info.totalPostFee!=null && !"0.00".equals(dc.info.totalPostFee)){
						AppUtil.setViewText(tv_eat_order_price,"￥" + dc.info.totalPrice+"(含配送费"+dc.info.totalPostFee + "元"+")");
					}else{
						AppUtil.setViewText(tv_eat_order_price,"￥" + dc.info.totalPrice);
					}
					tv_eat_order_time.setText(dc.info.consumeTime);
					tv_eat_time.setText(dc.info.diningTime);
					tv_eat_order_address.setText(dc.info.diningAddress);
					tv_integral.setText("-￥" + dc.info.totalUserPointMoney);
					tv_favorable.setText("-￥" + dc.info.totalGainMoney);
					tv_handle.setText("￥"+dc.info.totalPayAmount);

					if (!TextUtils.isEmpty(dc.info.specialExplain)) {
						tv_message.setText(dc.info.specialExplain);
					} else {
						ll_message.setVisibility(View.GONE);
					}

					// This runs after OrderStatus, so an empty or missing address hides the phone
					// row even for orders being delivered.
					if("".equals(dc.info.diningAddress) || dc.info.diningAddress==null){
						ll_model.setVisibility(View.GONE);
					}

					// A value counts as zero only when it is exactly "0.00". For example, "0"
					// keeps the row visible and shows "-￥0".
					if("0.00".equals(dc.info.totalUserPointMoney) || dc.info.totalUserPointMoney==null){
						ll_integral.setVisibility(View.GONE);
					}

					if("0.00".equals(dc.info.totalGainMoney) || dc.info.totalGainMoney==null){
						ll_favorable.setVisibility(View.GONE);
					}
					// Creates a new adapter only when items exist. Otherwise the grid keeps
					// whatever adapter it already had.
					if (dc.info.orderList != null && dc.info.orderList.size() > 0) {
						list = dc.info.orderList;
						adapter = new CommonAdapter(
								mContext, list, R.layout.item_eat_order_in,ViewHolder.class, eatOrderDetailHandle);
						mlistview_detail.setAdapter(adapter);
					}
//					时间显示
					if (!TextUtils.isEmpty(dc.info.payedTime)) {

						// Each time row is only ever made visible here. A later reload without
						// that time does not hide it again.
						paylayout.setVisibility(View.VISIBLE);
						paytime.setText(dc.info.payedTime);
					}
					if (!TextUtils.isEmpty(dc.info.refundTime)) {

						exitlayout.setVisibility(View.VISIBLE);
						exittime.setText(dc.info.refundTime);
					}
					if (!TextUtils.isEmpty(dc.info.receiptTime)) {

						getlayout.setVisibility(View.VISIBLE);
						gettime.setText(dc.info.receiptTime);
					}
					if (!TextUtils.isEmpty(dc.info.deliverTime)) {
						outlayout.setVisibility(View.VISIBLE);
						outtime.setText(dc.info.deliverTime);
					}

				} else if (dc.code.equals("0")) {

					showToast(result);
				}
			}

			// Runs on the success, error and code "0" paths alike, so the dialog opened in init or
			// by the cancel confirmation is always closed.
			dismissProgressDialog();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Runs for every grid row. It looks up the row's views again, then shows name, quantity and a
	 * line subtotal of price times quantity. Example: price "1,200.50" and quantity "2" become
	 * 1200.50 × 2 = 2401.0 before MyApplication.getDouble formats it.
	 */
	private CommonAdapter.HandleCallBack eatOrderDetailHandle = new CommonAdapter.HandleCallBack() {

		@Override
		public void handle(int position, View convertView, ViewGroup parent,
				Object holder, List list) {
			
			OrderMealOrderListDataClass.OrderList o = (OrderMealOrderListDataClass.OrderList) list
					.get(position);
			ViewHolder vh = (ViewHolder) holder;

			vh.iv_commodity_pic = (ImageView) convertView
					.findViewById(R.id.iv_commodity_pic);
			vh.tv_commodity_name = (TextView) convertView
					.findViewById(R.id.tv_commodity_name);
			vh.tv_commodity_count = (TextView) convertView
					.findViewById(R.id.tv_commodity_count);
			vh.tv_commodity_price = (TextView) convertView
					.findViewById(R.id.tv_commodity_price);

			AppUtil.setViewText(vh.tv_commodity_name, o.productName);
			double cunt = Double.parseDouble(o.quantity);
			// Removes thousands separators because Double.parseDouble rejects commas. A value that
			// is still not numeric throws NumberFormatException.
			double price = Double.parseDouble(o.price.replaceAll(",",""));
			AppUtil.setViewText(vh.tv_commodity_price, "￥"+MyApplication.getDouble(price * cunt));
			AppUtil.setViewText(vh.tv_commodity_count, o.quantity);

			// Sets the placeholder first, so a reused row does not keep the previous item's
			// picture while the new one loads or when picPath is empty.
			vh.iv_commodity_pic.setImageResource(R.drawable.pic_loading_default_rec);
			if (!TextUtils.isEmpty(o.picPath)) {
				mImageLoader.displayImage(o.picPath, vh.iv_commodity_pic,
						mOptions);
			}
		}
	};
	
	/**
	 * 取消外卖订单
	 */
	class CancelDiningOrderTask extends
			AsyncTask<Void, Void, String> {
		private OrderMealOrderListDataClass dc = new OrderMealOrderListDataClass();

		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject obj = new RequestBuilder.RequestObject();
			obj.method = "cancelDiningOrder";
			obj.map.put("batchNo", batchNo);
			obj.map.put("supplierId", supplierId);
			// Sends the same batchNo and supplierId as the detail request, but without
			// terminalType.
			return requestDataAndGetErrorMsg(obj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				if (dc.code.equals("1")) {

					showToast(dc.msg);
					// A caller that started this screen for a result learns that the order
					// changed, and then the screen closes.
					setResult(RESULT_OK);
					finish();
				} else if (dc.code.equals("0")) {

					showToast(result);
				}
			}
			dismissProgressDialog();
		}
	}
}
