package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView around a header and the page below it, moved only by code: hideHeader() slides
 * the header (the first child of the content) up out of sight, showHeader() brings it back.
 * The last child of the content (the page) is kept as tall as this view, so it fills it once the
 * header is gone.
 */
public class UpHideScrollView extends ScrollView {

	public UpHideScrollView(Context context) {
		this(context, null);
	}

	public UpHideScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
	}

	private View getHeader() {
		// Only a ViewGroup content is searched; otherwise hideHeader does nothing.
		if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
			return null;
		}
		ViewGroup content = (ViewGroup) getChildAt(0);
		return content.getChildCount() > 0 ? content.getChildAt(0) : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
			return;
		}
		ViewGroup content = (ViewGroup) getChildAt(0);
		// Needs both header and page, and a known height of this view.
		if (content.getChildCount() >= 2 && getMeasuredHeight() > 0) {
			View page = content.getChildAt(content.getChildCount() - 1);
			// The height is set straight on the params and measured again only when it differs, so
			// later passes measure once.
			if (page.getLayoutParams().height != getMeasuredHeight()) {
				page.getLayoutParams().height = getMeasuredHeight();
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	public void hideHeader() {
		View header = getHeader();
		if (header != null) {
			// Scrolling by the header's height puts the page top at the top of this view.
			smoothScrollTo(0, header.getHeight());
		}
	}

	public void showHeader() {
		smoothScrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// the user's touches go to the children; only hideHeader/showHeader scroll
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Never consumes touches itself either.
		return false;
	}
}
