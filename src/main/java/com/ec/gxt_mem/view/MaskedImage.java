/*
 * Clips everything the ImageView draws, background included, to the circle inscribed in its bounds
 * by overriding draw.
 */
package com.ec.gxt_mem.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片和背景都裁成控件内切圆
 */
public class MaskedImage extends ImageView {

	private final Path mClip = new Path();

	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		mClip.reset();
		// The radius is half the shorter side, so a 100x60 view gets a circle of radius 30 centred
		// at (50, 30).
		mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// save and restoreToCount keep the clip from affecting later drawing on the same canvas.
		int count = canvas.save();
		canvas.clipPath(mClip);
		super.draw(canvas);
		canvas.restoreToCount(count);
	}
}
