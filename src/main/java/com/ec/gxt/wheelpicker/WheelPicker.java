/*
 * Draws a vertical wheel of text rows whose scroll position lives in mOffset, in pixels, with one
 * row per mItemHeight. Touch events move the wheel through setOffset while dragging. On release,
 * scrollToItem animates to a row chosen from the tap point, the fling velocity or the nearest row.
 * onScrollFinished then snaps the offset and reports a changed selection. setOffset and
 * setScrollState pass position and state to the optional listener, and onDraw renders only the
 * rows around the centre, fading them with distance.
 */
package com.ec.gxt.wheelpicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列的文字项，居中的一项为选中项。
 * 拖动、快速滑动后停在最近的一项；点击某项则滚动到该项。选中项改变时回调onWheelSelected。
 */
public class WheelPicker extends View implements IDebug {
    private static final String TAG = "WheelPicker";

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    private static final int VISIBLE_ITEM_COUNT = 5;
    private static final int COLOR_TEXT = 0xff999999;
    private static final int COLOR_SELECTED = 0xff333333;
    private static final int COLOR_LINE = 0xffdddddd;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private List<?> mData = new ArrayList<Object>();
    /**
     * Row height in pixels and the unit of mOffset: 2.2 times the text size, so 16sp at a density
     * of 2 gives 32px text and 70px rows.
     */
    private final int mItemHeight;
    private final int mTouchSlop;
    /** 滚动位置：第i项居中时为 i * mItemHeight */
    private float mOffset;
    private int mCurrentItemPosition;
    private boolean isCyclic;
    private boolean isDebug;
    private int mScrollState = SCROLL_STATE_IDLE;
    private OnWheelChangeListener mOnWheelChangeListener;

    private VelocityTracker mTracker;
    private float mDownY, mLastY;
    /**
     * True from ACTION_DOWN until the finger travels more than mTouchSlop; decides whether
     * ACTION_UP is a tap or the end of a drag.
     */
    private boolean isClick;
    /**
     * The running snap animation; cancelled on a new touch or new data so the wheel stops where it
     * is.
     */
    private ValueAnimator mAnimator;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = (int) (textSize * 2.2f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** 设置数据源，选中第一项 */
    public void setData(List data) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // A null list becomes an empty one, so mData is never null for onDraw, onMeasure and touch
        // handling.
        mData = data == null ? new ArrayList<Object>() : data;
        // Selection resets to the first row without calling onWheelSelected.
        mCurrentItemPosition = 0;
        mOffset = 0;
        // The measured width depends on the widest item, so new data needs a new layout pass.
        requestLayout();
        invalidate();
    }

    /** 当前选中项的位置 */
    public int getCurrentItemPosition() {
        return mCurrentItemPosition;
    }

    /** 是否首尾相接循环滚动 */
    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mOnWheelChangeListener = listener;
    }

    @Override
    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (Object o : mData) {
            maxWidth = Math.max(maxWidth, mPaint.measureText(String.valueOf(o)));
        }
        // Width is the widest item text plus one row height, plus padding; height fits five rows,
        // and resolveSize lets the parent's measure spec cap or override both.
        int width = (int) maxWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * VISIBLE_ITEM_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mData.size();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        if (n > 0) {
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Row nearest the centre line, e.g. offset 150 with 70px rows rounds 2.14 to row 2.
            int center = Math.round(mOffset / mItemHeight);
            // Three rows each side, seven in all: one more than the five visible, so rows sliding
            // in at the edges are already drawn.
            int half = VISIBLE_ITEM_COUNT / 2 + 1;
            for (int i = center - half; i <= center + half; i++) {
                int index = i;
                if (isCyclic) {
                    // Wraps negative and oversize rows into range; with 10 items, row -1 shows
                    // item 9 and row 10 shows item 0.
                    index = ((i % n) + n) % n;
                } else if (i < 0 || i >= n) {
                    continue;
                }
                float y = centerY + i * mItemHeight - mOffset;
                // Distance measured in units of three rows (VISIBLE_ITEM_COUNT / 2f + 0.5f), so 1
                // means three rows from the centre.
                float distance = Math.abs(y - centerY) / (mItemHeight * (VISIBLE_ITEM_COUNT / 2f + 0.5f));
                mPaint.setColor(i == center ? COLOR_SELECTED : COLOR_TEXT);
                // Alpha is set after setColor because setColor also replaces alpha; it falls from
                // 255 at the centre to about 119 two rows away and 51 three rows away.
                mPaint.setAlpha((int) (255 * Math.max(0f, 1f - distance * 0.8f)));
                // Subtracting the mean of ascent and descent centres the glyphs vertically on y
                // instead of putting the baseline there.
                canvas.drawText(String.valueOf(mData.get(index)), centerX, y - (fm.ascent + fm.descent) / 2, mPaint);
            }
        }
        // setColor restores full alpha from the colour, so the divider lines are not faded by the
        // last row's alpha.
        mPaint.setColor(COLOR_LINE);
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or empty wheels fall back to default View handling, keeping an empty list out
        // of scrollToItem and onScrollFinished.
        if (!isEnabled() || mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (mTracker == null) {
            // Obtained lazily and fed every event of the gesture; recycleTracker releases it on up
            // or cancel.
            mTracker = VelocityTracker.obtain();
        }
        mTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture once the wheel has
                    // seen the down event.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mAnimator != null) {
                    // Halts a running snap under the finger; the listener's canceled flag keeps
                    // that snap from selecting anything.
                    mAnimator.cancel();
                }
                mDownY = mLastY = event.getY();
                isClick = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isClick && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    isClick = false;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (!isClick) {
                    // Moving the finger down lowers the offset, bringing earlier rows toward the
                    // centre.
                    setOffset(mOffset - (event.getY() - mLastY));
                }
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (isClick) {
                    // 点击：滚动到被点的一项
                    performClick();
                    // Converts the tap's y into a row: offset 0, height 350, 70px rows and a tap
                    // at y 245 give (0 + 245 − 175) / 70 = 1, the row below the centre.
                    scrollToItem(Math.round((mOffset + event.getY() - getHeight() / 2f) / mItemHeight));
                } else {
                    mTracker.computeCurrentVelocity(1000);
                    float velocity = mTracker.getYVelocity();
                    // Projects where the wheel would be 0.2 s later: offset 140 with an upward
                    // fling of −1400 px/s gives (140 + 280) / 70 = row 6.
                    scrollToItem(Math.round((mOffset - velocity * 0.2f) / mItemHeight));
                }
                recycleTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps to the nearest row, ignoring velocity.
                scrollToItem(Math.round(mOffset / mItemHeight));
                recycleTracker();
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void recycleTracker() {
        if (mTracker != null) {
            mTracker.recycle();
            mTracker = null;
        }
    }

    private void setOffset(float offset) {
        if (!isCyclic) {
            // Without cyclic mode the offset is held between row 0 and the last row; cyclic
            // offsets may go negative or past the end and are wrapped in onScrollFinished.
            offset = Math.max(0, Math.min(offset, (mData.size() - 1) * mItemHeight));
        }
        mOffset = offset;
        if (mOnWheelChangeListener != null) {
            mOnWheelChangeListener.onWheelScrolled((int) mOffset);
        }
        invalidate();
    }

    private void setScrollState(int state) {
        if (mScrollState != state) {
            mScrollState = state;
            if (mOnWheelChangeListener != null) {
                mOnWheelChangeListener.onWheelScrollStateChanged(state);
            }
        }
    }

    /** 平滑滚动到第target项（非循环时限制在数据范围内），停下后选中它 */
    private void scrollToItem(int target) {
        if (!isCyclic) {
            target = Math.max(0, Math.min(target, mData.size() - 1));
        }
        float end = target * mItemHeight;
        if (end == mOffset) {
            // Already on the row, so there is no animation: the state goes straight to idle and
            // the selection is checked.
            onScrollFinished();
            return;
        }
        setScrollState(SCROLL_STATE_SCROLLING);
        mAnimator = ValueAnimator.ofFloat(mOffset, end);
        // 150 ms plus 50 ms per row travelled, capped at 600 ms: 3 rows take 300 ms, 9 or more
        // take 600 ms.
        mAnimator.setDuration(Math.min(600, 150 + (long) (Math.abs(end - mOffset) / mItemHeight * 50)));
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Animator reports onAnimationEnd after onAnimationCancel too, so this flag keeps a
            // cancelled snap from finishing the scroll.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    onScrollFinished();
                }
            }
        });
        mAnimator.start();
    }

    private void onScrollFinished() {
        int n = mData.size();
        int position = Math.round(mOffset / mItemHeight);
        if (isCyclic) {
            position = ((position % n) + n) % n;
        }
        // Snaps to the exact row and, in cyclic mode, pulls the offset back into range: with 10
        // items an offset of −70 becomes row 9 at offset 630, showing the same item.
        mOffset = position * mItemHeight;
        setScrollState(SCROLL_STATE_IDLE);
        // onWheelSelected fires only when the resting row differs from the previous selection.
        if (position != mCurrentItemPosition) {
            mCurrentItemPosition = position;
            if (isDebug) {
                Log.d(TAG, "selected " + position + ": " + mData.get(position));
            }
            if (mOnWheelChangeListener != null) {
                mOnWheelChangeListener.onWheelSelected(position);
            }
        }
        invalidate();
    }

    /** 滚轮状态回调 */
    public interface OnWheelChangeListener {
        /** 滚动中，offset为当前滚动距离 */
        void onWheelScrolled(int offset);

        /** 停止后选中了新的一项 */
        void onWheelSelected(int position);

        /** 滚动状态：SCROLL_STATE_IDLE / DRAGGING / SCROLLING */
        void onWheelScrollStateChanged(int state);
    }
}
