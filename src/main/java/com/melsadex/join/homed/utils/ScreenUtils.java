package com.melsadex.join.homed.utils;

import android.content.res.Resources;

public class ScreenUtils {

	/** Width of the screen in pixels. */
	public static int getScreenWidth() {
		// Read from the system resources, so no context is needed.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
}
