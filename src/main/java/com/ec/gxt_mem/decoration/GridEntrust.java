/*
 * Spaces items and draws dividers for a RecyclerView laid out by a GridLayoutManager, using
 * leftRight, topBottom and mDivider from the parent class. getItemOffsets reserves the gaps,
 * including the outer edges on the first row and the last span. onDraw then paints mDivider into
 * those gaps: one full-width strip per row from its first-span item, and a strip after each item
 * not ending at the last span.
 */
package com.ec.gxt_mem.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridEntrust extends SpacesItemDecorationEntrust {

    public GridEntrust(int leftRight, int topBottom, int mColor) {
        super(leftRight, topBottom, mColor);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Both methods cast the layout manager, so attaching this decoration to any other manager
        // throws ClassCastException.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
        if (mDivider == null || layoutManager.getChildCount() == 0) {
            return;
        }
        int sapnCount = layoutManager.getSpanCount();
        int childCount = parent.getChildCount();

//oritation:  0.水平方向  1.竖直方向


        if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {// 竖直方向
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int childPosition = parent.getChildAdapterPosition(child);
                int spanSize = lookup.getSpanSize(childPosition);
                int spanIndex = lookup.getSpanIndex(childPosition, layoutManager.getSpanCount());

                // The arithmetic is integer before the float conversion. When this decoration
                // alone sets the offsets, the left width equals leftRight, so (leftRight + 1 -
                // leftRight) / 2 is 0 and the strips sit flush against the child.
                float leftdivider = (layoutManager.getLeftDecorationWidth(child) + 1 - leftRight) / 2;
                float bottomdivider = (layoutManager.getBottomDecorationHeight(child) + 1 - topBottom) / 2;
                // An item is in the first row when position + spanSize fits within spanCount. With
                // 3 spans, position 2 of size 1 gives 3 <= 3, while position 3 gives 4 and is not.
                boolean firstLine = ((childPosition + spanSize) <= layoutManager.getSpanCount());
                // The horizontal strip above a row is drawn once, by its first-span item. It spans
                // the parent width minus the left decoration at each side, is topBottom thick and
                // ends bottomdivider above the child's top.
                if (!firstLine && spanIndex == 0) {//不在第一行且位于第一列时画顶部
                    //  把坐标计算好
                    int leftbounds = layoutManager.getLeftDecorationWidth(child);
                    int rightbounds = parent.getWidth() - layoutManager.getLeftDecorationWidth(child);
                    int topbounds = (int) (child.getTop() - bottomdivider) - topBottom;
                    int bottombounds = topbounds + topBottom;
                    mDivider.setBounds(leftbounds, topbounds, rightbounds, bottombounds);
                    mDivider.draw(c);//需要画上方的

                }
                boolean rightmost = (spanIndex + spanSize == sapnCount);//最右侧
                // The vertical strip after an item is leftRight wide and runs to bottomdivider
                // below the child. Items past the first row start it bottomdivider higher as well.
                if (!rightmost) {//最边上了不画右边
                    int leftbounds = (int) (child.getRight() + leftdivider);
                    int rightbounds = leftbounds + leftRight;
                    int topbounds = child.getTop();
                    if (childPosition + spanSize - 1 >= sapnCount) {// 非第一行
                        topbounds = (int) (topbounds - bottomdivider) ;

                    }
                    int bottombounds = (int) (child.getBottom() + bottomdivider);
                    mDivider.setBounds(leftbounds, topbounds, rightbounds, bottombounds);
                    mDivider.draw(c);
                }

            }
        } else {//水平方向
            // Horizontal mode mirrors the vertical one with rows and columns swapped: a
            // full-height strip before each later column, and a strip below each item that does
            // not end at the last span.
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int childPosition = parent.getChildAdapterPosition(child);
                int spanSize = lookup.getSpanSize(childPosition);
                int spanIndex = lookup.getSpanIndex(childPosition, layoutManager.getSpanCount());

                float leftdivider = (layoutManager.getRightDecorationWidth(child) + 1 - leftRight) / 2;//右侧的分割线
                float bottomdivider = (layoutManager.getTopDecorationHeight(child) + 1 - topBottom) / 2;//顶部的分割线
                boolean firstLine = ((childPosition + spanSize) <= layoutManager.getSpanCount());
                if (!firstLine && spanIndex == 0) {
                    //  把坐标计算好
                    int leftbounds = (int) (child.getLeft() - leftdivider) - leftRight;
                    int rightbounds = leftbounds + leftRight;
                    int topbounds = layoutManager.getRightDecorationWidth(child);
                    int bottombounds = parent.getHeight() - layoutManager.getTopDecorationHeight(child);
                    mDivider.setBounds(leftbounds, topbounds, rightbounds, bottombounds);
                    mDivider.draw(c);//需要画左侧的

                }
                boolean rightmost = (spanIndex + spanSize == sapnCount);//最底部
                if (!rightmost) {//最边上了不画底边
                    int leftbounds = child.getLeft();
                    if (childPosition + spanSize - 1 >= sapnCount) {// 非第一列

                        leftbounds = (int) (leftbounds - leftdivider) ;
                    }
                    int rightbounds = (int) (child.getRight() + bottomdivider);
                    int topbounds = (int) (child.getBottom() + leftdivider);//加上右侧的
                    int bottombounds = topbounds + leftRight;
                    mDivider.setBounds(leftbounds, topbounds, rightbounds, bottombounds);
                    mDivider.draw(c);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int childPosition = parent.getChildAdapterPosition(view);
        int spanCount = layoutManager.getSpanCount();

        if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {//竖直方向
            // Only the first row gets a top gap, so rows share one topBottom gap. With 3 spans,
            // position 1 of size 1 gives 1 < 3 and gets a top gap, while position 3 gives 3 and
            // does not.
            if ((params.getSpanSize() + childPosition - 1) < spanCount) {//第一行 留出顶部
                outRect.top = topBottom;
            }
            // Only the item ending at the last span gets a right gap, but every item gets a left
            // one. Each column gap is therefore one leftRight wide, and both outer edges are
            // covered.
            if (params.getSpanIndex() + params.getSpanSize() == spanCount) {//最右侧需要留出来
                outRect.right = leftRight;
            }
            outRect.bottom = topBottom;
            outRect.left = leftRight;
        } else {
            // Horizontal mode swaps the roles: the first column gets the left gap, the last span
            // gets the bottom gap, and every item gets a right and a top gap.
            if ((params.getSpanSize() + childPosition - 1) < spanCount) {//第一列 留出左侧
                outRect.left = leftRight;
            }
            if (params.getSpanIndex() + params.getSpanSize() == spanCount) {//最底部
                outRect.bottom = topBottom;
            }
            outRect.right = leftRight;
            outRect.top = topBottom;
        }


    }


}
