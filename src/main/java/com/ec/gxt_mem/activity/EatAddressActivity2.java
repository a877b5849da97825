/*
 * Shows a paged, searchable list of dining addresses in an LRecyclerView and lets the user pick
 * one. onResume, the search button, each text change and pull-to-refresh reset mPageHomepg to 1
 * and call getList, while load-more increments it. getList uses that page number to decide whether
 * to clear or append. AddressAdapter draws the rows, and the activity keeps its own list in step
 * so a tapped position can be turned back into an address for SetAddressTask. A successful choice
 * opens EatShopActivity, and a soft refusal shows a dialog that retries with "force".
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.dataclass.DealAddressDataClass;
import com.ec.gxt_mem.parser.DataClass;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.DeleteAddressDialog;
import com.ec.lrecyclerview.AddressAdapter;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 就餐地址选择
 */
public class EatAddressActivity2 extends IjActivity {


    @ID("ll_none")
    private LinearLayout mLlNone;
    LRecyclerView mRecyclerView;
    private Button mBtnSearch;

    private EditText mEtEatShopping;

    /**
     * Page number sent to the server. getList treats 1 as a fresh query that clears both the local
     * list and the adapter.
     */
    private int mPageHomepg = 1;
    /**
     * Passed to refreshComplete as the page size. The request itself sends a literal 10.
     */
    private int mPageSize = 10;


    /**
     * Copy of the rows added to addressAdapter, used to map a clicked position back to its
     * address. It must get the same clear and addAll calls as the adapter, or clicks resolve to
     * the wrong row.
     */
    private List<DealAddressDataClass.DealAddressInfo> list = new ArrayList<>();
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    AddressAdapter addressAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_eat_address2);
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height_1)
                .setColorResource(R.color.gray_text_ccc)
                .build();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(divider);

        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_eataddress, null);
        // Full-width layout params are set here because a view inflated with a null parent has
        // none of its own.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT));
        mEtEatShopping = (EditText) headerView.findViewById(R.id.etEatShopping);
        mBtnSearch = (Button) headerView.findViewById(R.id.btnSearch);

        addressAdapter = new AddressAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(addressAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // The clicked position is used directly as an index into list.
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SetAddressTask(list.get(position), "");
            }
        });
        mLRecyclerViewAdapter.addHeaderView(headerView);


        init();

    }

    /**
     * Each return to the screen, including the first one after onCreate, reloads page 1 with the
     * current search text.
     */
    @Override
    public void onResume() {
        mPageHomepg = 1;
        getList();
        super.onResume();
    }

    private void init() {
        setLeftBtnClick();
        setTitleStr("就餐地址选择");


        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Restarts from page 1, so the response clears the existing rows.
                mPageHomepg = 1;

                getList();
            }
        });

        mEtEatShopping.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke sends a page 1 search with the text as it stands.
                mPageHomepg = 1;

                getList();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageHomepg = 1;
                getList();
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the next page. getList appends it because the page number is no longer
                // 1.
                mPageHomepg += 1;
                getList();
            }
        });

    }

    /**
     * Binds one row from a ViewHolder: name, address and formatted distance. A row whose isDefault
     * is exactly "YES" shows the checked drawable; any other value gets a transparent background.
     * A click submits that address with an empty setType.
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
     * Posts searchAddressesList for mPageHomepg with 10 rows per page. storeName is sent only when
     * the search field has text.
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

                // refreshComplete runs for every successful reply before the body is checked, so
                // the pull indicator ends either way.
                mRecyclerView.refreshComplete(mPageSize);
                dismissProgressDialog();
                if (TextUtils.isEmpty(jsonresult)) {
                    showToast("请求失败");
                } else {

                    if (dc.code.equals("1")) {

                        // Marks the end when the server's page count equals the current page. With
                        // totalpage 2, loading page 2 turns off further load-more.
                        if (dc.totalpage == mPageHomepg) {
                            mRecyclerView.setNoMore(true);
                        }
                        // Page 1 replaces the rows in both the local list and the adapter, and
                        // later pages append to both in the same order.
                        if (mPageHomepg == 1) {
                            list.clear();

                            addressAdapter.clear();
                        }
                        list.addAll(dc.list);
                        addressAdapter.addAll(dc.list);

                        // The empty-state view appears only when the first page is empty. An empty
                        // later page keeps the existing rows and instead marks that there is no
                        // more data.
                        if (dc.list.size() == 0 && mPageHomepg == 1) {
                            mLlNone.setVisibility(View.VISIBLE);
                        } else {
                            mLlNone.setVisibility(View.GONE);
                        }

                        if (dc.list.size() == 0 && mPageHomepg != 1) {
                            mRecyclerView.setNoMore(true);
                        }
                    } else if (dc.code.equals("0")) {
                        // On code "0" the server's own message is shown, not a fixed text.
                        showToast(dc.msg);
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The list and page number are left unchanged, and only the indicator is stopped.
                showToast("请求失败");
                dismissProgressDialog();
                mRecyclerView.refreshComplete(mPageSize);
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
        // Posts setDiningAddress for the row's supplierId. setType is "force" only when the
        // request is sent again from the confirmation dialog.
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
                    // On success this only opens EatShopActivity. The list reloads through
                    // onResume when the user comes back.
                    if (dc.setSuccess == 1) {//设置成功
                        Intent intent = new Intent(mContext, EatShopActivity.class);
                        intent.putExtra("info", info);
                        startActivity(intent);
                    } else if (dc.setSuccess == 0) {
                        // setSuccess 0 shows tipMessage and retries with "force" once the dialog
                        // callback fires. Other values do nothing.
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
     * Parsed reply of setDiningAddress: setSuccess selects the branch, and tipMessage supplies the
     * dialog text.
     */
    class setDataClass extends DataClass {
        @Expose
        public int setSuccess;
        @Expose
        public String tipMessage;
    }


}
