/*
 * Makes the gradient and outlined-rectangle drawables used for themed backgrounds.
 */
package com.melsadex.join.homed.utils;

import android.graphics.drawable.GradientDrawable;

import com.melsadex.join.homed.Config;

public class ResUtils {

	/** A linear gradient through the given colors. */
	public static GradientDrawable getGradientDrawable(GradientDrawable.Orientation orientation, int[] colors) {
		return new GradientDrawable(orientation, colors);
	}

	/** A rounded rectangle outlined in color. */
	public static GradientDrawable getRectThemeDrawable(int color, int radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		// The radius is taken as pixels.
		drawable.setCornerRadius(radius);
		// A 1 dp outline, at least 1 pixel even where 1 dp rounds below that.
		drawable.setStroke((int) Math.max(1, Config.dp2px(1)), color);
		return drawable;
	}
}
