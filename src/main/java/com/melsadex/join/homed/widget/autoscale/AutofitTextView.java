/*
 * Adds nothing to the text view it extends; its two constructors only forward to the parent, so
 * all autofit behaviour comes from there.
 */
package com.melsadex.join.homed.widget.autoscale;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's name for com.melsadex.join.homed.mobile.ningxia.widget.autoscale.AutofitTextView.
 */
public class AutofitTextView extends com.melsadex.join.homed.mobile.ningxia.widget.autoscale.AutofitTextView {

	public AutofitTextView(Context context) {
		super(context);
	}

	public AutofitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
