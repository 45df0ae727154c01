/*
 * Draws a ring that is either a progress arc or a spinning three-quarter arc. setProgress clamps
 * the value and triggers a redraw. onDraw picks the mode from mProgress, and in the spinning mode
 * it schedules its own next frame while the view is visible.
 */
package com.brilania.wpapps.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress view: an arc of the first scheme colour, as long as the progress (0 to 100)
 * or, before any progress is set, turning while something loads.
 */
public class CircleProgressBar extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mProgress;
	private float mStartAngle;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		// The stroke is 4 dp wide, which is 8 px on a screen of density 2.
		mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
		mPaint.setColor(0xFF1976D2);
	}

	public void setColorSchemeColors(int... colors) {
		if (colors != null && colors.length > 0) {
			mPaint.setColor(colors[0]);
			invalidate();
		}
	}

	public void setProgress(int progress) {
		// Clamps the value to 0..100: 150 is stored as 100 and -5 as 0.
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = mPaint.getStrokeWidth();
		// The oval is inset by the stroke width so the stroke stays inside the view's bounds.
		mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		if (mProgress > 0) {
			// The arc starts at -90 degrees, the top, and sweeps clockwise; progress 25 draws 90
			// degrees.
			canvas.drawArc(mOval, -90, mProgress * 3.6f, false, mPaint);
		} else {
			canvas.drawArc(mOval, mStartAngle, 270, false, mPaint);
			// The arc advances 8 degrees per frame; with the 30 ms delay below, one full turn
			// takes about 1.35 s (45 frames).
			mStartAngle = (mStartAngle + 8) % 360;
			// Once the view is hidden, no further frames are scheduled; a later setProgress(0) on
			// a visible view starts the spinning again.
			if (getVisibility() == VISIBLE) {
				postInvalidateDelayed(30);
			}
		}
	}
}
