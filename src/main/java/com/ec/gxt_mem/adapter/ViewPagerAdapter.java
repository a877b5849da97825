/*
 * Shows a caller-supplied list of views as pager pages, such as carousel images. instantiateItem
 * attaches the view for a position, and destroyItem detaches it. getItemPosition forces every page
 * to be rebuilt after notifyDataSetChanged.
 */
package com.ec.gxt_mem.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轮播图 ViewPager 的适配器：每页是列表里的一个 View；列表变了调 notifyDataSetChanged 重建各页
 */
public class ViewPagerAdapter extends PagerAdapter {

    /**
     * The caller's list is used by reference; the caller changes it and then calls
     * notifyDataSetChanged.
     */
    private final List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page key is the view itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so it is detached from any earlier container before it
        // is added.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // 列表清空重填后旧页都要重建
        return POSITION_NONE;
    }
}
