/*
 * Draws a SeekBar with small white square markers laid over the track, one per value passed to
 * setDots, where each value is a fraction of the view width. setDots copies its argument, so later
 * changes to the caller's array do not move the markers.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class HProgressBar extends SeekBar {
	private float[] dots = null;
	private Paint mPaint;

	public HProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public HProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public HProgressBar(Context context) {
		super(context);
		initPaint();
	}
	
	/**
	 * datas must be non-null; an empty array removes all markers.
	 */
	public void setDots(float[] datas) {
		dots = new float[datas.length];
		for (int i = 0; i < datas.length; i++) {
			dots[i] = datas[i];
		}
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (dots == null) return;
		for (int i = 0; i < dots.length; i++) {
			// Each marker is a 10 px square, centred vertically, with its left edge at width times
			// the fraction; for example, width 400 and 0.25 give x from 100 to 110.
			Rect rect = new Rect((int)(width*dots[i]), height/2-5, (int)(width*dots[i]+10.0F), height/2+5);
			canvas.drawRect(rect, mPaint);
		}
	}
	
	private void initPaint() {
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Style.FILL);
	}

}
