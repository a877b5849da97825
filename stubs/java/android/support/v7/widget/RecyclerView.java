/*
 * Stand-in for android.support.v7.widget.RecyclerView (support library recyclerview-v7): a plain
 * ViewGroup that builds one view for every adapter item (onCreateViewHolder + onBindViewHolder)
 * on setAdapter/setLayoutManager and again on every notify*, and lays them out as its
 * LayoutManager says: a list (one span) or a grid of spans, vertical or horizontal. No recycling,
 * no item animations. Item decorations give insets (getItemOffsets) and draw (onDraw). It scrolls
 * along its axis by drag or scrollBy/scrollTo, telling its OnScrollListeners.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {

    static final int HORIZONTAL = 0;
    static final int VERTICAL = 1;
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private ItemAnimator mItemAnimator;
    private final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final State mState = new State();
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };
    /** 沿滚动方向的内容总长（含内边距） */
    private int mContentLength;
    private final int mTouchSlop;
    private float mDownPos, mLastPos;
    private boolean mDragging;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        // The old adapter gets no onDetachedFromRecyclerView call here, unlike in the library's
        // setAdapter.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        rebuild();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        // Accepts a LayoutManager already attached to another RecyclerView and leaves the previous
        // one still pointing at this view; the library throws IllegalArgumentException in the
        // first case and detaches the old manager in the second.
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        rebuild();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    /** 只是性能提示：这里每次变化都重新布局 */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** 保存动画器；本替身不做条目动画 */
    public void setItemAnimator(ItemAnimator animator) {
        mItemAnimator = animator;
    }

    public void addItemDecoration(ItemDecoration decor) {
        mItemDecorations.add(decor);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public int getChildAdapterPosition(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof LayoutParams && ((LayoutParams) lp).mHolder != null) {
            return ((LayoutParams) lp).mHolder.mPosition;
        }
        return -1;
    }

    /** 按适配器重建全部条目视图 */
    @SuppressWarnings("unchecked")
    void rebuild() {
        removeAllViews();
        if (mAdapter != null && mLayout != null) {
            int count = mAdapter.getItemCount();
            for (int i = 0; i < count; i++) {
                ViewHolder holder = mAdapter.onCreateViewHolder(this, mAdapter.getItemViewType(i));
                holder.mPosition = i;
                mAdapter.onBindViewHolder(holder, i);
                ViewGroup.LayoutParams p = holder.itemView.getLayoutParams();
                LayoutParams lp = p == null ? mLayout.newParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                        : mLayout.ownParams(p) ? (LayoutParams) p : mLayout.newParams(p);
                lp.mHolder = holder;
                addView(holder.itemView, lp);
            }
        }
        requestLayout();
        invalidate();
    }

    private boolean isVertical() {
        return mLayout == null || mLayout.orientation() == VERTICAL;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean vertical = isVertical();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossMode = MeasureSpec.getMode(crossSpec);
        int crossPad = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPad = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int crossSize = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad);
        int spans = mLayout == null ? 1 : Math.max(1, mLayout.spanCount());
        int cellMode = crossMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED
                : spans > 1 ? MeasureSpec.EXACTLY : crossMode;
        int lineStart = 0, lineSize = 0, span = 0, maxCross = 0;
        Rect offsets = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Clamps each span size into 1..spans; the library's GridLayoutManager throws
            // IllegalArgumentException when an item asks for more spans than it has.
            int size = Math.max(1, Math.min(spans, mLayout.spanSize(i)));
            if (span + size > spans) { // 换行
                lineStart += lineSize;
                lineSize = 0;
                span = 0;
            }
            lp.mSpanIndex = span;
            lp.mSpanSize = size;
            lp.mMain = lineStart;
            lp.mCross = crossSize * span / spans;
            span += size;

            Rect insets = lp.mDecorInsets;
            insets.setEmpty();
            for (ItemDecoration decor : mItemDecorations) {
                offsets.setEmpty();
                decor.getItemOffsets(offsets, child, this, mState);
                insets.left += offsets.left;
                insets.top += offsets.top;
                insets.right += offsets.right;
                insets.bottom += offsets.bottom;
            }
            int usedH = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
            int usedV = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
            int cell = MeasureSpec.makeMeasureSpec(crossSize * size / spans, cellMode);
            int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            if (vertical) {
                child.measure(getChildMeasureSpec(cell, usedH, lp.width), getChildMeasureSpec(free, usedV, lp.height));
                lineSize = Math.max(lineSize, child.getMeasuredHeight() + usedV);
                maxCross = Math.max(maxCross, child.getMeasuredWidth() + usedH);
            } else {
                child.measure(getChildMeasureSpec(free, usedH, lp.width), getChildMeasureSpec(cell, usedV, lp.height));
                lineSize = Math.max(lineSize, child.getMeasuredWidth() + usedH);
                maxCross = Math.max(maxCross, child.getMeasuredHeight() + usedV);
            }
        }
        mContentLength = lineStart + lineSize + mainPad;
        int cross = resolveSize((spans > 1 && crossMode != MeasureSpec.UNSPECIFIED ? crossSize : maxCross) + crossPad, crossSpec);
        int main = resolveSize(mContentLength, vertical ? heightSpec : widthSpec);
        setMeasuredDimension(vertical ? cross : main, vertical ? main : cross);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = isVertical();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + (vertical ? lp.mCross : lp.mMain) + lp.mDecorInsets.left + lp.leftMargin;
            int top = getPaddingTop() + (vertical ? lp.mMain : lp.mCross) + lp.mDecorInsets.top + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        scrollTo(getScrollX(), getScrollY()); // 内容变短时收回越界的滚动
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDraw(c, this, mState);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps the target to 0..content length minus view length along the axis and moves the
        // view's own scroll; the library ignores scrollTo (it only logs) and scrolls by moving its
        // children, so its getScrollX/Y stay 0.
        boolean vertical = isVertical();
        int max = Math.max(0, mContentLength - (vertical ? getHeight() : getWidth()));
        int pos = Math.max(0, Math.min(max, vertical ? y : x));
        super.scrollTo(vertical ? 0 : pos, vertical ? pos : 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return isVertical() ? mContentLength : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return isVertical() ? super.computeHorizontalScrollRange() : mContentLength;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        trackTouch(e);
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        trackTouch(e);
        // Consumes every touch even with no LayoutManager, where the library returns false.
        return true;
    }

    /** 拖动超过 touch slop 后沿滚动方向滚动 */
    private void trackTouch(MotionEvent e) {
        boolean vertical = isVertical();
        float pos = vertical ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownPos = mLastPos = pos;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mDragging && Math.abs(pos - mDownPos) > mTouchSlop) {
                mDragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                dispatchScrollState(SCROLL_STATE_DRAGGING);
            }
            if (mDragging) {
                int delta = (int) (mLastPos - pos);
                scrollBy(vertical ? 0 : delta, vertical ? delta : 0);
            }
            mLastPos = pos;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Ends the drag straight at idle with no fling; the library may fling and report
            // SCROLL_STATE_SETTLING first.
            if (mDragging) {
                mDragging = false;
                dispatchScrollState(SCROLL_STATE_IDLE);
            }
            break;
        default:
            break;
        }
    }

    private void dispatchScrollState(int state) {
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrollStateChanged(this, state);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return mLayout != null ? mLayout.ownParams(p) : p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return generateLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return generateLayoutParams(new MarginLayoutParams(getContext(), attrs));
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return mLayout != null ? mLayout.newParams(p) : new LayoutParams(p);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            // Adds an already registered observer again, so it would be called twice; the
            // library's adapter throws IllegalStateException on a repeat registration and on
            // unregistering an observer that was never registered.
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver observer : new ArrayList<>(mObservers)) {
                observer.onChanged();
            }
        }

        // 单项变化同样整体重建
        public final void notifyItemChanged(int position, Object payload) {
            notifyDataSetChanged();
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = -1;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getPosition() {
            return mPosition;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getChildCount();
        }

        public int getItemCount() {
            Adapter adapter = mRecyclerView == null ? null : mRecyclerView.getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }

        public int getLeftDecorationWidth(View child) {
            return ((LayoutParams) child.getLayoutParams()).mDecorInsets.left;
        }

        public int getTopDecorationHeight(View child) {
            return ((LayoutParams) child.getLayoutParams()).mDecorInsets.top;
        }

        public int getRightDecorationWidth(View child) {
            return ((LayoutParams) child.getLayoutParams()).mDecorInsets.right;
        }

        public int getBottomDecorationHeight(View child) {
            return ((LayoutParams) child.getLayoutParams()).mDecorInsets.bottom;
        }

        int orientation() {
            return VERTICAL;
        }

        int spanCount() {
            return 1;
        }

        int spanSize(int position) {
            return 1;
        }

        boolean ownParams(ViewGroup.LayoutParams p) {
            return p instanceof LayoutParams;
        }

        LayoutParams newParams(ViewGroup.LayoutParams p) {
            return new LayoutParams(p);
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        ViewHolder mHolder;
        final Rect mDecorInsets = new Rect();
        int mSpanIndex;
        int mSpanSize = 1;
        /** 所在行（列）在滚动方向上的起点，和在另一方向上的起点 */
        int mMain, mCross;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof MarginLayoutParams) {
                MarginLayoutParams m = (MarginLayoutParams) source;
                setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
            }
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /** 条目动画器（本替身不做动画） */
    public abstract static class ItemAnimator {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /** 布局时传给装饰的状态 */
    public static class State {
    }
}
