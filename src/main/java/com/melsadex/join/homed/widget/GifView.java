/*
 * Draws a grey 270 degree arc, 36 dp across and 3 dp thick, centred in the view, and spins it by
 * redrawing itself. Each onDraw advances the angle and schedules the next frame, but only while
 * the view's own visibility is VISIBLE, so no timer object is needed and the frames stop once it
 * is not.
 */
package com.melsadex.join.homed.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading animation: an arc turning in the middle of the view while it is shown.
 * setHide() hides it.
 */
public class GifView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float size;
	private float angle;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		size = 36 * density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * density);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(0xFF999999);
	}

	public void setHide() {
		setVisibility(GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for twice the arc size, 72 dp, unless the parent's spec is exact or smaller.
		int min = (int) (size * 2);
		setMeasuredDimension(resolveSize(min, widthMeasureSpec), resolveSize(min, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = size / 2;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawArc(oval, angle, 270, false, paint);
		if (getVisibility() == VISIBLE) {
			// 10 degrees every 30 ms makes one turn in 36 frames, about 1.08 s.
			angle = (angle + 10) % 360;
			postInvalidateDelayed(30);
		}
	}
}
