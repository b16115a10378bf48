package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab button: a drawable icon over a short text, with a small red dot at the icon's corner
 * that marks news.
 */
public class IconTextView extends LinearLayout {

	private final ImageView iconView;
	private final TextView textView;
	private final View dot;

	public IconTextView(Context context) {
		this(context, null);
	}

	public IconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		float density = getResources().getDisplayMetrics().density;

		FrameLayout iconFrame = new FrameLayout(context);
		iconView = new ImageView(context);
		// The icon box is 24 dp, so at density 3.0 it is 72 px.
		int iconSize = (int) (24 * density);
		iconFrame.addView(iconView, new FrameLayout.LayoutParams(iconSize, iconSize));
		dot = new View(context);
		GradientDrawable red = new GradientDrawable();
		red.setShape(GradientDrawable.OVAL);
		red.setColor(0xFFFF3B30);
		// setBackgroundDrawable is used because setBackground only exists from API 16.
		dot.setBackgroundDrawable(red);
		dot.setVisibility(GONE);
		int dotSize = (int) (7 * density);
		// The frame wraps the icon, so TOP|RIGHT places the dot over the icon's top-right corner.
		iconFrame.addView(dot, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.RIGHT));
		addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		textView.setSingleLine();
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setIcon(int resId) {
		iconView.setImageResource(resId);
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	/** The first size (sp) is the icon's, the second the text's. */
	public void setTextSize(int iconSp, int textSp) {
		// The first argument sizes the icon box in sp, so the icon follows the user's font scale:
		// 24 sp at density 2.0 and scale 1.0 gives 48 px.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, iconSp, getResources().getDisplayMetrics());
		// The layout params exist because the constructor added the icon with
		// FrameLayout.LayoutParams.
		iconView.getLayoutParams().width = size;
		iconView.getLayoutParams().height = size;
		iconView.requestLayout();
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
	}

	/** Same padding above and below the icon and the text. */
	public void setPadding(int top) {
		// This one-argument overload leaves the layout's own padding as it is and pads the two
		// children instead.
		iconView.setPadding(0, top, 0, top);
		textView.setPadding(0, top, 0, top);
	}

	public void setDotVisible(int visible) {
		// Takes a View visibility constant (VISIBLE, INVISIBLE or GONE), not a boolean.
		dot.setVisibility(visible);
	}
}
