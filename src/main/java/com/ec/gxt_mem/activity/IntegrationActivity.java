/*
 * Shows a paged list of points records in a pull-to-refresh XListView. onCreate builds the list
 * and starts the first IntegrationTask; pulling down reloads page 1 and pulling up requests the
 * next page. Each task sends pageSize and pageNumber to the "userPointsDetail" method and merges
 * the returned page into the shared list on the UI thread. The mIsLoadingMore flag lets only one
 * task run at a time, and callBack fills each row as the adapter draws it.
 */
package com.ec.gxt_mem.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.dataclass.IntegrationDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IntegrationActivity extends IjActivity {

    @ID("xlvIntegration")
    private XListView mXlvIntegration;

    /**
     * One-based page to request next; listener callbacks change it before a task starts, and a
     * failed load rolls it back.
     */
    int pageNumber = 1;
    int pageSize = 10;
    CommonAdapter adapter;
    List<IntegrationDataClass.IntegrationInfo> list;
    /**
     * Set in onPreExecute, which runs on the UI thread inside execute(), so a second pull that
     * arrives before the task finishes is ignored.
     */
    boolean mIsLoadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_integration);
        initView();
        new IntegrationTask().execute();
    }

    public void initView() {
        setTitleStr("积分详情");

        list = new ArrayList<>();
        adapter = new CommonAdapter(mContext, list, R.layout.item_my_integration, IntegrationHolder.class, callBack);
        mXlvIntegration.setAdapter(adapter);
        mXlvIntegration.setPullLoadEnable(true);
        mXlvIntegration.setPullRefreshEnable(true);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mXlvIntegration.setRefreshTime(sdf.format(new Date()));
        // The footer stays hidden until the first page reports whether more pages exist.
        mXlvIntegration.mFooterView.hide();
        mXlvIntegration.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!mIsLoadingMore) {
                    pageNumber = 1;
                    new IntegrationTask().execute();
                }
            }

            @Override
            public void onLoadMore() {
                if (!mIsLoadingMore) {
                    // For example, with page 2 loaded, this requests page 3. If that load fails,
                    // onPostExecute returns pageNumber to 2.
                    pageNumber++;
                    new IntegrationTask().execute();
                }
            }
        });
    }

    class IntegrationTask extends AsyncTask<Void, Void, String> {
        private IntegrationDataClass dc = new IntegrationDataClass();

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            requestObject.method = "userPointsDetail";
            requestObject.map.put("pageSize", pageSize);
            requestObject.map.put("pageNumber", pageNumber);
            // onPostExecute treats a non-empty return as an error message to toast, and an empty
            // or null return as success with dc filled.
            return requestDataAndGetErrorMsg(requestObject, dc);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
            mIsLoadingMore = true;
        }

        @Override
        protected void onPostExecute(String result) {
            mIsLoadingMore = false;
            dismissProgressDialog();
            mXlvIntegration.stopLoadMore();
            mXlvIntegration.stopRefresh();

            if (!TextUtils.isEmpty(result)) {
                showToast(result);
                // Undoes the increment from onLoadMore, so the next pull retries the same page;
                // page 1 is never lowered.
                if (pageNumber > 1)
                    pageNumber--;
            } else {
                // Page 1 comes from the first load or a refresh, so it replaces old rows instead
                // of appending to them.
                if (pageNumber == 1)
                    list.clear();
                if (dc.list != null && dc.list.size() > 0) {
                    list.addAll(dc.list);
                    adapter.notifyDataSetChanged();

                    // For example, pageNumber 2 with totalpage 5 shows the footer, while 5 of 5
                    // hides it so no further pages are requested.
                    if (pageNumber < dc.totalpage)
                        mXlvIntegration.mFooterView.show();
                    else
                        mXlvIntegration.mFooterView.hide();

                    findViewById(R.id.ll_none).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_none).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public static class IntegrationHolder {
        TextView tvIntegration;
        TextView tvIntegrationReason;
        View vLineTop;
        View vLineBottom;
        LinearLayout llIntegration;
    }

    CommonAdapter.HandleCallBack callBack = new CommonAdapter.HandleCallBack() {
        @Override
        public void handle(int position, View convertView, ViewGroup parent, Object holder, List list) {
            IntegrationHolder h = (IntegrationHolder) holder;
            IntegrationDataClass.IntegrationInfo item = (IntegrationDataClass.IntegrationInfo) list.get(position);

            AppUtil.setViewText(h.tvIntegration, item.pointValue + "积分");
            AppUtil.setViewText(h.tvIntegrationReason, item.pointReason);

            // Alternates white and light grey by row position.
            if (position % 2 == 0) {
                h.llIntegration.setBackgroundColor(Color.WHITE);
            } else {
                h.llIntegration.setBackgroundColor(Color.parseColor("#f7f7f7"));
            }

            // Both lines are reset first because a recycled row view may still hold the hidden
            // state from its earlier position.
            h.vLineTop.setVisibility(View.VISIBLE);
            h.vLineBottom.setVisibility(View.VISIBLE);
            if (position == 0) {
                h.vLineTop.setVisibility(View.INVISIBLE);
            } else if (position == list.size() - 1) {
                h.vLineBottom.setVisibility(View.INVISIBLE);
            }
        }
    };
}
