package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melsadex.join.homed.widget.UnderLinePageIndicator;

/**
 * A row of page titles over a ViewPager; the title of the current page is highlighted and
 * scrolled into view, with no line under it. A tab click selects its page, or goes to the tab
 * click listener when one is set.
 */
public class TabPageIndicator extends UnderLinePageIndicator implements PageIndicator {

	/** fill: the tabs share the width equally; width: each tab is as wide as its title. */
	public enum STATE {
		fill, width
	}

	private STATE state = STATE.fill;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Matches the default fill state, so tabs can share the full width.
		setFillViewport(true);
	}

	public void setstate(STATE state) {
		this.state = state;
		// addTab reads state, so tabs added before this call keep their old layout params.
		setFillViewport(state == STATE.fill);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		// The pager is attached first so the initial position has pages to select.
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	protected void addTab(TabView tab, PagerAdapter adapter, int padding) {
		if (adapter instanceof IconPagerAdapter) {
			IconPagerAdapter iconAdapter = (IconPagerAdapter) adapter;
			// 0 means no icon; otherwise the icon sits left of the title.
			if (iconAdapter.getIconResId(tab.getIndex()) != 0) {
				tab.setCompoundDrawablesWithIntrinsicBounds(iconAdapter.getIconResId(tab.getIndex()), 0, 0, 0);
			}
			if (iconAdapter.useStroke(tab.getIndex())) {
				GradientDrawable stroke = new GradientDrawable();
				stroke.setStroke(1, COLOR_NORMAL);
				// 1 px border in COLOR_NORMAL; padding / 2 is integer division.
				stroke.setCornerRadius(padding / 2);
				tab.setBackgroundDrawable(stroke);
			}
		}
		// fill: width 0 with weight 1 splits the width equally; width: each tab wraps its title.
		LinearLayout.LayoutParams params = state == STATE.fill
				? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
				: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		tabLayout.addView(tab, params);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// the title's colour marks the current page: no line under it
	}
}
