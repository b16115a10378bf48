/*
 * Keeps a row of TabViews in step with a ViewPager's adapter and current page. setViewPager
 * registers this view as the pager's page listener and builds the tabs. onPageScrolled stores the
 * page and fraction that onDraw uses to slide the underline between two tabs, and onPageSelected
 * recolours the tabs and scrolls the chosen one to the centre. Page events go on to the listener
 * set with setOnPageChangeListener after this view has handled them.
 */
package com.melsadex.join.homed.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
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
 * Scrollable page titles over a ViewPager with a line under the current title that follows the
 * paging. A tab click selects its page, or goes to the tab click listener when one is set.
 */
public class UnderLinePageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	protected static final int COLOR_NORMAL = 0xFF666666;
	private static final int COLOR_SELECTED = 0xFF1E90FF;

	protected final LinearLayout tabLayout;
	private final Paint linePaint = new Paint();
	private final float lineHeight;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private OnClickListener tabClickListener;
	/**
	 * Page index and fraction (0 to just under 1) from the last scroll event; onDraw reads both.
	 */
	private int scrollPosition;
	private float scrollOffset;

	private final OnClickListener tabClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A tab click listener replaces the default paging; it is not called in addition to
			// it. The cast works because only TabViews get this listener.
			if (tabClickListener != null) {
				tabClickListener.onClick(v);
			} else {
				viewPager.setCurrentItem(((TabView) v).getIndex());
			}
		}
	};

	public UnderLinePageIndicator(Context context) {
		this(context, null);
	}

	public UnderLinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// A ViewGroup skips onDraw by default; without this the underline is never drawn.
		setWillNotDraw(false);
		lineHeight = 2 * getResources().getDisplayMetrics().density;
		linePaint.setColor(COLOR_SELECTED);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setOnTabClickListener(OnClickListener listener) {
		tabClickListener = listener;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setViewPager(ViewPager view) {
		// Unhooking the old pager keeps its events from moving this line. The new pager must not
		// be null.
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/** Builds the tabs again from the pager's adapter. */
	public void notifyDataSetChanged() {
		// Tabs are cleared first, so with no pager or adapter the row ends up empty.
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
			tab.setSingleLine();
			tab.setPadding(padding, padding / 2, padding, padding / 2);
			tab.setOnClickListener(tabClick);
			addTab(tab, adapter, padding);
		}
		// Keeps the index inside the tab range: with 5 pages and current item 7 it becomes 4; with
		// no pages it is 0.
		scrollPosition = Math.min(viewPager.getCurrentItem(), Math.max(adapter.getCount() - 1, 0));
		scrollOffset = 0;
		select(scrollPosition);
	}

	/** Adds one tab to the row, as wide as its title. */
	protected void addTab(TabView tab, PagerAdapter adapter, int padding) {
		// Subclasses may override this to size tabs differently; this version ignores adapter and
		// padding.
		tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		// Moves the line at once, rather than waiting for the pager's scroll callbacks.
		scrollPosition = item;
		scrollOffset = 0;
		select(item);
	}

	private void select(int index) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			tab.setSelected(i == index);
			tab.setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
		}
		if (index >= 0 && index < tabLayout.getChildCount()) {
			final View tab = tabLayout.getChildAt(index);
			// Posted so tab positions are read after layout. The scroll centres the tab: left 300
			// and width 80 in a view 400 wide give 140, and the scroll view clamps negative values
			// to 0.
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (scrollPosition < 0 || scrollPosition >= tabLayout.getChildCount()) {
			return;
		}
		View tab = tabLayout.getChildAt(scrollPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		if (scrollOffset > 0 && scrollPosition + 1 < tabLayout.getChildCount()) {
			View next = tabLayout.getChildAt(scrollPosition + 1);
			// Interpolates toward the next tab: current 0 to 100, next 100 to 160 and offset 0.5
			// give 50 to 130.
			left += (next.getLeft() - left) * scrollOffset;
			right += (next.getRight() - right) * scrollOffset;
		}
		// Drawn in the row's content coordinates, so the line scrolls with the tabs.
		canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), linePaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		scrollPosition = position;
		scrollOffset = positionOffset;
		invalidate();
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
		/**
		 * Fixed at construction from the adapter position, so tabs must be rebuilt when the pages
		 * change.
		 */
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
