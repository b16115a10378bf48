/*
 * Clickable frame that stacks a TextView over an ImageView, both built from the same attributes.
 * It keeps the text upright by rotating it the opposite way to the frame.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.font.Icon;

public class ImageTextButton extends FrameLayout {
	private ImageView imageView;
	private TextView textView;

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		imageView = new ImageView(context, attrs);
		imageView.setPadding(0, 0, 0, 0);
		textView = new TextView(context, attrs);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 0, 0, 0);
		// Counter-rotation: a frame rotated 90 degrees gets its text at -90, so the text's net
		// rotation on screen is zero.
		textView.setRotation(-getRotation());
		
		setClickable(true);
		setFocusable(true);
		
		addView(imageView);
		addView(textView);
	}
	
	public void setIcon() {
		if (textView != null)
			Icon.applyTypeface(textView);
	}
	
	@Override
	public void setRotation(float rotation) {
		// textView is null until the constructor assigns it, so a call made before then rotates
		// only the frame.
		if (textView != null)
			textView.setRotation(-rotation);
		super.setRotation(rotation);
	}
	
	
}
