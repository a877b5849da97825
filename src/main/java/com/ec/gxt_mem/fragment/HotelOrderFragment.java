/*
 * Shows one tab of a paged list of hotel orders, filtered by the `type` argument, and turns each
 * order's state into row buttons. Each button opens payment, QR code, evaluation or refund
 * screens, or cancels the order. `OrderListNw` posts a page request with xUtils and parses the
 * reply with Gson into `list`, which backs `CommonAdapter`. `eatOrderHandle` binds each row from
 * `list`, and `MyListener` reads `list` again at click time. Pull-to-refresh, load-more,
 * cancellation and activity results all share `mPageHomepg`, `isMore` and `mIsLoadingMore`, and
 * reload through the same request. `init` must run before `orderType`, because the request
 * callbacks use `xlvOrder`, `ll_order_bg` and `orderActivity`.
 */
package com.ec.gxt_mem.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.activity.CheckstandActivity;
import com.ec.gxt_mem.activity.HotelOrdersActivity;
import com.ec.gxt_mem.activity.LookQrCodeActivity;
import com.ec.gxt_mem.activity.OrderDetailsHotelActivity;
import com.ec.gxt_mem.activity.OrderEvaluateAty;
import com.ec.gxt_mem.activity.RefundActivity;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.connection.HttpConnCallback;
import com.ec.gxt_mem.connection.NwConnect;
import com.ec.gxt_mem.dataclass.OrderListDataClass;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.DeleteAddressDialog;
import com.ec.gxt_mem.view.XListView;
import com.ec.gxt_mem.view.viewpagerindicator.LazyFragment;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.Serializable;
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

/**
 * 酒店订单列表Fragment
 */
public class HotelOrderFragment extends LazyFragment {
    /**
     * Reused by every button click; it holds whichever intent was built last and is not read after
     * the activity starts.
     */
    private Intent intent;
    private XListView xlvOrder;
    private LinearLayout ll_order_bg;
    /**
     * When true, the next successful reply is appended to `list`; when false, `list` is cleared
     * first. Only load-more sets it to true.
     */
    private boolean isMore = false;
    /**
     * Guards pull-to-refresh against starting while a request is running; `onFinished` and
     * `onActivityResult` reset it.
     */
    private boolean mIsLoadingMore = false;
    /**
     * Page number sent as `pageNumber`, starting at 1. Refreshes and reloads reset it to 1, and
     * load-more increments it before sending.
     */
    private int mPageHomepg = 1;
    private int mPageSize = 10;
    /**
     * `orderType` and `workflowStatus` are the filters sent with every list request; `orderType()`
     * sets them once from `type`.
     */
    private String orderType = "";
    private String workflowStatus = "";
    private String ids = "";
    /**
     * `payment`, `issuing`, `meal` and `delivery` record that the first load for `type` 0, 1, 2
     * and 3 has started, so `orderType()` fetches at most once per instance.
     */
    private boolean payment = false;
    private boolean issuing = false;
    private boolean meal = false;
    private boolean delivery = false;
    private boolean finish = false;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    /**
     * Backs the adapter and is shared by the row binder, the click listeners and the network
     * callbacks. Listeners index it when clicked, not when bound.
     */
    private List<OrderListDataClass.OrderList> list = new ArrayList<>();
    private CommonAdapter adapter;
    int pos;

    public static int resCode = 0;
    private HotelOrdersActivity orderActivity;
    private int type;
    /**
     * Request codes checked in `onActivityResult`. The checkout screen is started with the literal
     * 0, which equals `PAY`.
     */
    private static final int PAY = 0;
    private static final int EVALUATE = 1;

    public HotelOrderFragment() {
    }

    /**
     * Also stores `type` in the arguments bundle, because `onCreateViewLazy` reads it from there.
     * A fragment rebuilt through the no-argument constructor keeps its arguments but not its
     * fields.
     */
    public HotelOrderFragment(int type) {
        this.type = type;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        setArguments(bundle);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // Requires an arguments bundle; only the int constructor creates one, and `getArguments()`
        // returns null otherwise.
        type = getArguments().getInt("type");
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_my_order);
        init();
        // Runs after `init`, since the first request's callbacks touch views and `orderActivity`
        // that `init` assigns.
        orderType();
    }

    private void init() {
        xlvOrder = (XListView) findViewById(R.id.xlv_order);
        ll_order_bg = (LinearLayout) findViewById(R.id.ll_order_bg);
        // `eatOrderHandle` is handed over as the per-row callback. It receives the `ViewHolder`
        // built for the row together with this same `list`.
        adapter = new CommonAdapter(context, list,
                R.layout.item_hotle_order, ViewHolder.class, eatOrderHandle);
        xlvOrder.setAdapter(adapter);

        xlvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(), OrderDetailsHotelActivity.class);
                intent.putExtra("id", list.get(position - 1).id);
                intent.putExtra("days", list.get(position - 1).days);
                intent.putExtra("beginDate", list.get(position - 1).beginDate);
                intent.putExtra("endDate", list.get(position - 1).endDate);
                intent.putExtra("tel",list.get(position-1).supplierTel);
                startActivity(intent);
            }
        });
        // The host must be a `HotelOrdersActivity`, or this cast throws; its progress dialog and
        // tab control are used throughout.
        orderActivity = (HotelOrdersActivity) getActivity();
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // Caches images in memory and on disk. `RGB_565` stores 2 bytes per pixel instead of 4,
        // halving bitmap memory at the cost of alpha.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        xlvOrder.setAdapter(adapter);
        xlvOrder.setPullLoadEnable(true);
        xlvOrder.setPullRefreshEnable(true);
        // The pattern gives a 24-hour timestamp with seconds for the list's refresh label.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        xlvOrder.setRefreshTime(sdf.format(new Date()));
        // The footer stays hidden until a reply shows that more pages remain.
        xlvOrder.mFooterView.hide();
        xlvOrder.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Ignored while a request runs. Otherwise it restarts at page 1 with `isMore`
                // false, so the reply replaces the list.
                if (!mIsLoadingMore) {
                    mIsLoadingMore = true;
                    mPageHomepg = 1;
                    isMore = false;
                    OrderListNw(mPageSize, mPageHomepg);
                }
            }

            @Override
            public void onLoadMore() {
                // Increments the page before sending, so after page 1 the request asks for page 2.
                // `isMore` makes the reply append.
                if (!mIsLoadingMore) {
                    mIsLoadingMore = false;
                    isMore = true;
                    OrderListNw(mPageSize, ++mPageHomepg);
                }
            }
        });

    }

    /**
     * Maps the tab index to request filters; for example, `type` 1 sends `orderStatus` "WFK" and
     * `workflowStatus` "WAIT_BUYER_PAY". A `type` outside 0–3 matches no case and sends nothing.
     * Each case shows the progress dialog, which `onFinished` later dismisses.
     */
    private void orderType() {
        switch (type) {
            case 0:
                orderType = "";
                workflowStatus = "";
                if (!payment) {
                    isMore = false;
                    orderActivity.showProgressDialog();
                    OrderListNw(mPageSize, mPageHomepg);
                    payment = true;
                }
                break;
            case 1:
                orderType = "WFK";
                workflowStatus = "WAIT_BUYER_PAY";
                if (!issuing) {
                    isMore = false;
                    orderActivity.showProgressDialog();
                    OrderListNw(mPageSize, mPageHomepg);
                    issuing = true;
                }
                break;
            case 2:
                orderType = "YFK";
                workflowStatus = "";
                if (!meal) {
                    isMore = false;
                    orderActivity.showProgressDialog();
                    OrderListNw(mPageSize, mPageHomepg);
                    meal = true;
                }
                break;
            case 3:
                orderType = "JYC";
                workflowStatus = "";
                if (!delivery) {
                    isMore = false;
                    orderActivity.showProgressDialog();
                    OrderListNw(mPageSize, mPageHomepg);
                    delivery = true;
                }
                break;
        }

    }

    /**酒店订单列表
     */
    public void OrderListNw(int mPageSize, int mPageHomepg) {
        // The parameters shadow the fields of the same name, and callers pass the fields. The
        // filters are read from `orderType` and `workflowStatus` when the request is built.
        RequestParams params = new RequestParams("http://api.example:8080/app/orderList.htm");
        params.addQueryStringParameter("pageSize", mPageSize + "");
        params.addQueryStringParameter("pageNumber", mPageHomepg + "");
        params.addQueryStringParameter("equipmentNo", CommonData.IMEI);
        params.addQueryStringParameter("orderStatus", orderType);
        params.addQueryStringParameter("orderType", "HOTELS");
        params.addQueryStringParameter("refundStatus", "");
        params.addQueryStringParameter("workflowStatus", workflowStatus);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                // In xUtils this runs after success, error or cancellation. It always stops both
                // list animations, clears the refresh guard and dismisses the dialog.
                xlvOrder.stopRefresh();
                xlvOrder.stopLoadMore();
                mIsLoadingMore = false;
                orderActivity.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A reply whose `code` is "0" ends processing: the list, footer and empty
                        // view keep their previous state. A reply that is not valid JSON only logs
                        // the error and still goes on to the Gson parse.
                        if ("0".equals(jsonObject.getString("code"))) {
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Gson gson = new Gson();
                    OrderListDataClass orderDataClass = gson.fromJson(result, OrderListDataClass.class);
                    // Replacing, rather than appending, happens for refreshes, reloads and the
                    // first load.
                    if (!isMore) {
                        list.clear();
                    }
                    if (orderDataClass.list != null && orderDataClass.list.size() > 0) {
                        ll_order_bg.setVisibility(View.GONE);
                        list.addAll(orderDataClass.list);
                        // Shows the footer while the loaded count is at most (`totalpage` − 1) ×
                        // page size. With `totalpage` 3 and a page size of 10: after page 1, 10 ≤
                        // 20 shows it; after page 2, 20 ≤ 20 shows it; after a 5-item page 3, 25 >
                        // 20 hides it.
                        if (list.size() <= ((orderDataClass.totalpage - 1) * mPageSize)) {
                            xlvOrder.mFooterView.show();
                        } else {
                            xlvOrder.mFooterView.hide();
                        }
                    } else {
                        ll_order_bg.setVisibility(View.VISIBLE);
                    }
                    // Runs on every parsed reply, so a cleared list with an empty reply also
                    // redraws as empty.
                    adapter.notifyDataSetChanged();

                }
            }
        });
    }

    /**取消订单
     */
    private void cancelOrderNw(String id) {
        // Posts the order id with the device id. A non-empty reply is parsed; when its `code` is
        // not "0", the server's `message` is shown and page 1 is reloaded.
        NwConnect nw = new NwConnect();
        Map<String, String> httpMap = new HashMap<>();
        httpMap.put("equipmentNo", CommonData.IMEI);
        httpMap.put("id", id);
        nw.asyncConnect("http://api.example:8080/app/cancelOrder.htm", httpMap, null,
                NwConnect.HttpMethod.POST, new HttpConnCallback() {
                    @Override
                    public void execute(String result) {
                        if (TextUtils.isEmpty(result)) {
                            Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                            orderActivity.dismissProgressDialog();
                        } else if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if ((jsonObject.getString("code") == "0")) {
                                    return;
                                } else {
                                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    // Reloads from page 1 in replace mode so the cancelled order
                                    // shows its new state.
                                    mPageHomepg = 1;
                                    isMore = false;
                                    OrderListNw(mPageSize, mPageHomepg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            orderActivity.dismissProgressDialog();
                        }
                    }
                });
    }

    /**
     * 订单Item处理回调接口
     */
    private CommonAdapter.HandleCallBack eatOrderHandle = new CommonAdapter.HandleCallBack() {
        @Override
        public void handle(int position, View view, ViewGroup viewGroup, Object viewItem, List someList) {
            // `someList` is the list given to the adapter, so `position` indexes the same `list`
            // that the click listeners use.
            ViewHolder holder = (ViewHolder) viewItem;
            OrderListDataClass.OrderList orderData = (OrderListDataClass.OrderList) someList.get(position);
            // Resets the picture to the placeholder first, so a reused row never shows the
            // previous order's image while loading, or when `picPath` is empty.
            holder.shop_pic.setImageResource(R.drawable.pic_loading_default_rec);
            if(!TextUtils.isEmpty(orderData.picPath)){
                mImageLoader.displayImage(orderData.picPath,
                        holder.shop_pic, mOptions);
            }
            AppUtil.setViewText(holder.shop_name, orderData.supplierName);
            AppUtil.setViewText(holder.product_type, orderData.productName);
            // Room count and stay length get unit suffixes; for example, quantity 2 and days 3
            // render as "2间" and "3天".
            AppUtil.setViewText(holder.product_count,(orderData.quantity)+"间");
            AppUtil.setViewText(holder.product_days,orderData.days+"天");
            AppUtil.setViewText(holder.product_come, orderData.beginDate);
            AppUtil.setViewText(holder.product_leave, orderData.endDate);
            AppUtil.setViewText(holder.shop_address, orderData.supplierAddress);
            AppUtil.setViewText(holder.shop_phone,"联系电话："+ orderData.supplierTel);
            AppUtil.setViewText(holder.product_junjia, "￥" + orderData.price);
            AppUtil.setViewText(holder.order_amount, "￥" + orderData.payAmount);
            // The label comes from `OrderStatus`, which returns null for combinations it does not
            // list.
            AppUtil.setViewText(holder.order_status, OrderStatus(orderData));


            // A fresh listener per bind captures the row's current position, so a reused view acts
            // on the order now shown in it.
            MyListener myListener = new MyListener(position);
            holder.btn_left.setOnClickListener(myListener);
            holder.btn_right.setOnClickListener(myListener);
            // An empty `refundStatus` selects buttons by `workflowStatus`, and "REFUNDING" or
            // "REFUND_SUCCESS" hides both. Any other value, such as "REFUND_FAIL", or null,
            // changes neither button, so they keep whatever state the reused row view had.
            if ("".equals(orderData.refundStatus)) {
                if("WAIT_BUYER_PAY".equals(orderData.workflowStatus)){
                    holder.btn_left.setVisibility(View.VISIBLE);
                    holder.btn_right.setVisibility(View.VISIBLE);
                    holder.btn_left.setText("    支付    ");
                    holder.btn_right.setText("取消订单");
                }else if("CONFIRMATION_OF_RECEIPT".equals(orderData.workflowStatus)){
                    holder.btn_right.setVisibility(View.GONE);
                    holder.btn_left.setVisibility(View.VISIBLE);
                    holder.btn_left.setText("    评价    ");
                }else if("EVALUATION".equals(orderData.workflowStatus)){
                    holder.btn_right.setVisibility(View.GONE);
                    holder.btn_left.setVisibility(View.GONE);
                }else if("WAIT_SELLER_SHIP".equals(orderData.workflowStatus)){
                    // This state gives the QR-code button on the left. The refund button on the
                    // right appears only when `roomType` is "NORMAL".
                    holder.btn_left.setVisibility(View.VISIBLE);
                    holder.btn_right.setText("申请退款");
                    holder.btn_left.setText("查看券码");
                    if("NORMAL".equals(orderData.roomType)){
                        holder.btn_right.setVisibility(View.VISIBLE);
                    }else{
                        holder.btn_right.setVisibility(View.GONE);
                    }
                }else if("ORDER_COLSE".equals(orderData.workflowStatus)) {
                    holder.btn_right.setVisibility(View.GONE);
                    holder.btn_left.setVisibility(View.GONE);
                }else {
                    holder.btn_right.setVisibility(View.GONE);
                    holder.btn_left.setVisibility(View.GONE);
                }
            } else if ("REFUNDING".equals(orderData.refundStatus)) {
                holder.btn_right.setVisibility(View.GONE);
                holder.btn_left.setVisibility(View.GONE);
            } else if ("REFUND_SUCCESS".equals(orderData.refundStatus)) {
                holder.btn_right.setVisibility(View.GONE);
                holder.btn_left.setVisibility(View.GONE);
            }


        }

    };

    /**
     * 订单状态按钮监听接口
     */
    private class MyListener implements View.OnClickListener {
        /**
         * Index into `list` captured at bind time and read when clicked.
         */
        int mPosition;

        public MyListener(int inPosition) {
            mPosition = inPosition;
        }

        @Override
        public void onClick(View v) {
            // The action for each button is chosen again from the order's `workflowStatus`,
            // matching the labels set during binding.
            switch (v.getId()) {
                case R.id.btn_left:
                    //支付
                    if ("WAIT_BUYER_PAY".equals(list.get(mPosition).workflowStatus)) {
                        // Request code 0 equals `PAY`, so a successful checkout reloads page 1 and
                        // switches the host to tab 0.
                        intent = new Intent(getActivity(), CheckstandActivity.class);
                        intent.putExtra("ids", list.get(mPosition).id);
                        intent.putExtra("total", list.get(mPosition).payAmount);
                        intent.putExtra("canUseOneCardPay", list.get(mPosition).canUseOneCardPay);
                        intent.putExtra("orderType", 1);
                        startActivityForResult(intent, 0);
                        //查看券码
                    } else if ("WAIT_SELLER_SHIP".equals(list.get(mPosition).workflowStatus)) {
                        intent = new Intent(context, LookQrCodeActivity.class);
                        intent.putExtra("id", list.get(mPosition).id);
                        intent.putExtra("name", list.get(mPosition).productName);
                        intent.putExtra("qrCode", list.get(mPosition).qrCode);
                        intent.putExtra("type","2");
                        startActivity(intent);
                        //评价
                    } else if ("CONFIRMATION_OF_RECEIPT".equals(list.get(mPosition).workflowStatus)) {
                        intent = new Intent(getActivity(), OrderEvaluateAty.class);
                        intent.putExtra("picPath", list.get(mPosition).picPath);
                        intent.putExtra("id", list.get(mPosition).id);
                        startActivityForResult(intent, EVALUATE);
                    }
                    break;
                case R.id.btn_right:
                    //申请退款
                    if ("WAIT_SELLER_SHIP".equals(list.get(mPosition).workflowStatus)) {
                        // Refund opens only when `canRefund` is exactly "YES"; any other value,
                        // including null, shows a toast and stops.
                        if(!"YES".equals(list.get(mPosition).canRefund)){
                            showToast("该房间已超过退款时间,不能退款！");
                            return;
                        }
                        intent = new Intent().setClass(orderActivity, RefundActivity.class);
                        Bundle bundle = new Bundle();
                        // Sends the whole order as a `Serializable` extra; the cast throws if
                        // `OrderList` does not implement `Serializable`.
                        bundle.putSerializable("refund", (Serializable) list.get(mPosition)) ;
                        intent.putExtras(bundle);
                        startActivity(intent);
                        //取消订单
                    } else if ("WAIT_BUYER_PAY".equals(list.get(mPosition).workflowStatus)) {
                        // Nothing is sent until the user confirms in the dialog.
                        new DeleteAddressDialog(getActivity(), "您确定要取消该订单？", new DeleteAddressDialog.PriorityListenerOne() {
                            @Override
                            public void refreshPriorityUI() {
                                // The "cancelled" toast appears before the server has replied; the
                                // reply is handled in `cancelOrderNw`.
                                showToast("订单已取消");
                                orderActivity.showProgressDialog();
                                cancelOrderNw(list.get(mPosition).id);
                            }
                        }).show();
                        //评价
                    } else if ("CONFIRMATION_OF_RECEIPT".equals(list.get(mPosition).workflowStatus)) {
                        intent = new Intent(getActivity(), OrderEvaluateAty.class);
                        intent.putExtra("picPath", list.get(mPosition).picPath);
                        intent.putExtra("id", list.get(mPosition).id);
                        startActivityForResult(intent, EVALUATE);
                    }
                    break;
            }

        }
    }

    /**
     * 订单状态
     */
    private String OrderStatus(OrderListDataClass.OrderList order) {
        // With an empty `refundStatus`, the label follows the `orderStatus` code; for example,
        // "JYC" yields the completed label. "YQX", "YGB" and a "REFUND_SUCCESS" refund all share
        // the closed label. Any other combination returns null.
        if ("".equals(order.refundStatus)) {
            if ("WFK".equals(order.orderStatus)) {
                return "待付款";
            } else if ("YFK".equals(order.orderStatus)) {
                return "待入住";
            }else if("YFH".equals(order.orderStatus)){
                return "待评价";
            } else if ("JYC".equals(order.orderStatus)) {
                return "交易完成";
            } else if ("YQX".equals(order.orderStatus)) {
                return "交易关闭";
            } else if ("YGB".equals(order.orderStatus)) {
                return "交易关闭";
            }
        } else if ("REFUNDING".equals(order.refundStatus)) {
            return "退款中";
        }else if("REFUND_SUCCESS".equals(order.refundStatus)){
            return "交易关闭";
        }else if("REFUND_FAIL".equals(order.refundStatus)){
            return "退款失败";
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.i("HotelOrderFragment", "onActivityResult  resultCode = " + resultCode);
        // Clears the refresh guard before any reload, so pull-to-refresh works again even if no
        // request is started here.
        mIsLoadingMore = false;
        // Only `RESULT_OK` reloads; a cancelled payment or evaluation leaves the list as it is.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case PAY:
                    Log.i("HotelOrderFragment", "success");
                    // After payment, the host switches to tab position 0 before this fragment
                    // reloads its own page 1.
                    orderActivity.setCurPostion(0);
                    orderActivity.showProgressDialog();
                    mPageHomepg = 1;
                    isMore = false;
                    OrderListNw(mPageSize, mPageHomepg);
                    break;
                case EVALUATE:
                    orderActivity.showProgressDialog();
                    mPageHomepg = 1;
                    isMore = false;
                    OrderListNw(mPageSize, mPageHomepg);
                    break;
                default:
                    break;
            }

        }
    }



    /**
     * Short toast using the fragment's context.
     */
    private void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds the row views that `eatOrderHandle` fills. It is given to `CommonAdapter` as a class
     * object rather than as an instance.
     */
    public static class ViewHolder {
        //商户图片
        ImageView shop_pic;
        //商户名称
        TextView shop_name;
        //商户距离
        TextView shop_distance;
        //商户地址
        TextView shop_address;
        //商户电话
        TextView shop_phone;
        //商品类型;
        TextView product_type;
        //入住天数;
        TextView product_days;
        //入住间数;
        TextView product_count;
        //入住时间
        TextView product_come;
        //退房时间
        TextView product_leave;

        //商品均价
        TextView product_junjia;
        //商品特价
        TextView product_tejia;
        //支付总额
        TextView order_amount;
        //订单类型
        TextView order_type;
        //订单状态
        TextView order_status;

        LinearLayout ll_btn;
        /**
         * The two buttons' labels, visibility and actions depend on the order's state; the binder
         * and `MyListener` must agree on them.
         */
        Button btn_left;
        Button btn_right;

    }


}
