/*
 * Couples an Indicator and a ViewPager in both directions. The constructor installs a tab-tap
 * listener that turns the pager, and a page-change listener that forwards scroll, selection and
 * scroll-state events to the indicator. setAdapter hands one adapter object to both sides, the
 * pager getting its wrapped FragmentPagerAdapter, so the page count and the tab count come from
 * the same getCount.
 */
package com.ec.gxt_mem.view.viewpagerindicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 把标签栏（Indicator）和 ViewPager 连在一起：点标签翻到对应页，翻页时标签栏跟着选中
 */
public class IndicatorViewPager {

    private final Indicator indicator;
    private final ViewPager viewPager;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        // Replaces any selection listener already set on the indicator; a tab tap animates the
        // pager to that page, and the pager's onPageSelected then reaches the indicator.
        indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                IndicatorViewPager.this.viewPager.setCurrentItem(select, true);
            }
        });
        // setOnPageChangeListener holds a single listener, so setting another one on this pager
        // later would stop these forwards.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                IndicatorViewPager.this.indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                IndicatorViewPager.this.indicator.setCurrentItem(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                IndicatorViewPager.this.indicator.onPageScrollStateChanged(state);
            }
        });
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        viewPager.setAdapter(adapter.pagerAdapter);
        indicator.setAdapter(adapter);
    }

    /**
     * Sets both sides directly instead of waiting for the pager callback, so the indicator is
     * updated even when the page does not change and onPageSelected does not fire.
     */
    public void setCurrentItem(int item, boolean anim) {
        viewPager.setCurrentItem(item, anim);
        indicator.setCurrentItem(item, anim);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /**
     * 每页一个 Fragment 的适配器：子类给出页数、每个标签的 View 和每页的 Fragment
     */
    public static abstract class IndicatorFragmentPagerAdapter implements Indicator.IndicatorAdapter {

        private final FragmentPagerAdapter pagerAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            // The wrapped pager adapter asks the subclass for both the count and each page, so
            // pages stay in step with tabs.
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }

                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }
            };
        }

        public abstract Fragment getFragmentForPage(int position);
    }
}
