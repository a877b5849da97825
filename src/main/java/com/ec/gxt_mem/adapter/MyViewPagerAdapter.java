/*
 * Feeds a ViewPager one Fragment per page, with each page title added together with its Fragment.
 */
package com.ec.gxt_mem.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 每页一个 Fragment 的适配器，页标题（TabLayout 显示）随 Fragment 一起加入
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * fragments and titles are parallel lists that addFragment fills at the same index, so
     * getPageTitle(i) is the title of getItem(i).
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public MyViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * getCount changes at once, but a ViewPager that is already showing this adapter only sees the
     * new page after notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
