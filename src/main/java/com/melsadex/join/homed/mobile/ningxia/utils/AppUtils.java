/*
 * Turns any Drawable into a Bitmap: it reuses the drawable's own bitmap when there is one, and
 * otherwise renders the drawable onto a new ARGB_8888 canvas.
 */
package com.melsadex.join.homed.mobile.ningxia.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class AppUtils {

	/** The drawable drawn into a bitmap of its own size (1x1 when it has none). */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size (for example a ColorDrawable, which reports -1) gets
		// 1, because createBitmap rejects sizes of zero or less.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// This sets the bounds on the drawable object itself, not on a copy.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
