/*
 * Builds a rectangle outline with 4 dp corners and a 1 dp stroke in the given color; no fill color
 * is set.
 */
package com.melsadex.join.homed.mobile.ningxia.utils;

import android.graphics.drawable.GradientDrawable;

import com.melsadex.join.homed.Config;

public class ResUtils {

	/** A rounded rectangle outlined in color. */
	public static GradientDrawable getRectThemeDrawable(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(Config.dp2px(4));
		// The width is held to at least one pixel before the int cast, so a small dp value never
		// truncates to 0.
		drawable.setStroke((int) Math.max(1, Config.dp2px(1)), color);
		return drawable;
	}
}
