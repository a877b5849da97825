/*
 * Shows a paged, searchable list of dining addresses from the server and lets the user pick one.
 * onCreate, the search button, each keystroke in the header search field, pull-to-refresh and the
 * location handler all reset to page 1 and call getList, while load-more advances the page.
 * getList posts the query with the coordinates and scenic id held in CommonData, then replaces or
 * appends to the list that backs the adapter. The flags mPageHomepg, isMore and mIsLoadingMore are
 * shared by these callbacks and must be set before getList runs, because its response handler
 * reads them. Tapping a row calls SetAddressTask, which on success opens EatShopActivity and on a
 * soft refusal shows a dialog that retries with "force".
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.dataclass.DealAddressDataClass;
import com.ec.gxt_mem.parser.DataClass;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.DeleteAddressDialog;
import com.ec.gxt_mem.view.XListView;
import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 就餐地址选择
 */
public class EatAddressActivity extends IjActivity {

    @ID("xlistview_eat_address")
    private XListView mXlvEatAddress;
    @ID("ll_none")
    private LinearLayout mLlNone;
    private Button mBtnSearch;

    private EditText mEtEatShopping;

    /**
     * Current page, sent as pageNumber. Each fresh query resets it to 1, and only load-more
     * increments it.
     */
    private int mPageHomepg = 1;
    private int mPageSize = 10;

    /**
     * True while a request is in flight. The refresh and load-more callbacks ignore the gesture
     * while it is set, and getList's success and error handlers clear it.
     */
    private boolean mIsLoadingMore = false;
    /**
     * Read by getList's success handler: false clears the list before adding the page, and true
     * appends to the rows already shown.
     */
    private boolean isMore = false;

    /**
     * Rows shown by the adapter. The adapter is built over this same list object, so getList
     * changes it in place and calls notifyDataSetChanged rather than assigning a new list.
     */
    @Expose
    private List<DealAddressDataClass.DealAddressInfo> list = new ArrayList<>();
    private CommonAdapter adapter;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_eat_address);

        init();
        // Marks a request as running, so a pull gesture during the first load does not start a
        // second one.
        mIsLoadingMore = true;
        mPageHomepg = 1;
        isMore = false;
        getList();

    }

    private void init() {
        setLeftBtnClick();
        setTitleStr("就餐地址选择");

        // The search field and button live in a header view added to the list rather than in the
        // activity layout, so they scroll with the rows.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_eataddress, null);
        mEtEatShopping = (EditText) headerView.findViewById(R.id.etEatShopping);
        mBtnSearch = (Button) headerView.findViewById(R.id.btnSearch);
        mXlvEatAddress.addHeaderView(headerView);
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsLoadingMore = true;
                mPageHomepg = 1;
                isMore = false;
                hidekeyboard();
                getList();
            }
        });

        // Each text change restarts from page 1, so every typed character sends one search request
        // with the current text as storeName.
        mEtEatShopping.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mIsLoadingMore = true;
                mPageHomepg = 1;
                isMore = false;
                getList();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Rows use the item_eat_address layout and the ViewHolder fields. Each row is bound in
        // handleEatAddress.
        adapter = new CommonAdapter(this, list
                , R.layout.item_eat_address, ViewHolder.class, handleEatAddress);
        AppUtil.setListViewHeightBasedOnChildren(mXlvEatAddress);
        mXlvEatAddress.setAdapter(adapter);

        mXlvEatAddress.setPullLoadEnable(true);
        mXlvEatAddress.setPullRefreshEnable(true);
        // The pull header shows the time the screen was set up, on a 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mXlvEatAddress.setRefreshTime(sdf.format(new Date()));
        // The footer stays hidden until a response reports more pages than the current one.
        mXlvEatAddress.mFooterView.hide();

        mXlvEatAddress.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Skipped while a request is running, so a second pull does not repeat the page 1
                // load.
                if (!mIsLoadingMore) {
                    mIsLoadingMore = true;
                    mPageHomepg = 1;
                    isMore = false;
                    getList();
                }

            }

            @Override
            public void onLoadMore() {
                // Moves to the next page and sets isMore, so the response is appended instead of
                // replacing the list.
                if (!mIsLoadingMore) {
                    mIsLoadingMore = false;
                    mPageHomepg++;
                    isMore = true;
                    getList();
                }
            }
        });

    }

    /**
     * Binds one row: shop name, address, and distance formatted by AppUtil.getRightDistance. A row
     * whose isDefault is exactly "YES" shows the checked drawable; any other value gets a fully
     * transparent background. A click submits that row's address with an empty setType.
     */
    private CommonAdapter.HandleCallBack handleEatAddress = new CommonAdapter.HandleCallBack() {

        @Override
        public void handle(int position, View convertView, ViewGroup parent,
                           final Object object, List data) {
            ViewHolder holder = (ViewHolder) object;
            final DealAddressDataClass.DealAddressInfo info = (DealAddressDataClass.DealAddressInfo) data.get(position);

            AppUtil.setViewText(holder.tv_eat_shop_name, info.supplierName);
            AppUtil.setViewText(holder.tv_shop_address, info.address);
            AppUtil.setViewText(holder.tv_eat_distance, AppUtil.getRightDistance(info.distance));
            if (info.isDefault.equals("YES")) {
                holder.iv_ischecked.setBackgroundResource(R.drawable.checkbox_pressed);
            } else {
                // 透明白色
                holder.iv_ischecked.setBackgroundColor(0x00FFFFFF);
            }
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetAddressTask(info, "");
                }
            });


        }
    };


    public static class ViewHolder {
        TextView tv_eat_shop_name;
        TextView tv_shop_address;
        TextView tv_eat_distance;
        ImageView iv_ischecked;
        LinearLayout ll_item;
    }

    /**
     * Posts a searchAddressesList query for mPageHomepg and always asks for 10 rows. storeName is
     * sent only when the search text is non-empty, so an empty field requests the unfiltered list
     * for the current coordinates.
     */
    public void getList() {
        showProgressDialog();
        RequestParams params = HttpParms.getParmas("searchAddressesList");
        params.addQueryStringParameter("scenicId", CommonData.scenicId);
        params.addQueryStringParameter("longitude", CommonData.longitude + "");
        params.addQueryStringParameter("latitude", CommonData.latitude + "");
        params.addQueryStringParameter("pageSize", "10");
        params.addQueryStringParameter("pageNumber", mPageHomepg + "");
        String address = mEtEatShopping.getText().toString();
        if (!TextUtils.isEmpty(address)) {
            params.addQueryStringParameter("storeName", address);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String jsonresult) {
                dismissProgressDialog();
                DealAddressDataClass dc = new DealAddressDataClass();
                dc.getDataClassFromStr(jsonresult);

                // Both pull indicators are stopped and the in-flight flag is cleared before the
                // outcome is examined. This lets the list be pulled again even when the body is
                // empty or reports failure.
                mXlvEatAddress.stopLoadMore();
                mXlvEatAddress.stopRefresh();
                mIsLoadingMore = false;
                dismissProgressDialog();
                // An empty body is reported as a failure. It is tested only after parsing, so dc
                // holds nothing usable in this case.
                if (TextUtils.isEmpty(jsonresult)) {
                    showToast("请求失败");
                } else {

                    // Code "1" means success and code "0" shows a generic failure toast. Any other
                    // code leaves the screen unchanged.
                    if (dc.code.equals("1")) {
                        if (!isMore) {
                            list.clear();
                        }
                        list.addAll(dc.list);
                        adapter.notifyDataSetChanged();
                        // The empty-state view reflects the whole accumulated list, not just this
                        // page.
                        if (list.size() == 0) {
                            mLlNone.setVisibility(View.VISIBLE);
                        } else {
                            mLlNone.setVisibility(View.GONE);
                        }

                        // The footer shows only while pages remain. With totalpage 3, pages 1 and
                        // 2 show it and page 3 hides it.
                        if (dc.totalpage > mPageHomepg) {
                            mXlvEatAddress.mFooterView.show();
                        } else {
                            mXlvEatAddress.mFooterView.hide();
                        }
                    } else if (dc.code.equals("0")) {
                        showToast("请求失败");
                    }

                }
            }

            // On a network failure the indicators and the in-flight flag are reset as on success,
            // and the list is left as it was.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("请求失败");
                dismissProgressDialog();
                mXlvEatAddress.stopLoadMore();
                mXlvEatAddress.stopRefresh();
                mIsLoadingMore = false;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //收货点设置
    public void SetAddressTask(final DealAddressDataClass.DealAddressInfo info, String setType) {
        // Posts setDiningAddress for the row's supplierId. setType is empty for a normal choice
        // and is "force" when the request is sent again after the user confirms the dialog.
        RequestParams params = HttpParms.getParmas("setDiningAddress");
        params.addQueryStringParameter("supplierId", info.supplierId);
        params.addQueryStringParameter("setType", setType);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                setDataClass dc = new setDataClass();
                dc.getDataClassFromStr(result);
                dismissProgressDialog();
                if (TextUtils.isEmpty(result)) {
                    showToast("请求失败");
                } else {
                    // setSuccess 1 reloads the current page with isMore false, so it replaces the
                    // list, and opens EatShopActivity with the chosen address as the "info" extra.
                    // setSuccess 0 shows the server's tipMessage in a dialog whose callback
                    // repeats the request with "force". Other values do nothing.
                    if (dc.setSuccess == 1) {//设置成功
                        isMore = false;
                        getList();
                        Intent intent = new Intent(mContext, EatShopActivity.class);
                        intent.putExtra("info", info);
                        startActivity(intent);
                    } else if (dc.setSuccess == 0) {
                        new DeleteAddressDialog(mContext, dc.tipMessage, new DeleteAddressDialog.PriorityListenerOne() {
                            @Override
                            public void refreshPriorityUI() {
                                SetAddressTask(info, "force");
                            }
                        }).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Parsed reply of setDiningAddress: setSuccess picks the branch in SetAddressTask, and
     * tipMessage is the text shown in the dialog.
     */
    class setDataClass extends DataClass {
        @Expose
        public int setSuccess;
        @Expose
        public String tipMessage;
    }

    public void hidekeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the search field's window token, so the keyboard opened for that field is the one
        // dismissed.
        imm.hideSoftInputFromWindow(mEtEatShopping.getWindowToken(), 0);
    }

    //百度定位模块
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message restarts from page 1, so the list is reloaded with the coordinates just
            // stored in CommonData.
            mIsLoadingMore=true;
            mPageHomepg=1;
            isMore=false;
            getList();
        }
    };


    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            try {
                // A null location stores 0 for both coordinates, so the next query is sent with
                // latitude 0 and longitude 0.
                if (location != null) {
                    CommonData.latitude = location.getLatitude();
                    CommonData.longitude = location.getLongitude();

                } else {
                    // 当前定位结点为空
                    CommonData.latitude = 0;
                    CommonData.longitude = 0;
                }
                // The reload is posted through the handler instead of calling getList directly, so
                // it runs on the thread whose looper the handler was created on.
                handler.sendEmptyMessage(0);
            } catch (Exception e) {

            }

        }

        public void onConnectHotSpotMessage(String arg0, int arg1) {

        }
    };


}
