package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for cn.melsadex.widget.CircleView (a glyph in a circle).
 */
public class CircleView extends cn.melsadex.widget.CircleView {

	/**
	 * Both constructors only pass on, so the view can be built in code and from XML layouts.
	 */
	public CircleView(Context context) {
		super(context);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
