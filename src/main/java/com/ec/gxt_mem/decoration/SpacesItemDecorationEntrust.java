/*
 * Base for spacing delegates of SpacesItemDecoration. It stores the horizontal and vertical gaps
 * and, when a non-zero color is given, a ColorDrawable divider for subclasses to use while
 * computing offsets and drawing.
 */
package com.ec.gxt_mem.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * SpacesItemDecoration按布局管理器委托的间距计算与分割线绘制
 */
public abstract class SpacesItemDecorationEntrust {

    protected int leftRight;   // 左右间距
    protected int topBottom;   // 上下间距
    protected Drawable mDivider;

    public SpacesItemDecorationEntrust(int leftRight, int topBottom, int mColor) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
        // A color of 0 (fully transparent black) means no divider, so mDivider stays null in that
        // case.
        if (mColor != 0) {
            mDivider = new ColorDrawable(mColor);
        }
    }

    public abstract void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state);

    public abstract void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state);
}
