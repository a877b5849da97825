/*
 * Shows one order's details fetched from the server and sets up two action buttons from an integer
 * "type" extra and the order passed in the "list" extra. onCreate reads the extras, then init
 * wires the listeners, starts the detail request, configures the image loader and calls
 * initbutton. The detail callback later fills the text views and stores the pay amount used by the
 * refund link. Button clicks branch on the same type and the order's workflowStatus to open
 * checkout, voucher, evaluation or refund screens, or to confirm and send a cancel request.
 * onActivityResult and close then hand a result back to the caller and finish.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.connection.HttpConnCallback;
import com.ec.gxt_mem.connection.NwConnect;
import com.ec.gxt_mem.connection.NwConnect.HttpMethod;
import com.ec.gxt_mem.dataclass.OrderListDataClass.OrderList;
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

import static com.ec.gxt_mem.common.CommonData.IMEI;

/**
 *
 * @Description 订单详情
 *
 */
public class OrderDetailsActivity extends IjActivity implements OnClickListener {

    @ID("tv_shop_design")
    private TextView mTvshopDesign;
    @ID("iv_shop_img")
    private ImageView mTvshopImg;
    @ID("tv_order_count")
    private TextView mTvOrderCount;
    @ID("tv_order_money")
    private TextView mTvOrderMoney;
    /**
     * Primary action button. Its label, colors, enabled state and click target all depend on type
     * and on the intent's order, as set in initbutton and dispatched in onClick.
     */
    @ID("button_order_up")
    Button button_order_up;
    /**
     * Secondary action button, used for cancel or refund depending on type and the order's
     * workflowStatus.
     */
    @ID("button_order_down")
    Button button_order_down;
    @ID("tv_order_id")
    private TextView mTvOrderId;
    @ID("tv_order_type")
    private TextView mTvOrderType;
    @ID("tv_order_time")
    private TextView mTvOrderTime;
    /**
     * Loader and options used to show the product picture once the detail response arrives. Both
     * are created in init.
     */
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    @ID("tv_integral")
    private TextView tv_integral;
    @ID("tv_favorable")
    private TextView tv_favorable;
    private TextView tv_order_price;
    /**
     * Order id from the "id" extra. It is sent as the "id" parameter of the detail request.
     */
    private String id;
    @ID("tv_refound")
    private TextView tv_refound;
    /**
     * Pay amount copied from the last successful detail response. It stays null until then and is
     * passed to RefundDetailActivity when the refund link is tapped.
     */
    public String amount;
    /**
     * Order from the "list" extra. It drives button setup and every click action, while the text
     * views show the server's copy from getDetail.
     */
    OrderList item;
    // 积分,
    @ID("ll_integral")
    private LinearLayout ll_integral;
    @ID("ll_order_price")
    private LinearLayout ll_order_price;
    @ID("ll_favorable")
    private LinearLayout ll_favorable;
    /**
     * Layout that setHeight collapses to zero height when both buttons are removed.
     */
    @ID("nolayout")
    RelativeLayout nolayout;
    private OrderList list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // Extras are read before init because initbutton reads item and type, and getDetail sends
        // id. A missing "type" extra falls back to 0, the PAY branch.
        id = getIntent().getStringExtra("id");
        item = (OrderList) getIntent().getSerializableExtra("list");
        type = getIntent().getIntExtra("type", 0);
        init();

    }
    /**
     * Order of steps: the click listeners, title and progress dialog come first, then the detail
     * request, then loader setup. initbutton runs last and only once, so button states reflect the
     * intent's order and not the server response.
     */
    private void init() {
        button_order_up.setOnClickListener(this);
        button_order_down.setOnClickListener(this);
        setLeftBtnClick();
        this.setTitleStr("订单详情");
        showProgressDialog();
        getDetail();
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration
                .createDefault(this.mContext));
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Config.RGB_565).build();

        // The refund link passes the amount stored by the detail callback. Tapped before that
        // response has arrived, it sends null.
        tv_refound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, RefundDetailActivity.class);
                intent.putExtra("amount",amount);
                startActivity(intent);

            }
        });
        initbutton();
    }
    /**
     * Posts the order id and the device IMEI. The callback always dismisses the progress dialog
     * first. It fills the views only when "code" is 1, toasts the server "message" for any other
     * code, and shows a network-error toast when the response is null. A malformed JSON body is
     * only logged, and the views keep their layout values.
     */
    public void getDetail() {
        NwConnect con = new NwConnect();
        Map<String, String> strParams = new HashMap<String, String>();
        strParams.put("id", id);
        strParams.put("equipmentNo", IMEI);
        showProgressDialog();
        con.asyncConnect("http://api.example:8080/app/orderDetail.htm", strParams, null, HttpMethod.POST,
                new HttpConnCallback() {

                    @Override
                    public void execute(String url2) {
                        dismissProgressDialog();
                        if (url2 != null) {
                            try {
                                JSONObject obj = new JSONObject(url2);
                                // The "info" value is read as a JSON string and parsed by Gson
                                // into the same OrderList type that the intent carries.
                                if (obj.getInt("code") == 1) {
                                    Gson gson = new Gson();
                                    OrderList detail = gson.fromJson(
                                            obj.getString("info"),
                                            OrderList.class);
                                    mTvOrderId
                                            .setText("订单号:" + detail.id);
                                    // The status label combines orderStatus with refundStatus; see
                                    // OrderStatus for which pairs give which text.
                                    mTvOrderType.setText(OrderStatus(
                                            detail.orderStatus,
                                            detail.refundStatus));
                                    mTvshopDesign
                                            .setText(detail.productName);// 商品名称
                                    // The point and discount rows are hidden only when the amount
                                    // is null or exactly "0.00". A value such as "0" or "0.0"
                                    // still shows its row, with a text like "-￥0".
                                    if("0.00".equals(detail.userPointAmount) || detail.userPointAmount==null){
                                        ll_integral.setVisibility(View.GONE);
									}
                                    if("0.00".equals(detail.gainMoney) || detail.gainMoney==null){
                                        ll_favorable.setVisibility(View.GONE);
									}
                                    // The placeholder is set first, so a product with an empty or
                                    // null picPath keeps the default image, and the image loader
                                    // replaces it only when a path exists.
                                    mTvshopImg
                                            .setImageResource(R.drawable.pic_loading_default_rec);
                                    if (!TextUtils.isEmpty(detail.picPath)) {
                                        mImageLoader.displayImage(
                                                detail.picPath, mTvshopImg,
                                                mOptions);
                                    }
                                    mTvOrderCount
                                            .setText("X" + detail.quantity);
                                    mTvOrderMoney.setText("￥" + detail.payAmount);
                                   tv_integral.setText("-￥" + detail.userPointAmount);
                                   tv_favorable.setText("-￥" + detail.gainMoney);
                                    tv_order_price
                                            .setText("￥" + detail.totalAmount);
                                    mTvOrderTime
                                            .setText("申请时间:" + detail.createTime);
                                    // The pay amount is kept for the refund-detail link set up in
                                    // init.
                                    amount = detail.payAmount;
                                    // The refund link is visible only while the server reports the
                                    // order as REFUNDING; every other refund status hides it.
                                    if ("REFUNDING".equals(detail.refundStatus)) {
                                        tv_refound.setVisibility(View.VISIBLE);
                                    }else{
                                        tv_refound.setVisibility(View.GONE);
                                    }
                                    List<OrderList> data = new ArrayList<OrderList>();
                                    data.add(detail);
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
    }

    /**
     * 订单状态
     */

    private String OrderStatus(String orderStatus, String statusMsg) {
        // The order code decides the label only when refundStatus is exactly the empty string. For
        // example, ("YFK", "") gives 待使用, and both "YQX" and "YGB" give 交易关闭. A non-empty refund
        // status decides it instead: REFUNDING gives 退款中, REFUND_SUCCESS gives 交易关闭, REFUND_FAIL
        // gives 退款失败, and anything else gives null. A null refund status, or an empty one with an
        // unlisted order code, reaches the final checks and also returns null.
        if ("".equals(statusMsg)) {
            if ("WFK".equals(orderStatus)) {
                statusMsg = "待付款";
                return statusMsg;
            }
            if ("YFK".equals(orderStatus)) {
                statusMsg = "待使用";
                return statusMsg;
            }
            if ("YFH".equals(orderStatus)) {
                statusMsg = "待评价";
                return statusMsg;
            }
            if ("JYC".equals(orderStatus)) {
                statusMsg = "交易完成";
                return statusMsg;
            }
            if ("YQX".equals(orderStatus)) {
                statusMsg = "交易关闭";
                return statusMsg;
            }
            if ("YGB".equals(orderStatus)) {
                statusMsg = "交易关闭";
                return statusMsg;
            }
            if ("REFUNDING".equals(statusMsg)) {
                statusMsg = "退款中";
                return statusMsg;
            }
            if ("YGQ".equals(orderStatus)) {
                statusMsg = "已过期";
                return statusMsg;
            }
        } else if ("REFUNDING".equals(statusMsg)) {
            statusMsg = "退款中";
            return statusMsg;
        }
        if ("REFUND_SUCCESS".equals(statusMsg)) {
            statusMsg = "交易关闭";
        } else if ("REFUND_FAIL".equals(statusMsg)) {
            statusMsg = "退款失败";
        } else {
            statusMsg = null;
        }
        return statusMsg;
    }

    /**
     * PAY and EVALUATE are compared against type. EVALUATE is also used as the request code for
     * the evaluation and refund screens, so its value 1 matters in onActivityResult.
     */
    private static final int PAY = 0;
    private static final int EVALUATE = 1;
    /**
     * Screen mode from the "type" extra. Values 0 to 4 have branches in both initbutton and
     * onClick; any other value leaves the buttons as the layout defines them, and clicks do
     * nothing.
     */
    int type;

    /**
     * Sets visibility, label, background and text color for both buttons from type and the
     * intent's order. INVISIBLE keeps a button's space, while GONE, used together with setHeight,
     * removes the button area entirely.
     */
    public void initbutton() {
        switch (type) {
            case PAY:// 待付款
                // In PAY mode the workflow status is consulted only when refundStatus is the empty
                // string. A null refundStatus falls into the refund branch and matches none of its
                // cases, so the buttons are left untouched.
                if ("".equals(item.refundStatus)) {
                    if ("WAIT_BUYER_PAY".equals(item.workflowStatus)) {
                        button_order_up.setVisibility(View.VISIBLE);// 支付
                        button_order_down.setVisibility(View.VISIBLE);// 取消订单
                        button_order_up.setText("支付");
                        button_order_up
                                .setBackgroundResource(R.drawable.selector_btn_blue);
                        button_order_up.setTextColor(getResources().getColor(
                                R.color.white));
                        button_order_down.setText("取消订单");

                    } else if ("CONFIRMATION_OF_RECEIPT"
                            .equals(item.workflowStatus)) {
                        button_order_up.setVisibility(View.VISIBLE);
                        button_order_down.setVisibility(View.INVISIBLE);
                        button_order_up.setText("评价");
                        button_order_up.setBackgroundResource(R.color.grayline);
                        button_order_up.setTextColor(getResources().getColor(
                                R.color.black));
                    } else if ("EVALUATION".equals(item.workflowStatus)) { // 待评价
                        button_order_down.setVisibility(View.INVISIBLE);
                        button_order_up.setVisibility(View.INVISIBLE);
                    } else if ("WAIT_SELLER_SHIP"
                            .equals(item.workflowStatus)) {
                        // 申请退款&查看券码
                        button_order_up.setVisibility(View.VISIBLE);
                        // The refund button is shown only when canRefund is exactly "YES". Its
                        // label is set either way, so it reads correctly if it is later made
                        // visible.
                        if ("YES".equals(item.canRefund)) {
                            button_order_down.setVisibility(View.VISIBLE);

                        } else {
                            button_order_down.setVisibility(View.INVISIBLE);
                        }
                        button_order_down.setText("申请退款");
                        button_order_up.setText("查看券码");
                        button_order_up
                                .setBackgroundResource(R.color.grayline);
                        button_order_up.setTextColor(getResources().getColor(
                                R.color.black));
                        // An expired voucher turns the view-code button into a disabled, grey
                        // "券码过期" button. The else branch re-enables it, so the state does not
                        // depend on the layout default.
                        if ("YES".equals(item.isExpired)) {
                            button_order_up.setEnabled(false);
                            button_order_up
                                    .setText("券码过期");
                            button_order_up
                                    .setBackgroundResource(R.color.notclick);
                            button_order_up.setTextColor(Color
                                    .parseColor("#bbbaba"));
                        } else {
                            button_order_up.setEnabled(true);
                        }
                    } else if ("ORDER_COLSE".equals(item.workflowStatus)) {

                        // 交易关闭
                        button_order_down.setVisibility(View.INVISIBLE);
                        button_order_up.setVisibility(View.INVISIBLE);
                    }

                } else {
                    // A refunding order collapses the button area and removes both buttons. A
                    // successfully refunded order only hides them and keeps their space.
                    if ("REFUNDING".equals(item.refundStatus)) {
                        // 退款中
                        setHeight();
                        button_order_down.setVisibility(View.GONE);
                        button_order_up.setVisibility(View.GONE);
                    } else if ("REFUND_SUCCESS".equals(item.refundStatus)) {
                        button_order_down.setVisibility(View.INVISIBLE);
                        button_order_up.setVisibility(View.INVISIBLE);
                    }
                }

                break;
            // Mode 1 always shows the pay and cancel pair, with the same styling as a PAY order in
            // WAIT_BUYER_PAY, whatever the order's status.
            case EVALUATE:// 支付
                button_order_up.setVisibility(View.VISIBLE);// 支付
                button_order_down.setVisibility(View.VISIBLE);// 取消订单
                button_order_up.setText("支付");
                button_order_up.setBackgroundResource(R.drawable.selector_btn_blue);
                button_order_up.setTextColor(getResources().getColor(R.color.white));
                button_order_down.setText("取消订单");
                break;
            // Mode 2 shows the view-code button, disabled when isExpired is "YES". The refund
            // button is visible only when canRefund is "YES".
            case 2:// 退款
                if ("YES".equals(item.canRefund)) {
                    button_order_down.setVisibility(View.VISIBLE);
                } else {
                    button_order_down.setVisibility(View.INVISIBLE);
                }
                button_order_up.setVisibility(View.VISIBLE);
                button_order_down.setText("申请退款");
                // 申请退款&查看券码
                button_order_up.setTextColor(getResources().getColor(
                        R.color.black));
                button_order_up.setText("查看券码");
                button_order_up.setBackgroundResource(R.color.grayline);
                if ("YES".equals(item.isExpired)) {
                    button_order_up.setText("券码过期");
                    button_order_up.setEnabled(false);
                    button_order_up.setBackgroundResource(R.color.notclick);
                    button_order_up.setTextColor(Color.parseColor("#bbbaba"));
                } else {
                    button_order_up.setEnabled(true);
                }
                break;
            // Mode 3 offers only the evaluate button, and only for CONFIRMATION_OF_RECEIPT. Any
            // other status hides both buttons.
            case 3:
                if ("CONFIRMATION_OF_RECEIPT".equals(item.workflowStatus)) {
                    button_order_up.setVisibility(View.VISIBLE);
                    button_order_down.setVisibility(View.INVISIBLE);
                    button_order_up.setText("评价");
                    button_order_up.setBackgroundResource(R.color.grayline);
                    button_order_up.setTextColor(getResources().getColor(
                            R.color.black));
                } else {
                    button_order_up.setVisibility(View.INVISIBLE);
                    button_order_down.setVisibility(View.INVISIBLE);
                }
                break;
            // Mode 4 collapses the button area and removes both buttons.
            case 4:
                setHeight();
                button_order_up.setVisibility(View.GONE);
                button_order_down.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Dispatches on type first and then on which button was tapped, mirroring the layouts chosen
     * in initbutton so that each visible label leads to its screen.
     */
    @Override
    public void onClick(View view) {
        switch (this.type) {
            case PAY:// 待付款
                if (view == button_order_up) {
                    // Only the WAIT_BUYER_PAY path passes canUseOneCardPay to checkout. Request
                    // code 0 makes onActivityResult forward the payment outcome and finish.
                    if ("WAIT_BUYER_PAY".equals(item.workflowStatus)) {
                        Intent i = new Intent(mContext, CheckstandActivity.class);
                        i.putExtra("ids", item.id);
                        i.putExtra("total", item.payAmount);
                        i.putExtra("canUseOneCardPay", item.canUseOneCardPay);
                        i.putExtra("orderType", 1);
                        startActivityForResult(i, 0);

                    } else if ("WAIT_SELLER_SHIP".equals(item.workflowStatus)) {
                        // 二维码
                        Intent intent = new Intent(mContext,
                                LookQrCodeActivity.class);
                        intent.putExtra("id", item.id);
                        intent.putExtra("name", item.productName);
                        intent.putExtra("qrCode", item.qrCode);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    } else if ("CONFIRMATION_OF_RECEIPT"
                            .equals(item.workflowStatus)) {
                        // 评价
                        Intent intent = new Intent(mContext,
                                OrderEvaluateAty.class);
                        intent.putExtra("picPath", item.picPath);
                        intent.putExtra("id", item.id);
                        // Request code EVALUATE means a RESULT_OK from the evaluation screen ends
                        // here through close(1).
                        startActivityForResult(intent, EVALUATE);
                    } else {
                        // 其他状态按支付处理
                        Intent i = new Intent(mContext, CheckstandActivity.class);
                        i.putExtra("ids", item.id);
                        i.putExtra("total", item.payAmount);
                        i.putExtra("orderType", 1);
                        startActivityForResult(i, 0);
                    }

                }
                // The secondary button refunds a WAIT_SELLER_SHIP order and cancels a
                // WAIT_BUYER_PAY one; for any other status a tap does nothing.
                if (view == button_order_down) {
                    if ("WAIT_SELLER_SHIP".equals(item.workflowStatus)) {
                        // 申请退款
                        Intent intents = new Intent().setClass(mContext,
                                RefundActivity.class);
                        Bundle bundle = new Bundle();
                        // The whole order is passed to RefundActivity as a Serializable under
                        // "refund".
                        bundle.putSerializable("refund", item);
                        intents.putExtras(bundle);
                        startActivityForResult(intents, EVALUATE);
                    } else if ("WAIT_BUYER_PAY".equals(item.workflowStatus)) {
                        // 取消
                        new DeleteAddressDialog(mContext, "您确定要取消该订单？",
                                new DeleteAddressDialog.PriorityListenerOne() {
                            @Override
                            public void refreshPriorityUI() {
                                showToast("订单已取消");
                                showProgressDialog();
                                cancelOrderNw(item.id);
                            }
                        }).show();
                    }
                }
                break;
            // In mode 1 the up button always opens checkout and the down button always offers
            // cancellation, with no status checks.
            case EVALUATE:
                if (view == button_order_up) {
                    Intent i = new Intent(mContext,
                            CheckstandActivity.class);
                    i.putExtra("ids", item.id);
                    i.putExtra("total", item.payAmount);
                    i.putExtra("orderType", 1);
                    startActivityForResult(i, 0);
                }
                if (view == this.button_order_down) {// 取消订单
                    new DeleteAddressDialog(mContext, "您确定要取消该订单？",
                            new DeleteAddressDialog.PriorityListenerOne() {
                        @Override
                        public void refreshPriorityUI() {
                            showToast("订单已取消");
                            showProgressDialog();
                            cancelOrderNw(item.id);
                        }
                    }).show();
                }
                break;
            // Mode 2 uses the same voucher and refund targets as a WAIT_SELLER_SHIP order in PAY
            // mode.
            case 2:// 退款
                if (view == button_order_up) {
                    // 二维码
                    Intent intent = new Intent(mContext,
                            LookQrCodeActivity.class);
                    intent.putExtra("id", item.id);
                    intent.putExtra("name", item.productName);
                    intent.putExtra("qrCode", item.qrCode);
                    intent.putExtra("type", "1");
                    startActivity(intent);

                }
                if (this.button_order_down == view) {// 申请退款
                    Intent intents = new Intent().setClass(mContext,
                            RefundActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("refund", item);
                    intents.putExtras(bundle);
                    startActivityForResult(intents, EVALUATE);
                }

                break;
            case 3:
                if (view == button_order_up) {// 评价
                    Intent intent = new Intent(mContext,
                            OrderEvaluateAty.class);
                    intent.putExtra("picPath", item.picPath);
                    intent.putExtra("id", item.id);
                    startActivityForResult(intent, EVALUATE);

                }

                break;
            case 4:
                if (view == button_order_up) {
                    String workflowStatus = item.workflowStatus;

                    if ("EVALUATION".equals(workflowStatus)) {
                    } else if ("ADDITIONAL_EVALUATION"
                            .equals(workflowStatus)) {
                    }
                }

                break;
        }

    }
    /**
     * Only RESULT_OK is handled. Request 0 (checkout) returns RESULT_OK with the "sucesss" flag,
     * false when no data came back, and finishes. Request EVALUATE (evaluation or refund) calls
     * close(1). Any other result code, such as a cancelled checkout, leaves this screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 0:
                        Intent intent = new Intent();
                        boolean success = false;
                        if (data != null) {
                            // The key "sucesss" is read and written with this exact spelling, so
                            // it must match what the checkout screen puts and what this screen's
                            // caller reads.
                            success = data.getBooleanExtra("sucesss", false);
                        }
                        intent.putExtra("sucesss", success);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case EVALUATE:
                        close(1);
                        break;
                }

                break;
        }

    }

    /**
     * Finishes with the given int as the result code and an empty intent. Callers here pass 1,
     * which equals Activity.RESULT_FIRST_USER and differs from RESULT_OK (-1), so a caller can
     * tell the two outcomes apart.
     */
    public void close(int i) {
        Intent intent = new Intent();
        setResult(i, intent);
        finish();
    }
    /**
     * 取消订单
     * @param id 订单ID
     */
    private void cancelOrderNw(final String id) {
        // Posts the IMEI and the order id. An empty or null response dismisses the dialog and
        // shows a retry toast. A "code" of "0" only dismisses the dialog and keeps the screen
        // open. Any other code toasts the server message and calls close(1).
        NwConnect nw = new NwConnect();
        Map<String, String> httpMap = new HashMap<String, String>();
        // imei
        httpMap.put("equipmentNo", IMEI);
        // 订单ID
        httpMap.put("id", id);
        nw.asyncConnect("http://api.example:8080/app/cancelOrder.htm", httpMap, null, HttpMethod.POST, new HttpConnCallback() {
            @Override
            public void execute(String url2) {
                if (TextUtils.isEmpty(url2)) {
                    dismissProgressDialog();
                    Toast.makeText(mContext,"网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(url2)) {
                    try {
                        JSONObject jsonObject = new JSONObject(url2);
                        // getString turns a numeric code into text, so a response with code 1
                        // compares as "1" and takes the close path.
                        String status = jsonObject.getString("code");
                        if ("0".equals(status)) {
                            dismissProgressDialog();
                            return;
                        } else {
                            Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            close(1);
                        }
                    } catch (JSONException e) {
                        // A parse failure is only logged; control then reaches the dismiss call
                        // below, so the dialog still closes and the screen stays open.
                        e.printStackTrace();
                    }
                    dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Collapses nolayout by giving it new LinearLayout params of full width and zero height. It is
     * used where both buttons are set to GONE: refunding orders in PAY mode and every order in
     * mode 4.
     */
    public void setHeight(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
        nolayout.setLayoutParams(params);
    }
}
