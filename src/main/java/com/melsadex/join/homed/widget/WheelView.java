/*
 * Stacks one TextView per item between OFFSET blank rows inside a ScrollView sized to 2*OFFSET+1
 * rows, so a scrollY of k times the row height puts item k in the middle. onScrollChanged keeps
 * selectedIndex and the colours following the scroll. After the finger lifts, snapCheck polls
 * until the scroll has stopped and then snaps to the nearest row. The row height is measured once,
 * from the first row created, and used for all sizing, scrolling and line positions.
 */
package com.melsadex.join.homed.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * A picker wheel: a column of texts of which three rows show; the middle row, between two lines,
 * is the selection. Scrolling stops with a row in the middle.
 */
public class WheelView extends ScrollView {

	/** empty rows above the first and below the last item, so each can reach the middle */
	private static final int OFFSET = 1;
	private static final int COLOR_NORMAL = 0xFFBBBBBB;
	private static final int COLOR_SELECTED = 0xFF333333;

	private final LinearLayout views;
	private final Paint linePaint = new Paint();
	private int itemCount;
	private int itemHeight;
	private int selectedIndex;
	/**
	 * -1 means no snap check is waiting.
	 */
	private int lastScrollY = -1;

	private final Runnable snapCheck = new Runnable() {
		@Override
		public void run() {
			int y = getScrollY();
			// Still moving if scrollY changed in the last 50 ms; the check then posts itself
			// again.
			if (y != lastScrollY) {
				// still moving
				lastScrollY = y;
				postDelayed(this, 50);
				return;
			}
			lastScrollY = -1;
			if (itemHeight > 0) {
				// Rounds to the nearest row: height 60 and y 130 give row 2 and y 120. This scroll
				// fires onScrollChanged, which updates the selection.
				smoothScrollTo(0, Math.round((float) y / itemHeight) * itemHeight);
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		setWillNotDraw(false);
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	public void setItems(List<String> items) {
		views.removeAllViews();
		// The layout holds itemCount + 2*OFFSET children; only the item rows can be selected.
		itemCount = items.size();
		for (int i = 0; i < OFFSET; i++) {
			views.addView(createItem(""));
		}
		for (String item : items) {
			views.addView(createItem(item));
		}
		for (int i = 0; i < OFFSET; i++) {
			views.addView(createItem(""));
		}
		selectedIndex = 0;
		refreshColors();
		requestLayout();
	}

	private TextView createItem(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setSingleLine();
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		tv.setPadding(padding, padding, padding, padding);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Measured once, from the first blank row; later rows are taken to be the same height,
		// since all are single line with the same text size and padding.
		if (itemHeight == 0) {
			tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = tv.getMeasuredHeight();
		}
		return tv;
	}

	public void setSeletion(int position) {
		// Out-of-range positions are ignored, and so is every position when there are no items.
		if (position < 0 || position >= itemCount) {
			return;
		}
		selectedIndex = position;
		refreshColors();
		final int y = position * itemHeight;
		// Posted because before layout the content has no height, and scrollTo would be clamped to
		// 0.
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, y);
			}
		});
	}

	public int getSeletedIndex() {
		return selectedIndex;
	}

	private void refreshColors() {
		// The child index is selectedIndex + OFFSET because of the blank rows on top.
		for (int i = 0; i < views.getChildCount(); i++) {
			((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex + OFFSET ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (itemHeight > 0) {
			// Height is forced to three rows whatever the parent's spec.
			setMeasuredDimension(getMeasuredWidth(), itemHeight * (OFFSET * 2 + 1));
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (itemHeight == 0 || itemCount == 0) {
			return;
		}
		// t 89 with rows of 60 gives 1.48, which is row 1; t 91 gives row 2; the result is clamped
		// to the item range.
		int index = Math.max(0, Math.min(itemCount - 1, Math.round((float) t / itemHeight)));
		if (index != selectedIndex) {
			selectedIndex = index;
			refreshColors();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			lastScrollY = getScrollY();
			// Removing first keeps a single check chain running.
			removeCallbacks(snapCheck);
			postDelayed(snapCheck, 50);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (itemHeight == 0) {
			return;
		}
		// the lines stay in the middle row while the content scrolls
		float top = getScrollY() + itemHeight * OFFSET;
		float bottom = top + itemHeight;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
	}
}
