/*
 * Shows the help center as a paged list of help topics fetched with the "helpList" request, and
 * opens a detail screen for the tapped topic. init starts the first page request and wires the
 * XListView: pull-to-refresh goes back to page 1 and replaces the list, while load-more moves to
 * the next page and appends to it. Each request runs in a HelpTypeTask, whose onPostExecute
 * updates the shared list and adapter on the main thread and shows or hides the load-more footer
 * from the server's total page count. It then clears mIsLoadingMore so the next pull can start.
 */
package com.ec.gxt_mem.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.dataclass.HelpTypeDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 帮助中心的Activity
 */

public class HelpActivity extends IjActivity implements AdapterView.OnItemClickListener {

    @ID("lv_help")
    private XListView mXHelp;
    private boolean isMore = false;
    /**
     * Stops a second refresh or load-more from starting while one is still running; the end of
     * onPostExecute sets it back to false.
     */
    private boolean mIsLoadingMore = false;
    private int mPageHomepg = 1; // 翻页用的索引
    private int mPageSize = 10;
    private List<HelpTypeDataClass.HelpType> list = new ArrayList<HelpTypeDataClass.HelpType>();
    private CommonAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        init();
    }

    private void init() {
        setLeftBtnClick();
        setTitleStr("帮助中心");
        showProgressDialog();
        // Starts with page 1 and isMore false, so the first result replaces the empty list.
        new HelpTypeTask(mPageSize, mPageHomepg, false).execute();

        mXHelp.setOnItemClickListener(this);
        adapter = new CommonAdapter(mContext, list, R.layout.item_help_type, ViewHolder.class, handleCollectLogistics);
        mXHelp.setAdapter(adapter);
        mXHelp.setPullLoadEnable(true);
        mXHelp.setPullRefreshEnable(true);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mXHelp.setRefreshTime(sdf.format(new Date()));
        // The footer stays hidden until a response shows whether more pages exist.
        mXHelp.mFooterView.hide();
        mXHelp.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!mIsLoadingMore) {
                    showProgressDialog();
                    mIsLoadingMore = true;
                    mPageHomepg = 1;
                    isMore = false;
                    new HelpTypeTask(mPageSize, mPageHomepg, false).execute();
                }
            }

            @Override
            public void onLoadMore() {
                if (!mIsLoadingMore) {
                    mIsLoadingMore = true;
                    isMore = true;
                    mPageHomepg = mPageHomepg + 1;
                    new HelpTypeTask(mPageSize, mPageHomepg, true).execute();
                }
            }
        });
    }

    /**
     * 条目点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List-view positions run one ahead of list indices here, so position 1 maps to list entry
        // 0.
        HelpTypeDataClass.HelpType msg = list.get(position - 1);
        Intent intent = new Intent(this, HelpDetailActivity.class);
        intent.putExtra("popId", list.get(position - 1).popId);
        startActivity(intent);

    }

    public static class ViewHolder {
        public TextView tv_moduleName;
        public RelativeLayout rl_help_type;
    }

    /**
     * Fills each row with its help topic's title, looking up the row's views from convertView on
     * every call.
     */
    private CommonAdapter.HandleCallBack handleCollectLogistics = new CommonAdapter.HandleCallBack() {
        @SuppressLint("ResourceAsColor")
        @Override
        public void handle(int position, View convertView, ViewGroup parent, Object holder, List list) {
            final HelpTypeDataClass.HelpType item = (HelpTypeDataClass.HelpType) list.get(position);
            final ViewHolder mViewHolder = (ViewHolder) holder;
            mViewHolder.tv_moduleName = (TextView) convertView.findViewById(R.id.tv_moduleName);
            mViewHolder.rl_help_type = (RelativeLayout) convertView.findViewById(R.id.rl_help_type);

            mViewHolder.tv_moduleName.setText(item.title);
        }
    };

    /**
     * Keeps its own copies of page size, page number and isMore from when it was created, so the
     * request and its result handling use those values even if the activity's page changes later.
     */
    class HelpTypeTask extends AsyncTask<Void, Void, String> {
        private HelpTypeDataClass dc = new HelpTypeDataClass();
        private String mFailStr;
        private boolean isMore = false;
        private int mPageSize;
        private int mPageHomepg;

        public HelpTypeTask(int pageSize, int pageHomepg, boolean isMore) {
            this.mPageSize = pageSize;
            this.mPageHomepg = pageHomepg;
            this.isMore = isMore;
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            requestObject.method = "helpList";
            requestObject.map.put("pageSize", mPageSize); //	每页数量
            requestObject.map.put("pageNumber", mPageHomepg); //页码
            // Fills dc with the parsed response, which onPostExecute reads on the main thread.
            return requestDataAndGetErrorMsg(requestObject, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null code means there is no parsed response, so the generic load-failure text is
            // used.
            if (null == dc.code) {
                mFailStr = getResources().getString(R.string.loaddata_exception);
            } else {
                if (dc.code.equals("0")) {
                    mFailStr = dc.msg;
                }

                if (dc.code.equals("1")) {
                    if (!isMore) {
                        list.clear();
                    }
                    list.addAll(dc.list);
                    adapter.notifyDataSetChanged();
                }

                // With pageSize 10 and totalpage 3, the footer shows while the list holds 20 or
                // fewer items and hides once page 3 pushes it past 20.
                if (list.size() <= (dc.totalpage - 1) * mPageSize) {
                    mXHelp.mFooterView.show();
                } else {
                    mXHelp.mFooterView.hide();
                }

                adapter.notifyDataSetChanged();
            }
            dismissProgressDialog();
            mXHelp.stopRefresh();
            mXHelp.stopLoadMore();
            // If a load-more did not return code "1", the activity's page goes back to one less
            // than the requested page. For example, a failed page 3 sets it to 2, so the next
            // load-more asks for page 3 again.
            if (isMore && !"1".equals(dc.code)) {
                HelpActivity.this.mPageHomepg = mPageHomepg - 1;
            }
            mIsLoadingMore = false;
        }


    }

}
