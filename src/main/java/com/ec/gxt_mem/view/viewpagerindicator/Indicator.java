/*
 * Declares the contract for a tab strip. An adapter supplies the tab count and one View per tab,
 * setCurrentItem marks the selected tab, and a selection listener hears taps. The page-scroll and
 * scroll-state callbacks let the strip follow a pager while it moves.
 */
package com.ec.gxt_mem.view.viewpagerindicator;

import android.view.View;
import android.view.ViewGroup;

/**
 * 标签栏（指示器）：显示适配器给出的每个标签，标出选中的一个，点击标签时通知监听器
 */
public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    void setCurrentItem(int item, boolean anim);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    /** ViewPager 滑动时调用，用户拖动时滑动条和标签颜色跟着移动 */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageScrollStateChanged(int state);

    interface IndicatorAdapter {
        int getCount();

        View getViewForTab(int position, View convertView, ViewGroup container);
    }

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    interface OnTransitionListener {
        /** selectPercent：1 为完全选中，0 为未选中，滑动过程中在两者之间 */
        void onTransition(View view, int position, float selectPercent);
    }
}
