package com.melsadex.join.homed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView inside scrolling parents (pagers, pull-to-refresh): it keeps the touch while the
 * page itself scrolls, and lets the parent have it once the page has hit an edge.
 */
public class SupportScrollEventWebView extends WebView {

	public SupportScrollEventWebView(Context context) {
		super(context);
	}

	public SupportScrollEventWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On touch down the whole parent chain is told not to intercept, so the page gets the drag
		// first.
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// Once the page is clamped at an edge, the parents may intercept again, so the rest of the
		// drag can page or pull to refresh.
		if ((clampedX || clampedY) && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
	}
}
