/*
 * Screen-size helpers based on the display metrics of the given context.
 */
package com.ec.gxt_mem.view;

import android.content.Context;

/**
 * 尺寸换算与屏幕尺寸
 */
public class DensityUtil {

    /** dp转px */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values: 3 dp at density 1.5 is 4.5, which
        // becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /** 屏幕宽度（px） */
    public static int getWindowWeight(Context context) {
        // Current width in pixels, which follows the present orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
