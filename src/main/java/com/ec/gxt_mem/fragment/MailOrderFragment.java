/*
 * Shows one tab of the user's mail-order list, with the tab chosen by an integer type from 0 to 3,
 * and lets the user cancel, pay for, confirm, review or request after-sale service on each order.
 * The type picks the status code sent to the server, and it also decides which row buttons the
 * adapter callback shows and what MyListener does when one is tapped. Every load goes through
 * OrderListNw, which either replaces or extends the shared list depending on isMore, then updates
 * the adapter and the footer. Cancel, confirm-receipt and results of started activities all end by
 * reloading page 1, and mIsLoadingMore keeps pull gestures from starting a second request while
 * one is in flight.
 */
package com.ec.gxt_mem.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.ec.gxt_mem.activity.MailOrderDetailsActivity;
import com.ec.gxt_mem.activity.MailOrdersActivity;
import com.ec.gxt_mem.activity.OrderEvaluateAty;
import com.ec.gxt_mem.activity.RefundActivity;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.connection.HttpConnCallback;
import com.ec.gxt_mem.connection.NwConnect;
import com.ec.gxt_mem.dataclass.OrderListDataClass;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.view.DeleteAddressDialog;
import com.ec.gxt_mem.view.XListView;
import com.ec.gxt_mem.view.viewpagerindicator.LazyFragment;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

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
 * Lazily built fragment: its views and first request are made in onCreateViewLazy rather than at
 * construction, and row clicks open the order details screen.
 */
public class MailOrderFragment extends LazyFragment implements AdapterView.OnItemClickListener {
    private TextView tv_title;
    private MailOrdersActivity mailActivity;
    private Intent intent;
    /**
     * The same list instance is handed to the adapter in init, so clearing or appending here and
     * then calling notifyDataSetChanged is what updates the rows.
     */
    private List<OrderListDataClass.OrderList> list = new ArrayList<>();
    private XListView xlvOrder;
    private LinearLayout ll_order_bg;
    private CommonAdapter adapter;
    /**
     * Page number to request next, counted from 1; refresh paths reset it to 1 and load-more
     * increments it before sending.
     */
    private int mPageHomepg = 1;
    private int mPageSize = 10;
    /**
     * When true the next successful response is appended to list; when false list is cleared first
     * so page 1 replaces old rows.
     */
    private boolean isMore = false;
    /**
     * Set while a request started from a pull gesture or refsh is pending; both pull handlers do
     * nothing while it is true, and it is cleared when the response arrives.
     */
    private boolean mIsLoadingMore = false;
    private int type;//用于判断是哪种状态的订单
    private String orderType;//状态转成类型
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    /**
     * These once-only flags make orderType issue the first request for a tab a single time per
     * fragment instance, so rebuilding the view does not reload it.
     */
    private boolean payment = false;//待付款
    private boolean overhang = false;//待发货
    private boolean receiving = false;//待收货
    private boolean finish = false;//已完成
    private boolean refund = false;//退款
    /**
     * Request code passed when opening the checkout screen; onActivityResult only reloads for
     * request code 1, so a result for PAY leaves the list unchanged.
     */
    private static final int PAY = 0;
    private static final int EVALUATE = 1;

    private String workflowStatus;

    public MailOrderFragment() {
    }

    /**
     * Puts type into the arguments Bundle so it survives the system recreating the fragment with
     * the empty constructor; tv_title is kept only in the field and is not restored.
     */
    public MailOrderFragment(int type, TextView tv_title) {
        this.type = type;
        this.tv_title = tv_title;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        setArguments(bundle);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // Reads type back from the arguments, which works for both constructors when the Bundle
        // was set; after recreation tv_title is null and is looked up in the host activity
        // instead.
        type = getArguments().getInt("type");
        if (tv_title == null) tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
        super.onCreateViewLazy(savedInstanceState);
        // The order matters: init needs the inflated layout, and orderType needs mailActivity and
        // the adapter that init sets up before it can send a request.
        setContentView(R.layout.fragment_my_order);
        init();
        title();
        orderType();
    }

    /**
     * Public reload used by other code: goes back to page 1 and replaces the list, marking a load
     * in progress so pull gestures are ignored until the reply.
     */
    public void refsh() {
        mIsLoadingMore = true;
        mPageHomepg = 1;
        isMore = false;
        OrderListNw(mPageSize, mPageHomepg);
    }

    private void init() {
        xlvOrder = (XListView) findViewById(R.id.xlv_order);
        ll_order_bg = (LinearLayout) findViewById(R.id.ll_order_bg);
        // The adapter inflates item_my_order for each order and hands each row to
        // handleCollectLogistics to fill in and wire its buttons.
        adapter = new CommonAdapter(context, list, R.layout.item_my_order, ViewHolder.class, handleCollectLogistics);//我的订单界面的适配器
        xlvOrder.setAdapter(adapter);
        mailActivity = (MailOrdersActivity) getActivity();
        mImageLoader = ImageLoader.getInstance();
        // Sets up the shared image loader with its default configuration before any row asks it to
        // show a product picture.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // Pictures are cached in memory and on disk and decoded as RGB_565, which takes 2 bytes
        // per pixel instead of 4.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        xlvOrder.setOnItemClickListener(this);
        xlvOrder.setAdapter(adapter);
        xlvOrder.setPullLoadEnable(true);
        xlvOrder.setPullRefreshEnable(true);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        xlvOrder.setRefreshTime(sdf.format(new Date()));
        // The footer stays hidden until a response shows there are more pages to load.
        xlvOrder.mFooterView.hide();
        xlvOrder.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh only runs if no load is pending; it resets to page 1 with
                // isMore false so the reply replaces the rows.
                if (!mIsLoadingMore) {
                    mIsLoadingMore = true;
                    mPageHomepg = 1;
                    isMore = false;
                    OrderListNw(mPageSize, mPageHomepg);
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more increments mPageHomepg before the call, so from page 1 it asks for
                // page 2, and isMore true makes the reply append to the rows.
                if (!mIsLoadingMore) {
                    mIsLoadingMore = false;
                    isMore = true;
                    OrderListNw(mPageSize, ++mPageHomepg);
                }
            }
        });
    }

    /**
     * Maps the tab type to the status code sent as orderStatus (0 to WFK, 1 to YFK, 2 to YFH, 3 to
     * JYC) and, the first time only for that tab, shows the progress dialog and requests page 1.
     * Any other type leaves orderType null and sends nothing.
     */
    private void orderType() {
        switch (type) {
            case 0://待付款
                orderType = "WFK";
                if (!payment) {
                    isMore = false;
                    mailActivity.showProgressDialog();
                    OrderListNw(mPageSize, mPageHomepg);//订单列表
                    payment = true;
                }
                break;
            case 1://待发货
                orderType = "YFK";
                if (!overhang) {
                    isMore = false;
                    mailActivity.showProgressDialog();
                    OrderListNw(mPageSize, mPageHomepg);//订单列表
                    overhang = true;
                }
                break;
            case 2://待收货
                orderType = "YFH";
                if (!receiving) {
                    isMore = false;
                    mailActivity.showProgressDialog();
                    OrderListNw(mPageSize, mPageHomepg);//订单列表
                    receiving = true;
                }
                break;
            case 3://已完成
                orderType = "JYC";
                if (!finish) {
                    isMore = false;
                    mailActivity.showProgressDialog();
                    OrderListNw(mPageSize, mPageHomepg);//订单列表
                    finish = true;
                }
                break;
        }
    }

    /**
     * Posts the list query with the given page size and number, the stored device key, the current
     * orderType and a fixed B2C order type. The parameters shadow the fields, so the call sends
     * exactly the values passed in.
     */
    public void OrderListNw(int mPageSize, int mPageHomepg) {
        RequestParams params = new RequestParams("http://shop.example:8080/app/orderList.htm");
        params.addQueryStringParameter("pageSize", mPageSize + "");
        params.addQueryStringParameter("pageNumber", mPageHomepg + "");
        params.addQueryStringParameter("equipmentNo", (String) SPreferences.getData(getActivity(), "", "key_imei"));
        params.addQueryStringParameter("orderStatus", orderType);
        params.addQueryStringParameter("orderType", "B2C");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                System.out.println("response:" + response);
                // An empty body shows a network error toast; the list is left as it was and
                // onFinished still stops the spinners.
                if (TextUtils.isEmpty(response)) {
                    Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A code of "0" stops here without touching the list; if the body is not
                        // valid JSON the exception is printed and parsing goes on with Gson below.
                        if (jsonObject.getString("code").equals("0")) {
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Gson gson = new Gson();
                    OrderListDataClass orderDataClass = gson.fromJson(response, OrderListDataClass.class);
                    // Clearing only when isMore is false is what lets refresh replace the rows
                    // while load-more keeps earlier pages.
                    if (!isMore)
                    {//isMore  false 不是加载更多 清空list
                        list.clear();
                    }
                    // A reply with no orders shows the empty background; on a refresh that means
                    // the now-cleared list is shown empty.
                    if (orderDataClass.list != null&&orderDataClass.list.size()>0)
                    {
                        ll_order_bg.setVisibility(View.GONE);
                        // The footer decides whether another page exists from the total page
                        // count. For example with totalpage 3 and 10 rows per page the limit is
                        // 20: after page 1 or 2 (10 or 20 rows) the footer shows, after page 3 (30
                        // rows) it hides.
                        list.addAll(orderDataClass.list);
                        //判断数据是否全部加载完毕，如果是，则隐藏下拉控件
                        if (list.size() <= (orderDataClass.totalpage - 1) * mPageSize) {
                            xlvOrder.mFooterView.show();
                        } else {
                            xlvOrder.mFooterView.hide();
                        }
                    } else {
                        ll_order_bg.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    xlvOrder.stopRefresh();
                    xlvOrder.stopLoadMore();
                    // Ends the loading state on a parsed reply; onFinished repeats the same steps,
                    // so they also run after errors and early returns.
                    mIsLoadingMore = false;
                    mailActivity.dismissProgressDialog();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Only a toast is shown here; the spinners and progress dialog are cleared in
                // onFinished.
                Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                xlvOrder.stopRefresh();
                xlvOrder.stopLoadMore();
                mIsLoadingMore = false;
                mailActivity.dismissProgressDialog();
            }
        });
    }

    /**
     * Sends a cancel request for one order id with the device number from CommonData. The progress
     * dialog the caller showed is dismissed on every branch below.
     */
    private void cancelOrderNw(String id) {
        NwConnect nw = new NwConnect();
        Map<String, String> httpMap = new HashMap<String, String>();
        httpMap.put("equipmentNo", CommonData.IMEI);//设备号
        httpMap.put("id", id);
        //create connect and parameter
        nw.asyncConnect("http://shop.example:8080/app/cancelOrder.htm", httpMap, null, NwConnect.HttpMethod.POST, new HttpConnCallback() {
            @Override
            public void execute(String response) {
                if (TextUtils.isEmpty(response)) {
                    Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    mailActivity.dismissProgressDialog();
                } else {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A code of "0" only dismisses the dialog. Any other code shows the
                            // local cancelled text and then the server's message, and reloads page
                            // 1 so the order leaves this tab.
                            if ("0".equals(jsonObject.getString("code"))) {
                                mailActivity.dismissProgressDialog();
                                return;
                            } else {
                                showToast("订单已取消");
                                Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                mPageHomepg = 1;
                                isMore = false;
                                OrderListNw(mPageSize, mPageHomepg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mailActivity.dismissProgressDialog();
                    }
                }
            }
        });
    }

    /**
     * Same flow as cancelOrderNw against the confirm-receipt endpoint. A code other than "0" shows
     * the success text and the server message, then reloads page 1 so the order leaves the
     * awaiting-receipt tab.
     */
    private void ConfirmRecieveNw(String id) {
        NwConnect nw = new NwConnect();
        Map<String, String> httpMap = new HashMap<String, String>();
        httpMap.put("equipmentNo", CommonData.IMEI);//设备号
        httpMap.put("id", id);
        //create connect and parameter
        nw.asyncConnect("http://shop.example:8080/app/confirmRecieve.htm", httpMap, null, NwConnect.HttpMethod.POST, new HttpConnCallback() {
            @Override
            public void execute(String response) {
                if (TextUtils.isEmpty(response)) {
                    Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    mailActivity.dismissProgressDialog();
                } else {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("0".equals(jsonObject.getString("code"))) {
                                mailActivity.dismissProgressDialog();
                                return;
                            } else {
                                showToast("收货成功");
                                Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                mPageHomepg = 1;
                                isMore = false;
                                OrderListNw(mPageSize, mPageHomepg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mailActivity.dismissProgressDialog();
                    }
                }
            }
        });
    }

    //设置标题
    private void title() {
        tv_title.setText("邮购订单");
    }

    /**
     * Turns the row's orderStatus code into the label shown on the row: WFK to 待付款, YFK to 待发货,
     * YFH to 待收货, JYC to 交易完成, and both YQX and YGB to 交易关闭. Any other code gives null, which the
     * TextView shows as empty text.
     */
    private String OrderStatus(int postio) {
        return "WFK".equals(list.get(postio).orderStatus) ? "待付款" : "YFK".equals(list.get(postio).orderStatus) ? "待发货" : "YFH".equals(list.get(postio).orderStatus) ? "待收货" :
                "JYC".equals(list.get(postio).orderStatus) ? "交易完成" : "YQX".equals(list.get(postio).orderStatus) ? "交易关闭" : "YGB".equals(list.get(postio).orderStatus) ? "交易关闭" : null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Clears the loading flag so pull gestures work again after returning from another screen.
        mIsLoadingMore = false;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 1 is used for details, refund and evaluate screens; a RESULT_OK
                // from any of them reloads page 1 with the progress dialog shown.
                case 1:
                    mailActivity.showProgressDialog();
                    mPageHomepg = 1;
                    isMore = false;
                    OrderListNw(mPageSize, mPageHomepg);
                    break;
            }
        }
    }

    /**
     * Row view references filled in by the adapter callback; handle looks every view up again each
     * time it binds a row.
     */
    public static class ViewHolder {
        Button button_order_after_sale;/*申请退款*/
        XListView listview_buy_shop;
        Button button_order_logistics;
        Button button_order_up;
        ImageView iv_order_shop_image;
        TextView tv_state;
        TextView tv_order_price;
        TextView tv_order_number;
        TextView tv_shop_describe;
        TextView tv_shop_design;
        Button button_order_down;
    }

    /**
     * Binds one order row: fills in price, status label, count, name and picture, then sets the
     * two buttons' text, look and visibility by tab type. Every branch sets visibility explicitly
     * because rows are reused and would otherwise keep a state from an earlier order.
     */
    private CommonAdapter.HandleCallBack handleCollectLogistics = new CommonAdapter.HandleCallBack() {
        @SuppressLint("ResourceAsColor")
        @Override
        public void handle(final int position, View convertView, ViewGroup parent, Object holder, List list) {

            OrderListDataClass.OrderList item = (OrderListDataClass.OrderList) list.get(position);//我的订单里每一个条目对应的数据
            ViewHolder mViewHolder = (ViewHolder) holder;//定义子类控件的引用
            // A new listener per bind captures this row's position, so a button tap acts on the
            // order currently shown in the row.
            MyListener myListener = new MyListener(position);

            mViewHolder.tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
            mViewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            mViewHolder.tv_order_number = (TextView) convertView.findViewById(R.id.tv_order_number);
            mViewHolder.button_order_up = (Button) convertView.findViewById(R.id.button_order_up);
            mViewHolder.button_order_down = (Button) convertView.findViewById(R.id.button_order_down);
            mViewHolder.iv_order_shop_image = (ImageView) convertView.findViewById(R.id.iv_order_shop_image);
            mViewHolder.tv_shop_describe = (TextView) convertView.findViewById(R.id.tv_shop_describe);
            mViewHolder.tv_shop_design = (TextView) convertView.findViewById(R.id.tv_shop_design);

            mViewHolder.button_order_up.setOnClickListener(myListener);
            mViewHolder.button_order_down.setOnClickListener(myListener);

            mViewHolder.tv_order_price.setText("￥" + item.payAmount);
            mViewHolder.tv_state.setText(OrderStatus(position));
            mViewHolder.tv_order_number.setText("共" + item.quantity + "件");
            mViewHolder.tv_shop_describe.setText(item.productName);

            // The default image is set first so a reused row never shows the previous order's
            // picture while the new one loads or when picPath is empty.
            mViewHolder.iv_order_shop_image.setImageResource(R.drawable.pic_loading_default_rec);//设置缺省图片
            if (!TextUtils.isEmpty(item.picPath)) {
                mImageLoader.displayImage(item.picPath, mViewHolder.iv_order_shop_image, mOptions);
            }

            // Type 0 shows cancel and pay, type 1 only after-sale with the lower button hidden,
            // type 2 confirm receipt plus after-sale, and type 3 depends on refund and workflow
            // status.
            switch (type) {
                case 0://待付款
                    mViewHolder.button_order_up.setText("取消订单");
                    mViewHolder.button_order_up.setBackgroundResource(R.color.grayline);
                    mViewHolder.button_order_up.setTextColor(mailActivity.getResources().getColor(R.color.black));
                    mViewHolder.button_order_up.setVisibility(View.VISIBLE);

                    mViewHolder.button_order_down.setText("支付");
                    mViewHolder.button_order_down.setBackgroundResource(R.drawable.selector_btn_blue);
                    mViewHolder.button_order_down.setTextColor(mailActivity.getResources().getColor(R.color.white));
                    mViewHolder.button_order_down.setVisibility(View.VISIBLE);
                    break;
                case 1://待发货
                    mViewHolder.button_order_down.setVisibility(View.INVISIBLE);
                    mViewHolder.button_order_up.setText("申请售后");
                    mViewHolder.button_order_up.setBackgroundResource(R.color.grayline);
                    mViewHolder.button_order_up.setTextColor(mailActivity.getResources().getColor(R.color.black));
                    mViewHolder.button_order_up.setVisibility(View.VISIBLE);
                    break;
                case 2://待收货
                    mViewHolder.button_order_down.setText("确认收货");
                    mViewHolder.button_order_down.setBackgroundResource(R.drawable.selector_btn_blue);
                    mViewHolder.button_order_down.setTextColor(mailActivity.getResources().getColor(R.color.white));
                    mViewHolder.button_order_down.setVisibility(View.VISIBLE);

                    mViewHolder.button_order_up.setVisibility(View.VISIBLE);
                    mViewHolder.button_order_up.setText("申请售后");
                    mViewHolder.button_order_up.setBackgroundResource(R.color.grayline);
                    mViewHolder.button_order_up.setTextColor(mailActivity.getResources().getColor(R.color.black));
                    // The after-sale button set visible just above stays only when canRefund is
                    // exactly "YES"; any other value, null included, removes it.
                    if ("YES".equals(item.canRefund)) {
                        mViewHolder.button_order_up.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolder.button_order_up.setVisibility(View.GONE);
                    }
                    break;
                case 3://已完成
                    // An empty refundStatus means no after-sale request yet; any other value, null
                    // included, hides both buttons.
                    if ("".equals(item.refundStatus)) {
                        // For example CONFIRMATION_OF_RECEIPT shows the review button, EVALUATION
                        // keeps the lower button invisible while labelling it for delete, and any
                        // other workflow status hides both.
                        if ("CONFIRMATION_OF_RECEIPT".equals(item.workflowStatus)) {
                            mViewHolder.button_order_down.setVisibility(View.VISIBLE);
                            mViewHolder.button_order_down.setText("立即评价");
                            mViewHolder.button_order_down.setTextColor(mailActivity.getResources().getColor(R.color.white));
                            mViewHolder.button_order_down.setBackgroundResource(R.color.blue);
                        } else if ("EVALUATION".equals(item.workflowStatus)) {
                            mViewHolder.button_order_down.setVisibility(View.INVISIBLE);
                            mViewHolder.button_order_down.setText("删除订单");
                            mViewHolder.button_order_down.setBackgroundResource(R.color.grayline);
                            mViewHolder.button_order_down.setTextColor(mailActivity.getResources().getColor(R.color.black));
                        } else {
                            mViewHolder.button_order_up.setVisibility(View.INVISIBLE);
                            mViewHolder.button_order_down.setVisibility(View.INVISIBLE);
                        }

                        // Whatever the workflow branch did to the upper button, it ends up GONE in
                        // this tab.
                        mViewHolder.button_order_up.setText("申请售后");
                        mViewHolder.button_order_up.setBackgroundResource(R.color.grayline);
                        mViewHolder.button_order_up.setTextColor(mailActivity.getResources().getColor(R.color.black));
                        mViewHolder.button_order_up.setVisibility(View.GONE);
                    } else {
                        mViewHolder.button_order_up.setVisibility(View.INVISIBLE);
                        mViewHolder.button_order_down.setVisibility(View.INVISIBLE);
                    }

                    break;
            }
        }
    };

    private void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent(mailActivity, MailOrderDetailsActivity.class);
        // The click position is one ahead of the index in list, so position - 1 selects the order;
        // the whole order object is passed along with its id and the tab type.
        intent.putExtra("id", list.get(position - 1).id);
        intent.putExtra("type", type);
        intent.putExtra("list", list.get(position - 1));
        // Request code 1 makes a RESULT_OK from the details screen reload the list.
        startActivityForResult(intent, 1);
    }

    /**
     * Handles taps on a row's two buttons, acting on the order at the captured position according
     * to the tab type.
     */
    private class MyListener implements View.OnClickListener {
        int mPosition;

        public MyListener(int inPosition) {
            mPosition = inPosition;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_order_up:
                    switch (type) {
                        case 0://待付款(点击取消订单)
                            // Cancelling needs confirmation; the progress dialog and request start
                            // only when the dialog calls back.
                            new DeleteAddressDialog(getActivity(), "您确定要取消该订单？", new DeleteAddressDialog.PriorityListenerOne() {
                                @Override
                                public void refreshPriorityUI() {
                                    mailActivity.showProgressDialog();
                                    cancelOrderNw(list.get(mPosition).id);
                                }
                            }).show();
                            break;
                        case 1://待发货(点击申请售后)
                            // After-sale opens the refund screen with the whole order only while
                            // refundStatus is empty; otherwise a toast says it was already
                            // requested. Types 2 and 3 below do the same.
                            if ("".equals(list.get(mPosition).refundStatus)) {
                                intent = new Intent(mailActivity, RefundActivity.class);
                                intent.putExtra("type", "REFUND");//申请售后的标识
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("refund", list.get(mPosition));
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 1);
                            } else {
                                Toast.makeText(mailActivity, "该订单已申请售后", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2://待收货(点击申请售后)
                            if ("".equals(list.get(mPosition).refundStatus)) {
                                intent = new Intent(mailActivity, RefundActivity.class);
                                intent.putExtra("type", "REFUND");//申请售后的标识
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("refund", list.get(mPosition));
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 1);
                            } else {
                                Toast.makeText(mailActivity, "该订单已申请售后", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 3://已完成
                            if ("".equals(list.get(mPosition).refundStatus)) {
                                intent = new Intent(mailActivity, RefundActivity.class);
                                intent.putExtra("type", "REFUND");//申请售后的标识
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("refund", list.get(mPosition));
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 1);
                            } else {
                                Toast.makeText(mailActivity, "该订单已申请售后", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    break;
                case R.id.button_order_down:
                    switch (type) {
                        case 0://去支付
                            // Opens checkout for a single order with its id, amount and one-card
                            // flag, using request code PAY so the list is not reloaded on return.
                            intent = new Intent(getActivity(), CheckstandActivity.class);
                            intent.putExtra("ids", list.get(mPosition).id);
                            intent.putExtra("total", list.get(mPosition).payAmount);//订单价格
                            intent.putExtra("canUseOneCardPay",list.get(mPosition).canUseOneCardPay);
                            intent.putExtra("orderType", 1);
                            startActivityForResult(intent, PAY);
                            break;
                        case 2://待收货(点击确定收货)
                            new DeleteAddressDialog(getActivity(), "您要确认收货吗？", new DeleteAddressDialog.PriorityListenerOne() {
                                @Override
                                public void refreshPriorityUI() {
                                    mailActivity.showProgressDialog();
                                    ConfirmRecieveNw(list.get(mPosition).id);
                                }
                            }).show();
                            break;
                        case 3://已完成
                            // Only CONFIRMATION_OF_RECEIPT opens the review screen with the
                            // picture and order id; an EVALUATION tap does nothing.
                            if ("CONFIRMATION_OF_RECEIPT".equals(list.get(mPosition).workflowStatus)) {//立即评价
                                intent = new Intent(getActivity(), OrderEvaluateAty.class);
                                intent.putExtra("picPath", list.get(mPosition).picPath);
                                intent.putExtra("id", list.get(mPosition).id);//订单id
                                startActivityForResult(intent, 1);
                            } else if ("EVALUATION".equals(list.get(mPosition).workflowStatus)) {
                            }
                            break;
                    }
                    break;
            }
        }
    }
}
