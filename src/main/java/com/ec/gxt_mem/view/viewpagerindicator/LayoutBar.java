/*
 * Provides an indicator bar whose slide view is inflated once from a layout resource. getHeight
 * and getWidth return the size set in the XML, or take the tab's size when that size is not
 * positive and write it into the view's own layout params. Gravity defaults to BOTTOM.
 */
package com.ec.gxt_mem.view.viewpagerindicator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LayoutBar implements ScrollBar {

    protected Context context;
    protected int layoutId;
    protected View view;
    protected ScrollBar.Gravity gravity;
    protected int height;
    protected int width;
    private ViewGroup.LayoutParams layoutParams;

    @SuppressWarnings("ResourceType")
    public LayoutBar(Context context, int layoutId, ScrollBar.Gravity gravity) {
        this.context = context;
        this.layoutId = layoutId;
        // The throwaway LinearLayout parent lets the inflater build layout params from the root's
        // layout_width and layout_height; attachToRoot false keeps the view unattached.
        view = LayoutInflater.from(context).inflate(layoutId, new LinearLayout(context), false);
        layoutParams = view.getLayoutParams();
        this.height = view.getLayoutParams().height;
        this.width = view.getLayoutParams().width;
        this.gravity = gravity;


    }

    public LayoutBar(Context context, int layoutId) {
        this(context, layoutId, ScrollBar.Gravity.BOTTOM);
    }

    @Override
    public int getHeight(int tabHeight) {
        // Non-positive covers match_parent (-1), wrap_content (-2) and 0; e.g. wrap_content with
        // getHeight(48) sets the params height to 48 and returns 48.
        if (height <= 0) {
            layoutParams.height = tabHeight;
            return tabHeight;
        } else {
            return height;
        }
    }

    @Override
    public int getWidth(int tabWidth) {
        if (width <= 0) {
            layoutParams.width = tabWidth;
            return tabWidth;
        } else {
            return width;
        }
    }

    @Override
    public View getSlideView() {
        return view;
    }

    @Override
    public Gravity getGravity() {
        return gravity;
    }

    /**
     * The bar does not react to scrolling.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
