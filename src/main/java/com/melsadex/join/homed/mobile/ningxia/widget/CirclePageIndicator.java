/*
 * Draws one dot per page of the attached ViewPager and tracks the selected page by adding itself
 * as one of the pager's page-change listeners. setViewPager must run before setCurrentItem, which
 * uses the pager. Each page event updates currentPage and redraws where needed, then goes on to
 * the single extra listener set through setOnPageChangeListener.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, the dot of the current page filled. With a LoopPagerAdapter
 * the dots count the real pages (position modulo getRealCount()).
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The dot radius is 3 dp, so at density 2.0 it is 6 px.
		radius = 3 * getResources().getDisplayMetrics().density;
		fillPaint.setColor(0xFFFFFFFF);
		pagePaint.setColor(0x88FFFFFF);
	}

	/**
	 * Returns 0 with no pager or adapter, which makes onDraw draw nothing.
	 */
	private int getPageCount() {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return 0;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter instanceof LoopPagerAdapter) {
			return ((LoopPagerAdapter) adapter).getRealCount();
		}
		return adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is four radii plus vertical padding: a 6 px radius with no padding gives 24
		// px.
		int height = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		float gap = radius * 4;
		// Dots sit gap apart, centre to centre, and the row is centred. Width 300, 5 dots and gap
		// 24 give startX = (300 - 96) / 2 = 102, with centres from 102 to 198.
		float startX = (getWidth() - gap * (count - 1)) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// The modulo maps a looping adapter's position onto a real page: position 7 with 5 real
		// pages fills dot 2.
		int current = currentPage % count;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(startX + gap * i, cy, radius, i == current ? fillPaint : pagePaint);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Attaching the same pager again returns early, so this view is not added as its listener
		// twice.
		if (viewPager == view) {
			return;
		}
		// Detaches from the previous pager so its page changes stop moving these dots.
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = view;
		// view must be non-null here.
		viewPager.addOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// currentPage is also set directly, so the dot moves even if the pager fires no selection
		// event.
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The raw position is kept; onDraw reduces it modulo the count.
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
