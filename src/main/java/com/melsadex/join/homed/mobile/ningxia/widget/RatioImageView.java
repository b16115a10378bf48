package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for cn.melsadex.widget.RatioImageView (height = width * ratio).
 */
public class RatioImageView extends cn.melsadex.widget.RatioImageView {

	/**
	 * Only passes the constructors on; all behaviour comes from the superclass.
	 */
	public RatioImageView(Context context) {
		super(context);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
