/*
 * Supplies the five tabs of an IndicatorViewPager for mall orders and lets the caller refresh one
 * page. getFragmentForPage builds a MailOrderFragment for positions 0 to 3 and a
 * RefundListFragment for 4. It shares tv_title with each and keeps the new instance in a field.
 * refsh(type) then finds the stored page by the same index and calls its refsh, skipping pages
 * that were never created.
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
import com.ec.gxt_mem.fragment.MailOrderFragment;
import com.ec.gxt_mem.fragment.RefundListFragment;
import com.ec.gxt_mem.view.viewpagerindicator.IndicatorViewPager;

/**
 * 只是负责简单的标题栏和滑动栏结合的框架
 */
public class MailOrdersAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private String[] titles = {"待付款","待发货","待收货","已完成","退款/货"};
    private Context context;
    /**
     * Title view handed to every fragment this adapter creates.
     */
    private TextView tv_title;

    public MailOrdersAdapter(Context context, FragmentManager fragmentManager,TextView tv_title) {
        super(fragmentManager);
        this.context = context;
        this.tv_title = tv_title;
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
        TextView textView = (TextView) convertView;
        textView.setText(titles[position]);
        return convertView;
    }

    /**
     * type is the tab index: 0 to 3 are order pages and 4 is refunds; other values do nothing. The
     * null checks cover pages the pager has not built yet.
     */
    public void refsh(int type){
        switch (type){
            case 0:
                if(MailOrderFragment0!=null){
                    MailOrderFragment0.refsh();
                }
                break;
            case 1:
                if(MailOrderFragment1!=null){
                    MailOrderFragment1.refsh();
                }
                break;
            case 2:
                if(MailOrderFragment2!=null){
                    MailOrderFragment2.refsh();
                }
                break;
            case 3:
                if(MailOrderFragment3!=null){
                    MailOrderFragment3.refsh();
                }
                break;
            case 4:
                if(mRefundListFragment!=null){
                    mRefundListFragment.refsh();
                }
                break;
        }

    }
    /**
     * Each field holds the latest instance built for its position, so refsh reaches whichever one
     * getFragmentForPage returned last.
     */
    MailOrderFragment MailOrderFragment0;
    MailOrderFragment  MailOrderFragment1;
    MailOrderFragment  MailOrderFragment2;
    MailOrderFragment  MailOrderFragment3;
    MailOrderFragment  MailOrderFragment4;
    RefundListFragment mRefundListFragment;
    @Override
    public Fragment getFragmentForPage(int position) {
         MailOrderFragment fragment;
        switch (position){
            case 0:
                fragment = new MailOrderFragment(0,tv_title);
                MailOrderFragment0 = fragment;
                break;
            case 1:
                fragment = new MailOrderFragment(1,tv_title);
                MailOrderFragment1 = fragment;
                break;
            case 2:
                fragment = new MailOrderFragment(2,tv_title);
                MailOrderFragment2 = fragment;
                break;
            case 3:
                fragment = new MailOrderFragment(3,tv_title);
                MailOrderFragment3 = fragment;
                break;
            case 4:
                // Returned directly because it is not a MailOrderFragment and cannot go through
                // the shared fragment variable.
                mRefundListFragment = new RefundListFragment(4,tv_title);
                return mRefundListFragment;
            default:
                // Positions beyond 4 get a MailOrderFragment with type 7, which no field keeps, so
                // refsh cannot reach it.
                fragment = new MailOrderFragment(7,tv_title);
                break;
        }

        return fragment;
    }

}
