/*
 * Shows the meal-order shopping cart grouped by supplier and lets the user change product
 * quantities before confirming. Each resume or pull-to-refresh posts
 * "refreshOrderMealShoppingCar", refills the shared list in place and recomputes mSubmitMessage,
 * which decides whether the commit button opens the confirmation screen. The outer adapter binds
 * one row per supplier and builds a nested adapter for that supplier's products. Plus and minus
 * buttons post the new absolute quantity, then reload the cart and broadcast "update". The type
 * and id extras from the starting intent decide where a tap on a shop name leads.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.dataclass.DealCartDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.ListViewForScrollView;
import com.ec.gxt_mem.view.XListView;
import com.google.gson.annotations.Expose;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EatPointActivity extends IjActivity {

    @ID("xlistview_point")
    private XListView mXlvPoint;
    @ID("commit")
    private Button commit;
    @ID("tv_total")
    private TextView tv_total;
    @ID("tv_totalservice")
    private TextView tv_totalservice;
    @ID("ll_order_bg")
    private LinearLayout ll_order_bg;
    private CommonAdapter adapter;
    private int mPageHomepg = 1;
    private int mPageSize = 10;
    private boolean mIsLoadingMore = false;
    /**
     * Empty means no supplier is below its minimum delivery amount; otherwise it holds the toast
     * that commit shows instead of opening the confirmation screen.
     */
    private String mSubmitMessage = "";
    /**
     * Read from the "type" extra, so it is null when the extra is absent; TextUtils.equals in the
     * shop-name handler accepts null.
     */
    private String type = "";
    /**
     * Read from the "id" extra; when type is not "1", a tapped supplier is compared with it to
     * choose between finishing and opening another shop.
     */
    private String supplierId = "";

    /**
     * The same instance backs the outer adapter, so DealCartTask clears and refills it rather than
     * replacing it, then calls notifyDataSetChanged.
     */
    @Expose
    private List<DealCartDataClass.SupplierInfo> list = new ArrayList<DealCartDataClass.SupplierInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point);
        type = getIntent().getStringExtra("type");
        supplierId = getIntent().getStringExtra("id");
        init();
    }

    @Override
    public void onResume() {
        // Reloads the cart every time the screen returns to the foreground, so quantity changes
        // made on other screens appear here.
        DealCartTask();
        super.onResume();
    }

    private void init() {
        setLeftBtnClick();
        setTitleStr("已点菜单");
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty message lets the user through; otherwise the last supplier found
                // below its minimum is reported.
                if (TextUtils.isEmpty(mSubmitMessage)) {
                    startActivity(new Intent(EatPointActivity.this, OrderComfEatActivity.class));
                } else {
                    showToast(mSubmitMessage);
                }
            }
        });
        adapter = new CommonAdapter(this, list, R.layout.item_point, ViewHolder.class, handlePoint);
        mXlvPoint.setAdapter(adapter);
        mXlvPoint.setPullRefreshEnable(true);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mXlvPoint.setRefreshTime(sdf.format(new Date()));
        // Load-more has no action because the whole cart arrives in one request, so the footer
        // stays hidden.
        mXlvPoint.mFooterView.hide();
        mXlvPoint.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                DealCartTask();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    /**
     * Binds one supplier row: name, subtotal, delivery fee, the amount still missing to reach the
     * minimum, and a nested product list.
     */
    private CommonAdapter.HandleCallBack handlePoint = new CommonAdapter.HandleCallBack() {

        @Override
        public void handle(int position, View convertView, ViewGroup parent, Object holder, final List list) {
            final ViewHolder h = (ViewHolder) holder;
            final DealCartDataClass.SupplierInfo info = (DealCartDataClass.SupplierInfo) list.get(position);
            // A fresh nested adapter is created on each bind, so a recycled row always shows the
            // current supplier's products.
            CommonAdapter itemAdapter = new CommonAdapter(mContext, info.productList, R.layout.item_point_select,
                    ViewHolderItem.class, handleItemPoint);
            h.xlistview_item_point.setAdapter(itemAdapter);
            AppUtil.setViewText(h.tv_point_shop_name, info.supplierName);
            AppUtil.setViewText(h.tv_point_price, "￥" + info.supplierTotalAmount);
            AppUtil.setViewText(h.tv_servicemoney, "另需配送费:￥" + info.deliveryFee);
            // Commas are stripped before parsing, so "1,200.00" parses as 1200.00. For a minimum
            // of 20.00 and a subtotal of 15.50 the shortfall is 4.50, shown as "￥4.50元".
            double lou = Double.parseDouble(info.lowestHandselAmount.replace(",", ""))
                    - Double.parseDouble(info.supplierTotalAmount.replace(",", ""));
            // A zero or negative shortfall means the minimum is met, so the shortfall row is
            // hidden.
            if (lou > 0) {
                h.diffencelayout.setVisibility(View.VISIBLE);
                AppUtil.setViewText(h.tv_diffenceprice, "￥" + get2wei(lou) + "元");
            } else {
                h.diffencelayout.setVisibility(View.GONE);
            }
            h.tv_point_shop_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With type "1" the tap always opens the tapped shop's detail and closes this
                    // screen.
                    if (TextUtils.equals("1", type)) {
                        Intent intent = new Intent(mContext, EatShopDetailActivity.class);
                        intent.putExtra("id", info.supplierId);
                        startActivity(intent);
                        finish();
                    } else {
                        // With type not "1" and no supplier id, the tap does nothing.
                        if (!TextUtils.isEmpty(supplierId)) {
                            // When the tapped shop is the one the screen was opened for, the
                            // screen just closes.
                            if (info.supplierId.equals(supplierId)) {
                                finish();
                            } else {
                                // For a different shop, a "finish" broadcast goes out before that
                                // shop's detail opens and this screen closes.
                                Intent inn=new Intent("finish");
                                sendBroadcast(inn);
                                Intent intent = new Intent(mContext, EatShopDetailActivity.class);
                                intent.putExtra("id", info.supplierId);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Binds one product row with name, unit price and quantity, plus minus and plus buttons that
     * send the changed quantity.
     */
    private CommonAdapter.HandleCallBack handleItemPoint = new CommonAdapter.HandleCallBack() {

        @Override
        public void handle(int position, View convertView, ViewGroup parent,
                           Object holder, final List list) {
            ViewHolderItem h = (ViewHolderItem) holder;
            final DealCartDataClass.productInfo info = (DealCartDataClass.productInfo) list
                    .get(position);
            AppUtil.setViewText(h.tv_point_name, info.name);
            AppUtil.setViewText(h.tv_unit_price, "￥" + info.price);
            AppUtil.setViewText(h.tv_part_num, info.quantity);
            h.tv_jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The quantity string is parsed as an integer and the new absolute count is
                    // sent, so 3 becomes 2 here and 4 on the plus button.
                    AddCartTask(info.productId,
                            (Integer.valueOf(info.quantity)) - 1, false);
                }
            });

            h.tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddCartTask(info.productId,
                            Integer.valueOf(info.quantity) + 1, true);
                }
            });
        }
    };

    /**
     * Reloads the whole cart from the server, updates the totals and the supplier list, and
     * recomputes the commit gate.
     */
    public void DealCartTask() {
        showProgressDialog();
        RequestParams requestParams = HttpParms
                .getParmas("refreshOrderMealShoppingCar");
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {

                DealCartDataClass dc = new DealCartDataClass();
                dc.getDataClassFromStr(result);
                dismissProgressDialog();
                // Both list indicators are stopped on every success, whether the call came from
                // onResume or a pull-to-refresh.
                mXlvPoint.stopRefresh();
                mXlvPoint.stopLoadMore();

                if (TextUtils.isEmpty(result)) {
                    showToast(dc.msg);
                } else {
                    if (dc.code.equals("1")) {
                        AppUtil.setViewText(tv_total, "￥" + dc.totalAmount);
                        AppUtil.setViewText(tv_totalservice,
                                getTips(dc.totalServiceAmount, dc.totalDeliveryFee));
                        // The list is cleared before the cart is checked for emptiness, so an
                        // empty cart leaves no stale rows.
                        list.clear();
                        if (dc.supplierList != null && dc.supplierList.size() > 0) {
                            list.addAll(dc.supplierList);
                            adapter.notifyDataSetChanged();
                            // The empty-cart background is hidden while suppliers exist and shown
                            // in the else branch when none come back.
                            ll_order_bg.setVisibility(View.GONE);
                            mSubmitMessage = "";
                            // Each supplier below its minimum overwrites the message, so the last
                            // one wins. With A at 10 against 20 and B at 5 against 15, the toast
                            // names B. If parsing fails, both values stay 0 and that supplier is
                            // not flagged.
                            for (int i = 0; i < dc.supplierList.size(); i++) {
                                double totalPrice = 0;
                                double lowestHandselAmount = 0;
                                try {
                                    totalPrice = Double.parseDouble(dc.supplierList.get(i).supplierTotalAmount.replace(",", ""));
                                    lowestHandselAmount = Double.parseDouble(dc.supplierList.get(i).lowestHandselAmount.replace(",", ""));
                                } catch (Exception e) {
                                }
                                if (totalPrice < lowestHandselAmount) {
                                    mSubmitMessage = dc.supplierList.get(i).supplierName + "的订单金额小于最低起送价";
                                }
                            }
                        } else {
                            adapter.notifyDataSetChanged();
                            ll_order_bg.setVisibility(View.VISIBLE);
                        }

                    } else if (dc.code.equals("0")) {
                        showToast(dc.msg);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                showToast("请求失败");
                dismissProgressDialog();
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
            }

            // Returning false means a cached string is not accepted, so the result comes from the
            // network.
            @Override
            public boolean onCache(String result) {
                return false;
            }
        });

    }

    /**
     * Sends the absolute new count for one product; isAdd only travels in the "update" broadcast
     * so receivers know the direction of the change.
     */
    public void AddCartTask(final String id, final int count, final boolean isAdd) {
        showProgressDialog();
        RequestParams requestParams = HttpParms
                .getParmas("orderMealShoppingCarUpdate");
        requestParams.addQueryStringParameter("productId", id);
        // The "update" operation carries the new total quantity rather than an increment.
        requestParams.addQueryStringParameter("operType", "update");
        requestParams.addQueryStringParameter("count", count + "");
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {

                DealCartDataClass dc = new DealCartDataClass();
                dc.getDataClassFromStr(result);
                dismissProgressDialog();

                if (TextUtils.isEmpty(result)) {
                    showToast("修改失败");
                } else {
                    if (dc.code.equals("1")) {
                        // On success the cart is reloaded so subtotals, shortfalls and the commit
                        // gate follow the new quantity, and then the broadcast goes out.
                        DealCartTask();
                        Intent intent = new Intent("update");
                        intent.putExtra("id", id);
                        intent.putExtra("isadd", isAdd);
                        sendBroadcast(intent);
                    } else if (dc.code.equals("0")) {
                        showToast(result);
                    } else if (dc.code.equals("0")) {
                        showToast(dc.msg);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                showToast("修改失败");
                dismissProgressDialog();
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });

    }

    /**
     * Holder for a supplier row, including the nested list that receives the per-supplier product
     * adapter.
     */
    public static class ViewHolder {
        RelativeLayout diffencelayout;
        TextView tv_diffenceprice;
        TextView tv_point_shop_name;
        TextView tv_point_price;
        TextView tv_servicemoney;
        ListViewForScrollView xlistview_item_point;
    }

    /**
     * Holder for a product row bound by handleItemPoint.
     */
    public static class ViewHolderItem {
        TextView tv_point_name;
        TextView tv_jian;
        TextView tv_add;
        TextView tv_part_num;
        TextView tv_unit_price;
    }

    /**
     * Sends the same quantity update as the AddCartTask method, but through RequestBuilder on a
     * background thread.
     */
    class AddCartTask extends AsyncTask<Void, Void, String> {

        private DealCartDataClass dc = new DealCartDataClass();
        String id;
        int count;
        boolean addordelete;

        public AddCartTask(String id, int count, boolean isAdd) {
            this.id = id;
            this.count = count;
            this.addordelete = isAdd;
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
            reqObj.method = "orderMealShoppingCarUpdate";
            reqObj.map.put("operType", "update");
            reqObj.map.put("productId", id);
            reqObj.map.put("count", count);
            // Fills dc from the response and returns an error message; an empty result means the
            // call went through, and onPostExecute then checks dc.code.
            return requestDataAndGetErrorMsg(reqObj, dc);
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                // A code of "1" reloads the cart and broadcasts "update" with the product id and
                // direction, the same as the method version.
                if (dc.code.equals("1")) {
                    DealCartTask();
                    Intent intent = new Intent("update");
                    intent.putExtra("id", id);
                    intent.putExtra("isadd", addordelete);
                    sendBroadcast(intent);
                } else if (dc.code.equals("0")) {
                    showToast(result);
                }
            }
        }
    }

    /**
     * Formats with at least one integer digit, exactly two decimals and no grouping, so 4.5 gives
     * "4.50" and 1234.567 gives "1234.57".
     */
    public String get2wei(double value) {
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(value);
    }
}
