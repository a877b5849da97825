/*
 * Supplies the six tabs of an IndicatorViewPager for food orders. Titles come from the titles
 * array, and each page is an EatOrderFragment built with its tab index.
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
import com.ec.gxt_mem.fragment.EatOrderFragment;
import com.ec.gxt_mem.view.viewpagerindicator.IndicatorViewPager;

/**
 * 只是负责简单的标题栏和滑动栏结合的框架
 */
public class EatOrderAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * Array order fixes the index each page's EatOrderFragment is built with, so reordering titles
     * changes what each page is created for.
     */
    private String[] titles = {"待支付","待接单","待出餐","配送中","已完成","退款单"};
    private Context context;

    public EatOrderAdapter(Context context, FragmentManager fragmentManager) {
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
            // The root of tab_top is cast straight to TextView, so that layout must be a single
            // TextView.
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_top, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(titles[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        Fragment fragment;
        // Positions 0 to 5 map to EatOrderFragment(position), and anything else falls back to 5.
        // Each call makes a new fragment; none is cached here.
        switch (position){
            case 0:
                fragment = new EatOrderFragment(0);
                break;
            case 1:
                fragment = new EatOrderFragment(1);
                break;
            case 2:
                fragment = new EatOrderFragment(2);
                break;
            case 3:
                fragment = new EatOrderFragment(3);
                break;
            case 4:
                fragment = new EatOrderFragment(4);
                break;
            case 5:
                fragment = new EatOrderFragment(5);
                break;
            default:
                fragment = new EatOrderFragment(5);
        }

        return fragment;
    }

}
