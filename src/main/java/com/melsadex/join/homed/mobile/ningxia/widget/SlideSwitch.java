/*
 * Draws a rounded track whose colour blends from grey to green with the knob field, and a white
 * knob placed by the same field. A touch slides the knob while held and snaps it to 0 or 1 on
 * release; isOpen and the listener change only when the snapped side differs. setState, unlike a
 * touch, reports even an unchanged state while callbacks are on.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob, toggled by a tap or by sliding the knob.
 * Each change calls the SlideListener's open() or close(); a change made by setState calls it
 * too unless setNeedCallbackWhenChangeStatus(false).
 */
public class SlideSwitch extends View {

	public interface SlideListener {
		void open();

		void close();
	}

	private static final int COLOR_ON = 0xFF4CD964;
	private static final int COLOR_OFF = 0xFFCCCCCC;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private SlideListener listener;
	private boolean isOpen;
	private boolean slideEnable = true;
	private boolean needCallback = true;
	/** knob position, 0 = off side, 1 = on side */
	private float knob;
	private float downX;
	private float downKnob;
	private boolean moved;

	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlideListener(SlideListener listener) {
		this.listener = listener;
	}

	public void setSlideEnable(boolean enable) {
		slideEnable = enable;
		invalidate();
	}

	public void setNeedCallbackWhenChangeStatus(boolean need) {
		needCallback = need;
	}

	public void setState(boolean open) {
		isOpen = open;
		knob = open ? 1 : 0;
		invalidate();
		if (needCallback) {
			callListener();
		}
	}

	private void callListener() {
		if (listener == null) {
			return;
		}
		if (isOpen) {
			listener.open();
		} else {
			listener.close();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 50 by 30 dp unless the parent fixes the size; at density 2 that is 100 by 60
		// px.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float radius = h / 2f;
		paint.setColor(blend(COLOR_OFF, COLOR_ON, knob));
		paint.setAlpha(slideEnable ? 255 : 128);
		track.set(0, 0, w, h);
		canvas.drawRoundRect(track, radius, radius, paint);
		paint.setColor(0xFFFFFFFF);
		paint.setAlpha(slideEnable ? 255 : 128);
		float inset = h / 15f;
		// The knob centre travels from radius to w - radius: with w 100 and h 60, radius is 30, so
		// knob 0 gives 30 and knob 1 gives 70, and the inset of 4 leaves a knob radius of 26.
		float cx = radius + (w - 2 * radius) * knob;
		canvas.drawCircle(cx, radius, radius - inset, paint);
	}

	private static int blend(int from, int to, float f) {
		// Each channel moves linearly by f, so f 0 gives COLOR_OFF and f 1 COLOR_ON; alpha is
		// forced opaque and then replaced by setAlpha in onDraw.
		int r = (int) (((from >> 16) & 0xFF) + ((((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * f));
		int g = (int) (((from >> 8) & 0xFF) + ((((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * f));
		int b = (int) ((from & 0xFF) + (((to & 0xFF) - (from & 0xFF)) * f));
		return 0xFF000000 | (r << 16) | (g << 8) | b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!slideEnable) {
			return false;
		}
		// Travel is width minus height; the floor of 1 keeps the division below from dividing by
		// zero or a negative on a square or narrow view.
		float travel = Math.max(1, getWidth() - getHeight());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downKnob = knob;
			moved = false;
			// Stops a scrolling parent from taking the gesture while the knob slides.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - downX;
			if (Math.abs(dx) > 4) {
				moved = true;
			}
			knob = Math.max(0, Math.min(1, downKnob + dx / travel));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// A tap, with no move over 4 px, flips the state; a slide picks the nearer side, so
			// knob 0.6 opens and 0.4 closes.
			boolean open = moved ? knob > 0.5f : !isOpen;
			knob = open ? 1 : 0;
			invalidate();
			if (open != isOpen) {
				isOpen = open;
				callListener();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture puts the knob back on the side of the unchanged state.
			knob = isOpen ? 1 : 0;
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
