/*
 * Stand-in for android.support.v7.widget.LinearLayoutManager (recyclerview-v7): tells the
 * stand-in RecyclerView to lay its items out as one vertical or horizontal list, and finds
 * which item positions are visible in the scrolled window.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int mOrientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        if (mRecyclerView != null) {
            mRecyclerView.requestLayout();
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

    @Override
    int orientation() {
        return mOrientation;
    }

    public int findLastVisibleItemPosition() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (isVisible(mRecyclerView.getChildAt(i), false)) {
                return mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(i));
            }
        }
        return -1;
    }

    public int findFirstCompletelyVisibleItemPosition() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isVisible(mRecyclerView.getChildAt(i), true)) {
                return mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(i));
            }
        }
        return -1;
    }

    /** 条目是否落在 RecyclerView 当前滚动到的窗口内（completely: 整个条目都在窗口内） */
    private boolean isVisible(View child, boolean completely) {
        // Compares the child's raw bounds with the whole scrolled window, padding included; the
        // library compares decorated bounds with the area inside the padding, so results can
        // differ near the edges.
        RecyclerView rv = mRecyclerView;
        boolean vertical = mOrientation == VERTICAL;
        int start = vertical ? rv.getScrollY() : rv.getScrollX();
        int end = start + (vertical ? rv.getHeight() : rv.getWidth());
        int childStart = vertical ? child.getTop() : child.getLeft();
        int childEnd = vertical ? child.getBottom() : child.getRight();
        return completely ? childStart >= start && childEnd <= end : childEnd > start && childStart < end;
    }
}
