/*
 * Draws a horizontal ruler scaled from 0 to mMax in steps of 5, with a tinted band and a value
 * badge for mRealLen and a caption in the top-left corner. All drawing happens in onDraw and is
 * computed from the current view size and the fields. The setters only store values and never call
 * invalidate, so a caller must request a redraw after changing them. The paints and rectangles are
 * shared fields whose color, style and size are set just before each use, so the order of steps
 * inside onDraw matters.
 */
package com.ec.gxt_mem.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RulerView extends View {

	private RectF mRectF = new RectF();
	private RectF mRectOutSideLine = new RectF();
	private Paint mPaintLine = new Paint();
	private Paint mPaintBg = new Paint();
	private Paint mPaintOutLine = new Paint();

	/**
	 * Current value in scale units, placed at mRealLen * line_width / 5, so it is read on the same
	 * 0..mMax scale as the labels.
	 */
	private int mRealLen = 0;// 实际长度
	private String mTextShow = "";// 里面子显示的文字
	private int mTextSize = 35;
	private int mTextColor = Color.parseColor("#f15928");

	private int leftMargin = 10;
	private int rightMargin = 10;
	/**
	 * Top of the scale; onDraw divides it by 5 to get the number of intervals, so it must be at
	 * least 5 for that count to be non-zero.
	 */
	private int mMax = 25;
	private float rx = 6, ry = 20;
	private float lineHeight = 18;

	public RulerView(Context context) {
		super(context);

	}

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public RulerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 从左往右依次绘制
		// 画外部线框
		mPaintLine.setColor(Color.LTGRAY);
		mPaintLine.setStyle(Paint.Style.FILL);
		mPaintLine.setAntiAlias(true);
		mPaintOutLine.setColor(Color.LTGRAY);
		mPaintOutLine.setStyle(Paint.Style.STROKE);
		mPaintOutLine.setAntiAlias(true);
		// 最外边框
		mRectOutSideLine.left = 0;
		mRectOutSideLine.top = 0;
		mRectOutSideLine.right = super.getWidth();
		mRectOutSideLine.bottom = super.getHeight();
		canvas.drawRoundRect(mRectOutSideLine, 10, 10, mPaintOutLine);
		// 里面边框
		mPaintOutLine.setStyle(Paint.Style.FILL);
		mPaintOutLine.setColor(Color.parseColor("#fafafa"));
		mRectOutSideLine.left = 1;
		mRectOutSideLine.top = 1;
		mRectOutSideLine.right = super.getWidth() - 1;
		mRectOutSideLine.bottom = super.getHeight() - 1;
		canvas.drawRoundRect(mRectOutSideLine, 10, 10, mPaintOutLine);

		// 画条
		mRectF.left = leftMargin;
		mRectF.top = super.getHeight() * 1 / 2;
		mRectF.right = super.getWidth() - rightMargin;
		mRectF.bottom = super.getHeight() * 1 / 2 + lineHeight;
		canvas.drawRoundRect(mRectF, rx, ry, mPaintLine);

		// 画刻度线
		mPaintLine.setColor(Color.parseColor("#aaaaaa"));
		mPaintLine.setStrokeWidth(3);
		// Example: width 500, margins 10, mMax 25 gives count 5 and line_width (500-20)/5 = 96, so
		// ticks and labels fall at x 10, 106, …, 490; integer division can leave the last tick
		// short of the right margin.
		int count = mMax / 5;
		int line_len = 12;
		int line_width = (super.getWidth() - leftMargin - rightMargin) / count;
		for (int i = 0; i <= count; i++) {
			String str = "" + (i * 5);
			float startx = i * line_width
					- mPaintLine.measureText(str, 0, str.length()) / 2;
			// Only inner ticks are drawn. Ticks below mRealLen reach line_len above and below the
			// bar's centre, and the rest stay inside the bar.
			if ((i != 0) && (i != count)) {
				if ((i * 5) < mRealLen) {
					canvas.drawLine(i * line_width + leftMargin,
							super.getHeight() * 1 / 2 + lineHeight / 2
									- line_len, i * line_width + leftMargin,
							super.getHeight() * 1 / 2 + lineHeight / 2
									+ line_len, mPaintLine);
				} else {
					canvas.drawLine(
							i * line_width + leftMargin,
							super.getHeight() * 1 / 2,
							i * line_width + leftMargin,
							super.getHeight() * 1 / 2 + lineHeight - 1,
							mPaintLine);
				}
			}
			// The first label is shifted to start at its tick and the last to end at its tick, so
			// neither runs past the ends of the ruler.
			if (i == 0) {
				startx += mPaintLine.measureText(str, 0, str.length()) / 2;
			} else if (i == count) {
				startx -= mPaintLine.measureText(str, 0, str.length()) / 2;
			}
			canvas.drawText(str, leftMargin + startx, super.getHeight() * 1.0f / 2
					+ lineHeight / 2 + 30, mPaintLine);
		}

		mPaintBg.setColor(Color.parseColor("#6bbae3"));
		mPaintBg.setStyle(Paint.Style.FILL);
		mPaintBg.setAntiAlias(true);

		// 当前距离值背景
		mRectF.left = mRealLen * line_width / 5 - 8;
		mRectF.top = super.getHeight() * 1 / 2 - 20 - 15;
		mRectF.right = mRealLen * line_width / 5
				+ mPaintLine.measureText("" + mRealLen, 0, ("" + mRealLen)
						.length()) + 12;
		mRectF.bottom = super.getHeight() * 1 / 2 - 20 + 5;
		canvas.drawRoundRect(mRectF, 2, 2, mPaintBg);
		mPaintLine.setColor(Color.WHITE);
		canvas.drawText("" + mRealLen, mRealLen * line_width / 5 + 2,
				super.getHeight() * 1.0f / 2 - 20, mPaintLine);

		// A translucent band runs from just inside the left margin to the value position, as tall
		// as the long ticks.
		mPaintLine.setColor(Color.parseColor("#aa6bbae3"));
		mRectF.left = leftMargin + 3;
		mRectF.top = super.getHeight() * 1 / 2 + lineHeight / 2 - line_len;
		mRectF.right = leftMargin + mRealLen * line_width / 5;
		mRectF.bottom = super.getHeight() * 1 / 2 + lineHeight / 2 + line_len;
		canvas.drawRect(mRectF, mPaintLine);

		// 文字信息
		mPaintLine.setColor(mTextColor);
		mPaintLine.setTextSize(mTextSize);
		canvas.drawText(mTextShow, leftMargin * 2, 50, mPaintLine);
		mPaintLine.setColor(Color.parseColor("#aa5f5f5f"));
		mPaintLine.setTextSize(10);
		// The columns step 1 pixel apart. At the start their bottoms drop 2 pixels per column, and
		// around the value position (from 4 pixels left of it) they rise, which gives the band
		// sloped ends.
		for (int i = 0; i < 8; i++) {
			canvas.drawLine(
					leftMargin + i,
					super.getHeight() * 1 / 2 + lineHeight / 2 - line_len - 3,
					leftMargin + i,
					super.getHeight() * 1 / 2 + lineHeight / 2 + line_len - 10
							+ (i * 2), mPaintLine);

			canvas.drawLine(leftMargin + mRealLen * line_width / 5 + i - 4,
					super.getHeight() * 1 / 2 + lineHeight / 2 - line_len - 3,
					leftMargin + mRealLen * line_width / 5 + i - 4,
					super.getHeight() * 1 / 2 + lineHeight / 2 + line_len - 10
							+ ((8 - i) * 2), mPaintLine);
		}

	}

	/**
	 * Returns descent minus top (top is negative) rounded up, plus 2 pixels of padding, measured
	 * with its own Paint rather than the view's paints.
	 */
	public int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}

	public int getRealLen() {
		return mRealLen;
	}

	/**
	 * Only stores the value; call invalidate for the ruler to show it.
	 */
	public void setRealLen(int mRealLen) {
		this.mRealLen = mRealLen;
	}

	public String getTextShow() {
		return mTextShow;
	}

	public void setTextShow(String textShow) {
		this.mTextShow = textShow;
	}

	public int getMax() {
		return mMax;
	}

	public void setMax(int mMax) {
		this.mMax = mMax;
	}

	public int getTextSize() {
		return mTextSize;
	}

	public void setTextSize(int textSize) {
		this.mTextSize = textSize;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public void setTextColor(int mTextColor) {
		this.mTextColor = mTextColor;
	}

}
