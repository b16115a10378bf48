/*
 * A ConvenientBanner that keeps a given ancestor ViewGroup from taking over its touches. Once
 * setParentView has been called, every event that reaches dispatch, intercept or touch handling
 * first asks that ViewGroup not to intercept. The event is then passed to the superclass
 * unchanged.
 */
package com.nornezo.nxgd.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.nornezo.banner.ConvenientBanner;

public class CusConvenientBanner<T> extends ConvenientBanner {

    /**
     * Null until setParentView is called, and while it is null all three overrides behave exactly
     * like the superclass.
     */
    private ViewGroup mView;

    public CusConvenientBanner(Context context) {
        super(context);
    }

    public CusConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(mView != null){
            mView.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(mView != null){
            mView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(mView != null){
            mView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }

    public void setParentView(ViewGroup v){
        mView = v;
    }
}
