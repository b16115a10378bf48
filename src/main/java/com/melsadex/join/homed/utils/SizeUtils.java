package com.melsadex.join.homed.utils;

import android.content.res.Resources;

public class SizeUtils {

	/** dp to whole pixels of this screen. */
	public static int dp2px(float dp) {
		// Adding 0.5 rounds to the nearest pixel. For example, 3 dp at density 1.5 is 4.5, which
		// gives 5.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
