/*
 * Vertical LinearLayout acting as a nested-scrolling parent. It scrolls itself between 0 and the
 * first child's height, so that child slides off before the last child scrolls. onMeasure sizes
 * the last child to the layout height minus the middle children. Pre-scroll hands vertical drags
 * to the layout first, and scrollTo clamps every scroll to that range.
 */
package com.ec.gxt_mem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 嵌套滚动的父布局（竖直LinearLayout）：第一个子View是顶部，最后一个子View是可滚动的内容。
 * 内容向上滚动时先把顶部滚出去，内容回到顶端后再向下滚动时把顶部拉回来；
 * 内容的高度取本布局高度减去中间子View的高度，所以顶部收起后内容占满本布局。
 */
public class NestedParent extends LinearLayout {

    public NestedParent(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public NestedParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private int getTopHeight() {
        // With fewer than two children there is no top to hide, so the scroll range is 0.
        return getChildCount() > 1 ? getChildAt(0).getMeasuredHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        // An UNSPECIFIED height has no fixed size to fill, so the content keeps its own height.
        if (count < 2 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            return;
        }
        int height = getMeasuredHeight();
        // Example: a 1000px layout with a 120px strip in the middle gives the content 880px, which
        // fills the layout once the top has scrolled away.
        for (int i = 1; i < count - 1; i++) {
            height -= getChildAt(i).getMeasuredHeight();
        }
        View content = getChildAt(count - 1);
        if (content.getLayoutParams().height != height) {
            content.getLayoutParams().height = height;
            // Measures again only when the height actually changed, so a second pass is not
            // repeated on every measure.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Upward drags (dy > 0) go to the layout until the top is fully hidden. Downward drags
        // come here only once the content cannot scroll further up.
        boolean hideTop = dy > 0 && getScrollY() < getTopHeight();
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            int before = getScrollY();
            scrollBy(0, dy);
            // Reports only the distance the clamped scroll really moved, leaving the rest of dy
            // for the child.
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // 顶部未完全收起时，向上快速滑动直接收起顶部
        if (velocityY > 0 && getScrollY() < getTopHeight()) {
            // Returning true consumes the fling, so the child does not fling as well.
            scrollTo(0, getTopHeight());
            return true;
        }
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps to the range 0 to the top height; with a 300px top, scrollTo(0, 500) lands on
        // 300.
        y = Math.max(0, Math.min(y, getTopHeight()));
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }
}
