/*
 * Keeps one line of text within the view's width by stepping its pixel size down from maxTextSize,
 * one pixel at a time, until the measured text fits or the 8 sp floor is reached. It refits when
 * the text, the width or the requested size changes.
 */
package com.melsadex.join.homed.mobile.ningxia.widget.autoscale;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView that shrinks its text size (down to a minimum) until the text fits its
 * width; the size from the layout or setTextSize is the largest it uses.
 */
public class AutofitTextView extends TextView {

	private static final float MIN_TEXT_SIZE_SP = 8;

	private float maxTextSize;
	private final TextPaint measurePaint = new TextPaint();

	public AutofitTextView(Context context) {
		this(context, null);
	}

	public AutofitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
		setSingleLine();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		maxTextSize = getTextSize();
		refitText(getWidth());
	}

	private void refitText(int width) {
		int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		// Returns early before layout, including calls made while TextView's constructor sets the
		// text, when the width is 0 and maxTextSize is not yet set.
		if (available <= 0 || maxTextSize == 0) {
			return;
		}
		float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
		String text = getText().toString();
		measurePaint.set(getPaint());
		float size = maxTextSize;
		measurePaint.setTextSize(size);
		// The loop stops at the floor even if the text still overflows; at density 2 the floor is
		// 16 px.
		while (size > min && measurePaint.measureText(text) > available) {
			size -= 1;
			measurePaint.setTextSize(size);
		}
		if (size != getTextSize()) {
			// Calls the super method in pixels so the override above does not reset maxTextSize to
			// the shrunk size.
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			refitText(w);
		}
	}
}
