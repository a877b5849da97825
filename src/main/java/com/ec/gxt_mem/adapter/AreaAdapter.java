/*
 * Lists area names as plain text rows, one row per string, for the province and city picker.
 */
package com.ec.gxt_mem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ec.gxt_mem.R;

import java.util.List;

/**
 * 省/市选择列表
 */
public class AreaAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;

    public AreaAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check is made; the list view only asks for positions below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when there is no recycled view; the text view is looked up again
        // on every call because no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_area, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_area)).setText(list.get(position));
        return convertView;
    }
}
