/*
 * Confirms a direct purchase of the cart items passed in the launching intent, then submits the
 * order. On start it requests the order preview and the user's point balance in parallel. On
 * success the preview request chains a "buyNow" request, which rebuilds the item lists and totals
 * and recomputes the point limit, and that in turn chains a coupon query. Coupon choice, entered
 * points and address selection feed back into shared fields (couponInfo, canUsePoint, addressInfo,
 * token), from which setPoint and setPrice derive the payable amount shown. The submit request
 * reuses the token from the latest preview response.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.adapter.RecyclerOrderAdapter;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.dataclass.AccountMessageDataClass;
import com.ec.gxt_mem.dataclass.AddressesListDataClass;
import com.ec.gxt_mem.dataclass.CouponDataClass;
import com.ec.gxt_mem.dataclass.OrderConfirmDataClass;
import com.ec.gxt_mem.dataclass.ShoppingCartDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.XListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderComfO2OAty2 extends IjActivity implements View.OnClickListener {
	String ids;
	@ID("productList")
	private XListView productList;
	@ID("number")
	private TextView number;
	@ID("name")
	private TextView userName;
	@ID("address")
	private TextView address;
	@ID("post_fee")
	private TextView post_fee;
	@ID("total")
	private TextView total;
	@ID("total_before")
	private TextView total_before;
	@ID("tvTicket")
	private TextView tvTicket;// 折扣券
	@ID("maxPoint")
	private TextView maxPoint;
	@ID("edtPoint")
	private EditText edtPoint;
	@ID("checkBox")
	private CheckBox checkBox;
	@ID("llScore")
	private LinearLayout llScore;
	@ID("llAddress")
	private LinearLayout llAddress;
	@ID("llTicket")
	private LinearLayout llTicket;
	@ID("sure")
	private Button sure;
	CommonAdapter adapter;
	/**
	 * Point balance from UserInfoTask; stays 0 when the value cannot be parsed, which hides the
	 * points row.
	 */
	int totalPoint;
	/**
	 * totalPriceBefore is the server total with commas removed; totalPriceAfter is that minus the
	 * coupon and the points divided by 100, rounded to two places.
	 */
	float totalPriceAfter, totalPriceBefore;
	String token;
	/**
	 * True while confirmOrder, confirmOrder2 or ConfirmOrderSub runs; the list row +/- buttons
	 * ignore taps while it is set.
	 */
	boolean isLoading;
	/**
	 * Upper bound for the points the user may type; the initial 200 holds only until setPoint
	 * recomputes it.
	 */
	int canUsePoint = 200;
	AddressesListDataClass.AddressesInfo addressInfo;
	List<ShoppingCartDataClass.CartItem> list;
	public static final int PAY = 102;
	public static final int CHOOSE_TICKET = 101;
	public static final int CHOOSE_ADDRESS = 103;
	/**
	 * Raw postage string from the buyNow response; setPrice parses it and shows it only when
	 * positive.
	 */
	String postFee;
	CouponDataClass.CouponInfo couponInfo;
	/**
	 * Activity id read from the intent bundle and sent with every buyNow request.
	 */
	String activityid;
	@ID("recycler_view")
	RecyclerView mRecyclerview;
	RecyclerOrderAdapter mRecyclerOrderAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm_o2o);
		initView();
		CommonData.IMEI = AppUtil.getImei(mContext, "imei");
		new confirmOrder().execute();
		new UserInfoTask().execute();
	}

	public void initView() {
		setTitleStr("确认订单");
		sure.setOnClickListener(this);
		llTicket.setOnClickListener(this);
		llScore.setOnClickListener(this);
		llAddress.setOnClickListener(this);
		// The launching intent must carry a "bundle" extra holding "activityid" and a serializable
		// "list" of cart items; a missing bundle throws here.
		Bundle b = getIntent().getBundleExtra("bundle");
		activityid = b.getString("activityid");
		// Copied into a new list so the later clear and refill in confirmOrder2 do not alter the
		// list held by the bundle.
		list = new ArrayList<ShoppingCartDataClass.CartItem>();
		list.addAll((List) b.getSerializable("list"));
		adapter = new CommonAdapter(this, list, R.layout.item_order_confirm, VH.class, callBack);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerview.setLayoutManager(layoutManager);
		mRecyclerview.setHasFixedSize(true);
		// Starts with the empty mList; it is filled only when confirmOrder2 succeeds.
		mRecyclerOrderAdapter = new RecyclerOrderAdapter(mContext, mList);
		mRecyclerview.setAdapter(mRecyclerOrderAdapter);
		mRecyclerOrderAdapter.setonButont(new RecyclerOrderAdapter.onButton() {

			@Override
			public void ondelete(int groupPosition, int childPosition) {
				// The positions index mList's groups and their items, which are the same objects
				// confirmOrder2 puts into list, so changing number here changes what getCounts
				// sends.
				ShoppingCartDataClass.CartItem item = mList.get(groupPosition).list.get(childPosition);
				// Quantity never drops below 1: a count of 2 becomes 1 and the preview is
				// requested again, while a count of 1 only shows a toast.
				if (item.number >= 2) {
					item.number--;
					new confirmOrder().execute();
				} else
					showToast("购买数量不得小于1");
			}

			@Override
			public void onadd(int groupPosition, int childPosition) {
				ShoppingCartDataClass.CartItem item = mList.get(groupPosition).list.get(childPosition);
				item.number++;
				new confirmOrder().execute();
			}
		});
		productList.setAdapter(adapter);
		// The footer is hidden and pull refresh is off, so neither listener method below has any
		// effect.
		productList.mFooterView.hide();
		productList.setPullRefreshEnable(false);
		productList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (isLoading)
					return;
			}

			@Override
			public void onLoadMore() {

			}
		});
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// With under 100 points the box is forced off; setChecked(false) re-enters this
				// listener and lands in this branch again.
				if (totalPoint < 100) {
					checkBox.setChecked(false);
					maxPoint.setText("不可使用积分");
				} else if (isChecked) {
					edtPoint.setEnabled(true);
					edtPoint.setBackgroundResource(R.drawable.bg_white);
				} else {
					edtPoint.setEnabled(false);
					edtPoint.setText("");
					edtPoint.setBackgroundResource(R.drawable.bg_gray);
				}
			}
		});
		edtPoint.addTextChangedListener(new TextWatcher() {
			// Holds the text as it was before each edit, so an over-limit entry can be rolled
			// back.
			int lastValidPoint;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				String string = s.toString().trim();
				if (!TextUtils.isEmpty(string)) {
					// Integer.valueOf throws NumberFormatException on text that is not a plain
					// integer.
					lastValidPoint = Integer.valueOf(string);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				String string = s.toString().trim();
				if (!TextUtils.isEmpty(string)) {
					// A value above canUsePoint restores the previous one, e.g. limit 350,
					// previous 35, typed 3500 gives 35; setText fires this watcher again, and that
					// nested pass then succeeds.
					if (Integer.valueOf(string) > canUsePoint) {
						edtPoint.setText("" + lastValidPoint);
					}
				}
				// Runs after every change, including the nested one caused by a rollback, so the
				// total always reflects the field.
				setPrice();
			}
		});
	}

	/**
	 * Holder for the row views read in callBack.
	 */
	public static class VH {
		TextView product_name;
		TextView sigle_price;
		TextView total_price;
		TextView count_mu;
		TextView count;
		TextView count_add;
	}

	CommonAdapter.HandleCallBack callBack = new CommonAdapter.HandleCallBack() {
		@Override
		public void handle(int position, View convertView, ViewGroup parent, Object holder, List list) {
			VH h = (VH) holder;
			final ShoppingCartDataClass.CartItem item = (ShoppingCartDataClass.CartItem) list.get(position);
			AppUtil.setViewText(h.product_name, item.name);
			AppUtil.setViewText(h.sigle_price, "￥" + item.price);
			AppUtil.setViewText(h.total_price, "￥" + item.totalAmount);
			AppUtil.setViewText(h.count, "" + item.number);
			h.count_mu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isLoading) {
						if (item.number >= 2) {
							item.number = item.number - 1;
							new confirmOrder().execute();
						} else {
							showToast("购买数量不得小于1");
						}
					}
				}
			});
			h.count_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isLoading) {
						item.number = item.number + 1;
						new confirmOrder().execute();
					}
				}
			});
		}
	};
	List<ShoppingCartDataClass.scenicList> mList = new ArrayList<>();

	/**
	 * Joins "productId-number" pairs with commas, e.g. items (7, 2) and (9, 1) give "7-2,9-1" with
	 * no trailing comma.
	 */
	public String getIdAndCounts() {
		String res = "";
		for (int i = 0; i < list.size(); i++) {
			ShoppingCartDataClass.CartItem item = list.get(i);
			res += (item.productId + "-" + item.number);
			if (i != list.size() - 1) {
				res += ",";
			}
		}
		return res;
	}

	/**
	 * Each product id followed by a comma, e.g. "7,9,"; getAmounts and getCounts use the same
	 * order, so the three strings stay index-aligned.
	 */
	public String getIds() {
		String id = "";
		for (int i = 0; i < list.size(); i++) {
			id += (list.get(i).productId + ",");
		}
		return id;
	}

	public String getAmounts() {
		String amounts = "";
		for (int i = 0; i < list.size(); i++) {
			// Thousands separators are stripped first, so "1,200.00" is sent as "1200.00,".
			amounts += (list.get(i).totalAmount.replace(",", "") + ",");
		}
		return amounts;
	}

	public String getCounts() {
		String counts = "";
		for (int i = 0; i < list.size(); i++) {
			counts += (list.get(i).number + ",");
		}
		return counts;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handled whatever the result code: any return from the checkstand opens the orders page
		// with fragmentCode "1" and closes this screen.
		if (requestCode == PAY) {
			//去我的订单页面,待付款页面
			Intent intent1 = new Intent(mContext,MailOrdersActivity.class);
			intent1.putExtra("fragmentCode","1");
			startActivity(intent1);
			finish();
			setResult(RESULT_OK);
		} else if (requestCode == CHOOSE_TICKET) {
			if (resultCode == RESULT_OK) {
				// A new coupon lowers the payable amount, so setPoint recomputes the point limit
				// and clears entered points before setPrice runs.
				couponInfo = (CouponDataClass.CouponInfo) data.getExtras().get("coupon");
				tvTicket.setText("-￥" + couponInfo.uAmount);
				CommonData.lastCouponId = couponInfo.giftTradeId;
				setPoint();
				setPrice();
			}
		} else if (requestCode == CHOOSE_ADDRESS) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getBundleExtra("bundle");
				addressInfo = (AddressesListDataClass.AddressesInfo) bundle.getSerializable("item");
				if (addressInfo != null) {
					AppUtil.setViewText(userName, addressInfo.drawerName);
					AppUtil.setViewText(number, addressInfo.mobileNumber);
					AppUtil.setViewText(address, addressInfo.province + addressInfo.city + addressInfo.detailAddress);
					// firstReq 2 stops the next responses from replacing the chosen address with
					// the default; clearing the selection sets 1 so the default is applied again.
					firstReq = 2;
					new confirmOrder().execute();
				} else {
					AppUtil.setViewText(userName, "");
					AppUtil.setViewText(number, "");
					AppUtil.setViewText(address, "");
					firstReq = 1;
				}
			}
		} else if (requestCode == 1000) {
			// Fetches the point balance again.
			new UserInfoTask().execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sure:
				if (addressInfo == null) {
					showToast("请选择收货地址");
					return;
				}
				String s = edtPoint.getText().toString().trim();
				// At least 100 points must be entered; the upper limit is already enforced by the
				// text watcher.
				if (!TextUtils.isEmpty(s) && Integer.valueOf(s) < 100) {
					showToast("积分兑换100分起,请重新输入");
					return;
				}
				new ConfirmOrderSub().execute();
				break;
			case R.id.llTicket://优惠券

				Intent intent = new Intent(mContext, CouponActivity.class);
				intent.putExtra("type", 2);
				// The coupon screen receives the total before any coupon or points are applied.
				intent.putExtra("amount", "" + totalPriceBefore);
				intent.putExtra("amounts", getAmounts());
				intent.putExtra("productIds", getIds());
				startActivityForResult(intent, CHOOSE_TICKET);
				break;
			case R.id.llScore:

				checkBox.setChecked(!checkBox.isChecked());
				break;
			case R.id.llAddress:
				Intent in = new Intent(mContext, ShippingAddressActivity.class);
				if (addressInfo != null)
					in.putExtra("id", addressInfo.id);
				startActivityForResult(in, CHOOSE_ADDRESS);
				break;
		}
	}

	/**
	 * Example: before 50.00 with a 5 coupon and 300 points gives 50 - 5 - 3 = 42.0; postage is not
	 * subtracted and is only shown in post_fee.
	 */
	public void setPrice() {
		totalPriceAfter = totalPriceBefore;
		if (couponInfo != null) {
			totalPriceAfter -= Float.valueOf(couponInfo.uAmount);
		}
		if (checkBox.isChecked() && !TextUtils.isEmpty(edtPoint.getText().toString().trim())) {
			totalPriceAfter -= (Float.valueOf(edtPoint.getText().toString().trim()) / 100);
		}
		totalPriceAfter = new BigDecimal(totalPriceAfter).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		AppUtil.setViewText(total, "￥" + totalPriceAfter);
		try {
			// postFee is null until buyNow succeeds; the parse failure is swallowed and post_fee
			// is left unchanged.
			if (Float.valueOf(postFee) > 0) {
				AppUtil.setViewText(post_fee, "(邮费:" + postFee + ")");
			}
		} catch (Exception e) {}
	}

	/**
	 * Points convert at 100 per currency unit; the limit is the smaller of the balance and the
	 * remaining price in points.
	 */
	public void setPoint() {
		float all = totalPriceBefore;
		if (couponInfo != null && !TextUtils.isEmpty(couponInfo.uAmount)) {
			all -= Float.valueOf(couponInfo.uAmount);
		}
		// The cast truncates, e.g. 50.00 minus a 5 coupon gives 4500, and a balance of 1200 then
		// makes canUsePoint 1200.
		int a = (int) (all * 100);
		canUsePoint = totalPoint > a ? a : totalPoint;

		if (totalPoint < 100) {
			maxPoint.setText("不可使用积分");
			llScore.setVisibility(View.GONE);
		} else {
			llScore.setVisibility(View.VISIBLE);
			maxPoint.setText("可使用" + canUsePoint + "积分");
		}
		// Clearing the field fires the text watcher, which calls setPrice, so the total is
		// refreshed as well.
		edtPoint.setText("");
	}

	@Override
	protected void onDestroy() {
		// Clears the shared coupon id that onActivityResult stores when a coupon is chosen.
		CommonData.lastCouponId = "";
		super.onDestroy();
	}

	/**
	 * 1 means the default address in a response is applied; 2 means a user choice takes
	 * precedence.
	 */
	int firstReq = 1;

	class confirmOrder extends AsyncTask<Void, Void, String> {
		private ShoppingCartDataClass dc = new ShoppingCartDataClass();

		@Override
		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "confirmOrder";
			requestObject.map.put("productIds", getIds());
			requestObject.map.put("counts", getCounts());
			requestObject.map.put("payType", "B2C");
			if (addressInfo != null) {
				requestObject.map.put("addressId", addressInfo.id);
			}
			return requestDataAndGetErrorMsg(requestObject, dc);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sure.setClickable(false);
			showProgressDialog();
			isLoading = true;
		}

		@Override
		protected void onPostExecute(String result) {
			sure.setClickable(true);
			isLoading = false;
			productList.stopRefresh();
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				// Only code "1" continues the chain; any other code ends it with no message.
				if ("1".equals(dc.code)) {
					token = dc.token;
					if (firstReq == 1) {
						for (int i = 0; i < dc.listAddresses.size(); i++) {
							// If several addresses are marked default, the last one wins.
							if ("Y".equals(dc.listAddresses.get(i).defaultAddress)) {
								addressInfo = dc.listAddresses.get(i);
								AppUtil.setViewText(userName, addressInfo.drawerName);
								AppUtil.setViewText(number, addressInfo.mobileNumber);
								AppUtil.setViewText(address, addressInfo.province + addressInfo.city + addressInfo.detailAddress);
							}
						}
					}
					// The buyNow request starts only after this preview succeeds.
					new confirmOrder2().execute();
				}
			}
			dismissProgressDialog();
		}
	}

	class confirmOrder2 extends AsyncTask<Void, Void, String> {
		private ShoppingCartDataClass dc = new ShoppingCartDataClass();

		@Override
		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "buyNow";
			requestObject.map.put("productIds", getIds());
			requestObject.map.put("counts", getCounts());
			requestObject.map.put("activityId", activityid);
			if (addressInfo != null) {
				requestObject.map.put("addressId", addressInfo.id);
			}
			return requestDataAndGetErrorMsg(requestObject, dc);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sure.setClickable(false);
			showProgressDialog();
			isLoading = true;
		}

		@Override
		protected void onPostExecute(String result) {
			sure.setClickable(true);
			isLoading = false;
			productList.stopRefresh();
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				if ("1".equals(dc.code)) {
					token = dc.token;
					// Rebuilt from the groups so the flat list and mList share the same item
					// objects, keeping request parameters in step with both adapters.
					list.clear();
					mList = dc.scenicList;
					for (int i = 0; i < mList.size(); i++) {
						list.addAll(dc.scenicList.get(i).list);
					}
					mRecyclerOrderAdapter.setList(mList);
					AppUtil.setListViewHeightBasedOnChildren(productList);
					adapter.notifyDataSetChanged();
					String tl = "￥" + dc.selectTotalAmount;
					postFee = dc.totalPostFee;
					// Postage is appended to the total text only when positive; setPrice later
					// overwrites that text without it.
					if (Float.valueOf(dc.totalPostFee) > 0)
						tl += "(邮费:" + dc.totalPostFee + ")";
					AppUtil.setViewText(total, tl);
					// Commas are removed before parsing, e.g. "1,234.50" becomes 1234.5.
					totalPriceBefore = Float.valueOf(dc.selectTotalAmount.replaceAll(",", ""));
					// The point limit is recomputed from the new total, which also clears any
					// points already entered.
					setPoint();
					if (firstReq == 1) {
						for (int i = 0; i < dc.listAddresses.size(); i++) {
							if ("Y".equals(dc.listAddresses.get(i).defaultAddress)) {
								addressInfo = dc.listAddresses.get(i);
								AppUtil.setViewText(userName, addressInfo.drawerName);
								AppUtil.setViewText(number, addressInfo.mobileNumber);
								AppUtil.setViewText(address, addressInfo.province + addressInfo.city + addressInfo.detailAddress);
							}
						}
					}
					// The coupon query uses the total and item list just updated above.
					new GetCoupon().execute();
				}
			}
			dismissProgressDialog();
		}
	}

	class GetCoupon extends AsyncTask<Void, Void, String> {
		private CouponDataClass dc = new CouponDataClass();

		@Override
		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "queryGiftCanUse";
			requestObject.map.put("amount", "" + totalPriceBefore);
			requestObject.map.put("amounts", getAmounts());
			requestObject.map.put("productIds", getIds());
			return requestDataAndGetErrorMsg(requestObject, dc);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			if (TextUtils.isEmpty(result)) {
				if ("1".equals(dc.code)) {
					// The coupon row is hidden when no coupon applies; on an error its visibility
					// is left as it was.
					if (dc.list.size() == 0) {
						llTicket.setVisibility(View.GONE);
					} else {
						llTicket.setVisibility(View.VISIBLE);
					}
				}
			}
		}

	}

	class UserInfoTask extends AsyncTask<Void, Void, String> {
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
					// A missing or non-numeric balance becomes 0, which disables points in
					// setPoint.
					totalPoint = Integer.valueOf(dc.info.userIntegral);
				} catch (Exception e) {
					totalPoint = 0;
				}
				setPoint();
			}
		}
	}

	class ConfirmOrderSub extends AsyncTask<Void, Void, String> {
		private OrderConfirmDataClass dc = new OrderConfirmDataClass();

		@Override
		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "confirmOrderB2c";
			// addressInfo is non-null here because onClick refuses to submit without an address.
			requestObject.map.put("id", addressInfo.id);
			requestObject.map.put("payType", "B2C");// 支付类型，B2C专线
			// The token comes from the most recent confirmOrder or buyNow response.
			requestObject.map.put("token", token);
			requestObject.map.put("productIds", getIds());
			requestObject.map.put("counts", getCounts());
			requestObject.map.put("buyNow", "YES");
			// Points are sent only while the box is checked and the field is not empty.
			if (checkBox.isChecked() && !TextUtils.isEmpty(edtPoint.getText().toString().trim())) {
				requestObject.map.put("userPoint", edtPoint.getText().toString().trim());
			}
			if (couponInfo != null) {
				requestObject.map.put("gainMoneyTradesId", couponInfo.giftTradeId);
			}
			return requestDataAndGetErrorMsg(requestObject, dc);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sure.setClickable(false);
			showProgressDialog();
			isLoading = true;
		}

		@Override
		protected void onPostExecute(String result) {
			sure.setClickable(true);
			isLoading = false;
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				if ("1".equals(dc.code)) {
					Float amount = Float.valueOf(dc.payAmount.replaceAll(",", ""));
					// A payable amount of zero or less means the order is fully covered, so it
					// opens the orders page with fragmentCode "0" instead of the checkstand.
					if (amount <= 0) {
						showToast("支付成功");
						Intent intent = new Intent(mContext, MailOrdersActivity.class);
						intent.putExtra("fragmentCode","0");
						startActivity(intent);
						finish();
					} else {
						// 弹出去支付
						showToast("生成订单成功");
						Intent intent = new Intent(mContext, CheckstandActivity.class);
						String ids = "";
						// Order ids are joined with a trailing comma, e.g. "31,32,"; the
						// checkstand result returns under PAY.
						for (int i = 0; i < dc.orderList.size(); i++) {
							ids += dc.orderList.get(i).id + ",";
						}
						intent.putExtra("ids", ids);
						intent.putExtra("orderType", 1);
						intent.putExtra("total", dc.payAmount);
						startActivityForResult(intent, PAY);
					}
				}
			}
			dismissProgressDialog();
		}
	}
}
