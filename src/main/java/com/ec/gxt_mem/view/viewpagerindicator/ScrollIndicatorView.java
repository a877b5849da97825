/*
 * A horizontally scrolling tab strip that places one equally weighted tab per adapter item and
 * draws a ScrollBar slider under or behind the selection. selectedItem is the chosen tab,
 * pagePosition and pageOffset give where the slider and color transition stand, and dragging
 * decides whether pager scrolls move that position or it stays on the selection. updateTabs pushes
 * selection and percents to the tabs, dispatchDraw paints the slider, and scrollPending delays
 * centring until layout.
 */
package com.ec.gxt_mem.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 可横向滚动的标签栏：每个标签一个 View，放得下时平分宽度，放不下时可滑动；
 * 点击标签选中它，选中标签下画 ScrollBar 的滑块，标签文字变化交给 OnTransitionListener
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    private final LinearLayout tabLayout;
    private ScrollBar scrollBar;
    private OnTransitionListener onTransitionListener;
    private OnItemSelectedListener onItemSelectedListener;
    private int selectedItem;
    // 滑块所在位置：pagePosition 页再向右 pageOffset（0~1）
    private int pagePosition;
    private float pageOffset;
    // 用户在拖动 ViewPager（直到停下）：滑块跟着页面移动；否则直接停在选中的标签上
    private boolean dragging;
    /**
     * Set when the selected tab cannot be centred yet because it has no width; onLayout does the
     * scroll once a layout gives it one.
     */
    private boolean scrollPending;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionListener onTransitionListener) {
        this.onTransitionListener = onTransitionListener;
        updateTabs();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        tabLayout.removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View tab = adapter.getViewForTab(i, null, tabLayout);
            // preSelect is read before setCurrentItem overwrites selectedItem, so the listener
            // gets both the new index and the old one.
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int preSelect = selectedItem;
                    setCurrentItem(position, true);
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(v, position, preSelect);
                    }
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the old selection across adapter changes unless it falls out of range, e.g.
        // selectedItem 5 with 3 tabs falls back to 0.
        if (selectedItem >= count) {
            selectedItem = 0;
        }
        pagePosition = selectedItem;
        pageOffset = 0;
        scrollPending = true;
        updateTabs();
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        if (item < 0 || item >= tabLayout.getChildCount()) {
            return;
        }
        selectedItem = item;
        // During a drag the slider keeps following the pager offsets, and it snaps to the
        // selection when the drag ends.
        if (!dragging) {
            pagePosition = item;
            pageOffset = 0;
        }
        updateTabs();
        View tab = tabLayout.getChildAt(item);
        if (tab.getWidth() == 0) {
            scrollPending = true;
        } else {
            scrollToTab(tab, anim);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (scrollBar != null) {
            scrollBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // Only a user drag moves the slider here; settling after a tap or setCurrentItem leaves it
        // on the selected tab.
        if (dragging) {
            pagePosition = position;
            pageOffset = positionOffset;
            updateTabs();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // SCROLL_STATE_SETTLING matches neither branch, so a drag keeps following the pager while
        // it settles and snaps to selectedItem only when the pager is idle.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            dragging = true;
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            dragging = false;
            pagePosition = selectedItem;
            pageOffset = 0;
            updateTabs();
        }
    }

    private void updateTabs() {
        int count = tabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View tab = tabLayout.getChildAt(i);
            tab.setSelected(i == selectedItem);
            if (onTransitionListener != null) {
                // The tab at pagePosition gets 1 - pageOffset, the next tab gets pageOffset and
                // all others get 0, e.g. position 2 with offset 0.25 gives 0.75 and 0.25.
                float percent = 0;
                if (i == pagePosition) {
                    percent = 1 - pageOffset;
                } else if (i == pagePosition + 1) {
                    percent = pageOffset;
                }
                onTransitionListener.onTransition(tab, i, percent);
            }
        }
        invalidate();
    }

    /** 把标签滚到标签栏中间 */
    private void scrollToTab(View tab, boolean smooth) {
        // Centres the tab by taking its left edge minus half the spare width, e.g. a 100-wide tab
        // at 400 in a 300-wide strip gives 300; HorizontalScrollView clamps values past either
        // end.
        int x = tabLayout.getLeft() + tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
        if (smooth) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View tab = tabLayout.getChildAt(selectedItem);
        if (scrollPending && tab != null && tab.getWidth() > 0) {
            scrollPending = false;
            scrollToTab(tab, false);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // CENTENT_BACKGROUND draws the slider before the tabs so it sits behind them; every other
        // gravity draws it on top.
        boolean background = scrollBar != null && scrollBar.getGravity() == ScrollBar.Gravity.CENTENT_BACKGROUND;
        if (background) {
            drawScrollBar(canvas);
        }
        super.dispatchDraw(canvas);
        if (!background) {
            drawScrollBar(canvas);
        }
    }

    private void drawScrollBar(Canvas canvas) {
        int count = tabLayout.getChildCount();
        if (scrollBar == null || count == 0) {
            return;
        }
        View tab = tabLayout.getChildAt(Math.min(pagePosition, count - 1));
        float left = tab.getLeft();
        float width = tab.getWidth();
        // Interpolates toward the next tab, e.g. tabs at 0 and 120 with widths 120 and 80 at
        // offset 0.5 give left 60 and width 100.
        if (pageOffset > 0 && pagePosition + 1 < count) {
            View next = tabLayout.getChildAt(pagePosition + 1);
            left += (next.getLeft() - left) * pageOffset;
            width += (next.getWidth() - width) * pageOffset;
        }
        int tabHeight = tabLayout.getHeight();
        int barWidth = scrollBar.getWidth((int) width);
        int barHeight = scrollBar.getHeight(tabHeight);
        if (barWidth <= 0 || barHeight <= 0) {
            return;
        }
        View bar = scrollBar.getSlideView();
        // The slide view is drawn directly and not held as a child here, so it is measured and
        // laid out by hand to the exact bar size before each draw.
        bar.measure(MeasureSpec.makeMeasureSpec(barWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
        bar.layout(0, 0, barWidth, barHeight);
        float y;
        // TOP and TOP_FLOAT pin the bar to the top, both CENTENT values centre it vertically, and
        // anything else, such as BOTTOM, puts it at the bottom.
        switch (scrollBar.getGravity()) {
            case TOP:
            case TOP_FLOAT:
                y = 0;
                break;
            case CENTENT:
            case CENTENT_BACKGROUND:
                y = (tabHeight - barHeight) / 2f;
                break;
            default:
                y = tabHeight - barHeight;
                break;
        }
        int save = canvas.save();
        // Centres the bar horizontally within the interpolated tab span, offset by the tab row's
        // own position.
        canvas.translate(tabLayout.getLeft() + left + (width - barWidth) / 2f, tabLayout.getTop() + y);
        bar.draw(canvas);
        canvas.restoreToCount(save);
    }
}
