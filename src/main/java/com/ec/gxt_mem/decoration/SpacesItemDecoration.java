/*
 * RecyclerView decoration that creates a GridEntrust on first use once the parent has a
 * GridLayoutManager, then forwards offsets and drawing to it. For any other layout manager it
 * draws nothing and only gives each item padding on the left, on the right and below.
 */
package com.ec.gxt_mem.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView条目间距和分割线：网格布局交给GridEntrust，其他布局只留间距
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private SpacesItemDecorationEntrust mEntrust;
    private int leftRight;
    private int topBottom;
    private int mColor;

    public SpacesItemDecoration(int leftRight, int topBottom, int mColor) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
        this.mColor = mColor;
    }

    private SpacesItemDecorationEntrust getEntrust(RecyclerView parent) {
        // Checked on each call until a grid manager is seen; after that the cached delegate is
        // reused.
        if (mEntrust == null && parent.getLayoutManager() instanceof GridLayoutManager) {
            mEntrust = new GridEntrust(leftRight, topBottom, mColor);
        }
        return mEntrust;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        SpacesItemDecorationEntrust entrust = getEntrust(parent);
        if (entrust != null) {
            entrust.onDraw(c, parent, state);
        }
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        SpacesItemDecorationEntrust entrust = getEntrust(parent);
        if (entrust != null) {
            entrust.getItemOffsets(outRect, view, parent, state);
        } else {
            // Example: leftRight 10 and topBottom 20 give every item 10 px on the left and right,
            // nothing above and 20 below.
            outRect.set(leftRight, 0, leftRight, topBottom);
        }
    }
}
