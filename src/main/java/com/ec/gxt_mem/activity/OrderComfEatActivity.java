/*
 * Drives a meal-order confirmation screen. It loads the order preview with
 * "confirmOrderMealOrder", fills a nested supplier and product list, builds matching product-id
 * and amount lists, and then asks "queryGiftCanUse" whether any coupon applies. UserInfoTask,
 * started right after, supplies the phone number and point balance. setPoint and setPrice then
 * recompute the point cap and the shown total from totalPriceBefore, the chosen coupon and the
 * typed points. The sure button validates the input, and ConfirmOrderSub posts "confirmOrderMeal"
 * with the preview's token. The reply leads either straight to the order list or to the checkout,
 * and coupon, payment and date screens report back through onActivityResult.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.connection.HttpConnCallback;
import com.ec.gxt_mem.connection.NwConnect;
import com.ec.gxt_mem.dataclass.AccountMessageDataClass;
import com.ec.gxt_mem.dataclass.AddressesListDataClass;
import com.ec.gxt_mem.dataclass.CouponDataClass;
import com.ec.gxt_mem.dataclass.DealOrderConfirmDataClass;
import com.ec.gxt_mem.dataclass.OrderConfirmDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.DateTimeDialog;
import com.ec.gxt_mem.view.ListViewForScrollView;
import com.ec.gxt_mem.view.XListView;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OrderComfEatActivity extends IjActivity implements android.view.View.OnClickListener {
    @ID("sure")
    private Button sure;//确定
    @ID("productList")
    private XListView productList;
    @ID("address")
    private TextView address;
    @ID("llTicket")
    private LinearLayout llTicket;
    @ID("llScore")
    private LinearLayout llScore;
    @ID("llAddress")
    private LinearLayout llAddress;//取餐地址
    @ID("total")
    private TextView total;
    @ID("total_before")
    private TextView total_before;//金额
    @ID("tvTicket")
    private TextView tvTicket;
    @ID("maxPoint")
    private TextView maxPoint;
    @ID("checkBox")
    private CheckBox checkBox;
    @ID("edtPoint")
    private EditText edtPoint;
    @ID("ll_time")
    private LinearLayout ll_time;
    @ID("tv_time")
    private TextView tv_time;
    @ID("tv_qr_time")
    private TextView tv_qr_time;
    @ID("tv_serve_price")
    private TextView tv_serve_price;
    @ID("tv_mobel")
    private EditText tv_mobel;


    CommonAdapter adapter;
    /**
     * Supplier groups shown by the outer adapter. The adapter is built on this same list instance,
     * so responses clear and refill it in place instead of replacing it.
     */
    List<DealOrderConfirmDataClass.SupplierInfo> list;
    AddressesListDataClass.AddressesInfo addressInfo;
    /**
     * Session token taken from the preview reply and sent with the submit. A failed submit reply
     * overwrites it so that a retry uses the newer one.
     */
    String token;
    public static final int CHOOSE_TICKET = 101;
    /**
     * Stays null until a coupon comes back from CouponActivity. Once set, its uAmount is
     * subtracted in setPoint and setPrice, and its giftTradeId is sent on submit.
     */
    CouponDataClass.CouponInfo couponInfo;
    /**
     * Order total parsed from the server text with thousands separators stripped; for example
     * "1,234.50" becomes 1234.5.
     */
    float totalPriceBefore;
    public static final int PAY = 102;
    String ids;
    float totalPriceAfter;
    int totalPoint;
    /**
     * Comma-joined lists built in one loop, so the nth id lines up with the nth amount, for
     * example "11,12" with "30.00,5.50".
     */
    String mProdectIds = "", mAmounts = "";
    /**
     * Upper bound enforced by the point text watcher. It starts at 200 and is replaced by setPoint
     * with the smaller of the order's point value and the user's balance.
     */
    int canUsePoint = 200;//最多可使用积分

    /**
     * True while a request is in flight; the pull-refresh listener returns early on it.
     */
    boolean isLoading;
    int firstReq = 1;

    DateTimeDialog mDateTimeDialog;
    /**
     * Server date string taken from sysDate. Its last five characters are checked against the
     * delivery range, and it seeds DateTimeDialog when that dialog is first built.
     */
    String ServiceTime = "";
    String time = "";
    /**
     * Only when this is true is time sent as forecastReceiveMealsDate; both values are set by the
     * date dialog or the DATE result.
     */
    boolean chooseTime;
    public static final int CHOOSE_ADDRESS = 103, DATE = 104;
    @ID("etSpecialExplain")
    private EditText mEtSpecialExplain;
    String postFee;


    /**
     * initView must run before getAddress, because the preview callback writes into list and
     * adapter, which initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm_eat);

        initView();
        CommonData.IMEI = AppUtil.getImei(mContext, "imei");
        getAddress();
        new UserInfoTask().execute();
    }

    public void initView() {
        setTitleStr("确认订单");


        sure.setOnClickListener(this);
        llTicket.setOnClickListener(this);
        llScore.setOnClickListener(this);
        llAddress.setOnClickListener(this);

        ll_time.setOnClickListener(this);

        Bundle bundle = getIntent().getBundleExtra("bundle");

        list = new ArrayList<>();
        // Each outer row is one supplier; callBack fills it and gives it its own inner product
        // list.
        adapter = new CommonAdapter(this, list, R.layout.item_point2, OrderComfEatActivity.ViewHolder.class, callBack);
        productList.setAdapter(adapter);

        // The footer is hidden and pull refresh is switched off, so the list changes only when a
        // response arrives.
        productList.mFooterView.hide();
        productList.setPullRefreshEnable(false);

        productList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (isLoading) return;
            }

            @Override
            public void onLoadMore() {

            }
        });

        // With a balance under 100, any attempt to check the box is undone. The inner
        // setChecked(false) fires this listener again, takes the same branch, and stops because
        // the box is already unchecked.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (totalPoint < 100) {
                    checkBox.setChecked(false);
                    maxPoint.setText("不可使用积分");
                } else {
                    if (isChecked) {
                        edtPoint.setEnabled(true);
                        edtPoint.setBackgroundResource(R.drawable.bg_white);
                    } else {
                        edtPoint.setEnabled(false);
                        // Clearing the text fires the point watcher, which calls setPrice, so the
                        // total drops the point discount as soon as the box is unchecked.
                        edtPoint.setText("");
                        edtPoint.setBackgroundResource(R.drawable.bg_gray);
                    }
                }
            }
        });


        // beforeTextChanged remembers the last number so that afterTextChanged can restore it when
        // the new one passes canUsePoint. For example, with a cap of 350, "300" is kept, but
        // typing a fourth digit to make "3000" puts "300" back.
        edtPoint.addTextChangedListener(new TextWatcher() {
            int previousPoint;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String string = s.toString().trim();
                if (!TextUtils.isEmpty(string)) {
                    previousPoint = Integer.valueOf(string);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString().trim();
                if (!TextUtils.isEmpty(string)) {
                    int point = Integer.valueOf(string);
                    if (point > canUsePoint) {
                        // setText re-enters this watcher with the restored value, which is within
                        // the cap, so the recursion stops after one pass.
                        edtPoint.setText("" + previousPoint);
                    }

                }
                // Runs after every edit, including an emptied field, so the shown total always
                // follows the current point text.
                setPrice();
            }
        });

        // Caps the special remark at 30 characters by cutting the tail. The delete re-enters the
        // watcher, which then sees 30 characters and leaves the text alone.
        mEtSpecialExplain.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String result = s.toString();
                if (result.length() > 30) {
                    s.delete(30, s.length());
                }
            }
        });


    }


    /**
     * 获取地址
     */
    public void getAddress() {

        // The sure button stays disabled until the preview reply or error arrives, so no order can
        // be submitted without a token.
        sure.setClickable(false);

        showProgressDialog();
        isLoading = true;
        RequestParams requestParams = HttpParms.getParmas("confirmOrderMealOrder");

        x.http().post(requestParams, new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The reply is parsed before the empty check; an empty reply then only
                        // produces the failure toast.
                        DealOrderConfirmDataClass dc = new DealOrderConfirmDataClass();
                        dc.getDataClassFromStr(result);
                        sure.setClickable(true);
                        isLoading = false;
                        productList.stopRefresh();
                        if (TextUtils.isEmpty(result)) {
                            showToast("请求失败");
                        } else {

                            if ("1".equals(dc.code)) {

                                token = dc.token;
                                AppUtil.setViewText(address, dc.address);
                                list.clear();
                                list.addAll(dc.supplierList);
                                // The list is sized and redrawn after its contents are replaced,
                                // so the new supplier rows are measured.
                                AppUtil.setListViewHeightBasedOnChildren(productList);
                                adapter.notifyDataSetChanged();
                                // Shows the server total as text at first; setPrice later replaces
                                // it with the locally computed figure once points or a coupon
                                // change it.
                                String tl = "￥" + dc.totalPrice;
                                AppUtil.setViewText(total, tl);
                                ServiceTime = dc.sysDate;

                                // The last five characters of sysDate are passed as the current
                                // time. For a value ending in "11:30", "11:30" is checked against
                                // the delivery range; when it falls outside, the range start is
                                // shown as the pickup time.
                                if (getTime(deliveryTimeRangeBegin, deliveryTimeRangeEnd, ServiceTime.substring(ServiceTime.length() - 5, ServiceTime.length()))) {
                                    setStatus(tv_time, tv_qr_time, dc.turnMeal);
                                } else {
                                    tv_qr_time.setText(deliveryTimeRangeBegin);
                                }

                                AppUtil.setViewText(tv_serve_price, getTips(dc.totalPostFee, dc.totalDeliveryFee));
                                // setPoint is called right after the base price is known, because
                                // the point cap is derived from it.
                                totalPriceBefore = Float.valueOf(dc.totalPrice.replaceAll(",", ""));
                                setPoint();
                                if (dc.supplierList != null && dc.supplierList.size() > 0) {
                                    // Every product of every supplier adds its id and its
                                    // comma-free amount. Stripping commas keeps "1,200.00" from
                                    // splitting into two entries once the values are joined with
                                    // commas.
                                    for (int i = 0; i < dc.supplierList.size(); i++) {
                                        List<DealOrderConfirmDataClass.productInfo> productList = dc.supplierList.get(i).productList;
                                        if (productList != null && productList.size() > 0) {
                                            for (int j = 0; j < productList.size(); j++) {
                                                mProdectIds = mProdectIds + productList.get(j).productId + ",";
                                                mAmounts = mAmounts + productList.get(j).totalAmountNoShipment.replace(",", "") + ",";
                                            }
                                        }
                                    }
                                }
                                // Drops the separator left by the last item; "11,12," becomes
                                // "11,12".
                                if (mProdectIds.endsWith(",")) {
                                    mProdectIds = mProdectIds.substring(0, mProdectIds.length() - 1);
                                }
                                if (mAmounts.endsWith(",")) {
                                    mAmounts = mAmounts.substring(0, mAmounts.length() - 1);
                                }
                                // The coupon query starts only after the id and amount lists are
                                // complete, because its request sends both.
                                new GetCoupon().execute();
                            } else {
                                showToast(dc.msg);
                            }
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        sure.setClickable(true);
                        isLoading = false;
                        showToast("请求失败");
                        dismissProgressDialog();
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }

        );
    }

    /**
     * Binds one supplier row. A fresh inner adapter is built over that supplier's productList on
     * every bind, with handleItemPoint filling each product line.
     */
    private CommonAdapter.HandleCallBack callBack = new CommonAdapter.HandleCallBack() {
        @Override
        public void handle(final int position, View convertView,
                           ViewGroup parent, Object holder, final List list) {
            final ViewHolder h = (ViewHolder) holder;

            final DealOrderConfirmDataClass.SupplierInfo cutOnCart = (DealOrderConfirmDataClass.SupplierInfo) list
                    .get(position);

            CommonAdapter adapter = new CommonAdapter(mContext, cutOnCart.productList, R.layout.item_eat_oder, ViewHolderItem.class, handleItemPoint);
            h.xlistview_item_point.setAdapter(adapter);
            AppUtil.setViewText(h.tv_point_shop_name, cutOnCart.supplierName);
            AppUtil.setViewText(h.tv_point_price, "￥" + cutOnCart.supplierTotalAmount);
        }
    };
    /**
     * Fills one product line with its name, a currency-prefixed unit price, and its quantity.
     */
    private CommonAdapter.HandleCallBack handleItemPoint = new CommonAdapter.HandleCallBack() {
        @Override
        public void handle(final int position, View convertView,
                           ViewGroup parent, Object holder, final List list) {
            final ViewHolderItem h = (ViewHolderItem) holder;
            final DealOrderConfirmDataClass.productInfo point = (DealOrderConfirmDataClass.productInfo) list
                    .get(position);
            AppUtil.setViewText(h.tv_point_name, point.name);
            AppUtil.setViewText(h.tv_unit_price, "￥" + point.price);
            AppUtil.setViewText(h.tv_part_num, point.quantity);

        }
    };


    /**
     * Runs the same preview request as getAddress through requestDataAndGetErrorMsg. A non-empty
     * result is shown as an error toast, and an empty result means dc holds the parsed reply.
     */
    class confirmOrder extends AsyncTask<Void, Void, String> {

        private DealOrderConfirmDataClass dc = new DealOrderConfirmDataClass();

        public confirmOrder() {
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            requestObject.method = "confirmOrderMealOrder";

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
            Log.e("result", result);
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                if ("1".equals(dc.code)) {
                    token = dc.token;
                    AppUtil.setViewText(address, dc.address);
                    list.clear();
                    list.addAll(dc.supplierList);
                    AppUtil.setListViewHeightBasedOnChildren(productList);
                    adapter.notifyDataSetChanged();
                    String tl = "￥" + dc.totalPrice;
                    AppUtil.setViewText(total, tl);
                    ServiceTime = dc.sysDate;
                    // The service-fee note appears only when a fee is present and is not "0.00";
                    // otherwise the fee view is hidden.
                    if (dc.totalPostFee != null && !"0.00".equals(dc.totalPostFee))

                    {
                        AppUtil.setViewText(tv_serve_price, "(含服务费" + dc.totalPostFee + "元)");
                    } else


                    {
                        tv_serve_price.setVisibility(View.GONE);
                    }

                    // Same base-price and point-cap steps as the preview callback, but this path
                    // does not start the coupon query.
                    totalPriceBefore = Float.valueOf(dc.totalPrice.replaceAll(",", ""));
                    setPoint();
                    if (dc.supplierList != null && dc.supplierList.size() > 0)

                    {
                        for (int i = 0; i < dc.supplierList.size(

                        ); i++) {
                            List<DealOrderConfirmDataClass.productInfo> productList = dc.supplierList.get(i).productList;
                            if (productList != null && productList.size() > 0) {
                                for (int j = 0; j < productList.size(); j++) {
                                    mProdectIds = mProdectIds + productList.get(j).productId + ",";
                                    mAmounts = mAmounts + productList.get(j).totalAmountNoShipment.replace(",", "") + ",";
                                }
                            }
                        }
                    }

                    if (mProdectIds.

                            endsWith(","))

                    {
                        mProdectIds = mProdectIds.substring(0, mProdectIds.length() - 1);
                    }
                    if (mAmounts.

                            endsWith(","))

                    {
                        mAmounts = mAmounts.substring(0, mAmounts.length() - 1);
                    }
                }
            }
            dismissProgressDialog();
        }
    }

    /**
     * Asks which coupons fit the current order. The coupon row is hidden only when the call
     * succeeds with code "1" and an empty list; any error leaves the row as it was.
     */
    class GetCoupon extends AsyncTask<Void, Void, String> {

        private CouponDataClass dc = new CouponDataClass();

        public GetCoupon() {
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            requestObject.method = "queryGiftCanUse";

            // The amount is sent as the float's text, so 1234.5 goes out as "1234.5".
            requestObject.map.put("amount", "" + totalPriceBefore);
            requestObject.map.put("amounts", (TextUtils.isEmpty(mAmounts) ? "" : mAmounts));
            requestObject.map.put("productIds", (TextUtils.isEmpty(mProdectIds) ? "" : mProdectIds));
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
                    if (dc.list.size() == 0) {
                        llTicket.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Loads the account: it fills the phone field and the point balance, and then refreshes the
     * point cap.
     */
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
                tv_mobel.setText(dc.info.mobile);
                // Moves the cursor to the end of the filled-in number so that the user edits from
                // its tail.
                tv_mobel.setSelection(dc.info.mobile.length());

                try {
                    // A missing or non-numeric balance becomes 0, which setPoint then treats as
                    // too few points and hides the point row.
                    totalPoint = Integer.valueOf(dc.info.userIntegral);
                } catch (Exception e) {
                    totalPoint = 0;
                }
                setPoint();

            }
        }

    }

    /**
     * Holds the supplier row views that callBack fills: the inner product list, the shop name and
     * the supplier total.
     */
    public static class ViewHolder {
        ListViewForScrollView xlistview_item_point;
        TextView tv_point_shop_name;
        TextView tv_point_price;
    }

    /**
     * Holds the product line views that handleItemPoint fills.
     */
    public static class ViewHolderItem {
        TextView tv_point_name;
        TextView tv_unit_price;
        TextView tv_part_num;
    }

    /**
     * 提交订单
     */
    public void ConfirmOrderSub() {
        sure.setClickable(false);
        showProgressDialog();
        RequestParams requestParams = HttpParms.getParmas("confirmOrderMeal");


        // Sends the token from the preview; a failed submit replaces it with the one in the reply.
        requestParams.addQueryStringParameter("token", token);
        requestParams.addQueryStringParameter("productIds", mProdectIds);
        requestParams.addQueryStringParameter("mobileNumber", tv_mobel.getText().toString());
        if (chooseTime) {

            // The pickup time goes out only if the user picked one; otherwise the field is left
            // out.
            requestParams.addQueryStringParameter("forecastReceiveMealsDate", time);
        }

        // Points are sent only when the box is checked and the field is not empty; onClick has
        // already rejected values under 100.
        if (checkBox.isChecked()) {
            if (!TextUtils.isEmpty(edtPoint.getText().toString().trim())) {
                requestParams.addQueryStringParameter("userPoint", edtPoint.getText().toString().trim());
            }

        }
        if (couponInfo != null) {
            requestParams.addQueryStringParameter("gainMoneyTradesId", couponInfo.giftTradeId);
        }
        String special = mEtSpecialExplain.getText().toString();
        if (!TextUtils.isEmpty(special)) {
            // Spaces are removed from the remark before it is sent.
            requestParams.addQueryStringParameter("specialExplain", special.replace(" ", ""));
        }


        x.http().post(requestParams, new org.xutils.common.Callback.CacheCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        OrderConfirmDataClass dc = new OrderConfirmDataClass();
                        dc.getDataClassFromStr(result);
                        sure.setClickable(true);
                        isLoading = false;
                        if (TextUtils.isEmpty(result)) {
                            showToast("提交失败");
                        } else {


                            if ("1".equals(dc.code)) {
                                //取消购物车购物车数量
                                Intent intent = new Intent("clear");
                                // The "clear" broadcast goes out on every successful submit,
                                // before either navigation branch.
                                sendBroadcast(intent);

                                float payMoney = Float.valueOf(dc.payAmount.replaceAll(",", ""));
                                // A pay amount of zero or less means nothing is left to pay, so
                                // the screen goes straight to the order list and closes.
                                if (payMoney <= 0) {
                                    showToast("支付成功");
                                    Intent intent1 = new Intent(mContext, ActivityEatOrdersActivity.class);
                                    intent1.putExtra("fragmentCode", "0");
                                    startActivity(intent1);
                                    OrderComfEatActivity.this.finish();
                                } else {
                                    showToast("生成订单成功");
                                    Intent intent1 = new Intent(mContext, CheckstandActivity.class);

                                    String ids = "";
                                    // Order ids are joined with a trailing comma; orders 7 and 8
                                    // give "7,8,".
                                    for (int i = 0; i < dc.orderList.size(); i++) {
                                        ids = ids + dc.orderList.get(i).id + ",";
                                    }
                                    intent1.putExtra("canUseOneCardPay", dc.canUseOneCardPay);
                                    intent1.putExtra("ids", ids);
                                    intent1.putExtra("orderType", 1);
                                    intent1.putExtra("total", dc.payAmount);
                                    // The checkout's return is handled under PAY in
                                    // onActivityResult, which opens the order list and finishes
                                    // this screen.
                                    startActivityForResult(intent1, PAY);
                                }

                            } else {
                                token = dc.token;
                                showToast(dc.msg);
                            }
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        sure.setClickable(true);
                        showToast("网络异常");
                        dismissProgressDialog();
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public boolean onCache(String s) {
                        return false;
                    }
                }

        );

    }

    /**
     * Submits the same order fields through NwConnect, adding the device number as equipmentNo.
     * The remark keeps its spaces here, and the reply is read as raw JSON before Gson maps it onto
     * OrderConfirmDataClass.
     */
    public void OrderListNw() {
        NwConnect nw = new NwConnect();
        Map<String, String> map = new HashMap<String, String>();
        map.put("equipmentNo", CommonData.IMEI);
        map.put("token", token);
        map.put("productIds", mProdectIds);
        map.put("mobileNumber", tv_mobel.getText().toString());
        if (chooseTime) {
            map.put("forecastReceiveMealsDate", time);
        }

        if (checkBox.isChecked()) {
            if (!TextUtils.isEmpty(edtPoint.getText().toString().trim())) {
                map.put("userPoint", edtPoint.getText().toString().trim());
            }
        }
        if (couponInfo != null) {
            map.put("gainMoneyTradesId", couponInfo.giftTradeId);
        }
        String special = mEtSpecialExplain.getText().toString();
        if (!TextUtils.isEmpty(special)) {
            map.put("specialExplain", special);
        }


        sure.setClickable(false);
        showProgressDialog();
        isLoading = true;
        nw.asyncConnect("http://shop.example:8080/app/confirmOrderMeal.htm", map, null, NwConnect.HttpMethod.POST, new HttpConnCallback() {
            @Override
            public void execute(String response) {
                sure.setClickable(true);
                isLoading = false;
                dismissProgressDialog();
                if (TextUtils.isEmpty(response)) {
                    Toast.makeText(OrderComfEatActivity.this.mContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Code "0" is treated as failure and shows the server message. A reply
                        // that is not valid JSON only logs the exception and falls through to the
                        // Gson parse.
                        if ("0".equals(jsonObject.getString("code"))) {
                            showToast(jsonObject.getString("message"));
                            dismissProgressDialog();
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Gson gson = new Gson();
                    OrderConfirmDataClass orderDataClass = gson.fromJson(response, OrderConfirmDataClass.class);
                    //取消购物车购物车数量
                    Intent intent = new Intent("clear");
                    sendBroadcast(intent);

                    float payMoney = Float.valueOf(orderDataClass.payAmount.replaceAll(",", ""));
                    if (payMoney <= 0) {
                        showToast("支付成功");
                        Intent intent1 = new Intent(mContext, ActivityEatOrdersActivity.class);
                        intent1.putExtra("fragmentCode", "0");
                        startActivity(intent1);
                        OrderComfEatActivity.this.finish();
                    } else {
                        showToast("生成订单成功");
                        Intent intent1 = new Intent(mContext, CheckstandActivity.class);

                        String ids = "";
                        for (int i = 0; i < orderDataClass.orderList.size(); i++) {
                            ids = ids + orderDataClass.orderList.get(i).id + ",";
                        }
                        // Unlike ConfirmOrderSub, this path does not pass canUseOneCardPay to the
                        // checkout.
                        intent1.putExtra("ids", ids);
                        intent1.putExtra("orderType", 1);
                        intent1.putExtra("total", orderDataClass.payAmount);
                        startActivityForResult(intent1, PAY);

                    }

                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:

                // Empty points are allowed, but any entered value below 100 stops the submit; for
                // example, "50" is rejected.
                String string = edtPoint.getText().toString().trim();
                if (!TextUtils.isEmpty(string)) {
                    if (Integer.valueOf(string) < 100) {
                        showToast("积分兑换100分起,请重新输入");
                        break;
                    }
                }

                String special = mEtSpecialExplain.getText().toString();
                if (!TextUtils.isEmpty(special)) {
                    // The watcher already cuts the remark to 30 characters, so this check only
                    // catches text longer than that.
                    if (special.length() > 30) {
                        showToast("已超出30个字，请重新输入");
                        break;
                    }
                }

                String number = tv_mobel.getEditableText().toString();
                // The phone must be exactly 11 characters after trimming; "13800000000" passes,
                // and a 10-digit entry is rejected.
                if (TextUtils.isEmpty(number) || number.trim().length() != 11) {
                    showToast("请输入正确的电话号码");
                    break;
                }

                ConfirmOrderSub();
                break;
            case R.id.llTicket:
                // Opens the coupon picker with type 2 and the same amount, amounts and productIds
                // that GetCoupon sent.
                Intent intent = new Intent(mContext, CouponActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("amount", totalPriceBefore + "");
                intent.putExtra("amounts", mAmounts);
                intent.putExtra("productIds", mProdectIds);
                startActivityForResult(intent, CHOOSE_TICKET);
                break;
            case R.id.llScore:
                // Toggling the row goes through the checkbox listener, so the balance-under-100
                // rule still applies.
                checkBox.setChecked(!checkBox.isChecked());
                break;
            case R.id.ll_time:
                // The dialog is built once and captures ServiceTime at that moment; a later
                // preview reply does not change the time it was seeded with.
                if (mDateTimeDialog == null) {

                    mDateTimeDialog = new DateTimeDialog(mContext, ServiceTime, R.style.MyDateDialog, new DateTimeDialog.OnButtonSure() {
                        @Override
                        public void sure(String result) {
                            chooseTime = true;
                            time = result;
                            tv_qr_time.setText(time);

                        }
                    });
                }
                mDateTimeDialog.show();


                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled whatever the result code is: the "sucesss" flag from the checkout is forwarded
        // to the order list, and this screen closes.
        if (requestCode == PAY) {
            Intent intent = new Intent(mContext, ActivityEatOrdersActivity.class);
            intent.putExtra("fragmentCode", "0");
            boolean aBoolean = data.getBooleanExtra("sucesss", false);
            intent.putExtra("sucesss", aBoolean);
            startActivity(intent);
            OrderComfEatActivity.this.finish();
        } else if (requestCode == CHOOSE_TICKET) {
            if (resultCode == RESULT_OK) {
                couponInfo = (CouponDataClass.CouponInfo) (data.getExtras().get("coupon"));
                tvTicket.setText("-￥" + couponInfo.uAmount);
                CommonData.lastCouponId = couponInfo.giftTradeId;
                // setPoint runs before setPrice because it resets the cap for the lower price and
                // clears the point text; setPrice then shows the total with only the coupon
                // applied.
                setPoint();
                setPrice();
            }
        } else if (requestCode == 1000) {
            new UserInfoTask().execute();
        } else if (resultCode == RESULT_OK && requestCode == DATE) {

            Intent intent1 = getIntent();
            String date = intent1.getStringExtra("date");
            // The current text is compared with the "date" extra of this activity's own launch
            // intent, and the returned date is applied only when it differs.
            if (!tv_qr_time.getText().toString().equals(date)) {
                chooseTime = true;
                time = data.getStringExtra("date");

                tv_qr_time.setText(data.getStringExtra("date"));
            } else {
                System.out.println("选择未变");
            }
        }
    }

    /**
     * Starts from the base price, subtracts the coupon, then subtracts the points at 100 points
     * per unit of currency. For example, 50.00 minus a 10 coupon minus 350 points gives 36.5. The
     * BigDecimal step rounds half up to two decimals, so float noise such as 36.499998 is shown as
     * 36.5.
     */
    public void setPrice() {
        totalPriceAfter = totalPriceBefore;
        if (couponInfo != null) {
            totalPriceAfter = totalPriceAfter - Float.valueOf(couponInfo.uAmount);
        }
        if (checkBox.isChecked()) {
            String point = edtPoint.getText().toString().trim();
            if (!TextUtils.isEmpty(point)) {
                totalPriceAfter = totalPriceAfter - Float.valueOf(point) / 100;
            }
        }
        BigDecimal b = new BigDecimal(totalPriceAfter);
        totalPriceAfter = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        AppUtil.setViewText(total, "￥" + totalPriceAfter);
    }

    /**
     * The cap is the price after the coupon, times 100, run through Remain and truncated to an
     * int, then limited to the balance. For example, 40.00 after the coupon yields a product of
     * 4000 before Remain; a balance of 2500 then makes the cap 2500.
     */
    public void setPoint() {
        float tempPrice = totalPriceBefore;
        if (couponInfo != null && !TextUtils.isEmpty(couponInfo.uAmount)) {
            tempPrice = tempPrice - Float.valueOf(couponInfo.uAmount);
        }

        String point = Remain(tempPrice * 100);

        float b = Float.valueOf(point);
        canUsePoint = ((int) b);
        if (totalPoint <= canUsePoint) {
            canUsePoint = totalPoint;
        }
        // A balance under 100 hides the whole point row; otherwise the label shows the cap.
        if (totalPoint < 100) {
            maxPoint.setText("不可使用积分");
            llScore.setVisibility(View.GONE);
        } else {
            maxPoint.setText("可使用" + canUsePoint + "积分");
            llScore.setVisibility(View.VISIBLE);
        }
        // The point text is cleared so that an old value cannot stand above the new cap; this also
        // fires the watcher, which reprices.
        edtPoint.setText("");
    }

    @Override
    protected void onDestroy() {
        // Clears the coupon id stored when a coupon was chosen, so it does not carry over after
        // this screen is gone.
        CommonData.lastCouponId = "";
        super.onDestroy();
    }
}
