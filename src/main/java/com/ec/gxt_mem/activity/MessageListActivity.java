/*
 * Shows the user's messages in a paged list with pull-to-refresh and load-more. MessageListTask
 * requests "messageList" with a page size and page number. A refresh resets to page 1 and replaces
 * the list, while load-more moves to the next page and appends to it. mIsLoadingMore gates both
 * gestures. Tapping a message opens MsgDetailAty for a result and greys the row when "isRead"
 * comes back. A long press opens a confirm popup whose OK runs Deletemsg, which removes the row
 * when the server answers with code "1". Every change to the shared list is followed by
 * notifyDataSetChanged.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.dataclass.BaseDataClass;
import com.ec.gxt_mem.dataclass.MsgDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.XListView;
import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息列表，支持下拉刷新及上拉加载
 */
public class MessageListActivity extends IjActivity {
    @ID("xListView_message")
    private XListView       xListView_message;									// 消息数据列表
    private CommonAdapter   adapter;     // 消息数据适配器

    @ID("ll_none")
    private LinearLayout    mLlNone;				  									// 请求数据为空时显示的界面
    @ID("tv_none")
    private TextView        mTvNone;				    								// 数据为空时显示的提示用语

    /**
     * onRefresh resets this to 1, and onLoadMore pre-increments it before requesting.
     */
    private int             mPageHomepg  = 1;		  									// 下拉、上拉加载第几页数据，默认第一页
    private int             mPageSize    = 10;      									//每次加载的数据条数
    /**
     * Set true by onRefresh and by Deletemsg.onPreExecute, and cleared at the end of both tasks.
     * While it is true, pull gestures start no new request.
     */
    private boolean         mIsLoadingMore   = false;  									// 正在上拉加载数据或正在下拉刷新数据时改变为true，表示正在加载数据，其他动作无效

	/**
	 * Index in list of the last tapped message, used by onActivityResult to mark it read; it is -1
	 * until the first tap.
	 */
	public int onClickPostion = -1;//点击消息时记录的postion
    @Expose
    private List<MsgDataClass.MsgInfo> list = new ArrayList<MsgDataClass.MsgInfo>();

    /**
     * Binds one row. Messages with status "READ" get the grey icon and light grey text
     * (204,204,204). All others get the normal icon, a dark title (51) and mid-grey content and
     * time (153).
     */
    CommonAdapter.HandleCallBack callBack = new CommonAdapter.HandleCallBack() {
        @Override
        public void handle(int position, View convertView, ViewGroup parent, Object holder, List list) {
            MsgDataClass.MsgInfo item = (MsgDataClass.MsgInfo) list.get(position);
            VH h = (VH) holder;
            AppUtil.setViewText(h.title, item.title);
            AppUtil.setViewText(h.content, item.content);
            AppUtil.setViewText(h.time, item.addTime);
            if ("READ".equals(item.messageReceivedStatus)) {
                h.img.setImageResource(R.drawable.msg_gray);
                h.title.setTextColor(Color.rgb(204, 204, 204));
                h.content.setTextColor(Color.rgb(204, 204, 204));
                h.time.setTextColor(Color.rgb(204, 204, 204));
            } else {
                h.img.setImageResource(R.drawable.msg_nor);
                h.title.setTextColor(Color.rgb(51, 51, 51));
                h.content.setTextColor(Color.rgb(153, 153, 153));
                h.time.setTextColor(Color.rgb(153, 153, 153));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        init();
        // The first page is fetched as a refresh (isMore false).
        new MessageListTask(mPageSize, mPageHomepg, false).execute();// 获取消息数据
        showProgressDialog();// 显示等待对话框
    }

    /**
     * 描述:初始化所有控制
     */
    private void init() {
        setLeftBtnClick();
        setTitleStr("消息");
        // The adapter wraps the same list instance that the tasks clear, append to and remove
        // from.
        adapter = new CommonAdapter(MessageListActivity.this,list, R.layout.item_msg, VH.class, callBack);
        AppUtil.setListViewHeightBasedOnChildren(xListView_message);
        xListView_message.setAdapter(adapter);

        xListView_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The handlers treat the row position as shifted by one, so position 1 maps to
                // list index 0.
                MsgDataClass.MsgInfo si = list.get(position - 1);
                onClickPostion=position-1;

                Intent intent = new Intent(mContext, MsgDetailAty.class);
                intent.putExtra("id", si.messageId);
                // Request code 0; the outcome is read in onActivityResult.
                startActivityForResult(intent,0);
            }
        });
        xListView_message.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click follows it.
                showDeletePopupWindow(list.get(position - 1).receivedId, position - 1);
                return true;
            }

        });
        xListView_message.setPullLoadEnable(true);
        xListView_message.setPullRefreshEnable(true);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        xListView_message.setRefreshTime(sdf.format(new Date()));
        // The footer stays hidden until a loaded page shows that more pages remain.
        xListView_message.mFooterView.hide();
        xListView_message.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!mIsLoadingMore) {
                    mIsLoadingMore = true;
                    mPageHomepg = 1;
                    new MessageListTask(mPageSize, mPageHomepg, false).execute();
                }
            }

            @Override
            public void onLoadMore() {
                if (!mIsLoadingMore) {
                    mIsLoadingMore = false;
                    // Pre-increment advances the page before the request: after page 1 has loaded,
                    // load-more asks for page 2.
                    new MessageListTask(mPageSize, ++mPageHomepg, true).execute();
                }
            }
        });
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A row is marked read only when a result intent comes back carrying isRead=true.
		if (data != null) {
			boolean b = data.getBooleanExtra("isRead", false);
			if (b) {
				list.get(onClickPostion).messageReceivedStatus = "READ";
				adapter.notifyDataSetChanged();
			}
		}
	}

    /**
     * Builds a full-screen confirm popup; recId identifies the received message on the server and
     * p is the list index to remove on success.
     */
    public void showDeletePopupWindow(final String recId, final int p) {
        View v = View.inflate(this, R.layout.popmenu_delete, null);
        final PopupWindow popMenu = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((TextView) v.findViewById(R.id.content)).setText("是否删除该条消息");
        v.findViewById(R.id.tvDeleteCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popMenu.dismiss();
            }
        });
        v.findViewById(R.id.tvDeleteOk).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With an empty recId no request is made and the popup just closes.
                if (!TextUtils.isEmpty(recId)) {
                    new Deletemsg(recId, p).execute();
                }
                popMenu.dismiss();
            }
        });
        popMenu.setFocusable(true);
        popMenu.setOutsideTouchable(true);
        popMenu.update();
        // A background drawable is what lets setOutsideTouchable dismiss the popup on older
        // Android versions.
        popMenu.setBackgroundDrawable(new BitmapDrawable());
        popMenu.showAtLocation((View) findViewById(R.id.xListView_message), Gravity.RIGHT | Gravity.TOP, 0, 0);
    }

    /**
     * Deletes one received message on the server and drops its row from the list on success.
     */
    public class Deletemsg extends AsyncTask<Void, Void, String> {
        private BaseDataClass dc = new BaseDataClass();
        String                recId;
        int                   index;

        public Deletemsg(String recId, int p) {
            this.recId = recId;
            index = p;
        }

        @Override
        protected void onPreExecute() {
            // Blocks refresh and load-more while the delete is in flight.
            mIsLoadingMore = true;
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
            reqObj.method = "deleteReceivedMessageInfo";
            reqObj.map.put("receivedId", recId);
            return requestDataAndGetErrorMsg(reqObj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                // The server's message is shown whatever the code; only code "1" removes the row
                // at the index captured at long-press time.
                showToast(dc.msg);
                if (dc.code.equals("1")) {
                    list.remove(index);
                    adapter.notifyDataSetChanged();
                }

            }
            dismissProgressDialog();
            // Re-enables pull gestures after the delete finishes or fails.
            mIsLoadingMore = false;
        }

    }

    /**
     * Holder type handed to CommonAdapter and cast back in callBack.
     */
    public static class VH {

        ImageView img;
        TextView  title;
        TextView  content;
        TextView  time;

    }

    /**
     * 异步获取消息数据
     *
     */
    class MessageListTask extends AsyncTask<Void, Void, String> {
        private String       mFailStr;
        /**
         * True for load-more, which appends; false for refresh, which clears the list first.
         */
        private boolean      isMore  = false;    // 上拉加载更多数据时为true,下拉刷新数据时为false
        private MsgDataClass dc   = new MsgDataClass();
        private int          mPageSize;
        private int          mPageHomepg;

        public MessageListTask(int mPageSize, int mPageHomepg, boolean isMore) {
            this.mPageSize = mPageSize;
            this.mPageHomepg = mPageHomepg;
            this.isMore = isMore;
        }

        @Override
        protected String doInBackground(Void... param) {
            RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
            requestobj.method = "messageList";
            requestobj.map.put("pageSize", mPageSize);
            requestobj.map.put("pageNumber", mPageHomepg);
            return requestDataAndGetErrorMsg(requestobj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            // A non-empty result is an error message: it is shown and the list is left unchanged.
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else if (null != dc.code) {
                if (dc.code.equals("0")) {// 请求失败
                    mFailStr = dc.msg;
                }
                if (dc.code.equals("1")) {// 请求成功
                    // Only a non-empty page changes the list; an empty page shows the "none" view
                    // instead.
                    if (dc.list != null && dc.list.size() > 0) {
                        if (!isMore) {//下拉刷新请求数据
                            list.clear();
                        }
                        // Page 1 always replaces the list, even when it was requested as
                        // load-more.
                        if(mPageHomepg==1){
                        	list.clear();
                        }
                        mLlNone.setVisibility(View.GONE);
                        list.addAll(dc.list);
                        // The footer shows while loaded rows fit within all but the last page.
                        // With totalpage 3 and 10 rows per page, 20 rows (after page 2) gives 20
                        // <= 20, so the footer shows. 25 rows (after page 3) gives 25 > 20, so it
                        // is hidden.
                        if (list.size() <= ((dc.totalpage - 1) * mPageSize)) {
                            // 还有未加载的页，显示加载更多
                            xListView_message.mFooterView.show();
                        } else {
                            xListView_message.mFooterView.hide();
                        }
                    } else {// 没有消息数据，显示暂无消息
                    	mLlNone.setVisibility(View.VISIBLE);
                    	mTvNone.setText("暂无消息");
                    }
                    adapter.notifyDataSetChanged();
                } else {// 请求失败
                    mFailStr = getResources().getString(R.string.loaddata_exception);
                }

            }
            // Runs on every path: it dismisses the dialog, ends both list animations and
            // re-enables refresh and load-more.
            dismissProgressDialog();//隐藏等待对话框
            xListView_message.stopRefresh();
            xListView_message.stopLoadMore();
            mIsLoadingMore = false;
        }
    }
}
