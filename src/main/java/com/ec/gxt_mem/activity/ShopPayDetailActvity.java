/*
 * Loads one order's details, looked up by the "id" intent extra, and fills the order screen. init
 * sets the title and reads id, then calls getDetail. getDetail posts id with the device IMEI and
 * parses the JSON reply in its callback. A code of 1 means "info" holds an OrderList decoded with
 * Gson, and any other code shows "message" as a toast. The supplierId taken from a successful
 * reply is what the shop button uses to open ShopDetailActivity.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.connection.HttpConnCallback;
import com.ec.gxt_mem.connection.NwConnect;
import com.ec.gxt_mem.dataclass.OrderListDataClass;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopPayDetailActvity extends IjActivity {

	@ID("tv_type")
	private TextView tv_type;//订单状态
	@ID("tv_shop_pay_name")
	private TextView tv_shop_pay_name;//订单标题
	@ID("tv_shop_addrss")
	private TextView tv_shop_addrss;//地址
	@ID("tv_shop_pay_num")
	private TextView tv_shop_pay_num;//订单号
	@ID("tv_total_amount")
	private TextView tv_total_amount;//订单金额
	@ID("tv_handle_amount")
	private TextView tv_handle_amount;//实付款
	@ID("tv_shop_pay_time")
	private TextView tv_shop_pay_time;//创建时间
	@ID("iv_shop")
	private ImageButton iv_shop;//店铺
	@ID("tv_jifen_amount")
	private TextView tv_jifen_amount;
	@ID("tv_youhuiquan_amount")
	private TextView tv_youhuiquan_amount;
	@ID("tv_discount_amount")
	private TextView tv_discount_amount;
	@ID("layout_jifen_amount")
	LinearLayout layout_jifen_amount;
	@ID("layout_youhuiquan_amount")
	LinearLayout layout_youhuiquan_amount;
	@ID("layout_discount_amount")
	View layout_discount_amount;
	@ID("layoutclose")
	LinearLayout layoutclose;
	@ID("close_time")
	TextView close_time;
	
	/**
	 * Stays null until a successful reply, so tapping the shop button before then does nothing.
	 */
	String supplierId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_pay);
		init();
	}

	private void init(){
		setLeftBtnClick();
		setTitleStr("订单详情");
		
		// Must be set before getDetail, which puts it into the request.
		id = getIntent().getStringExtra("id");
		showProgressDialog();
		getDetail();
		
		iv_shop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(supplierId)){
					Intent intent = new Intent(ShopPayDetailActvity.this,ShopDetailActivity.class);
					intent.putExtra("supplierId", supplierId);
					startActivity(intent);
				}
			}
		});
	}
	
	private String id;
	public void getDetail() {
		NwConnect con = new NwConnect();
		Map<String, String> strParams = new HashMap<String, String>();
		strParams.put("id", id);
		strParams.put("equipmentNo",CommonData.IMEI);
		showProgressDialog();
		// The request is asynchronous; the callback closes the progress dialog when the reply
		// arrives.
		con.asyncConnect("http://api.shop.example:8080/app/orderDetail.htm", strParams,
				null, NwConnect.HttpMethod.POST, new HttpConnCallback() {
					@Override
					public void execute(String str) {
						dismissProgressDialog();

						// A null reply is treated as a network error.
						if (str != null) {
							try {
								JSONObject obj = new JSONObject(str);
								// A missing or non-integer code throws JSONException, which is
								// only printed, leaving the screen unfilled.
								int code = obj.getInt("code");
								if (code == 1) {
									OrderListDataClass.OrderList detail = new Gson().fromJson(obj.getString("info"),OrderListDataClass.OrderList.class);

									tv_type.setText(OrderStatus(detail.orderStatus,detail));
									tv_shop_pay_name.setText(detail.supplierName);
									tv_shop_addrss.setText(detail.address);
									tv_shop_pay_num.setText(detail.id);
									tv_total_amount.setText("￥"+detail.totalAmount);
									tv_handle_amount.setText("￥"+detail.payAmount);
									tv_shop_pay_time.setText(detail.createTime);
									
									supplierId = detail.supplierId;
									
									// Each discount row is hidden when its amount is empty or
									// exactly "0.00"; a value such as "0" still shows as "-￥0".
									if(!TextUtils.isEmpty(detail.userPointAmount) && !"0.00".equals(detail.userPointAmount)){
										tv_jifen_amount.setText("-￥"+detail.userPointAmount);
									}else {
										layout_jifen_amount.setVisibility(View.GONE);
									}
									
									if(!TextUtils.isEmpty(detail.gainMoney) && !"0.00".equals(detail.gainMoney)){
										tv_youhuiquan_amount.setText("-￥"+detail.gainMoney);
									}else {
										layout_youhuiquan_amount.setVisibility(View.GONE);
									}
									
									if(!TextUtils.isEmpty(detail.userDiscountAmount) && !"0.00".equals(detail.userDiscountAmount)){
										tv_discount_amount.setText("-￥"+detail.userDiscountAmount);
									}else {
										layout_discount_amount.setVisibility(View.GONE);
									}

								} else {
									String message = obj.getString("message");
									showToast(message);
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
	 * Maps WFK, JYC and YQX to their labels and returns an empty string for any other status; YQX
	 * also shows the close row with rawUpdateTime.
	 */
	private String OrderStatus(String str,OrderListDataClass.OrderList item){
		String s = "";
		if ("WFK".equals(str)) {
			s="待付款";
		} else if ("JYC".equals(str)) {
			s="交易完成";
		} else if ("YQX".equals(str)) {
			layoutclose.setVisibility(View.VISIBLE);
			close_time.setText(item.rawUpdateTime);
			s="交易关闭";
		}
		return s;
	}
}
