/*
 * Inflates the product list header into a vertical LinearLayout and reports where its filter bar
 * sits on screen, so a scrolling page can compare that Y against a pinned bar.
 */
package com.ec.gxt_mem.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ec.gxt_mem.R;

/**
 * 旅游列表的头部：广告轮播和类型/城市/景区筛选栏。
 */
public class HeaderProductLayout extends LinearLayout {

    private View mSearchBar;

    public HeaderProductLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.header_product, this);
        mSearchBar = findViewById(R.id.llSearchResult);
    }

    /** 筛选栏在屏幕上的纵坐标，用于判断是否已滚到顶部悬停栏的位置 */
    public int getDistanceY() {
        int[] location = new int[2];
        // location[1] is the top edge in screen coordinates, so it includes the status bar and
        // changes as the header scrolls.
        mSearchBar.getLocationOnScreen(location);
        return location[1];
    }
}
