/*
 * Sets up the four hotel-order tabs (all, unpaid, paid, finished) for the indicator pager. Each
 * tab view is a text label inflated from tab_top. Each page is a new HotelOrderFragment given the
 * tab's position.
 */
package com.ec.gxt_mem.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.fragment.HotelOrderFragment;
import com.ec.gxt_mem.view.viewpagerindicator.IndicatorViewPager;

/**
 * 酒店订单：标题栏和滑动栏结合的框架
 */
public class HotelOrderAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * The order matters: each index is the position passed to HotelOrderFragment, so reordering
     * titles changes which page shows under which label.
     */
    private String[] titles = {"全部", "待付款", "已付款", "已完成"};
    private Context context;

    public HotelOrderAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_top, container, false);
        }
        // The cast requires the root of tab_top to be a TextView.
        TextView textView = (TextView) convertView;
        textView.setText(titles[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // A new fragment is built for each request, with a position from 0 to 3.
        return new HotelOrderFragment(position);
    }

}
