/*
 * Feeds an indicator view pager with five order tabs (all, awaiting payment, awaiting use,
 * completed, refunds), each page a CommodityOrderFragment built with that tab's index.
 * getFragmentForPage keeps a reference to the newest fragment made for each index. resh(t) uses
 * that reference to ask the fragment on tab t to reload. Tab views are TextViews inflated from
 * tab_top and reused when the pager passes them back.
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
import com.ec.gxt_mem.fragment.CommodityOrderFragment;
import com.ec.gxt_mem.view.viewpagerindicator.IndicatorViewPager;

public class UserOrdersAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private Context context;

    /**
     * The order sets the tab indexes: a title's index is the value passed to
     * CommodityOrderFragment and the value resh expects, and getCount returns the array's length,
     * five.
     */
    private String[] titles = {"全部", "待付款", "待使用", "已完成", "退款单"};

    public UserOrdersAdapter(Context context,FragmentManager fragmentManager) {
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
        // The cast assumes the root view of tab_top is a TextView.
        TextView textView = (TextView) convertView;
        textView.setText(titles[position]);
        return convertView;
    }
    CommodityOrderFragment mCommodityOrderFragment0;
    CommodityOrderFragment mCommodityOrderFragment1;
    CommodityOrderFragment mCommodityOrderFragment2;
    CommodityOrderFragment mCommodityOrderFragment3;
    CommodityOrderFragment mCommodityOrderFragment4;

    /**
     * Does nothing when t is outside 0 to 4 or that tab's page has not been created yet; otherwise
     * it calls resh on the last fragment made for that index.
     */
    public void resh(int t) {
        switch (t) {
            case 0:
               if(mCommodityOrderFragment0!=null){
                   mCommodityOrderFragment0.resh();
               }
                break;
            case 1:
                if(mCommodityOrderFragment1!=null){
                    mCommodityOrderFragment1.resh();
                }
                break;
            case 2:
                if(mCommodityOrderFragment2!=null){
                    mCommodityOrderFragment2.resh();
                }
                break;
            case 3:
                if(mCommodityOrderFragment3!=null){
                    mCommodityOrderFragment3.resh();
                }
                break;
            case 4:
                if(mCommodityOrderFragment4!=null){
                    mCommodityOrderFragment4.resh();
                }
                break;
        }
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        CommodityOrderFragment fragment ;
        switch (position) {
            case 0:
                fragment  = new CommodityOrderFragment(0);
                mCommodityOrderFragment0=fragment;
                break;
            case 1:
                fragment  = new CommodityOrderFragment(1);
                mCommodityOrderFragment1= fragment;
                break;
            case 2:
                fragment = new CommodityOrderFragment(2);
                mCommodityOrderFragment2= fragment;
                break;
            case 3:
                fragment  = new CommodityOrderFragment(3);
                mCommodityOrderFragment3= fragment;
                break;
            case 4:
                fragment = new CommodityOrderFragment(4);
                mCommodityOrderFragment4= fragment;
                break;
            default:
                fragment  = new CommodityOrderFragment(5);
                break;
        }
        return fragment;
    }
}
