/*
 * Shows one hotel order's details and offers the actions its current state allows. The activity's
 * id extra keys the request to the order-detail endpoint, which runs on every onResume. A
 * successful reply is parsed with Gson into detail, fills the views and picks which action buttons
 * are shown. onClick then reads detail.workflowStatus to open payment, coupon-code, evaluation or
 * refund screens, or to cancel the order. A cancel posts to a second endpoint and, unless that
 * reply's code is "0", reloads the details.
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

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.connection.HttpConnCallback;
import com.ec.gxt_mem.connection.NwConnect;
import com.ec.gxt_mem.dataclass.OrderListDataClass;
import com.ec.gxt_mem.util.AppUtil;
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

public class OrderDetailsHotelActivity extends IjActivity implements
		View.OnClickListener {

	@ID("btn_left")
	private Button btn_left;
	@ID("btn_right")
	private Button btn_right;
	
	@ID("tv_shop_name")
	private TextView tv_shop_name;
	@ID("product_count")
	private TextView product_count;
	//房间信息
	@ID("product_days")
	private TextView product_days;
	@ID("product_come")
	private TextView product_come;
	@ID("product_leave")
	private TextView product_leave;
	//住店信息
	@ID("iv_shop_img")
	private ImageView mTvshopImg;
	@ID("shop_phone")
	private TextView shop_phone;
	@ID("shop_address")
	private TextView shop_address;
	//费用明细
	@ID("product_junjia")
	private TextView product_junjia;
	@ID("use_point")
	private TextView use_point;
	@ID("use_ticket")
	private TextView use_ticket;
	@ID("order_amount")
	private TextView order_amount;
	@ID("payAmount")
	private TextView payAmount;
	/**
	 * Last order loaded by getDetail; onClick and the cancel dialog read it, and it stays null
	 * until the first reply with code 1.
	 */
	private OrderListDataClass.OrderList detail;
	private String id;
	
	/**
	 * Copied from detail.payAmount after each successful load.
	 */
	public String amount;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	//专享券，积分布局,订单号,订单状态
	@ID("ll_point")
	private LinearLayout ll_point;
	@ID("ll_ticket")
	private LinearLayout ll_ticket;
	@ID("tv_order_id")
	private TextView mTvOrderId;
	@ID("order_status")
	private TextView order_status;
	@ID("ll_btn")
	private LinearLayout ll_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details_hotel);
		// The order id from the caller; it is sent as "id" in both the detail and cancel requests.
		id = getIntent().getStringExtra("id");
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here rather than only in onCreate means that returning from payment, refund or
		// evaluation screens shows the order's new state.
		getDetail();
	}
	
	private void init(){
		setLeftBtnClick();
		setTitleStr("订单详情");
		showProgressDialog();
		// Stay length, dates and phone come from the launching intent and are set once; the server
		// reply does not overwrite them. A "days" extra of "2" shows as 2 plus the day suffix.
		AppUtil.setViewText(product_days, getIntent().getStringExtra("days")+"天");
		AppUtil.setViewText(product_come, getIntent().getStringExtra("beginDate"));
		AppUtil.setViewText(product_leave, getIntent().getStringExtra("endDate"));
		AppUtil.setViewText(shop_phone, getIntent().getStringExtra("tel"));
		mImageLoader = ImageLoader.getInstance();
		// Initialises the shared loader with a default configuration. The options cache images in
		// memory and on disk, and decode to RGB_565, which uses 2 bytes per pixel instead of 4.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	/**
	 * Posts the order id and CommonData.IMEI as equipmentNo. The callback dismisses the progress
	 * dialog first, so it closes on success, on failure and on a null body.
	 */
	public void getDetail() {
		NwConnect con = new NwConnect();
		Map<String, String> strParams = new HashMap<String, String>();
		strParams.put("id",id);
		strParams.put("equipmentNo", CommonData.IMEI);
		showProgressDialog();
		con.asyncConnect("http://app.backend.example:8080/app/orderDetail.htm", strParams, null,
				NwConnect.HttpMethod.POST, new HttpConnCallback() {

					@Override
					public void execute(String body) {
						dismissProgressDialog();
						if (body != null) {
							try {
								JSONObject obj = new JSONObject(body);
								// Only code 1 counts as success and "info" holds the order as
								// JSON. Any other code shows the server's "message", and a missing
								// key ends in the JSONException catch with nothing updated.
								if (obj.getInt("code")==1) {
									detail = new Gson().fromJson(
											obj.getString("info"), OrderListDataClass.OrderList.class);
									mTvOrderId.setText(detail.id);
									order_status.setText(OrderStatus(detail.orderStatus, detail.refundStatus));
									tv_shop_name.setText(detail.supplierName);
									product_count.setText(detail.quantity+"间");
									// The placeholder is set first, so an order with an empty
									// picPath shows it instead of the image from an earlier load.
									mTvshopImg.setImageResource(R.drawable.pic_loading_default_rec);
									if (!TextUtils.isEmpty(detail.picPath)) {
										mImageLoader.displayImage(detail.picPath, mTvshopImg,
												mOptions);
									}
									use_point.setText("-￥"+detail.userPointAmount);
									use_ticket.setText("-￥"+detail.gainMoney);
									order_amount.setText("￥"+detail.totalAmount);
									payAmount.setText("￥"+detail.payAmount);
									try {
										// A row is shown only for an amount above zero: "5.00"
										// gives 5.0 and shows it, "0" hides it. A value that does
										// not parse throws, and the catch leaves both rows as they
										// were.
										float mPoint = Float.valueOf(detail.userPointAmount);
										float mTicket = Float.valueOf(detail.gainMoney);
										
										if (mPoint>0) {
											ll_point.setVisibility(View.VISIBLE);
										}else {
											ll_point.setVisibility(View.GONE);
										}
										if (mTicket>0) {
											ll_ticket.setVisibility(View.VISIBLE);
										}else {
											ll_ticket.setVisibility(View.GONE);
										}
									} catch (Exception e) {
									}
									amount = detail.payAmount;
									AppUtil.setViewText(product_junjia, "￥"+detail.price);
									
									AppUtil.setViewText(shop_address, detail.supplierAddress);
									// Listeners are attached only after detail has been assigned,
									// so the code in onClick works on a loaded order.
									btn_left.setOnClickListener(OrderDetailsHotelActivity.this);
									btn_right.setOnClickListener(OrderDetailsHotelActivity.this);
									//售后，退款状态,按钮点击事件
									if ("".equals(detail.refundStatus)) {
										if ("WAIT_BUYER_PAY".equals(detail.workflowStatus)) {
											btn_left.setVisibility(View.VISIBLE);
											btn_right.setVisibility(View.VISIBLE);
											btn_left.setText("    支付    ");
											btn_right.setText("取消订单");
										}else if("CONFIRMATION_OF_RECEIPT".equals(detail.workflowStatus)){
											btn_right.setVisibility(View.GONE);
											btn_left.setVisibility(View.VISIBLE);
											btn_left.setText("    评价    ");
										}else if ("EVALUATION".equals(detail.workflowStatus)){
											btn_right.setVisibility(View.GONE);
											btn_left.setVisibility(View.GONE);
										}else if("WAIT_SELLER_SHIP".equals(detail.workflowStatus)){
											btn_left.setVisibility(View.VISIBLE);
											btn_right.setText("申请退款");
											btn_left.setText("查看券码");
											// After payment, refunding is offered only for
											// roomType "NORMAL". Other room types get just the
											// coupon-code button.
											if ("NORMAL".equals(detail.roomType)) {
												btn_right.setVisibility(View.VISIBLE);
											}else {
												btn_right.setVisibility(View.GONE);
											}
											
										}else if ("ORDER_COLSE".equals(detail.workflowStatus)){
											btn_right.setVisibility(View.GONE);
											btn_left.setVisibility(View.GONE);
										}else{
											btn_right.setVisibility(View.GONE);
											btn_left.setVisibility(View.GONE);
										}
									}else if ("REFUNDING".equals(detail.refundStatus)) {
										btn_right.setVisibility(View.GONE);
										btn_left.setVisibility(View.GONE);
									}else if ("REFUND_SUCCESS".equals(detail.refundStatus)) {
										btn_right.setVisibility(View.GONE);
										btn_left.setVisibility(View.GONE);
									}
									List<OrderListDataClass.OrderList> data = new ArrayList<OrderListDataClass.OrderList>();
									data.add(detail);
								}else{
									showToast(obj.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							showToast("网络错误");
						}
					}
				});
	}
	
	/**
	 * Maps the status codes to the label text. With an empty refundStatus the label comes from
	 * orderStatus, so "YFK" gives the awaiting-check-in label. An unmatched code returns null.
	 */
	private String OrderStatus(String orderStatus,String refundStatus){
		String status = null;
		if ("".equals(refundStatus)) {
			if ("WFK".equals(orderStatus)) {//待付款
				status = "待付款";
			}else if("YFK".equals(orderStatus)){//已付款
				status = "待入住";
			}else if("YFH".equals(orderStatus)){
				status = "待评价";
			}else if ("JYC".equals(orderStatus)) {//交易完成
				status = "交易完成";
			}else if ("YQX".equals(orderStatus)) {//交易关闭(订单取消)
				status = "交易关闭";
			}else if ("YGB".equals(orderStatus)) {//交易关闭
				status = "交易关闭";
			}else if ("REFUNDING".equals(refundStatus)) {
				status = "退款中";
			}
			
		}else if ("REFUNDING".equals(refundStatus)) {
			status = "退款中";
		}
		// Refund results override the orderStatus label. orderStatus "YFK" with refundStatus
		// "REFUND_SUCCESS" yields the closed label, and "REFUND_FAIL" yields refund-failed.
		if ("REFUND_SUCCESS".equals(refundStatus)) {
			status = "交易关闭";
		}else
		if ("REFUND_FAIL".equals(refundStatus)) {
			status = "退款失败";
		}
		return status;
	}

	@Override
	public void onClick(View v) {
		// Each button's meaning depends on workflowStatus, in step with the texts set in
		// getDetail. Left is pay, view code or evaluate; right is refund, cancel or evaluate.
		switch (v.getId()) {
		case R.id.btn_left:
			if ("WAIT_BUYER_PAY".equals(detail.workflowStatus)) {
				Intent intent0 = new Intent(this,CheckstandActivity.class);
				intent0.putExtra("ids", detail.id);
				intent0.putExtra("total", detail.payAmount);
				// The checkout gets the order id under "ids", the amount to pay, order type 1 and
				// the one-card flag.
				intent0.putExtra("orderType", 1);
				intent0.putExtra("canUseOneCardPay", detail.canUseOneCardPay);
				startActivity(intent0);
			}else if ("WAIT_SELLER_SHIP".equals(detail.workflowStatus)) {
				//查看券码
				Intent intent = new Intent(this,LookQrCodeActivity.class);
				intent.putExtra("id", detail.id);
				intent.putExtra("name", detail.productName);
				intent.putExtra("qrCode", detail.qrCode);
				intent.putExtra("type", "2");
				startActivity(intent);
			}else if ("CONFIRMATION_OF_RECEIPT".equals(detail.workflowStatus)) {
				//评价订单
				Intent intent2 = new Intent(this,OrderEvaluateAty.class);
				intent2.putExtra("picPath", detail.picPath);
				intent2.putExtra("id", detail.id);
				startActivity(intent2);
			}
			break;
		case R.id.btn_right:
			if ("WAIT_SELLER_SHIP".equals(detail.workflowStatus)) {
				// A refund can start only when the server sends canRefund "YES". The whole order
				// is then passed as a Serializable under "refund"; any other value only shows the
				// refund-deadline toast.
				if ("YES".equals(detail.canRefund)) {
					Intent intent2 = new Intent().setClass(OrderDetailsHotelActivity.this,
							RefundActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("refund", detail);
					intent2.putExtras(bundle);
					startActivity(intent2);
				}else {
					showToast("该房间已超过退款时间,不能退款！");
				}
			}else if ("WAIT_BUYER_PAY".equals(detail.workflowStatus)) {
				// The request is sent only after the user confirms in the dialog. The success
				// toast is shown before the reply arrives.
				new DeleteAddressDialog(this, "您确定要取消该订单？", new DeleteAddressDialog.PriorityListenerOne() {
					@Override
					public void refreshPriorityUI() {
						showToast("订单已取消");
						showProgressDialog();
						cancelOrderNw(detail.id);
					}
				}).show();
			}else if ("CONFIRMATION_OF_RECEIPT".equals(detail.workflowStatus)) {
				//评价订单
				Intent intent2 = new Intent(this,OrderEvaluateAty.class);
				intent2.putExtra("picPath", detail.picPath);
				intent2.putExtra("id", detail.id);
				startActivity(intent2);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 *  取消订单
	 *  */
	private void cancelOrderNw(String id){
		// Posts equipmentNo and the order id. An empty or null body closes the progress dialog and
		// shows a retry message.
		NwConnect nw = new NwConnect();
		Map<String, String> httpMap = new HashMap<String, String>();
		httpMap.put("equipmentNo", CommonData.IMEI);
		httpMap.put("id", id);
		nw.asyncConnect("http://app.backend.example:8080/app/cancelOrder.htm", httpMap, null,
				NwConnect.HttpMethod.POST, new HttpConnCallback() {

					@Override
					public void execute(String body) {
						if (TextUtils.isEmpty(body)) {
							dismissProgressDialog();
							showToast("网络异常，请稍后重试");
						}else {
							if (!TextUtils.isEmpty(body)) {
								try {
									JSONObject jsonObject = new JSONObject(body);
									// A code of "0" just closes the progress dialog and returns
									// with no refresh. Any other code shows the server message and
									// calls getDetail to redraw the order.
									if ("0".equals(jsonObject.getString("code"))) {
										dismissProgressDialog();
										return;
									}else {
										showToast(jsonObject.getString("message"));
										getDetail();
									}
								} catch (JSONException e) {
									// A reply that isn't valid JSON is only logged, and the dialog
									// is then closed by the step after the catch.
									e.printStackTrace();
								}
								dismissProgressDialog();
							}
						}
					}
					
				});
	}

}
