/*
 * A SeekBar that also draws small white square markers at positions given as fractions of its
 * width, on top of the normal bar. setDots stores a copy of the fractions, and onDraw turns each
 * one into a rectangle centered vertically. New dots appear at the bar's next redraw.
 */
package com.melsadex.join.homed.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**************************************************************************
*
* Description: 自定义进度条
**************************************************************************/

public class HProgressBar extends SeekBar{
	
	private Paint mPaint;
	/**
	 * Each value is a fraction of the view width, so 0 to 1 maps across the bar; null means no
	 * markers are drawn.
	 */
	private float[] dots=null;

	public HProgressBar(Context context) {
		super(context);
		initPaint();
	}

	public HProgressBar(Context context,AttributeSet attrs) {
		super(context,attrs);
		initPaint();
	}
	
	public HProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}
	
	
	/**
	* description 设置数据
	* 
	*/
	public void setDots(float[] datas) {
		//复制一份，避免外部修改数组影响绘制
		dots=new float[datas.length];
		for(int i=0;i<datas.length;++i)
			dots[i]=datas[i];
	}
	
	/**
	* description 画对应的标志
	* 
	*/

    @SuppressLint("DrawAllocation")
    protected synchronized void onDraw(Canvas canvas) {
    	// Draws the bar first so the markers paint over it.
    	super.onDraw(canvas);
    	int width=getWidth();
    	int height=getHeight();
    	if(dots!=null) {
    		for(int i=0;i<dots.length;++i) {
    			// The marker's left edge sits on the point. For example, with a width of 400, a
    			// height of 40 and a dot at 0.25, the square spans x 100 to 110 and y 15 to 25.
    			Rect rect=new Rect((int)(width*dots[i]),height/2-5,(int)(width*dots[i]+10),height/2+5);
    			canvas.drawRect(rect, mPaint);
    		}
    	}
    }        
	
	/**
	* description 初始化画笔
	* 
	*/
	private void initPaint() {
		mPaint=new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);
	}

}
