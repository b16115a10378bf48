/*
 * A LinearLayout that inflates a text label, an icon label and a dot badge from textview_with_icon
 * into itself and exposes setters for them. The icon is a TextView given the app's icon typeface,
 * so icons are set as text glyphs and take the text color.
 */
package com.melsadex.join.homed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.font.Icon;
import com.melsadex.join.homed.lib.R;

public class IconTextView extends LinearLayout {

	TextView textView;
	TextView iconView;
	TextView dot;

	public IconTextView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		LayoutInflater.from(context).inflate(R.layout.textview_with_icon, this, true);
		
		textView = (TextView) findViewById(R.id.text);
		iconView = (TextView) findViewById(R.id.icon);
		dot = (TextView) findViewById(R.id.dot);
		
		Icon.applyTypeface(iconView);
	}
	
	public void setTextColor(int color) {
		textView.setTextColor(color);
		iconView.setTextColor(color);
	}
	
	public void setText(String text) {
		textView.setText(text);
	}
	
	public void setIcon(String icon) {
		iconView.setText(icon);
	}
	
	/**
	 * The first size applies to the icon and the second to the text, both in sp.
	 */
	public void setTextSize(int spSize1, int spSize2) {
		iconView.setTextSize(spSize1);
		textView.setTextSize(spSize2);
	}
	
	public void setDescTextSize(int spSize) {
		textView.setTextSize(spSize);
	}
	
	/**
	 * Gives the icon and the text the same top and bottom padding and sets their left and right
	 * padding to zero.
	 */
	public void setPadding(int top) {
		iconView.setPadding(0, top, 0, top);
		textView.setPadding(0, top, 0, top);
	}

	/**
	 * visible takes View.VISIBLE, INVISIBLE or GONE.
	 */
	public void setDotVisible(int visible) {
		//状态未变时不重复设置
		if(dot.getVisibility() == visible) {
			return;
		}
		dot.setVisibility(visible);
	}
	
	/**
	 * Returns the dot's current View visibility constant.
	 */
	public int getDotVisible(){ 
		return dot.getVisibility(); 
	}
	
}
