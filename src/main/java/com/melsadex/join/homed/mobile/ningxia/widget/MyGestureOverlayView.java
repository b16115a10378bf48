/*
 * Draws a short-lived highlight where a touch or gesture ended, on top of the normal gesture
 * overlay. A caller passes a touch event and a pattern type to setType, or the view gets touch
 * events as a registered listener. Either way the next onDraw clears the overlay's gesture, draws
 * one of three circle patterns at that point, and then asks the handler to redraw later. That
 * later redraw has no pattern pending, so the highlight disappears after 3 or 6 seconds.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.gesture.GestureOverlayView;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

//绘制手势识别时出现的图案
@SuppressLint("HandlerLeak")
public class MyGestureOverlayView extends GestureOverlayView implements View.OnTouchListener {
    public static int alpha = 255;
    private GestureDetector mGestureDetector;
    private int point_x = 0;
    private int point_y = 0;
    /**
     * Set by setType or by an ACTION_UP in onTouch. The next onDraw resets it, so each request
     * draws the pattern only once.
     */
    private boolean upFlag = false;
    /**
     * -1 means no pattern; 0, 1 and 2 pick the pattern in onDraw. onDraw resets it to -1 after
     * each use.
     */
    private int type = -1;
    int radius = 80;

    public MyGestureOverlayView(Context context) {
        super(context);

    }

    public MyGestureOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MyGestureOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    //设置触摸点与手势类型,type决定绘制的图案
    public void setType(MotionEvent ev, int _type) {
        point_x = (int) ev.getX();
        point_y = (int) ev.getY();
        type = _type;
        upFlag = true;
    }

    //绘制处理，UI线程处理
    @Override
    protected void onDraw(Canvas canvas) {
        alpha -= 3;
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (upFlag) {
            // Removes the gesture stroke the overlay is currently showing, animated, before the
            // highlight is drawn.
            this.clear(true);
            upFlag = false;
            // Type 0 draws one thick ring of radius 80 with a 25 px stroke and schedules the
            // redraw for 3000 ms.
            if (type == 0) {
                paint.setColor(Color.parseColor("#2DCAEB"));
                paint.setAlpha(180);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(25);
                canvas.drawCircle(point_x, point_y, 80, paint);
                // By the time the delayed message arrives, upFlag is false, so that redraw draws
                // no pattern and the ring goes away.
                if (mHandler != null)
                    mHandler.sendEmptyMessageDelayed(0, 3000);

            } else if (type == 1) {
                // Type 1 draws two thinner concentric rings of radius 80 and 55 and keeps them for
                // 6000 ms.
                paint.setColor(Color.parseColor("#2DCAEB"));
                paint.setAlpha(180);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(14);
                canvas.drawCircle(point_x, point_y, 80, paint);
                canvas.drawCircle(point_x, point_y, 55, paint);
                if (mHandler != null)
                    mHandler.sendEmptyMessageDelayed(0, 6000);
            } else if (type == 2) {
                // Type 2 draws a filled, more transparent disc of radius 160.
                paint.setColor(Color.parseColor("#2DCAEB"));
                paint.setAlpha(100);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(point_x, point_y, 160, paint);
                if (mHandler != null)
                    mHandler.sendEmptyMessageDelayed(0, 6000);
            }
            // After this reset, a later ACTION_UP without a new setType still clears the gesture
            // but draws no pattern.
            type = -1;
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch updates the point, but only ACTION_UP arms a redraw with a pattern.
        point_x = (int) event.getX();
        point_y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP)
            upFlag = true;

        //调用invalidate()会重新触发onDraw
        invalidate();
        return true;
    }

    @SuppressLint("Override")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                MyGestureOverlayView.this.invalidate();
            }
            super.handleMessage(msg);
        }
    };
}
