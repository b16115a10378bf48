/*
 * Extends the ultra-ptr frame so callers can pass this package's PtrHandler and PtrUIHandler
 * types. Each handler is wrapped in an anonymous ultra-ptr handler that forwards every callback.
 * The wrapper replaces the superclass's frame argument with this instance and its indicator
 * argument with the PtrIndicator held here. All constructors lead to the three-argument one, so
 * that indicator is installed before any caller can register a handler.
 */
package com.nornezo.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nornezo.views.ptr.indicator.PtrIndicator;

/**
 * ultra-ptr's pull-to-refresh frame, taking this package's handler types: they are passed on to
 * the frame wrapped, and get this frame and its indicator back.
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {

    /**
     * Handed to setPtrIndicator in the constructor and passed to UI handlers in
     * onUIPositionChange, so they receive this package's indicator type.
     */
    private final PtrIndicator mIndicator = new PtrIndicator();

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Field initializers run right after super returns, so mIndicator already exists at this
        // point.
        setPtrIndicator(mIndicator);
    }

    /**
     * The parameter type differs from the superclass's setPtrHandler, so this overloads rather
     * than overrides it. A caller passing ultra-ptr's own PtrHandler reaches the superclass method
     * directly, without a wrapper.
     */
    public void setPtrHandler(final PtrHandler handler) {
        super.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                // The superclass's frame argument is dropped and this instance is passed instead,
                // since the wrapped handler takes this package's PtrFrameLayout.
                return handler.checkCanDoRefresh(PtrFrameLayout.this, content, header);
            }

            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onRefreshBegin(PtrFrameLayout.this);
            }
        });
    }

    /**
     * A new wrapper is built on every call, so the superclass holds the wrapper and never the
     * handler object itself.
     */
    public void addPtrUIHandler(final PtrUIHandler handler) {
        super.addPtrUIHandler(new in.srain.cube.views.ptr.PtrUIHandler() {
            @Override
            public void onUIReset(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIReset(PtrFrameLayout.this);
            }

            @Override
            public void onUIRefreshPrepare(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIRefreshPrepare(PtrFrameLayout.this);
            }

            @Override
            public void onUIRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIRefreshBegin(PtrFrameLayout.this);
            }

            @Override
            public void onUIRefreshComplete(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIRefreshComplete(PtrFrameLayout.this);
            }

            @Override
            public void onUIPositionChange(in.srain.cube.views.ptr.PtrFrameLayout frame, boolean isUnderTouch,
                                           byte status, in.srain.cube.views.ptr.indicator.PtrIndicator indicator) {
                // The indicator argument is replaced with mIndicator, the same object given to
                // setPtrIndicator, typed as this package's PtrIndicator.
                handler.onUIPositionChange(PtrFrameLayout.this, isUnderTouch, status, mIndicator);
            }
        });
    }
}
