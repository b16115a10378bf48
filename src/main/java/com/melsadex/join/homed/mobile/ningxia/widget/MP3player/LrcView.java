package com.melsadex.join.homed.mobile.ningxia.widget.MP3player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

/**
 * Draws the lyric rows with the current row highlighted in the middle of the view. Dragging up or
 * down moves the highlight; on release the listener gets the row reached. A tap without a drag is
 * a normal click.
 */
public class LrcView extends View implements ILrcView {

	protected List<LrcRow> mLrcRows;
	/**
	 * Index into mLrcRows; setLrc puts it back to 0.
	 */
	protected int mHighlightRow = 0;
	protected int mHighlightColor = Color.YELLOW;
	protected int mNormalColor = Color.WHITE;
	protected float mTextSize;
	protected float mLineSpace;
	protected Paint mPaint;

	private LrcViewListener mListener;
	private boolean mDragging = false;
	private float mDownY;
	private int mDragStartRow;
	private int mTouchSlop;

	public LrcView(Context context) {
		this(context, null);
	}

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// One row step on screen is text size plus gap, in pixels after density scaling.
		mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
		mLineSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// A move within this many pixels of the press still counts as a tap.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setLrc(List<LrcRow> lrcRows) {
		mLrcRows = lrcRows;
		// Reset because the old index may lie past the end of the new list.
		mHighlightRow = 0;
		invalidate();
	}

	/**
	 * Highlights row position; with cb true the listener is told, as after a drag.
	 */
	public void seekLrc(int position, boolean cb) {
		if (mLrcRows == null || position < 0 || position >= mLrcRows.size()) {
			return;
		}
		mHighlightRow = position;
		invalidate();
		if (cb && mListener != null) {
			mListener.onLrcSeeked(position, mLrcRows.get(position));
		}
	}

	/**
	 * Highlights the last row whose time is not after time (ms). Ignored while the user drags.
	 */
	@Override
	public void seekLrcToTime(long time) {
		if (mLrcRows == null || mLrcRows.isEmpty() || mDragging) {
			return;
		}
		// Assumes rows sorted by time: the scan stops at the first later row, and a time before
		// the first row keeps row 0.
		int row = 0;
		for (int i = 0; i < mLrcRows.size(); i++) {
			if (mLrcRows.get(i).time <= time) {
				row = i;
			} else {
				break;
			}
		}
		// Skips the redraw when the row is unchanged; false keeps playback updates from reaching
		// the listener as if the user had seeked.
		if (row != mHighlightRow) {
			seekLrc(row, false);
		}
	}

	@Override
	public void setListener(LrcViewListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mLrcRows == null || mLrcRows.isEmpty()) {
			return;
		}
		mPaint.setTextSize(mTextSize);
		float rowHeight = mTextSize + mLineSpace;
		float x = getWidth() / 2f;
		// Baseline of the highlighted row, pushed down half a text height so the text sits around
		// the middle.
		float centerY = getHeight() / 2f + mTextSize / 2f;
		for (int i = 0; i < mLrcRows.size(); i++) {
			float y = centerY + (i - mHighlightRow) * rowHeight;
			// Skips rows whose baseline is above the top or whose top is below the bottom.
			if (y < 0 || y - mTextSize > getHeight()) {
				continue;
			}
			mPaint.setColor(i == mHighlightRow ? mHighlightColor : mNormalColor);
			canvas.drawText(mLrcRows.get(i).content, x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			// The drag is measured from the row highlighted at the press.
			mDragStartRow = mHighlightRow;
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mDownY;
			// A drag only starts when there are rows, so the list is not null in the branch below.
			if (!mDragging && Math.abs(dy) > mTouchSlop && mLrcRows != null && !mLrcRows.isEmpty()) {
				mDragging = true;
			}
			if (mDragging) {
				// dragging the text up brings later rows to the middle
				int row = mDragStartRow - (int) (dy / (mTextSize + mLineSpace));
				row = Math.max(0, Math.min(row, mLrcRows.size() - 1));
				if (row != mHighlightRow) {
					mHighlightRow = row;
					invalidate();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Cleared before onDragEnd so seekLrcToTime follows playback again.
				mDragging = false;
				onDragEnd(mHighlightRow);
			} else {
				performClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Called when a drag ends on row.
	 */
	protected void onDragEnd(int row) {
		seekLrc(row, true);
	}
}
