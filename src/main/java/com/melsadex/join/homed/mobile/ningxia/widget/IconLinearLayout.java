/*
 * Compound view inflated from a layout that pairs an icon-font glyph with a status label.
 * setStatus takes both values from the entries at the same index in TEXT and STATUS.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;

public class IconLinearLayout extends LinearLayout {
	TextView iconView = null;
	TextView statusView = null;
	
	/**
	 * Glyphs for the icon font, indexed by status in the same way as STATUS, so both arrays must
	 * keep the same length.
	 */
	public static String[] TEXT = {
		"亚", "些", "亜", "亜"
	};
	
	public static String[] STATUS = {
		"缓存中", "已暂停", "等待中", "下载错误"
	};

	public IconLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		
		LayoutInflater.from(context).inflate(R.layout.icon_linearlayout, this, true);
		
		iconView = ((TextView) findViewById(R.id.icon_textview));
		Icon.applyTypeface(iconView);
		statusView = ((TextView) findViewById(R.id.status_textview));
	}
	
	public void setTextColor(int color) {
		iconView.setTextColor(color);
	}
	
	/**
	 * A status outside 0 to 3 is ignored, and the text already shown stays.
	 */
	public void setStatus(int status) {
		if (status >= TEXT.length || status < 0) {
			return;
		}
		iconView.setText(TEXT[status]);
		statusView.setText(STATUS[status]);
	}

}
