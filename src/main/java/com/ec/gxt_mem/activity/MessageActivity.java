/*
 * Shows a paged list of received messages with pull-to-refresh, load-more and long-press deletion.
 * onCreate builds the list and adapter and then fetches page 1. A refresh resets to page 1 and
 * replaces the rows, while load-more asks for the next page and appends it. Fetches and deletes
 * run as AsyncTasks that set the shared mIsLoadingMore flag before starting and clear it when
 * done, so the refresh and load-more callbacks start nothing while one is running.
 */
package com.ec.gxt_mem.activity;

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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.dataclass.BaseDataClass;
import com.ec.gxt_mem.dataclass.MsgDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageActivity extends IjActivity {

    CommonAdapter           adapter;
    List<MsgDataClass.MsgInfo> list;
    /**
     * Set by every task in onPreExecute and cleared in onPostExecute; the list listeners check it
     * before starting a fetch.
     */
    boolean                 mIsLoadingMore;
    /**
     * Page number last requested, counted from 1; load-more pre-increments it and a failed
     * load-more rolls it back.
     */
    int                     mCurPage     = 1;
    int                     mPageSize    = 10;

    @ID("msgList")
    private XListView       msgList;

    /**
     * Binds each row: read messages get the gray icon and a light gray (204) title and content,
     * unread ones a dark (51) title and a mid gray (153) content.
     */
    CommonAdapter.HandleCallBack callBack   = new CommonAdapter.HandleCallBack() {
                                                @Override
                                                public void handle(int position, View convertView, ViewGroup parent, Object holder, List list) {
                                                    MsgDataClass.MsgInfo item = (MsgDataClass.MsgInfo) list.get(position);
                                                    VH h = (VH) holder;
                                                    AppUtil.setViewText(h.title, item.title);
                                                    AppUtil.setViewText(h.content, item.content);
                                                    // Comparing from the constant side means a null
                                                    // status falls through to the unread styling.
                                                    if ("READ".equals(item.messageReceivedStatus)) {
                                                        h.img.setImageResource(R.drawable.msg_gray);
                                                        h.title.setTextColor(Color.rgb(204, 204, 204));
                                                        h.content.setTextColor(Color.rgb(204, 204, 204));
                                                    } else {
                                                        h.img.setImageResource(R.drawable.msg_nor);
                                                        h.title.setTextColor(Color.rgb(51, 51, 51));
                                                        h.content.setTextColor(Color.rgb(153, 153, 153));
                                                    }
                                                }
                                            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        initView();
        // First load uses replace mode (isAdd false) on page 1.
        new MessageList(mPageSize, mCurPage, false).execute();
    }

    public void initView() {
        list = new ArrayList<MsgDataClass.MsgInfo>();
        adapter = new CommonAdapter(mContext,list, R.layout.item_msg, VH.class, callBack);
        msgList.setAdapter(adapter);
        msgList.setPullLoadEnable(true);
        msgList.setPullRefreshEnable(true);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        msgList.setRefreshTime(sdf.format(new Date()));
        // The footer stays hidden until a loaded page reports that more pages exist.
        msgList.mFooterView.hide();
        msgList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!mIsLoadingMore) {
                    // Resetting the page before fetching makes a refresh always replace the rows
                    // with page 1.
                    mCurPage = 1;
                    new MessageList(mPageSize, mCurPage, false).execute();
                }
            }

            @Override
            public void onLoadMore() {
                if (!mIsLoadingMore) {
                    // Pre-increment, e.g. mCurPage 2 becomes 3 and page 3 is requested; if that
                    // request fails MessageList decrements it back to 2.
                    new MessageList(mPageSize, ++mCurPage, true).execute();
                }
            }
        });
        msgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        msgList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表有头部，位置需减一
                if (position - 1 < 0 || position - 1 >= list.size()) {
                    return false;
                }
                showDeletePopupWindow(list.get(position - 1).receivedId, position - 1);
                return true;
            }
        });

    }

    /**
     * Opens a full-size confirm popup; OK starts a delete only for a non-empty id, and both
     * buttons close the popup.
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
                if (!TextUtils.isEmpty(recId)) {
                    new Deletemsg(recId, p).execute();
                }
                popMenu.dismiss();
            }
        });
        popMenu.setFocusable(true);
        // Outside-touchable plus a background drawable lets a touch outside the content close the
        // popup.
        popMenu.setOutsideTouchable(true);
        popMenu.update();
        popMenu.setBackgroundDrawable(new BitmapDrawable());
        // Shown over the list view from its top right with no offset; with MATCH_PARENT size it
        // covers that area.
        popMenu.showAtLocation((View) findViewById(R.id.msgList), Gravity.RIGHT | Gravity.TOP, 0, 0);
    }

    /**
     * Deletes one received message on the server and, on success, removes the row at the list
     * index captured when the popup opened.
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
            // Blocks refresh and load-more while the delete runs.
            mIsLoadingMore = true;
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
            reqObj.method = "deleteReceivedMessageInfo";
            reqObj.map.put("receivedId", recId);
            // A non-empty return is shown in onPostExecute as an error message; an empty one means
            // dc holds the server reply.
            return requestDataAndGetErrorMsg(reqObj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                // Only code "1" removes the row, but the server's message is toasted in both
                // cases.
                if (dc.code.equals("1")) {
                    list.remove(index);
                    adapter.notifyDataSetChanged();
                }
                showToast(dc.msg);
            }
            dismissProgressDialog();
            mIsLoadingMore = false;
        }

    }

    /**
     * Holder type handed to CommonAdapter as a class; callBack casts each holder to it and fills
     * img, title and content.
     */
    public static class VH {

        ImageView img;
        TextView  title;
        TextView  content;

    }

    /**
     * Fetches one page of messages; isAdd chooses between appending to the list (load-more) and
     * replacing it (first load or refresh).
     */
    class MessageList extends AsyncTask<Void, Void, String> {

        private MsgDataClass dc = new MsgDataClass();

        private boolean      isAdd;
        private int          pageSize;
        private int          curPage;

        public MessageList(int pageSize, int curPage, boolean isAdd) {
            this.isAdd = false;
            this.pageSize = pageSize;
            this.curPage = curPage;
            this.isAdd = isAdd;
        }

        @Override
        protected void onPreExecute() {
            mIsLoadingMore = true;
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
            reqObj.method = "messageList";
            // Page size and page number are sent as request parameters.
            reqObj.map.put("pageSize", pageSize);
            reqObj.map.put("pageNumber", curPage);
            return requestDataAndGetErrorMsg(reqObj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
                // Rolling the page back after a failed load-more makes the next attempt request
                // the same page again.
                if (isAdd) {
                    mCurPage--;
                }
            } else {
                // A null or empty page leaves the current rows untouched, even on a refresh.
                if (dc.list != null && dc.list.size() > 0) {
                    if (!isAdd) {
                        list.clear();
                    }
                    list.addAll(dc.list);
                    adapter.notifyDataSetChanged();
                    // The footer shows only while pages remain, e.g. curPage 2 with totalpage 3
                    // shows it and curPage 3 hides it.
                    if (list.size() > 0 && curPage < dc.totalpage) {
                        msgList.mFooterView.show();
                    } else {
                        msgList.mFooterView.hide();
                    }
                }
            }
            // Both indicators stop and the flag clears whatever the outcome, so the list can start
            // a new fetch.
            msgList.stopRefresh();
            msgList.stopLoadMore();
            dismissProgressDialog();
            mIsLoadingMore = false;
        }
    }
}
