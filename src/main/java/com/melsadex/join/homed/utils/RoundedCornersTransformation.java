/*
 * Paints the source through a shader as a rounded rectangle, inset by the margin on every side,
 * into a bitmap of the source's own size from Glide's pool where possible; outWidth and outHeight
 * are not used.
 */
package com.melsadex.join.homed.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Glide transformation rounding the corners (radius px) of the image, inset by margin px. */
public class RoundedCornersTransformation extends BitmapTransformation {

	/**
	 * Corner radius, in pixels.
	 */
	private final int mRadius;
	/**
	 * Inset on each side, in pixels.
	 */
	private final int mMargin;

	public RoundedCornersTransformation(Context context, int radius, int margin) {
		super(context);
		mRadius = radius;
		mMargin = margin;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
		int width = source.getWidth();
		int height = source.getHeight();
		Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		// The clamped shader keeps source pixels in place, so the margin cuts off edges rather
		// than shrinking the image. Example: 200x100 with margin 10 and radius 8 paints the
		// rectangle from (10,10) to (190,90).
		canvas.drawRoundRect(new RectF(mMargin, mMargin, width - mMargin, height - mMargin), mRadius, mRadius, paint);
		return result;
	}

	@Override
	public String getId() {
		// Radius and margin are part of the id, so Glide caches the results of different settings
		// apart.
		return getClass().getName() + "(radius=" + mRadius + ", margin=" + mMargin + ")";
	}
}
