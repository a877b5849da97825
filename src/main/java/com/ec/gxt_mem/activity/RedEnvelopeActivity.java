/*
 * Shows the user's gift-money envelopes in a paged list with pull-to-refresh and load-more. init
 * builds the adapter and list listeners and starts the first QueryGiftListTask. Each task requests
 * one page in the background, then on the UI thread either replaces or extends the shared list,
 * toggles the footer and clears mIsLoadingMore. The row callback binds each envelope and attaches
 * a MyListener, whose dialog reloads the current page when it calls back.
 */
package com.ec.gxt_mem.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.dataclass.GifitMoneyListDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.OpenEnvelopeDialog;
import com.ec.gxt_mem.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** <pre>
 * 描述 ：我的红包
 * </pre>
 */
public class RedEnvelopeActivity extends IjActivity {
    @ID("xLvRedEnvelope")
    private XListView xLvRedEnvelope;
    @ID("ll_collect_bg")
    private LinearLayout mLlNone; // 若搜索结果为空时的背景图片
    private List<GifitMoneyListDataClass.EnvelopeList> list = new ArrayList<>();

    /**
     * Keeps refresh and load-more from starting overlapping tasks. The list listeners set it, and
     * every onPostExecute clears it. The first load and the dialog reload do not set it.
     */
    private boolean mIsLoadingMore = false;
    /**
     * Shared with the listeners, which pass it into each task. Refresh resets it to 1, and
     * load-more increments it before sending the request.
     */
    private int mPageHomepg = 1;                        //当前页码数
    private int mPageSize = 10;                       //每页显示数量

    private CommonAdapter adapter;//本页适配器
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_envelope);
        init();

    }

    /**
     * 功能描述 ：实例化
     */
    private void init() {
        setLeftBtnClick();

        setTitleStr("我的红包");
        //执行查询
        showProgressDialog();
        // The task is started before the adapter exists. onPostExecute runs on the main thread
        // after init returns, so adapter is assigned by the time notifyDataSetChanged is called.
        new QueryGiftListTask(mPageSize, mPageHomepg, false).execute();
        //向适配器内添加数据
        adapter = new CommonAdapter(mContext, list, R.layout.item_my_envelope, ViewHolder.class, handleCollectLogistics);
        xLvRedEnvelope.setAdapter(adapter);
        xLvRedEnvelope.setPullLoadEnable(true);// 开启上拉加载
        xLvRedEnvelope.setPullRefreshEnable(true);// 开启下拉刷新
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置上次加载时间格式
        xLvRedEnvelope.setRefreshTime(sdf.format(new Date()));//设置上次加载时间
        // The footer stays hidden until a response shows that more pages remain.
        xLvRedEnvelope.mFooterView.hide();// 隐藏尾布局
        // 监听上拉加载和下拉刷新
        xLvRedEnvelope.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!mIsLoadingMore) {
                    mIsLoadingMore = true;
                    mPageHomepg = 1;
                    // isMore false makes a successful response clear the list before adding page
                    // 1.
                    new QueryGiftListTask(mPageSize, mPageHomepg, false).execute();
                }
            }

            @Override
            public void onLoadMore() {
                if (!mIsLoadingMore) {
                    mIsLoadingMore = true;
                    mPageHomepg++;
                    // isMore true appends the new page to the existing items.
                    new QueryGiftListTask(mPageSize, mPageHomepg, true).execute();
                }
            }
        });

    }

    private CommonAdapter.HandleCallBack handleCollectLogistics = new CommonAdapter.HandleCallBack() {

        @Override
        @SuppressLint("ResourceAsColor")
        public void handle(int position, View convertView, ViewGroup parent, Object viewHolder, List dataList) {
            final GifitMoneyListDataClass.EnvelopeList item = (GifitMoneyListDataClass.EnvelopeList) dataList.get(position);
            ViewHolder holder = (ViewHolder) viewHolder;
            // A new listener is made on every bind, so it holds the item at this position in the
            // shared list.
            MyListener myListener = new MyListener(position);
            //显示红包金额
            AppUtil.setViewText(holder.tv_envelope_amount,"￥" +item.amount);
            //显示红包名称
            AppUtil.setViewText(holder.tv_envelope_giftName,item.giftName);
            //添加按钮点击事件
            holder.tv_button.setOnClickListener(myListener);

            //待拆开                   待使用
            if ("NORMAL".equals(item.status)) {
                holder.ll_envelope_status.setBackgroundResource(R.drawable.red_packets);
                // setOnClickListener also makes the view clickable, so recycled rows become
                // tappable again here.
                holder.tv_button.setOnClickListener(myListener);
                holder.tv_button.setClickable(true);
            } else if ("USED".equals(item.status)) {
                //已拆开                   已过期
                holder.ll_envelope_status.setBackgroundResource(R.drawable.red_packets1);
                // Needed because the listener set above made the button clickable. Without this,
                // used envelopes would still open the dialog.
                holder.tv_button.setClickable(false);

            } else if ("EXPIRE".equals(item.status)) {
                //已拆开                   已过期
                holder.ll_envelope_status.setBackgroundResource(R.drawable.red_packets1);
                holder.tv_button.setClickable(false);

            }

        }
    };

    /**
     * 功能描述 ：绑定控件
     */
    public static class ViewHolder {
        //红包金额
        TextView tv_envelope_amount;
        //红包名称
        TextView tv_envelope_giftName;
        //按钮
        TextView tv_button;
        //拆和已拆背景
        LinearLayout ll_envelope_status;
    }

    /**
     * 功能描述 ：红包按钮点击监听
     */
    private class MyListener implements View.OnClickListener {
        //本条数据
        GifitMoneyListDataClass.EnvelopeList item;
        //记录每行所携带的数据
        int mPosition;

        public MyListener(                          //记录每行所携带的信息
                                    int inPosition) {
            mPosition = inPosition;
            // Read from the shared list at bind time, not when the click happens.
            item = list.get(mPosition);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.tv_button:
                    //自定义dialog
                    new OpenEnvelopeDialog(mContext, item.giftName, item.amount, new OpenEnvelopeDialog.PriorityListener() {

                        @Override
                        public void refreshPriorityUI() {
                            //刷新页面
                            showProgressDialog();
                            // Reloads with isMore false and the current page number. For example,
                            // after loading page 3, a successful reload replaces the list with
                            // only page 3's items.
                            new QueryGiftListTask(mPageSize, mPageHomepg, false).execute();
                        }
                    }).show();
                    break;
            }
        }

    }

    /**
     * 功能描述 ：红包接口
     */
    class QueryGiftListTask extends AsyncTask<Void, Void, String> {
        private int mPageSize;
        private int mPageHomepg;
        private boolean isMore = false;
        private String mFailStr;
        /**
         * Filled by requestDataAndGetErrorMsg on the background thread, then read in
         * onPostExecute.
         */
        private GifitMoneyListDataClass dc = new GifitMoneyListDataClass();

        public QueryGiftListTask(int mPageSize, int mPageHomepg, boolean isMore) {
            this.mPageSize = mPageSize;
            this.mPageHomepg = mPageHomepg;
            this.isMore = isMore;
        }

        @Override
        protected String doInBackground(Void... param) {
            RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
            requestobj.method = "queryGift";
            requestobj.map.put("queryType", "GIFT_MONEY");
            requestobj.map.put("pageSize", mPageSize);
            requestobj.map.put("pageNumber", mPageHomepg);
            // A non-empty return is an error message. An empty one means dc holds the response.
            return requestDataAndGetErrorMsg(requestobj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            // On an error message, only a toast is shown and the list is left unchanged. The
            // cleanup below still runs.
            if (!TextUtils.isEmpty(result)) {
                showToast(result);

            } else if (dc.code != null) {
                // Code "0" only records dc.msg; the list and adapter are not touched.
                if (dc.code.equals("0")) {
                    mFailStr = dc.msg;
                }
                if (dc.code.equals("1")) {
                    if (dc.list != null && dc.list.size() > 0) {
                        if (!isMore) {
                            list.clear();
                        }

                        list.addAll(dc.list);

                        // Shows the footer while fewer items are held than the pages before the
                        // last. With totalpage 3 and pageSize 10, the threshold is 20: 20 items
                        // shows the footer, and 25 items hides it.
                        if (list.size() <= (dc.totalpage - 1) * mPageSize) {// 判断是否显示底部的"正在加载"
                            xLvRedEnvelope.mFooterView.show();// 显示底部正在加载
                        } else {
                            xLvRedEnvelope.mFooterView.hide();// 隐藏底部正在加载
                        }
                    } else {
                        // An empty page shows the empty background but does not clear items
                        // already in the list.
                        mLlNone.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                mFailStr = getResources().getString(R.string.loaddata_exception);
            }
            // Runs for every outcome. It resets the list's loading indicators and mIsLoadingMore
            // so that new pull gestures start tasks again.
            dismissProgressDialog();
            xLvRedEnvelope.stopRefresh();// 停止下拉刷新
            xLvRedEnvelope.stopLoadMore();// 停止上拉加载
            mIsLoadingMore = false;

        }
    }
}
