/*
 * Base RecyclerView adapter that inflates one layout for every row, counts rows from mDataList and
 * leaves binding to the subclass. addAll and clear change the list and send the matching change
 * notification.
 */
package com.ec.lrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView列表适配器基类：子类给出条目布局和绑定方法，数据在mDataList中。
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {
    protected Context mContext;
    private LayoutInflater mInflater;

    /**
     * Subclasses read rows by position from this list in onBindItemHolder; changing it directly
     * skips the notifications that addAll and clear send.
     */
    protected List<T> mDataList = new ArrayList<>();

    public ListBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(getLayoutId(), parent, false);
        return new SuperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /** 条目布局 */
    public abstract int getLayoutId();

    /** 绑定第position条数据 */
    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    public void addAll(Collection<T> list) {
        int lastIndex = this.mDataList.size();
        // Notifies only when addAll reports a change, so an empty collection sends nothing; e.g. 3
        // rows plus 2 new ones inserts positions 3 and 4.
        if (this.mDataList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
