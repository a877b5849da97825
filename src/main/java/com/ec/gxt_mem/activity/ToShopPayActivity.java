/*
 * Runs the pay-at-shop screen: the user enters an amount, and the screen takes off the shop's
 * discount rate, an optional coupon and optional points, then shows the sum still to pay. Typing
 * in the amount field recomputes the discounted amount in amounMoney, clears any chosen coupon,
 * resets the points cap through setPoint and starts a GetCoupon lookup. UserInfoTask loads the
 * user's point balance, and the coupon picker's result fills youhui, newyouhui and youhuiid. All
 * of these feed setTotalPrice and onClick, which sends a positive remainder to CheckstandActivity
 * and otherwise settles the order directly through shopOrScanPay.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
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
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.dataclass.AccountMessageDataClass;
import com.ec.gxt_mem.dataclass.CouponDataClass;
import com.ec.gxt_mem.dataclass.OrderConfirmDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;

import java.text.DecimalFormat;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 到店消费
 */
public class ToShopPayActivity extends IjActivity   implements View.OnClickListener {
    @ID("amount")
    private EditText amount;
    @ID("price")
    TextView price;

    @ID("commit")
    private Button commit;

    @ID("checkBox")
    private CheckBox checkBox;
    @ID("edtPoint")
    private EditText edtPoint;
    @ID("llScore")
    private LinearLayout llScore;
    @ID("maxPoint")
    private TextView maxPoint;
    @ID("llTicket")
    private LinearLayout llTicket;
    @ID("tvTicket")
    private TextView tvTicket;

    String id;//商家id
    String toShopDiscount;//到店消费折扣率
    @ID("textdiscount")
    TextView textdiscount;//到店折扣率说明
    /**
     * Amount after the shop discount, before coupon and points; 0 when the amount field is empty.
     */
    float amounMoney; //折扣后的消费金额;
    @ID("layoutzhekou")
    LinearLayout layoutzhekou;
    @ID("zhekou")
    TextView mTextViewDiscountMoney;


    int totalPoint;//总分
    /**
     * Largest number of points the user may enter; setPoint recomputes it and the points watcher
     * enforces it.
     */
    int canUsePoint = 100;//可替换的分
    /**
     * youhui holds the chosen coupon's value, while newyouhui is what setTotalPrice and onClick
     * actually subtract; GetCoupon sets newyouhui to 0 when no coupon applies to the current
     * amount.
     */
    float youhui = 0;//优惠金额
    float newyouhui = 0;

    /**
     * Fraction taken off the amount, e.g. toShopDiscount "8" gives 1 - 8/10 = 0.2; it stays 0 when
     * there is no discount.
     */
    float pointDiscount = 0.00f;//优惠折扣率
    DecimalFormat df = new DecimalFormat("0.00");
    String youhuiid = "";//优惠id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_shop);

        id = getIntent().getStringExtra("id");
        toShopDiscount = getIntent().getStringExtra("toShopDiscount");
        // A missing rate or "0" means no shop discount, so the discount row stays in its layout
        // default and pointDiscount stays 0.
        if (!TextUtils.isEmpty(toShopDiscount) && !"0".equals(toShopDiscount)) {
            layoutzhekou.setVisibility(View.VISIBLE);
            //需要减去的优惠比例
            pointDiscount = 1-Float.parseFloat(toShopDiscount)/10;//需要转为小数
            String str = "优惠买单可享<font color='#ff9900'>" + toShopDiscount + "</font>折";
            textdiscount.setText(Html.fromHtml(str));
        }
        initView();
        new UserInfoTask().execute();

        llTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CouponActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("id", id);
                intent.putExtra("amount",""+amount.getText().toString());
                //到店消费不需要传productIds
                intent.putExtra("amounts","");
                intent.putExtra("productIds","");
                startActivityForResult(intent, CHOOSE_TICKET);
            }
        });
        // Points can only be switched on with a balance of at least 100; below that the box is
        // forced back to unchecked. Unchecking clears the field, which through the points watcher
        // recomputes the total.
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
                        edtPoint.setText("");
                        edtPoint.setBackgroundResource(R.drawable.bg_gray);
                    }
                }
            }
        });

        edtPoint.addTextChangedListener(new TextWatcher() {
            // Value before the current edit, restored when the new value goes over canUsePoint.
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
                    // With canUsePoint 5000, going from "500" to "50000" sets the text back to
                    // "500"; that setText calls this watcher again, which recomputes the total.
                    if (Integer.valueOf(string) > canUsePoint) {
                        edtPoint.setText(previousPoint + "");
                    }
                }
                setTotalPrice();
            }
        });

    }

    public void initView() {
        //标题栏商家名
        setTitleStr(getIntent().getStringExtra("name"));
        amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //控制用户输入的金额只能是两位小数
                if (s.toString().contains(".")) {
                    // Cuts to two decimals: "12.345" becomes "12.34", with the cursor moved to the
                    // end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        amount.setText(s);
                        amount.setSelection(s.length());
                    }
                }
                // A lone "." is turned into "0.".
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    amount.setText(s);
                    amount.setSelection(2);
                }


                // A leading zero not followed by a dot, e.g. "05", is cut back to "0"; the return
                // skips all price work for this edit.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        amount.setText(s.subSequence(0, 1));
                        amount.setSelection(1);
                        return;
                    }
                }



                /**
                 * 1.首先计算折扣后的金额
                 * 2.再对折扣后的金额计算后续的优惠卷，积分等问题
                 */
                if (!TextUtils.isEmpty(s.toString())) {
                    // Example: amount 100 with pointDiscount 0.2 shows "-￥20.00" and sets
                    // amounMoney to 80.
                    if (pointDiscount != 0)  {
                        mTextViewDiscountMoney.setText("-￥"+df.format(Double.parseDouble(s.toString())*pointDiscount));
                        amounMoney = Float.parseFloat(s.toString()) - Float.parseFloat(s.toString())*pointDiscount;
                    } else {
                        //没有折扣情况下
                        amounMoney = Float.parseFloat(s.toString());
                    }
                } else {
                    amounMoney = 0;
                }
                // The total is computed first with the old coupon, then again after the coupon
                // state below is cleared, since a coupon chosen for the old amount may no longer
                // apply.
                setTotalPrice();
                //如果用户变更了金额，清空优惠卷状态
                couponInfo = null;
                youhui = 0;
                newyouhui = 0;
                youhuiid = "";
                tvTicket.setText("请选择优惠券");
                setTotalPrice();

                // setPoint resizes the points cap to the new amount and empties the points field,
                // so entered points never outlast an amount change.
                setPoint();
                if (!TextUtils.isEmpty(s.toString())) {
                    // Looks up which coupons apply to the raw, undiscounted amount.
                    new GetCoupon(s.toString()).execute();
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = amount.getText().toString();
                if (!TextUtils.isEmpty(string)) {
                    // The pay button is only clickable while an amount has been entered.
                    commit.setClickable(true);
                    commit.setBackgroundResource(R.drawable.selector_btn_blue);
                } else {
                    commit.setClickable(false);
                    commit.setBackgroundResource(R.drawable.shape_btn_gray_six);
                }
            }
        });
        commit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击支付
            case R.id.commit:
                if (TextUtils.isEmpty(amount.getText().toString().trim())) {
                    showToast("请输入消费金额");
                    return;
                }

                String jifen = edtPoint.getText().toString();
                if (!TextUtils.isEmpty(jifen)) {
                    // Points may be left empty, but if given must be at least 100.
                    if (Integer.valueOf(jifen) < 100) {
                        showToast("积分兑换100分起,请重新输入");
                        return;
                    }
                }
                /**
                 * 1.判断是否需要到结算界面
                 */
                String amountStr = amount.getText().toString();
                String remainAmount = Remain(amounMoney);
                Float total = Float.valueOf(remainAmount);

                if (!TextUtils.isEmpty(jifen)) {
                    // Points convert at 100 points per unit of money.
                    total = total - Float.valueOf(jifen) / 100;
                }
                //减去优惠卷的金额
                total = total - newyouhui;
                // Example: amount 100, 20% shop discount, coupon 10 and 7000 points gives 80 - 70
                // - 10 = 0, so the order is settled without the checkout screen.
                if (total > 0) {
                    //进入结算界面
                    Intent intent = new Intent(this, CheckstandActivity.class);
                    intent.putExtra("supId", id);
                    intent.putExtra("canUseOneCardPay", getIntent().getStringExtra("canUseOneCardPay"));
                    intent.putExtra("orderType", 2);//到店支付
                    // total2 carries the amount as typed, before discount, while total carries the
                    // remainder left to pay.
                    intent.putExtra("total2", "" + Remain(Float.valueOf(amountStr)));//传入的消费金额
                    intent.putExtra("total", "" + Remain(total));//支付金额
                    intent.putExtra("userPoint", edtPoint.getText().toString());//消耗积分
                    intent.putExtra("gainMoneyTradesId",youhuiid);
                    // The reply to this request code is handled by the non-coupon branch of
                    // onActivityResult.
                    startActivityForResult(intent, 10101);
                } else {
                    shopOrScanPay();
                }
                break;
        }
    }

    /**
     * Shows the discounted amount less points/100 and less newyouhui; it reads the points field
     * directly, so it must run again after any of these change.
     */
    public void setTotalPrice() {
        String t = Remain(amounMoney);
        Float total = Float.valueOf(t);
        String jifen = edtPoint.getText().toString();
        if (!TextUtils.isEmpty(jifen)) {
            total = total - Float.valueOf(jifen) / 100;
        }
        Float tt = total - newyouhui;
        price.setText("￥" + Remain(tt));
    }

    public static final int CHOOSE_TICKET = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the previous coupon and the open screen stay as they
        // were.
        if (RESULT_OK == resultCode) {
            if (requestCode == CHOOSE_TICKET) {
                // The coupon's uAmount is a string; it is parsed into both youhui and newyouhui,
                // and its giftTradeId becomes the id sent with payment.
                couponInfo = (CouponDataClass.CouponInfo) data.getExtras().get("coupon");
                tvTicket.setText("-￥" + couponInfo.uAmount);
                youhui = Float.valueOf(couponInfo.uAmount);
                newyouhui = youhui;
                youhuiid = couponInfo.giftTradeId;
                //标记选择过优惠卷
                CommonData.lastCouponId = couponInfo.giftTradeId;
                // setPoint runs before setTotalPrice because it lowers the points cap by the
                // coupon value and empties the points field, which then drops out of the total.
                setPoint();
                setTotalPrice();
            } else {
                // Any other request code, such as the checkout screen's, opens the shop payment
                // list, flagged to finish when the extra "sucesss" is true, and closes this
                // screen.
                boolean issucess = data.getBooleanExtra("sucesss", false);
                Intent in = new Intent(mContext, ShopPayListActivity.class);
                if (issucess) {
                    in.putExtra("isfinish", "isfinish");
                }
                startActivity(in);
                finish();
            }

        }
    }

    /**
     * Coupon chosen in the picker; null when none, or after the amount changes.
     */
    CouponDataClass.CouponInfo couponInfo;

    /**
     * 用户信息
     */
    class UserInfoTask extends AsyncTask<Void, Void, String> {
        private AccountMessageDataClass dc;

        public UserInfoTask() {
            dc = new AccountMessageDataClass();
        }

        @Override
        protected String doInBackground(Void... param) {
            RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
            requestobj.method = "userInfo";
            // An empty message from requestDataAndGetErrorMsg is treated as success, with dc
            // filled by the reply.
            return requestDataAndGetErrorMsg(requestobj, dc);
        }


        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                try {
                    // A missing or non-numeric balance falls back to 0 points, which disables
                    // points.
                    totalPoint = Integer.valueOf(dc.info.userIntegral);
                } catch (Exception e) {
                    totalPoint = 0;
                }
                setPoint();
            }
        }
    }

    /**
     * Sets the points cap to the smaller of the balance and the payable amount in points. Example:
     * amounMoney 80 with a coupon of 10 gives 7000; a balance of 5000 makes the cap 5000. A coupon
     * larger than the amount makes the cap negative, so it is clamped to 0.
     */
    public void setPoint() {
        if (amounMoney != 0) {
            float all = amounMoney;
            if (couponInfo != null) {
                if (!TextUtils.isEmpty(couponInfo.uAmount)) {
                    float uAmount = Float.valueOf(couponInfo.uAmount);
                    all = all - uAmount;
                }
            }
            String jifen = Remain(all * 100);
            Float floatFen = Float.valueOf(jifen);
            int ii = new Float(floatFen).intValue();

            if (totalPoint > ii) {
                canUsePoint = ii;
            } else {
                canUsePoint = totalPoint;
            }
            if (canUsePoint < 0) {
                canUsePoint = 0;
            }
            // Below 100 points the whole points row is hidden.
            if (totalPoint < 100) {
                maxPoint.setText("不可使用积分");
                llScore.setVisibility(View.GONE);
            } else {
                llScore.setVisibility(View.VISIBLE);
                maxPoint.setText("可使用" + canUsePoint + "积分");
            }
            edtPoint.setText("");
        } else {
            if (totalPoint < 100) {
                maxPoint.setText("不可使用积分");
                llScore.setVisibility(View.GONE);
            } else {
                llScore.setVisibility(View.VISIBLE);
                maxPoint.setText("可使用" + totalPoint + "积分");
            }
        }
    }


    class GetCoupon extends AsyncTask<Void, Void, String> {
        private CouponDataClass dc;
        String money;

        public GetCoupon(String money) {
            dc = new CouponDataClass();
            this.money = money;
        }

        @Override
        protected String doInBackground(Void... param) {
            RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
            requestobj.method = "queryGiftCanUse";
            requestobj.map.put("amount", money);
            requestobj.map.put("payType", "PAY_TO_SHOP");
            requestobj.map.put("supplierId", id);
            return requestDataAndGetErrorMsg(requestobj, dc);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // Acts only on a reply with no error message and code "1"; any other reply leaves the
            // coupon row and newyouhui unchanged.
            if (TextUtils.isEmpty(result) && "1".equals(dc.code)) {
                if (dc.list.size() == 0) {
                    llTicket.setVisibility(View.GONE);
                    // No coupon applies, so the row is hidden and any selected coupon stops
                    // reducing the total.
                    newyouhui = 0;
                } else {
                    llTicket.setVisibility(View.VISIBLE);
                    // Coupons exist again, so the value of the selected coupon, if any, is
                    // restored.
                    newyouhui = youhui;

                }
            }
        }
    }

    /**
     * 到店支付
     */
    public void shopOrScanPay() {
        RequestParams params = HttpParms.getParmas("shopOrScanPay");
        params.addQueryStringParameter("payType", "PAY_TO_SHOP");
        params.addQueryStringParameter("supplierId", id);
        // The amount field is sent as typed, before the shop discount, together with points and
        // coupon id.
        params.addQueryStringParameter("amount", amount.getText().toString());
        params.addQueryStringParameter("userPoint", edtPoint.getText().toString());
        params.addQueryStringParameter("gainMoneyTradesId",youhuiid);
        showProgressDialog();
        x.http().post(params, new Callback.CacheCallback<String>() {

            @Override
            public void onSuccess(String result) {
                OrderConfirmDataClass dc = new OrderConfirmDataClass();
                dc.getDataClassFromStr(result);
                dismissProgressDialog();

                // An empty reply shows an empty toast and leaves the screen open.
                if (TextUtils.isEmpty(result)) {
                    showToast(result);
                    return;
                }
                // Code "1" means the order was settled; the payment list opens flagged to finish
                // and this screen closes.
                if ("1".equals(dc.code)) {
                    showToast(dc.msg);
                    Intent in = new Intent(mContext, ShopPayListActivity.class);
                    in.putExtra("isfinish", "isfinish");
                    startActivity(in);
                    finish();
                } else {
                    showToast(dc.msg);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // The progress dialog is closed on error as well, so the screen does not stay
                // blocked.
                dismissProgressDialog();
                showToast("网络异常");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String s) {
                return false;
            }
        });
    }
}
