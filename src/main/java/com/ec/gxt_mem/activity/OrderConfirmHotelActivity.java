/*
 * Confirms a hotel room order before payment. It reads the product, dates and room type from the
 * launching intent, asks the server how many rooms may be booked and what they cost, and loads the
 * member's points balance. The user can then change the room count, pick a coupon, spend points
 * and choose an arrival time before submitting. The tasks share totalPriceBefore, couponInfo,
 * totalPoint and canUsePoint: setPoint derives the points cap from price minus coupon, and
 * setPrice derives the payable total and then re-queries coupon availability. A successful submit
 * leads either to the order list or to the checkstand.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.dataclass.AccountMessageDataClass;
import com.ec.gxt_mem.dataclass.CouponDataClass;
import com.ec.gxt_mem.dataclass.OrderConfirmDataClass;
import com.ec.gxt_mem.parser.DataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.DatePickActivity;
import com.google.gson.annotations.Expose;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.List;

public class OrderConfirmHotelActivity extends IjActivity implements View.OnClickListener 
{
	@ID("tv_in")
	private TextView tv_in;
	@ID("tv_out")
	private TextView tv_out;
	@ID("tv_days")
	private TextView tv_days;
	@ID("tv_most")
	private TextView tv_most;
	@ID("tv_qr_time")
	private TextView tv_qr_time;
	@ID("mobile")
	private TextView mobile;
	@ID("sure")
	private Button sure;
	@ID("count")
	private TextView tvCount;
	@ID("count_add")
	private TextView count_add;
	@ID("count_mu")
	private TextView count_mu;
	@ID("product_name")
	private TextView product_name;
	@ID("tvTicket")
	private TextView tvTicket;
	@ID("shop_name")
	private TextView shop_name;
	@ID("llTime")
	private LinearLayout llTime;
	@ID("product_type")
	private TextView product_type;
	@ID("single_price")
	private TextView single_price;
	@ID("total_before")
	private TextView total_before;
	@ID("total_price")
	private TextView total_price;
	@ID("llScore")
	private LinearLayout llScore;
	@ID("llMobile")
	private LinearLayout llMobile;
	@ID("maxPoint")
	private TextView maxPoint;
	@ID("llTicket")
	private LinearLayout llTicket;
	@ID("total")
	private TextView total;
	@ID("edtPoint")
	private EditText edtPoint;
	@ID("checkBox")
	private CheckBox checkBox;
	
	
	/**
	 * Product id sent as productId or productIds with every request in this screen.
	 */
	String ids;
	String inDate;
	String outDate;
	String time;
	public static final int CHOOSE_TICKET=101;
	public static final int PAY=102;
	public static final int DATE=104;
	/**
	 * totalPriceBefore is the server's summed price for the current count, before coupon and
	 * points; totalPriceAfter is the payable amount after both, rounded to two decimals.
	 */
	float totalPriceBefore;
	float totalPriceAfter;
	/**
	 * count changes only when NumCheckTask succeeds; mostCount is the server's maxHotelNum from
	 * the last successful check.
	 */
	int count=1;
	int mostCount=1;
	/**
	 * Member point balance, set to 0 when the userInfo value cannot be parsed.
	 */
	int totalPoint;
	/**
	 * Overwritten by every setPoint call, so 200 applies only until the first call.
	 */
	int canUsePoint=200;//最大可用积分
	String roomType;
	CommonAdapter adapter;
	/**
	 * null means no coupon is applied; setPrice and the submit request both test for this.
	 */
	CouponDataClass.CouponInfo couponInfo;
	List<String> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm_hotel);
		initView();
		
		
		// Stored in CommonData before the two tasks below are started.
		CommonData.IMEI = AppUtil.getImei(mContext, "imei");
		
		// Both tasks run at the same time and each ends in setPoint, so the points cap is
		// recomputed with the price and balance from whichever finished last.
		new UserInfoTask().execute();
		new NumCheckTask(count).execute();
	}
	public void initView()
	{
		ids=getIntent().getStringExtra("id");
		// Runs before any price has loaded, so the total first shows the initial zero and
		// GetCoupon is sent with amount 0.
		setPrice();
		setTitleStr("确认订单");
		AppUtil.setViewText(product_name, getIntent().getStringExtra("name"));
		AppUtil.setViewText(shop_name, getIntent().getStringExtra("shopName"));
		AppUtil.setViewText(product_type, getIntent().getStringExtra("typeName"));
		roomType=getIntent().getStringExtra("type");
		
		AppUtil.setViewText(single_price, "￥"+getIntent().getStringExtra("price"));
		inDate=getIntent().getStringExtra("inDate");
		outDate=getIntent().getStringExtra("outDate");
		
		AppUtil.setViewText(tv_in, inDate);
		AppUtil.setViewText(tv_out, outDate);
		AppUtil.setViewText(tv_days, "共"+getIntent().getStringExtra("days")+"晚");
		
		
		sure.setOnClickListener(this);
		count_mu.setOnClickListener(this);
		count_add.setOnClickListener(this);
		llTicket.setOnClickListener(this);
		llTime.setOnClickListener(this);
		
		
		// With fewer than 100 points the box is forced off; setChecked(false) re-enters this
		// listener and lands in the same branch. Unchecking otherwise clears and greys the field
		// and recomputes the total.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (totalPoint<100) {
					checkBox.setChecked(false);
					maxPoint.setText("不可使用积分");
				}else {
					if (isChecked) {
						edtPoint.setEnabled(true);
						edtPoint.setBackgroundResource(R.drawable.bg_white);
					}else {
						edtPoint.setEnabled(false);
						edtPoint.setText("");
						edtPoint.setBackgroundResource(R.drawable.bg_gray);
						setPrice();
					}
				}
				
			}
		});
		// beforeTextChanged keeps the previous value and afterTextChanged restores it when the new
		// value exceeds canUsePoint. For example, with a cap of 500, typing a 0 after "500" gives
		// 5000, so the field goes back to 500. The restore fires this watcher again with the valid
		// value.
		edtPoint.addTextChangedListener(new TextWatcher() {
			int lastValidPoint;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
				String string = s.toString().trim();
				if (!TextUtils.isEmpty(string)) 
				{
					lastValidPoint = Integer.valueOf(string);
				}
				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				String point=s.toString().trim();
				if (!TextUtils.isEmpty(point)) 
				{
					
					int p = Integer.valueOf(point);
					if (p > canUsePoint) 
					{
						edtPoint.setText("" + lastValidPoint);
					}
				}
				setPrice();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the checkstand, whatever its result code, goes to the order list and
		// closes this screen.
		if (requestCode==PAY ) 
		{
			Intent intent=new Intent(mContext, HotelOrdersActivity.class);
			intent.putExtra("fragmentCode", "0");
			startActivity(intent);
			finish();
		}else if (requestCode==CHOOSE_TICKET) 
		{
			if (resultCode==RESULT_OK) 
			{
				// The points cap depends on the price after the coupon, so setPoint must run
				// before setPrice.
				couponInfo=(CouponDataClass.CouponInfo) data.getExtras().get("coupon");
				tvTicket.setText("-￥"+couponInfo.uAmount);
				CommonData.lastCouponId=couponInfo.giftTradeId;
				setPoint();
				setPrice();
			}
		}else if (requestCode==1000) {
			// Reloads the points balance, which then resets the points cap through setPoint.
			new UserInfoTask().execute();
		}else if (resultCode==RESULT_OK && requestCode==DATE) 
		{
			// time is assigned only here, and the confirm button refuses to submit while it is
			// empty.
			String date = getIntent().getStringExtra("date");
			if (!tv_qr_time.getText().toString().equals(date)) {
				time = data.getStringExtra("date");
				tv_qr_time.setText(data.getStringExtra("date"));
			}else {
				System.out.println("选择未变");
			}
		}
		
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.sure:
			String string = edtPoint.getText().toString().trim();
			// Points can only be spent in amounts of at least 100.
			if (!TextUtils.isEmpty(string) && Integer.valueOf(string) < 100) {
				showToast("积分兑换100分起,请重新输入");
				return;
			}
			if (TextUtils.isEmpty(time)) {
				showToast("请选择到店时间");
				return;
			}
			new ConfirmOrderSub().execute();
			break;
		case R.id.count_mu:
			if (count>1) {
				// The chosen coupon was checked against the old total, so it is dropped before the
				// new count is requested.
				couponInfo=null;
				tvTicket.setText("请选择优惠券");
				CommonData.lastCouponId="";
				new NumCheckTask(count-1).execute();
			}else {
				showToast("购买数量不得小于1");
			}
			break;
		case R.id.count_add:
			// The limit is mostCount from the last successful NumCheckTask.
			if (count>=mostCount) {
				showToast("您最多可预订该房型"+mostCount+"间");
			}else {
				couponInfo=null;
				tvTicket.setText("请选择优惠券");
				CommonData.lastCouponId="";
				new NumCheckTask(count+1).execute();
			}
			break;
		case R.id.llTicket:
			Intent intent=new Intent(mContext, CouponActivity.class);
			intent.putExtra("type", 2);
			// The coupon picker receives the total before any coupon or points are deducted.
			intent.putExtra("amount", ""+totalPriceBefore);
			intent.putExtra("amounts", ""+totalPriceBefore);
			intent.putExtra("productIds", ids);
			startActivityForResult(intent, CHOOSE_TICKET);
			break;
		case R.id.llTime:
			Intent back = new Intent(mContext, DatePickActivity.class);
			back.putExtra("date", tv_qr_time.getText().toString());
			back.putExtra("date2", outDate);
			startActivityForResult(back, DATE);
			break;
		}
	}
	/**
	 * Payable amount is the base price minus the coupon, minus points at 100 points per unit. For
	 * example, 300 − 20 − 500/100 gives 275.0.
	 */
	public void setPrice(){
		AppUtil.setViewText(total_price, "￥"+totalPriceBefore);
		totalPriceAfter=totalPriceBefore;
		if (couponInfo!=null) {
			totalPriceAfter=totalPriceBefore-Float.valueOf(couponInfo.uAmount);
		}
		if (checkBox.isChecked() && !TextUtils.isEmpty(edtPoint.getText().toString().trim())) {
			totalPriceAfter=totalPriceAfter-Float.valueOf(edtPoint.getText().toString().trim())/100;
		}
		// Rounds half up to two decimals before the value is shown.
		BigDecimal bigDecimal = new BigDecimal(totalPriceAfter).setScale(2, BigDecimal.ROUND_HALF_UP);
		totalPriceAfter = bigDecimal.floatValue();
		AppUtil.setViewText(total, "￥"+totalPriceAfter);
		// Every recompute also refreshes whether the coupon row should be visible.
		new GetCoupon().execute();
	}
	/**
	 * The points cap is the price after the coupon times 100, passed through Remain and truncated
	 * to an int, and then limited to the balance. For example, a price of 280 gives 28000, and a
	 * balance of 5000 gives a cap of 5000.
	 */
	public void setPoint(){
		float totalPriceAfter2=totalPriceBefore;
		if (couponInfo!=null && !TextUtils.isEmpty(couponInfo.uAmount)) {
			totalPriceAfter2=totalPriceAfter2-Float.valueOf(couponInfo.uAmount);
		}
		String point=Remain(totalPriceAfter2*100);
		int maxPointTotal=new Float(Float.valueOf(point)).intValue();
		if(totalPoint<=maxPointTotal){
			maxPointTotal=totalPoint;
		}
		canUsePoint=maxPointTotal;
		if (totalPoint<100) {
			maxPoint.setText("不可使用积分");
			// With fewer than 100 points the whole points row is hidden.
			llScore.setVisibility(View.GONE);
		}else{
			maxPoint.setText("可使用"+canUsePoint+"积分");
		}
		// Clearing the field fires the watcher, which runs setPrice, so callers that follow with
		// setPrice recompute twice.
		edtPoint.setText("");
	}
	
	
	
	/**
	 * Fields of the hotelOrderNumCheck response; this screen reads only sumExecPrice and
	 * maxHotelNum.
	 */
	class PriceInfo extends DataClass{
		@Expose
		public String execPrice;
		@Expose
		public String sumExecPrice;
		@Expose
		public String avgExecPrice;
		@Expose
		public String sumMarketPrice;
		@Expose
		public int maxHotelNum;
	}
	/**
	 * Asks the server whether number rooms can be booked for the dates and room type; count and
	 * the price update only on a "1" response code.
	 */
	class NumCheckTask extends AsyncTask<Void,Void,String>
	{
		int number;
		
		private PriceInfo dc = new PriceInfo();
		
		public NumCheckTask(int number) 
		{
			this.number=number;
		}
		@Override
		protected String doInBackground(Void... param) 
		{
			RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
			requestobj.method = "hotelOrderNumCheck";
			requestobj.map.put("productId", ids);
			requestobj.map.put("checkNum", number);
			requestobj.map.put("beginDate", inDate);
			requestobj.map.put("endDate", outDate);
			requestobj.map.put("roomType", roomType);
			return requestDataAndGetErrorMsg(requestobj, dc);
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			// A non-empty result is an error message, so nothing is updated.
			if(!TextUtils.isEmpty(result)) { showToast(result);return; }
			if ("1".equals(dc.code)) 
			{
				count=number;
				AppUtil.setViewText(tvCount, ""+number);
				AppUtil.setViewText(tv_most, "该房型最多可预订"+dc.maxHotelNum+"间");
				mostCount=dc.maxHotelNum;
				String to = dc.sumExecPrice;
				if (!TextUtils.isEmpty(to)) {
					// Thousands separators are removed before parsing; for example, "1,280.00"
					// becomes 1280.0.
					totalPriceBefore=Float.valueOf(to.replaceAll(",", ""));
					setPoint();
					setPrice();
				}else {
					showToast(dc.msg);
				}
			}
		}
	}
	/**
	 * Queries the coupons usable for the current base total and shows the coupon row only when at
	 * least one comes back; errors leave the row unchanged.
	 */
	class GetCoupon extends AsyncTask<Void,Void,String>
	{
		private CouponDataClass  dc = new CouponDataClass();
		
		public GetCoupon() 
		{

		}
		@Override
		protected String doInBackground(Void... params) 
		{
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "queryGiftCanUse";
			requestObject.map.put("amount", ""+totalPriceBefore);
			requestObject.map.put("amounts", totalPriceBefore);
			requestObject.map.put("productIds", ids);

			String result = requestDataAndGetErrorMsg(requestObject, dc);
			return result;
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			if (TextUtils.isEmpty(result)) 
			{
				if ("1".equals(dc.code)) 
				{
					if (dc.list.size()==0) {
						llTicket.setVisibility(View.GONE);
					}else {
						llTicket.setVisibility(View.VISIBLE);
					}
				}
			}
			
		}
	}
	
	
	/**
	 * Loads the member account and derives the points cap from its integral balance.
	 */
	class UserInfoTask extends AsyncTask<Void, Void, String> {
		// 返回的数据 会员账户信息
		private AccountMessageDataClass dc = new AccountMessageDataClass();

		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
			requestobj.method = "userInfo";
			return requestDataAndGetErrorMsg(requestobj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				try {
					// Any parse failure, including a missing info object, counts as zero points
					// and so blocks point use.
					totalPoint=Integer.valueOf(dc.info.userIntegral);
				} catch (Exception e) {
					totalPoint=0;
				}
				setPoint();
			}
		}

	}
	/**
	 * Submits the order with the count, dates, arrival time, room type, optional points and
	 * optional coupon.
	 */
	class ConfirmOrderSub extends AsyncTask<Void, Void, String> {
		private OrderConfirmDataClass dc;
		public ConfirmOrderSub() {
			dc = new OrderConfirmDataClass();
		}

		@Override
		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "confirmOrderSub";
			requestObject.map.put("productId", ids);//购买商品的集合
			requestObject.map.put("counts", count);//购买数量
			requestObject.map.put("beginDate", inDate);//入住时间
			requestObject.map.put("endDate", outDate);//离店时间
			// Sends only the text before the first colon of the arrival time, URL-encoded; for
			// example, "14:00" becomes "14".
			requestObject.map.put("specialExplain", URLEncoder.encode(time.split(":")[0]));//到店时间
			requestObject.map.put("roomType", roomType);//房型
			if (checkBox.isChecked() && !TextUtils.isEmpty(edtPoint.getText().toString().trim())) {
				requestObject.map.put("userPoint", edtPoint.getText().toString().trim());//积分
			}
			if (couponInfo!=null) 
			{
				requestObject.map.put("gainMoneyTradesId", couponInfo.giftTradeId);//优惠券Id
			}
			
			requestObject.map.put("payType", "HOTELS");

			String result = requestDataAndGetErrorMsg(requestObject, dc);
			return result;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The button stays unclickable until onPostExecute, which blocks repeat submits while
			// the request runs.
			sure.setClickable(false);
			showProgressDialog();
		}
		
		@Override
		protected void onPostExecute(String result) {
			sure.setClickable(true);
			dismissProgressDialog();
			if (TextUtils.isEmpty(result)) {
				if ("1".equals(dc.code)) {
					// A payAmount of zero or less means coupon and points covered the order, so it
					// goes straight to the order list; otherwise the checkstand opens under PAY,
					// so returning from it also reaches the order list.
					Float valueOf = Float.valueOf(dc.info.payAmount.replaceAll(",", ""));
					if (valueOf <= 0) {
						showToast("支付成功");
						Intent intent = new Intent(mContext, HotelOrdersActivity.class);
						intent.putExtra("fragmentCode", "0");
						startActivity(intent);
						finish();
					} else {
						showToast("生成订单成功");
						Intent intent = new Intent(mContext, CheckstandActivity.class);
						intent.putExtra("ids", dc.info.id);
						intent.putExtra("canUseOneCardPay", dc.canUseOneCardPay);
						intent.putExtra("orderType", 1);
						intent.putExtra("total", dc.info.payAmount);
						startActivityForResult(intent, PAY);
					}
				}

			} else {
				showToast(result);
			}
		}

	}

	
	
}
