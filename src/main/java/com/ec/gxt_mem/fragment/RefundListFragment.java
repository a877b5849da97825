/*
 * Shows a paged, pull-to-refresh list of refund orders inside MailOrdersActivity. init binds a
 * CommonAdapter to the shared list, sends the first request and wires XListView refresh and
 * load-more events to RefundListNw. RefundListNw posts the page number and size, parses the reply
 * with Gson, and then either replaces or appends to list depending on isMore. mIsLoadingMore
 * blocks overlapping pull requests until a reply is handled. Tapping a row opens the refund
 * details screen, and a row's confirm button opens RefundAffirmActivity; an OK result with request
 * code REFUND reloads page one.
 */
package com.ec.gxt_mem.fragment;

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
import com.ec.gxt_mem.activity.MailOrdersActivity;
import com.ec.gxt_mem.activity.RefundAffirmActivity;
import com.ec.gxt_mem.activity.RefundOrderDetailsActivity;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.adapter.CommonAdapter.HandleCallBack;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.connection.HttpConnCallback;
import com.ec.gxt_mem.connection.NwConnect;
import com.ec.gxt_mem.dataclass.RefundListDataClass;
import com.ec.gxt_mem.dataclass.RefundListDataClass.RefundOrderList;
import com.ec.gxt_mem.util.AppUtil;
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

/**
 * 退款列表
 */
public class RefundListFragment extends LazyFragment implements AdapterView.OnItemClickListener {

    /**
     * One-based page number sent to the server. Refresh resets it to 1, and load-more increments
     * it before each request.
     */
    private int mPageHomepg = 1;
    private int mPageSize = 10;
    private XListView xlvOrder;
    /**
     * Tells the response handler whether to append the new page (true) or clear list first
     * (false).
     */
    private boolean isMore = false;
    private CommonAdapter adapter;
    /**
     * Set to true before a request starts and cleared once its reply is handled. While it is true,
     * pull-to-refresh and load-more events are ignored.
     */
    private boolean mIsLoadingMore = false;
    private MailOrdersActivity mailActivity;
    /**
     * Backing data shared by the adapter, the row binder and both click handlers, so row positions
     * index into it.
     */
    private List<RefundOrderList> list = new ArrayList<RefundOrderList>();
    private int type;
    private TextView tv_title;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    private LinearLayout ll_order_bg;
    /**
     * Request code for RefundAffirmActivity; onActivityResult reloads only for this code.
     */
    private static final int REFUND = 2;

    public RefundListFragment() {
    }

    /**
     * type is also stored in the arguments so it survives recreation through the no-arg
     * constructor. tv_title does not survive and is recovered in onCreateViewLazy.
     */
    public RefundListFragment(int type, TextView tv_title) {
        this.type = type;
        this.tv_title = tv_title;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        setArguments(bundle);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        type = getArguments().getInt("type");
        // After recreation tv_title is null, so it is looked up in the host activity's layout
        // instead.
        if (tv_title == null) tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_my_order);
        init();
    }

    private void init() {
        tv_title.setText("邮购订单");
        // The request is sent before xlvOrder, ll_order_bg, adapter and mailActivity are assigned.
        // Its callback uses all of them, so it must not run before init finishes.
        RefundListNw(mPageSize, mPageHomepg);
        xlvOrder = (XListView) findViewById(R.id.xlv_order);
        ll_order_bg = (LinearLayout) findViewById(R.id.ll_order_bg);
        adapter = new CommonAdapter(context, list, R.layout.item_my_order, ViewHolder.class, handleRefund);
        xlvOrder.setAdapter(adapter);
        // The host must be a MailOrdersActivity, otherwise this cast throws.
        mailActivity = (MailOrdersActivity) getActivity();
        xlvOrder.setOnItemClickListener(this);
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();


        xlvOrder.setAdapter(adapter);
        xlvOrder.setPullLoadEnable(true);
        xlvOrder.setPullRefreshEnable(true);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        xlvOrder.setRefreshTime(sdf.format(new Date()));
        // The footer stays hidden until a reply shows that more pages exist.
        xlvOrder.mFooterView.hide();
        xlvOrder.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                if (mIsLoadingMore == true) {
                    return;
                }
                mIsLoadingMore = true;
                mPageHomepg = 1;
                isMore = false;
                RefundListNw(mPageSize, mPageHomepg);
            }

            @Override
            public void onLoadMore() {
                if (mIsLoadingMore == true) {
                    return;
                }
                mIsLoadingMore = true;
                isMore = true;
                // Advances to the next page. The reply is then appended, because isMore was set
                // just above.
                mPageHomepg++;
                RefundListNw(mPageSize, mPageHomepg);
            }
        });
    }

    /**
     * Ends both pull animations, releases the loading guard and closes the host's progress dialog.
     * The success path in RefundListNw repeats these steps inline.
     */
    private void stopLoading() {
        xlvOrder.stopRefresh();
        xlvOrder.stopLoadMore();
        mIsLoadingMore = false;
        mailActivity.dismissProgressDialog();
    }

    /**
     * Public reload of page one. Unlike onRefresh, it sets the guard without checking it first.
     */
    public void refsh() {
        mIsLoadingMore = true;
        mPageHomepg = 1;
        isMore = false;
        RefundListNw(mPageSize, mPageHomepg);
    }

    /**
     * 订单类型
     */
    private String orderType(int position) {
        // Maps the server's statusEnum to a display label. Any status not listed here yields null.
        return "REFUND_APPLY".equals(list.get(position).statusEnum) ? "待景区审核" : "RETURN_CHECK_PASS".equals(list.get(position).statusEnum) ? "待买家发货" :
                "REFUND_NO_PASS".equals(list.get(position).statusEnum) ? "审核不通过" : "RETURNED_PURCHASEING".equals(list.get(position).statusEnum) ? "退货已发出" :
                        "REFUND_SUCCESS".equals(list.get(position).statusEnum) ? "退款成功" : "REFUND_GOING".equals(list.get(position).statusEnum) ? "退款中" : null;
    }

    /**
     * CommonAdapter calls this for every visible row. It looks up all views again on each call and
     * then fills them from the item at position.
     */
    private HandleCallBack handleRefund = new HandleCallBack() {
        @Override
        public void handle(int position, View convertView, ViewGroup parent,
                           Object holder, List list) {
            RefundOrderList item = (RefundOrderList) list.get(position);
            ViewHolder h = (ViewHolder) (holder);
            // A new listener is made on each bind so that it captures this row's current position.
            MyListener myListener = new MyListener(position);
            h.tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
            h.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            h.tv_order_number = (TextView) convertView.findViewById(R.id.tv_order_number);
            h.button_order_up = (Button) convertView.findViewById(R.id.button_order_up);
            h.button_order_down = (Button) convertView.findViewById(R.id.button_order_down);

            h.iv_order_shop_image = (ImageView) convertView.findViewById(R.id.iv_order_shop_image);
            h.tv_shop_describe = (TextView) convertView.findViewById(R.id.tv_shop_describe);
            h.tv_shop_design = (TextView) convertView.findViewById(R.id.tv_shop_design);
            h.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            h.button_order_up.setOnClickListener(myListener);
            h.tv_price.setText("退款金额");
            h.tv_order_price.setText("￥" + item.refundAmount);
            h.tv_state.setText(orderType(position));
            h.tv_order_number.setText("共" + item.quantity + "件");

            h.tv_shop_describe.setText(item.productName);

            // Showing the placeholder first stops a recycled row from displaying the previous
            // item's picture while loading or when picPath is empty.
            h.iv_order_shop_image.setImageResource(R.drawable.pic_loading_default_rec);
            if (!TextUtils.isEmpty(item.picPath)) {
                mImageLoader.displayImage(item.picPath, h.iv_order_shop_image, mOptions);
            }

            //                订单状态
            if ("RETURN_CHECK_PASS".equals(item.statusEnum)) {
                // Only RETURN_CHECK_PASS orders get the confirm-return button. Every other status
                // hides it, which also resets rows that are recycled.
                AppUtil.setViewText(h.button_order_up, "确认退货");
                h.button_order_up.setTextColor(getActivity().getResources().getColor(R.color.black));
                h.button_order_up.setBackgroundResource(R.color.grayline);
                h.button_order_up.setVisibility(View.VISIBLE);
            } else {
                h.button_order_up.setVisibility(View.GONE);
            }


        }
    };

    /**
     * The parameters shadow the fields of the same names, so the caller decides which page and
     * size to request.
     */
    public void RefundListNw(int mPageSize, int mPageHomepg) {
        NwConnect nw = new NwConnect();
        Map<String, String> httpMap = new HashMap<String, String>();

        httpMap.put("pageSize",
                "" + mPageSize);
        httpMap.put("pageNumber",
                "" + mPageHomepg);
        httpMap.put("equipmentNo",
                CommonData.IMEI);
        httpMap.put("orderType",
                "B2C");


        // Always posts a B2C order type together with the device identifier from CommonData. The
        // reply arrives through execute.
        nw.asyncConnect("http://shop.example:8080/app/refundList.htm", httpMap, null,
                NwConnect.HttpMethod.POST, new HttpConnCallback() {

                    @Override
                    public void execute(String response) {

                        // An empty reply is treated as a network failure: a toast is shown and the
                        // guard is released.
                        if (TextUtils.isEmpty(response)) {
                            Toast.makeText(context, "网络异常，请稍后重试",
                                    Toast.LENGTH_SHORT).show();
                            stopLoading();
                        } else {
                            try {
                                // A code of "0", or a body that is not JSON, stops loading and
                                // leaves list and the footer unchanged.
                                if ("0".equals(new JSONObject(response).optString("code"))) {
                                    stopLoading();
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                stopLoading();
                                return;
                            }
                            Gson gson = new Gson();
                            RefundListDataClass orderDataClass = gson
                                    .fromJson(
                                            response,
                                            RefundListDataClass.class);
                            // On refresh the old rows are dropped before the new page is added.
                            if (!isMore) {
                                list.clear();
                            }
                            if (orderDataClass.info != null && orderDataClass.info.size() > 0) {
                                ll_order_bg.setVisibility(View.GONE);
                                list.addAll(orderDataClass.info);
                                // Shows the footer while more pages remain. For example, with
                                // totalpage 3 and page size 10, 20 items satisfy 20 ≤ 20, so the
                                // footer is shown; after the third page, 30 > 20 hides it.
                                if (list.size() <= (orderDataClass.totalpage - 1) * mPageSize) {
                                    xlvOrder.mFooterView.show();
                                } else {
                                    xlvOrder.mFooterView.hide();
                                }
                            } else {
                                // An empty info shows the empty-state background. On load-more
                                // this happens even though earlier rows stay in list.
                                ll_order_bg.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                            xlvOrder.stopRefresh();
                            xlvOrder.stopLoadMore();
                            mIsLoadingMore = false;
                            mailActivity.dismissProgressDialog();
                        }

                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The guard is cleared for every result, including cancelled ones.
        mIsLoadingMore = false;
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case REFUND:
                    mPageHomepg = 1;
                    isMore = false;
                    mailActivity.showProgressDialog();
                    RefundListNw(mPageSize, mPageHomepg);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * handleRefund fills this holder on each bind; fields it never assigns stay null.
     */
    public static class ViewHolder {

        // 店铺
        XListView listview_buy_shop;

        TextView tv_order_price, tv_state,
                tv_order_number, tv_shop_describe, tv_shop_design,
                tv_price;
        // 按钮
        Button button_order_up, button_order_down, button_order_logistics, button_order_after_sale;
        //        ImageView
        ImageView iv_order_shop_image;

    }


    /**
     * Handles button clicks inside a row, using the position captured when the row was bound.
     */
    private class MyListener implements View.OnClickListener {
        int mPosition;

        public MyListener(int inPosition) {
            mPosition = inPosition;
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.button_order_up://退货

                    Intent intent = new Intent(mailActivity,
                            RefundAffirmActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole RefundOrderList item is passed to the confirm screen under the key
                    // "list".
                    bundle.putSerializable("list", list.get(mPosition));
                    intent.putExtras(bundle);
                    mailActivity.startActivityForResult(intent, REFUND);
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(mailActivity,
                RefundOrderDetailsActivity.class);
        // Click positions here are one ahead of list indices, so the item is read at position - 1.
        intent.putExtra("refundId", list.get(position - 1).refundId);
        intent.putExtra("list", list.get(position - 1));
        // Request code 1 has no case in onActivityResult, so returning from details does not
        // reload the list.
        getActivity().startActivityForResult(intent, 1);
    }
}
