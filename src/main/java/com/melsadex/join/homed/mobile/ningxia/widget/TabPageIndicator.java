package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of page titles over a ViewPager; the title of the current page is highlighted and
 * scrolled into view. A tab click selects its page, or goes to the tab click listener when one
 * is set.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	/** fill: the tabs share the width equally; width: each tab is as wide as its title. */
	public enum STATE {
		fill, width
	}

	private static final int COLOR_NORMAL = 0xFF666666;
	private static final int COLOR_SELECTED = 0xFF1E90FF;

	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private OnClickListener tabClickListener;
	private STATE state = STATE.fill;
	private int selectedIndex;

	private final OnClickListener tabClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (tabClickListener != null) {
				tabClickListener.onClick(v);
			} else {
				viewPager.setCurrentItem(((TabView) v).getIndex());
			}
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setFillViewport(true);
	}

	public void setstate(STATE state) {
		this.state = state;
		setFillViewport(state == STATE.fill);
		notifyDataSetChanged();
	}

	public void setOnTabClickListener(OnClickListener listener) {
		tabClickListener = listener;
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			TabView tab = new TabView(getContext(), i);
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(padding, padding / 2, padding, padding / 2);
			tab.setSingleLine();
			if (adapter instanceof IconPagerAdapter) {
				IconPagerAdapter iconAdapter = (IconPagerAdapter) adapter;
				if (iconAdapter.getIconResId(i) != 0) {
					tab.setCompoundDrawablesWithIntrinsicBounds(iconAdapter.getIconResId(i), 0, 0, 0);
				}
				if (iconAdapter.useStroke(i)) {
					GradientDrawable stroke = new GradientDrawable();
					stroke.setStroke(1, COLOR_NORMAL);
					stroke.setCornerRadius(padding / 2);
					tab.setBackgroundDrawable(stroke);
				}
			}
			tab.setOnClickListener(tabClick);
			LinearLayout.LayoutParams params = state == STATE.fill
					? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			tabLayout.addView(tab, params);
		}
		selectedIndex = Math.min(viewPager.getCurrentItem(), Math.max(adapter.getCount() - 1, 0));
		select(selectedIndex);
		requestLayout();
	}

	private void select(int index) {
		selectedIndex = index;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TabView tab = (TabView) tabLayout.getChildAt(i);
			tab.setSelected(i == index);
			tab.setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
		}
		if (index >= 0 && index < tabLayout.getChildCount()) {
			final View tab = tabLayout.getChildAt(index);
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}

	@Override
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		select(item);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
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

	/** One tab; getIndex() is the page it stands for. */
	public class TabView extends TextView {
		private final int index;

		public TabView(Context context, int index) {
			super(context);
			this.index = index;
		}

		public int getIndex() {
			return index;
		}
	}
}
