/*
 * Supplies a solid bar for the tab strip: a plain View filled with the given color and drawn at
 * the bottom, as wide as the tab it marks. onPageScrolled does nothing, because the strip
 * positions the bar itself.
 */
package com.ec.gxt_mem.view.viewpagerindicator;

import android.content.Context;
import android.view.View;

/**
 * 选中标签下面的一条色条（高度单位为像素，宽度同标签）
 */
public class ColorBar implements ScrollBar {

    private final View view;
    private final int height;

    public ColorBar(Context context, int color, int height) {
        this.height = height;
        view = new View(context);
        view.setBackgroundColor(color);
    }

    @Override
    public int getHeight(int tabHeight) {
        // A height of zero or less fills the tab, e.g. height 0 with tabHeight 48 returns 48.
        return height > 0 ? height : tabHeight;
    }

    @Override
    public int getWidth(int tabWidth) {
        return tabWidth;
    }

    @Override
    public View getSlideView() {
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 纯色条滑动时外观不变，位置由 ScrollIndicatorView 计算
    }

    @Override
    public Gravity getGravity() {
        return Gravity.BOTTOM;
    }
}
