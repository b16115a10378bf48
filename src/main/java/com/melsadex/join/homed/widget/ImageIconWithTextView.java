/*
 * A LinearLayout that inflates an image icon, a text label and a dot badge from
 * image_icon_with_textview and exposes setters for their look and placement. The icon is an
 * ImageView tinted by a color filter, so text color and icon tint can change together or
 * separately. The layout setters cast the children's params to FrameLayout.LayoutParams, so the
 * icon and text must sit directly in a FrameLayout in that layout.
 */
package com.melsadex.join.homed.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.lib.R;

public class ImageIconWithTextView extends LinearLayout {

	TextView textView;
	ImageView iconView;
	TextView dot;

	public ImageIconWithTextView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		LayoutInflater.from(context).inflate(R.layout.image_icon_with_textview, this, true);
		
		textView = (TextView) findViewById(R.id.text);
		iconView = (ImageView) findViewById(R.id.icon);
		dot = (TextView) findViewById(R.id.dot);
	}
	
	public void setTextColor(int color) {
		textView.setTextColor(color);
		// setColorFilter with a single color tints in SRC_ATOP mode, which recolors the drawable's
		// opaque pixels.
		iconView.setColorFilter(color);
	}
	public void setTextColor(int color,boolean setIconColor) {
		textView.setTextColor(color);
		// When the flag is false, the icon keeps whatever tint it already had.
		if(setIconColor){
			iconView.setColorFilter(color);
		}
	}
	
	public void setText(String text) {
		textView.setText(text);
	}
	
	/**
	 * Takes a drawable resource id, unlike the glyph strings used by the text-icon views.
	 */
	public void setIcon(int icon) {
		iconView.setImageResource(icon);
	}
	public void setTextSize(int spSize1, int spSize2) {
		textView.setTextSize(spSize2);
	}
	
	public void setDescTextSize(int spSize) {
		textView.setTextSize(spSize);
	}
	
	public void setPadding(int top) {
		iconView.setPadding(0, top, 0, top);
		textView.setPadding(0, top, 0, top);
	}

	public void setDotVisible(int visible) {
		//状态未变时不重复设置
		if(dot.getVisibility() == visible) {
			return;
		}
		dot.setVisibility(visible);
	}
	
	public int getDotVisible(){ 
		return dot.getVisibility(); 
	}
	
	public void setNavTextVisible(int visible){
		if(textView.getVisibility() == visible) {
			return;
		}
		// Showing or hiding the label also resets its color. hasWhite is false here, so the
		// cube_mints_white color is the one chosen.
		textView.setVisibility(visible);
		boolean hasWhite = false;
		textView.setTextColor(ContextCompat.getColor(getContext(),hasWhite ? R.color.color_F8F8F8 : R.color.cube_mints_white));
	}
	/**
	 * 设置图标尺寸
	 */
	public void setIconSize(int width, int height) {
		//取出参数
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)iconView.getLayoutParams();
		// Sizes are in pixels. Calling setLayoutParams afterwards is what makes the view request a
		// new layout with them.
		params.height = height;
		params.width = width;
		//控件使用修改后的参数
		iconView.setLayoutParams(params);
	}
	public void setTextBottomMargin(int margin){
		//取出参数
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)textView.getLayoutParams();
		// The margin is in pixels and applied through setLayoutParams, the same way as the icon
		// size.
		param.bottomMargin = margin;
		//控件使用修改后的参数
		textView.setLayoutParams(param);
		
	}
	public void setIconBottomMargin(int margin){
		//取出参数
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)iconView.getLayoutParams();
		param.bottomMargin = margin;
		//控件使用修改后的参数
		iconView.setLayoutParams(param);
	}
	public void setIconInCenter() {
		//取出参数
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)iconView.getLayoutParams();
		// Overrides any gravity from the layout file so the icon centers both horizontally and
		// vertically in its frame.
		params.gravity = Gravity.CENTER;
		//控件使用修改后的参数
		iconView.setLayoutParams(params);
	}
	/** 
     * 设置文字额外间距 
     *  
     * @param add  
     *            额外宽度 
     * @param mult 
     *            宽度倍数 
     */  
    public void setTextLineSpacing(float add, float mult) {  
          // Only has a visible effect when the label wraps to more than one line.
          textView.setLineSpacing(add, mult);  
    } 
    public void setIconVisibility(int visibility) {  
        iconView.setVisibility(visibility);  
    } 
    public void setTextInCenter() {
		//取出参数
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)textView.getLayoutParams();
		// Overrides the label's layout gravity so it centers in the frame, independent of the
		// icon's placement.
		params.gravity = Gravity.CENTER;
		//控件使用修改后的参数
		textView.setLayoutParams(params);
	}
    public void setSingleLine(boolean singleLine){
    	textView.setSingleLine(singleLine);
    }
}
