/*
 * Stand-in for com.github.jdsjlzx.ItemDecoration.GridItemDecoration: gaps of the built
 * horizontal size between the columns and of the vertical size under every row of a grid,
 * painted in the built colour (none around LRecyclerViewAdapter headers).
 */
package com.github.jdsjlzx.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontal;
    private final int mVertical;
    private final Paint mPaint = new Paint();

    private GridItemDecoration(int horizontal, int vertical, int color) {
        mHorizontal = horizontal;
        mVertical = vertical;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (DividerDecoration.isHeader(parent, view)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        boolean lastColumn = false;
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams
                && parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            lastColumn = lp.getSpanIndex() + lp.getSpanSize() == ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        outRect.set(0, 0, lastColumn ? 0 : mHorizontal, mVertical);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (DividerDecoration.isHeader(parent, child)) {
                continue;
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            c.drawRect(right, child.getTop() - lp.topMargin, right + mHorizontal, bottom + mVertical, mPaint);
            c.drawRect(child.getLeft() - lp.leftMargin, bottom, right, bottom + mVertical, mPaint);
        }
    }

    public static class Builder {
        private final Context mContext;
        private int mHorizontal;
        private int mVertical;
        private int mColor;

        public Builder(Context context) {
            mContext = context;
        }

        /** @param resource 列间距的 dimen 资源 */
        public Builder setHorizontal(int resource) {
            mHorizontal = mContext.getResources().getDimensionPixelSize(resource);
            return this;
        }

        /** @param resource 行间距的 dimen 资源 */
        public Builder setVertical(int resource) {
            mVertical = mContext.getResources().getDimensionPixelSize(resource);
            return this;
        }

        public Builder setColorResource(int resource) {
            mColor = mContext.getResources().getColor(resource);
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(mHorizontal, mVertical, mColor);
        }
    }
}
