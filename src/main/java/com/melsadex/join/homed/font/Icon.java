package com.melsadex.join.homed.font;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The icon font: text views whose text is an icon code (one character) draw it with this font.
 * The font is the asset iconfont.ttf, loaded once.
 */
public class Icon {

	private static final String FONT_ASSET = "iconfont.ttf";

	private static Typeface typeface;

	private static Typeface getTypeface(Context context) {
		if (typeface == null) {
			// Cached for the whole process, so later calls ignore which context is passed. Only
			// the first call's assets are read.
			typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_ASSET);
		}
		return typeface;
	}

	public static void applyTypeface(TextView view) {
		// Uses the view's own context to reach the assets on the first call.
		view.setTypeface(getTypeface(view.getContext()));
	}

	/** For text drawn with the paint directly (e.g. a view's getPaint()). */
	public static void applyTypeface(Context context, Paint paint) {
		paint.setTypeface(getTypeface(context));
	}
}
