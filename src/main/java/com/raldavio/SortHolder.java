/*
 * Shows a white ListView of option rows built from a list of StringAndId items. Tapping a row
 * clears every other item's selected flag, sets the tapped one, redraws the list and reports the
 * item's text and id to the listener. The inner adapter reads mDataList directly, so setData just
 * swaps the list and refreshes, and each row shows its selected state through its text color.
 */
package com.raldavio;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ec.gxt_mem.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选菜单中一栏的选项列表：点击一项后标记为选中并回调其文字和id。
 */
public class SortHolder {

    private Context mContext;
    private ListView mListView;
    private List<StringAndId> mDataList = new ArrayList<StringAndId>();
    private SortAdapter mAdapter;
    private OnSortInfoSelectedListener mOnSortInfoSelectedListener;

    public SortHolder(Context context) {
        mContext = context;
        mListView = new ListView(context);
        mListView.setBackgroundColor(Color.WHITE);
        mAdapter = new SortAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The handler reads the field at click time, so it acts on whatever list setData
                // installed last.
                StringAndId item = mDataList.get(position);
                for (StringAndId s : mDataList) {
                    // Compares by reference, so when equal items appear twice only the tapped
                    // instance is marked.
                    s.isSelected = s == item;
                }
                mAdapter.notifyDataSetChanged();
                if (mOnSortInfoSelectedListener != null) {
                    mOnSortInfoSelectedListener.onSortInfoSelected(item.str, item.id);
                }
            }
        });
    }

    public void setData(List<StringAndId> data) {
        // A null list becomes an empty one. A non-null list is kept rather than copied, so later
        // outside changes appear after the next refresh.
        mDataList = data == null ? new ArrayList<StringAndId>() : data;
        mAdapter.notifyDataSetChanged();
    }

    /** 选项列表的视图，由SelectMenuView放进弹出区域 */
    public View getRootView() {
        return mListView;
    }

    public void setOnSortInfoSelectedListener(OnSortInfoSelectedListener listener) {
        mOnSortInfoSelectedListener = listener;
    }

    public interface OnSortInfoSelectedListener {
        void onSortInfoSelected(String info, String id);
    }

    private class SortAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the row view that the ListView passes back, so only new rows are inflated.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_sort, null);
            }
            StringAndId item = mDataList.get(position);
            TextView tv = (TextView) convertView.findViewById(R.id.tv_sort);
            tv.setText(item.str);
            tv.setTextColor(item.isSelected ? 0xff2b8df3 : 0xff666666);
            return convertView;
        }
    }
}
