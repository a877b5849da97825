/*
 * Contract for an indicator bar: its slide view, its size relative to a tab, its placement, and
 * scroll updates.
 */
package com.ec.gxt_mem.view.viewpagerindicator;

import android.view.View;

public interface ScrollBar {

    enum Gravity {
        TOP, TOP_FLOAT, BOTTOM, BOTTOM_FLOAT, CENTENT, CENTENT_BACKGROUND
    }

    int getHeight(int tabHeight);

    int getWidth(int tabWidth);

    View getSlideView();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    Gravity getGravity();

}
