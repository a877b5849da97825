/*
 * Quadratic Bézier evaluator: for each axis, evaluate returns (1−t)²·start + 2t(1−t)·control +
 * t²·end.
 */
package com.ec.gxt_mem.view;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 二阶贝塞尔曲线估值器：起点、终点由动画给出，控制点由构造传入
 */
public class PointFTypeEvaluator implements TypeEvaluator<PointF> {

	private final PointF mControl;
	/**
	 * This one PointF is overwritten and returned on every call, so a kept result changes on the
	 * next frame.
	 */
	private final PointF mPoint = new PointF();

	public PointFTypeEvaluator(PointF control) {
		this.mControl = control;
	}

	@Override
	public PointF evaluate(float t, PointF start, PointF end) {
		// Example: t = 0.5, start (0,0), control (50,100), end (100,0) gives (50,50).
		float u = 1 - t;
		mPoint.x = u * u * start.x + 2 * t * u * mControl.x + t * t * end.x;
		mPoint.y = u * u * start.y + 2 * t * u * mControl.y + t * t * end.y;
		return mPoint;
	}
}
