/*
 * Tints a tab's text by blending the unselected and selected colors with ArgbEvaluator according
 * to selectPercent. setColorId must run first to resolve the two color resource ids, and it
 * returns this so calls can be chained.
 */
package com.ec.gxt_mem.view.viewpagerindicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 标签文字颜色：选中的用选中色，未选中的用未选中色，滑动时在两色之间渐变（标签 View 是 TextView）
 */
public class OnTransitionTextListener implements Indicator.OnTransitionListener {

    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private int selectColor;
    private int unSelectColor;

    public final OnTransitionTextListener setColorId(Context context, int selectColorId, int unSelectColorId) {
        selectColor = context.getResources().getColor(selectColorId);
        unSelectColor = context.getResources().getColor(unSelectColorId);
        return this;
    }

    /**
     * Casts the view to TextView, so every tab view must be one; a selectPercent of 0.5 gives the
     * midpoint of the two colors.
     */
    @Override
    public void onTransition(View view, int position, float selectPercent) {
        ((TextView) view).setTextColor((Integer) evaluator.evaluate(selectPercent, unSelectColor, selectColor));
    }
}
