/*
 * Horizontal scroll view that creates and holds a single horizontal, vertically centred
 * LinearLayout row, lets callers add item views to it, and can smooth-scroll so that a chosen item
 * sits centred on the screen.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.melsadex.join.homed.Config;

public class SingleHorizonScrollView extends HorizontalScrollView {
	
	public SingleHorizonScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mShowLinear = new LinearLayout(context);
		mShowLinear.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams linearParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mShowLinear.setGravity(Gravity.CENTER_VERTICAL);
		addView(mShowLinear, linearParams);
		
	}
	
	public LinearLayout getLinear(){
		return mShowLinear;
	}
	
	public void addItemView(View view,int index){
		mShowLinear.addView(view);
	}
	
	public void onClick(View v,int Position){
		View item = mShowLinear.getChildAt(Position);
		int item_len = item.getWidth();
		int m_len = Config.screenWidth;
		// Scrolls so the item's centre meets the screen centre, using Config.screenWidth: screen
		// 1080 and an item at left 900 with width 200 give 900 - (540 - 100) = 460.
		this.smoothScrollTo(item.getLeft()-(m_len/2-item_len/2), 0);
	}
	
	private LinearLayout mShowLinear;

}
