/*
 * Compound view pairing a text label with a baseline view from one inflated layout, with setters
 * for the text and for both colors.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.R;

public class BaseLineTextView extends RelativeLayout
{

	TextView textView;
	View view;
	public BaseLineTextView(Context context)
	{
		super(context);
		// Inflating with attachToRoot true makes the layout's views children of this view, so
		// findViewById below finds them.
		LayoutInflater.from(context).inflate(R.layout.layout_baseline_textview, this, true);
        textView = (TextView) findViewById(R.id.text);
        view = findViewById(R.id.baseline);
	}
	
	public BaseLineTextView(Context context,String text)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_baseline_textview, this, true);
        textView = (TextView) findViewById(R.id.text);
        view = findViewById(R.id.baseline);
        setText(text);
	}
	
	public void setText(String text)
	{
		textView.setText(text);
	}
	
	/**
	 * Both arguments are color resource IDs resolved through getResources, not color values.
	 */
	public void setColor(int textColor,int viewBg)
	{
		textView.setTextColor(getResources().getColor(textColor));
		view.setBackgroundColor(getResources().getColor(viewBg));
	}

}
