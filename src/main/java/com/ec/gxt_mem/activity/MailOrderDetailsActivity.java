/*
 * Shows the details of one mail order. The order object passed in the intent sets up the action
 * buttons straight away, and a POST to the order-detail endpoint fills the text, image and
 * logistics views when it answers. The integer "type" extra chooses which buttons inButton shows
 * and what onClick does with them. Both of those read the intent's order object, not the loaded
 * detail. Button actions either open another screen for a result (checkout, evaluation, refund) or
 * confirm with a dialog and POST a confirm-receipt or cancel request; success ends this screen
 * through close or by forwarding the checkout result.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.connection.HttpConnCallback;
import com.ec.gxt_mem.connection.NwConnect;
import com.ec.gxt_mem.dataclass.OrderListDataClass;
import com.ec.gxt_mem.view.DeleteAddressDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MailOrderDetailsActivity extends IjActivity implements View.OnClickListener {

	@ID("tv_mailorder_type")
	private TextView tv_mailorder_type;
	@ID("tv_mail_orderNmb")
	private TextView tv_mail_orderNmb;
	@ID("tv_mail_time")
	private TextView tv_mail_time;
	@ID("tv_mail_name")
	private TextView tv_mail_name;
	@ID("tv_mail_moile")
	private TextView tv_mail_moile;
	@ID("tv_mail_address")
	private TextView tv_mail_address;
	@ID("tv_shop_design")
	private TextView tv_shop_design;
	@ID("iv_shop_img")
	private ImageView iv_shop_img;
	@ID("tv_order_count")
	private TextView tv_order_count;
	@ID("tv_order_money")
	private TextView tv_order_money;

	@ID("tv_integral")
	private TextView tv_integral;
	@ID("tv_favorable")
	private TextView tv_favorable;
	@ID("tv_order_price")
	private TextView tv_order_price;
	@ID("tv_mail_logistics_name")
	private TextView tv_mail_logistics_name;
	@ID("tv_mail_logisticsNum")
	private TextView tv_mail_logisticsNum;
	@ID("button_mail")
	private Button button_mail;

	@ID("tv_mail_logistics")
	private TextView tv_mail_logistics;
	@ID("tv_logistics")
	private TextView tv_logistics;
	@ID("ll_logistics")
	private LinearLayout ll_logistics;
	@ID("ll_integral")
	private LinearLayout ll_integral;
	@ID("ll_favorable")
	private LinearLayout ll_favorable;
	@ID("button_order_down")
	Button button_order_down;
	@ID("button_order_up")
	Button button_order_up;
	@ID("layoutgoodsdetsil")
	private LinearLayout layoutgoodsdetsil;
	@ID("ll_order_price")
	private LinearLayout ll_order_price;
	// 请求代码
	private static final int EVALUATE = 1;

	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;
	/**
	 * Product id copied from the loaded detail. It stays null until getDetail succeeds, so tapping
	 * the goods row before then passes a null id.
	 */
	private String pirductId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_order_detail);
		init();

	}

	private void init() {
		setLeftBtnClick();
		layoutgoodsdetsil.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(MailOrderDetailsActivity.this, GoodsDetailO2OActivity.class);
				in.putExtra("id", pirductId);
				in.putExtra("set", "set");
				startActivity(in);

			}
		});
		setTitleStr("订单详情");
		// id keys the detail request. type defaults to 0, the pending-payment layout, when the
		// extra is absent. item must be present for types 2 and 3, because inButton and onClick
		// read its fields.
		id = getIntent().getStringExtra("id");
		type = getIntent().getIntExtra("type", 0);
		item = (OrderListDataClass.OrderList) getIntent().getSerializableExtra("list");
		// Must run after type and item are read above, since both steer the button layout.
		inButton();
		button_order_down.setOnClickListener(this);
		button_order_up.setOnClickListener(this);
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

		// RGB_565 uses two bytes per pixel instead of four for ARGB_8888 and drops alpha; images
		// are cached in memory and on disk.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		showProgressDialog();
		getDetail();
	}

	private String id;
	int type;

	/**
	 * Posts the order id with the device number and, on success, deserialises the "info" object
	 * into an OrderList and writes it into the views. OrderStatus is called on the way and also
	 * changes button_mail and the logistics row.
	 */
	public void getDetail() {
		final NwConnect con = new NwConnect();
		String url = "http://shop.example:8080/app/orderDetail.htm";
		Map<String, String> strParams = new HashMap<String, String>();
		strParams.put("id", id);
		strParams.put("equipmentNo", CommonData.IMEI);
		showProgressDialog();
		con.asyncConnect(url, strParams, null, NwConnect.HttpMethod.POST, new HttpConnCallback() {

			@Override
			public void execute(String result) {
				dismissProgressDialog();
				if (result != null) {
					JSONObject obj;
					try {
						obj = new JSONObject(result);
						// Only code 1 counts as success; any other code shows the server's
						// "message" as a toast.
						int i = obj.getInt("code");
						if (i == 1) {
							Gson g = new Gson();
							OrderListDataClass.OrderList list = g.fromJson(obj.getString("info"),
									OrderListDataClass.OrderList.class);
							tv_mailorder_type.setText(OrderStatus(list.refundStatus, list.orderStatus));
							tv_mail_orderNmb.setText("订单号:" + list.id);
							tv_mail_time.setText("下单时间:" + list.createTime);
							tv_mail_name.setText(list.drawerName);
							tv_mail_moile.setText(list.drawerNumber);
							tv_mail_address.setText(list.address);
							tv_shop_design.setText(list.productName);
							// Rows are hidden when the amount is missing or exactly "0.00". A
							// value such as "0" would still show. Putting the equals call first
							// avoids a null dereference.
							if ("0.00".equals(list.userPointAmount) || list.userPointAmount == null) {
								ll_integral.setVisibility(View.GONE);
							}
							if ("0.00".equals(list.gainMoney) || list.gainMoney == null) {
								ll_favorable.setVisibility(View.GONE);
							}
							iv_shop_img.setImageResource(R.drawable.pic_loading_default_rec);
							if (!TextUtils.isEmpty(list.picPath))
								mImageLoader.displayImage(list.picPath, iv_shop_img, mOptions);
							tv_order_count.setText("X" + list.quantity);
							tv_order_money.setText("￥" + list.payAmount);
							// These texts are set even when their rows were hidden above, so the
							// views always hold the latest values.
							tv_integral.setText("-￥" + list.userPointAmount);
							tv_favorable.setText("-￥" + list.gainMoney);
							tv_order_price.setText("￥" + list.totalAmount);
							// Logistics fields come from the top-level response, not from "info".
							// optString yields an empty string when a key is absent, so the label
							// then shows with no value.
							tv_mail_logistics_name.setText("物流公司:" + obj.optString("logisticsName"));
							tv_mail_logisticsNum.setText("物流单号:" + obj.optString("deliveryId"));
							pirductId = list.productId;
							List<OrderListDataClass.OrderList> data = new ArrayList<OrderListDataClass.OrderList>();
							data.add(list);
						} else {
							showToast(obj.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showToast("网络错误");
				}
			}
		});
		dismissProgressDialog();
	}

	/**
	 * Order passed in by the caller under "list". Buttons and click actions use its status fields,
	 * which can differ from the freshly loaded detail.
	 */
	OrderListDataClass.OrderList item;

	/**
	 * Maps an order status code to its display label and adjusts button_mail and the logistics row
	 * to match. For example, "YFK" hides both and returns "待发货". An unrecognised code returns null
	 * and leaves both views as they were. "YGB" hides only the logistics row.
	 */
	private String OrderStatus(String refundStatus, String orderStatus) {
		String string = null;
		if ("WFK".equals(orderStatus)) {
			button_mail.setText("删除订单");
			ll_logistics.setVisibility(View.GONE);
			string = "待付款";
		} else if ("YFK".equals(orderStatus)) {
			button_mail.setVisibility(View.GONE);
			ll_logistics.setVisibility(View.GONE);
			string = "待发货";
		} else if ("YFH".equals(orderStatus)) {
			button_mail.setText("确认收货");
			string = "待收货";
		} else if ("JYC".equals(orderStatus)) {
			button_mail.setText("删除订单");
			string = "交易完成";
		} else if ("YQX".equals(orderStatus)) {
			button_mail.setText("删除订单");
			ll_logistics.setVisibility(View.GONE);
			string = "交易关闭";
		} else if ("YGB".equals(orderStatus)) {

			ll_logistics.setVisibility(View.GONE);
			string = "交易关闭";
		}
		return string;
	}

	/**
	 * Lays out the two bottom buttons for the list tab given by type: 0 cancel and pay, 1
	 * after-sales only, 2 confirm receipt plus after-sales, 3 evaluation or nothing. Any other
	 * type leaves the layout's defaults.
	 */
	public void inButton() {
		switch (type) {

		case 0:
			button_order_up.setText("取消订单");
			button_order_up.setBackgroundResource(R.color.grayline);
			button_order_up.setTextColor(getResources().getColor(R.color.black));
			button_order_up.setVisibility(View.VISIBLE);
			button_order_down.setText("支付");
			button_order_down.setBackgroundResource(R.drawable.selector_btn_blue);
			button_order_down.setTextColor(getResources().getColor(R.color.white));
			button_order_down.setVisibility(View.VISIBLE);
			break;

		case 1:
			button_order_down.setVisibility(View.INVISIBLE);
			button_order_up.setText("申请售后");
			button_order_up.setBackgroundResource(R.color.grayline);
			button_order_up.setTextColor(getResources().getColor(R.color.black));
			button_order_up.setVisibility(View.VISIBLE);
			break;

		case 2:
			button_order_down.setText("确认收货");
			button_order_down.setBackgroundResource(R.drawable.selector_btn_blue);
			button_order_down.setTextColor(getResources().getColor(R.color.white));
			button_order_down.setVisibility(View.VISIBLE);
			button_order_up.setVisibility(View.VISIBLE);
			button_order_up.setText("申请售后");
			button_order_up.setBackgroundResource(R.color.grayline);
			button_order_up.setTextColor(getResources().getColor(R.color.black));
			// After-sales is offered only when canRefund is exactly "YES".
			if ("YES".equals(item.canRefund)) {
				button_order_up.setVisibility(View.VISIBLE);
			} else {
				button_order_up.setVisibility(View.GONE);
			}
			break;
		case 3:
			// An empty refundStatus means no after-sales request exists. A null value falls to the
			// else branch and hides both buttons.
			if ("".equals(item.refundStatus)) {
				if ("CONFIRMATION_OF_RECEIPT".equals(item.workflowStatus)) {
					button_order_down.setVisibility(View.VISIBLE);
					button_order_down.setText("立即评价");
					button_order_down.setTextColor(getResources().getColor(R.color.white));
					button_order_down.setBackgroundResource(R.color.blue);
				} else if ("EVALUATION".equals(item.workflowStatus)) {
					// The text is set to "删除订单" but the button stays invisible, so nothing can be
					// tapped here.
					button_order_down.setVisibility(View.INVISIBLE);
					button_order_down.setText("删除订单");
					button_order_down.setBackgroundResource(R.color.grayline);
					button_order_down.setTextColor(getResources().getColor(R.color.black));
				} else {
					button_order_up.setVisibility(View.INVISIBLE);
					button_order_down.setVisibility(View.INVISIBLE);
				}
				button_order_up.setText("申请售后");
				button_order_up.setBackgroundResource(R.color.grayline);
				button_order_up.setTextColor(getResources().getColor(R.color.black));
				// For type 3 the after-sales button always ends up GONE, whatever the workflow
				// branch above did.
				button_order_up.setVisibility(View.GONE);
				break;
			} else {
				button_order_up.setVisibility(View.INVISIBLE);
				button_order_down.setVisibility(View.INVISIBLE);
				break;
			}

		}

	}

	/**
	 * Dispatches on which button was tapped and on type, mirroring the layout chosen in inButton.
	 * A type with no case does nothing.
	 */
	@Override
	public void onClick(View view) {
		if (view == button_order_down) {

			switch (type) {

			case 0:
				Intent in = new Intent(mContext, CheckstandActivity.class);
				in.putExtra("ids", item.id);
				in.putExtra("total", item.payAmount);
				in.putExtra("canUseOneCardPay", item.canUseOneCardPay);
				// Request code 0 marks the checkout screen; onActivityResult forwards its success
				// flag to this screen's caller.
				in.putExtra("orderType", 1);
				startActivityForResult(in, 0);
				break;
			case 2:
				new DeleteAddressDialog(mContext, "您要确认收货吗？", new DeleteAddressDialog.PriorityListenerOne() {
					@Override
					public void refreshPriorityUI() {
						showProgressDialog();
						ConfirmRecieveNw(item.id);
					}
				}).show();
				break;

			case 3:
				// Only orders awaiting evaluation open the evaluation screen; the "EVALUATION"
				// branch is a no-op.
				if ("CONFIRMATION_OF_RECEIPT".equals(item.workflowStatus)) {
					Intent in1 = new Intent(mContext, OrderEvaluateAty.class);
					in1.putExtra("picPath", item.picPath);
					in1.putExtra("id", item.id);
					startActivityForResult(in1, EVALUATE);
				} else if ("EVALUATION".equals(item.workflowStatus)) {

				}
				break;
			}

		}
		if (view == button_order_up) {
			switch (type) {
			case 0:
				new DeleteAddressDialog(mContext, "您确定要取消该订单？", new DeleteAddressDialog.PriorityListenerOne() {
					@Override
					public void refreshPriorityUI() {
						showProgressDialog();
						cancelOrderNw(item.id);
					}
				}).show();
				break;

			case 1:
				// Types 1 to 3 share the same rule: refund only when no after-sales request
				// exists, otherwise tell the user one already does.
				if ("".equals(item.refundStatus)) {
					Intent in = new Intent(mContext, RefundActivity.class);
					in.putExtra("type", "REFUND");
					Bundle bundle = new Bundle();
					bundle.putSerializable("refund", item);
					in.putExtras(bundle);
					// Refund reuses the EVALUATE request code, so an OK result from the refund
					// screen also closes this one through close(1).
					startActivityForResult(in, EVALUATE);
				} else {
					// Duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(mContext, "该订单已申请售后", 0).show();
				}
				break;

			case 2:
				if ("".equals(item.refundStatus)) {
					Intent in = new Intent(mContext, RefundActivity.class);
					in.putExtra("type", "REFUND");
					Bundle bundle = new Bundle();
					bundle.putSerializable("refund", item);
					in.putExtras(bundle);
					startActivityForResult(in, EVALUATE);
				} else {
					Toast.makeText(mContext, "该订单已申请售后", 0).show();
				}
				break;
			case 3:
				if ("".equals(item.refundStatus)) {
					Intent in = new Intent(mContext, RefundActivity.class);
					in.putExtra("type", "REFUND");
					Bundle bundle = new Bundle();
					bundle.putSerializable("refund", item);
					in.putExtras(bundle);
					startActivityForResult(in, EVALUATE);
				} else {
					Toast.makeText(mContext, "该订单已申请售后", 0).show();
				}
				break;

			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				Intent intent = new Intent();
				boolean issucess = false;
				if (data != null){
					// The "sucesss" key is read and written exactly as spelled. Missing data
					// counts as false.
					issucess = data.getBooleanExtra("sucesss", false);
				}
				intent.putExtra("sucesss", issucess);
				setResult(RESULT_OK, intent);
				finish();
				break;

			case EVALUATE:
				close(1);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Posts the confirm-receipt request. An empty or null response shows a network toast. A code
	 * of "0" shows nothing; any other code shows two toasts and closes the screen.
	 */
	private void ConfirmRecieveNw(String id) {
		NwConnect nw = new NwConnect();
		Map<String, String> httpMap = new HashMap<String, String>();
		httpMap.put("equipmentNo", CommonData.IMEI);
		httpMap.put("id", id);
		nw.asyncConnect("http://shop.example:8080/app/confirmRecieve.htm", httpMap, null, NwConnect.HttpMethod.POST,
				new HttpConnCallback() {

			@Override
			public void execute(String result) {
				if (TextUtils.isEmpty(result)) {
					dismissProgressDialog();
					Toast.makeText(mContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				} else if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						// getString returns the code as text, so a numeric 0 also matches. Every
						// value other than "0", including unexpected ones, is treated as success.
						if ("0".equals(jsonObject.getString("code"))) {
							// request failed, nothing to show
						} else {
							showToast("收货成功");
							Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							close(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Runs after parse failures too, so the dialog opened before the request
					// always closes on a non-empty response.
					dismissProgressDialog();
				}
			}
		});
	}

	/**
	 * Finishes with result code 1, the value of Activity.RESULT_FIRST_USER rather than RESULT_OK
	 * (-1). A caller must check for 1 to notice the change.
	 */
	public void close(int result) {
		Intent intent = new Intent();
		setResult(result, intent);
		finish();
	}

	/**
	 * Same flow as ConfirmRecieveNw against the cancel endpoint: empty response gives a network
	 * toast, code "0" is silent, anything else toasts and closes with result 1.
	 */
	private void cancelOrderNw(String id) {
		NwConnect nw = new NwConnect();
		Map<String, String> httpMap = new HashMap<String, String>();
		httpMap.put("equipmentNo", CommonData.IMEI);
		httpMap.put("id", id);
		nw.asyncConnect("http://shop.example:8080/app/cancelOrder.htm", httpMap, null, NwConnect.HttpMethod.POST,
				new HttpConnCallback() {

			@Override
			public void execute(String result) {
				if (TextUtils.isEmpty(result)) {
					dismissProgressDialog();
					Toast.makeText(mContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				} else if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						if ("0".equals(jsonObject.getString("code"))) {
							// request failed, nothing to show
						} else {
							showToast("订单已取消");
							Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							close(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					dismissProgressDialog();
				}
			}
		});
	}

}
