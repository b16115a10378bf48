/*
 * A reduced counterpart of IconTextView that inflates textview_with_icon4 and only sets the text,
 * the icon glyph and the dot visibility. The icon label uses the app's icon typeface, so setIcon
 * takes a glyph string.
 */
package com.melsadex.join.homed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.font.Icon;
import com.melsadex.join.homed.lib.R;

public class IconTextView2 extends LinearLayout {

	TextView textView;
	TextView iconView;
	TextView dot;

	public IconTextView2(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		LayoutInflater.from(context).inflate(R.layout.textview_with_icon4, this, true);
		
		textView = (TextView) findViewById(R.id.text);
		iconView = (TextView) findViewById(R.id.icon);
		dot = (TextView) findViewById(R.id.dot);
		
		Icon.applyTypeface(iconView);
	}
	
	public void setText(String text) {
		textView.setText(text);
	}
	
	public void setIcon(String icon) {
		iconView.setText(icon);
	}

	public void setDotVisible(int visible) {
		// Sets the visibility on every call, whereas IconTextView skips unchanged values.
		dot.setVisibility(visible);
	}

}
