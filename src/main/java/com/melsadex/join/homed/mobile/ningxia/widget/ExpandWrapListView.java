/*
 * Reports vertical finger direction to an OnMoveDirectionChangedListener while the list keeps its
 * normal scrolling. The intercept and touch handlers share lastY and lastdown. A downward move of
 * more than 5 pixels reports onMoveBottomDirection once, until an upward move or ACTION_UP clears
 * lastdown. Raw screen Y is used, so the list's own scrolling does not shift the positions being
 * compared. needCallBack switches the callbacks off without removing the listener.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import cn.melsadex.android.util.LogUtils;

public class ExpandWrapListView extends ListView {
    float lastY;
    float origY;
    /**
     * Set after a downward report; it suppresses repeated bottom callbacks until cleared.
     */
    boolean lastdown=false;
    /**
     * Stays 0 in the layout editor, which makes the upward threshold in the intercept handler any
     * decrease.
     */
    int mTouchSlop=0;
    OnMoveDirectionChangedListener listener;
    boolean needCallBack=true;

    public ExpandWrapListView(Context context) {
        this(context, null);
    }

    public ExpandWrapListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandWrapListView(Context context, AttributeSet attrs,
                              int defstyle) {
        super(context, attrs, defstyle);
        if (!isInEditMode()) {
            final ViewConfiguration configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.getScaledTouchSlop();
            LogUtils.e("----------mTouchSlop:"+mTouchSlop);
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastY=ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                lastdown=false;
                break;
            case MotionEvent.ACTION_MOVE:
                float temp=ev.getRawY();
                // For example, with lastY at 100, a raw Y of 106 counts as moving down and 105
                // does not.
                if(temp-5>lastY){
                    if(!lastdown){
                        lastdown=true;
                        if(needCallBack&&listener!=null){
                            listener.onMoveBottomDirection();
                        }
                    }
                    // Returning true takes the gesture away from the row views, so the rest of it
                    // arrives in onTouchEvent. lastY is not updated on this path.
                    return true;
                }else if(temp+mTouchSlop*2<lastY){
                    lastdown=false;
                    if(needCallBack&&listener!=null){
                        listener.onMoveTopDirection();
                    }
                    return true;
                }
                lastY=temp;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastY=event.getRawY();
                origY=lastY;
                break;
            case MotionEvent.ACTION_UP:
                if(lastdown){
                    lastdown=false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float temp=event.getRawY();
                if(temp-5>lastY){
                    if(!lastdown){
                        lastdown=true;
                        if(needCallBack&&listener!=null)listener.onMoveBottomDirection();
                    }

                }else if(temp<lastY){
                    lastdown=false;
                    if(needCallBack&&listener!=null)listener.onMoveTopDirection();
                }

                lastY=temp;
                break;
        }
        // The event always reaches ListView as well, so scrolling continues alongside the
        // callbacks.
        return super.onTouchEvent(event);
    }

    public void setOnMoveDirectionChangedListener(OnMoveDirectionChangedListener listener){
        this.listener=listener;
    }

    public interface OnMoveDirectionChangedListener{
        public void onMoveTopDirection();
        public void onMoveBottomDirection();
    }

    public boolean isNeedCallBack() {
        return needCallBack;
    }

    public void setNeedCallBack(boolean needCallBack) {
        this.needCallBack = needCallBack;
    }
}
