/*
 * ImageView positioned from a PointF, so a property animation on "mPointF" can move it along a
 * path by calling setMPointF.
 */
package com.ec.gxt_mem.view;

import android.content.Context;
import android.graphics.PointF;
import android.widget.ImageView;

/**
 * 加入购物车动画中飞向购物车的小图标，属性动画通过 "mPointF" 属性移动它
 */
public class FakeAddImageView extends ImageView {

	public FakeAddImageView(Context context) {
		super(context);
	}

	public void setMPointF(PointF pointF) {
		setX(pointF.x);
		setY(pointF.y);
	}
}
