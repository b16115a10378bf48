/*
 * Shows every adapter row as a child placed left to right and shifted left by mScrollX. Touches go
 * to a GestureDetector: a drag changes mScrollX directly, a fling starts the Scroller, and both
 * only request a layout. onLayout settles all state: it recreates rows if needed, takes the
 * scroller's position, clamps the offset and places the rows. While a fling runs, each layout
 * posts the next one, so layouts drive the animation frame by frame.
 */
package cn.melsadex.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * An AdapterView that lays its rows out side by side and scrolls horizontally by drag or fling.
 * All rows are created at once (it is meant for short lists such as a breadcrumb).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mScrollX;
	/**
	 * Width of all rows minus the view's width, never below 0; set in onLayout and used as the
	 * fling limit, so a fling before the first layout is limited to 0.
	 */
	private int mMaxScroll;
	private final Scroller mScroller;
	private final GestureDetector mGesture;

	/**
	 * A data change drops every child, so the next pass finds a child count that differs from the
	 * adapter's and rebuilds the rows.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching stops a running fling where it is; returning true keeps the detector
				// reporting the rest of the gesture.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so a 30 px drag to the left
				// adds 30 and the rows move left; onLayout clamps the result.
				mScrollX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because a rightward fling (positive velocity) must lower
				// the offset; the end is kept within 0..mMaxScroll.
				mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxScroll, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Hit test by x only; a child's index equals its adapter position because rows are
				// added in adapter order.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mScrollX = 0;
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void reset() {
		removeAllViewsInLayout();
		requestLayout();
		invalidate();
	}

	private void ensureChildren(int heightMeasureSpec) {
		if (mAdapter == null || getChildCount() == mAdapter.getCount()) {
			return;
		}
		removeAllViewsInLayout();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			// Adding in layout does not request another layout from inside measure or layout.
			addViewInLayout(child, -1, params, true);
		}
		// An EXACTLY or AT_MOST parent height becomes AT_MOST at the same size, so rows may be
		// shorter; width is unspecified so each row takes its natural width.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ensureChildren(heightMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			height = Math.max(height, getChildAt(i).getMeasuredHeight());
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height is the tallest row, replaced by the parent's size under EXACTLY and capped under
		// AT_MOST: rows of 40 and 60 with AT_MOST 50 give 50.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		// Rebuilds rows here too when layout runs with none present, bounded by the laid-out
		// height.
		ensureChildren(MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST));
		if (mScroller.computeScrollOffset()) {
			mScrollX = mScroller.getCurrX();
		}
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		// Rows of 120, 80 and 100 in a 200 px view give mMaxScroll 100; an offset of 130 then
		// becomes 100 and -20 becomes 0.
		mMaxScroll = Math.max(0, total - (right - left));
		mScrollX = Math.max(0, Math.min(mScrollX, mMaxScroll));

		// With offset 100, those rows start at -100, 20 and 100.
		int x = -mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// computeScrollOffset advanced the fling one step; the posted request brings the next step
		// until the scroller finishes.
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}
}
