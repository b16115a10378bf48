/*
 * Draws a list of bitmaps clipped to circles. One bitmap fills the largest circle that fits the
 * view; two or more sit evenly on a ring inside it, starting at the top and going clockwise.
 * setImageBitmaps copies the given list and redraws, and clip and rect are reused on every draw.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A group avatar: one bitmap fills the circle; several are drawn as small circles set around
 * the centre of the view.
 */
public class CircularImageView extends View {

	private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private final Path clip = new Path();
	private final RectF rect = new RectF();

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageBitmaps(List<Bitmap> list) {
		bitmaps.clear();
		bitmaps.addAll(list);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = bitmaps.size();
		if (count == 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// This is the radius of the largest circle centred in the view.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		if (count == 1) {
			drawCircle(canvas, bitmaps.get(0), cx, cy, radius);
			return;
		}
		// small circles on a ring, sized so neighbours just touch
		double step = 2 * Math.PI / count;
		// Neighbours touch when r = (R - r) * sin(step / 2), which gives r = R * s / (1 + s). For
		// 4 bitmaps and R = 100, s ≈ 0.707, so r ≈ 41.4 and the ring is ≈ 58.6.
		float small = (float) (radius * Math.sin(step / 2) / (1 + Math.sin(step / 2)));
		float ring = radius - small;
		for (int i = 0; i < count; i++) {
			// -π/2 points straight up. Because screen y grows downward, rising angles go
			// clockwise.
			double angle = -Math.PI / 2 + i * step;
			drawCircle(canvas, bitmaps.get(i), cx + (float) (ring * Math.cos(angle)), cy + (float) (ring * Math.sin(angle)), small);
		}
	}

	private void drawCircle(Canvas canvas, Bitmap bitmap, float cx, float cy, float r) {
		// A null entry leaves its slot empty.
		if (bitmap == null) {
			return;
		}
		clip.reset();
		clip.addCircle(cx, cy, r, Path.Direction.CW);
		rect.set(cx - r, cy - r, cx + r, cy + r);
		// save and restore limit the circle clip to this one bitmap.
		canvas.save();
		canvas.clipPath(clip);
		// The whole bitmap is stretched into the circle's square, so its aspect ratio is not kept.
		canvas.drawBitmap(bitmap, null, rect, null);
		canvas.restore();
	}
}
