/*
 * Scroller that makes every scroll last mScrollDuration, 600 ms unless changed, whatever duration
 * the caller passes. It follows a quintic ease-out curve.
 */
package com.ec.gxt_mem.util;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * ViewPager 翻页用的 Scroller，翻页时长固定为 setScrollDuration 设的值；
 * 调用方用反射把它放进 ViewPager 的 mScroller 字段
 */
public class ViewPagerScroller extends Scroller {

    // 与 ViewPager 自带的插值器相同
    private static final Interpolator INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // f(t) = (t - 1)^5 + 1, so f(0) = 0, f(1) = 1 and f(0.5) = 0.96875, with most of the
            // motion happening early.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private int mScrollDuration = 600;

    public ViewPagerScroller(Context context) {
        super(context, INTERPOLATOR);
    }

    public void setScrollDuration(int duration) {
        mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The passed duration is ignored, so both overloads use the same fixed length.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }
}
