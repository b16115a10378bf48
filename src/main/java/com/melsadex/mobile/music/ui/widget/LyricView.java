package com.melsadex.mobile.music.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.LrcRow;
import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.LrcView;

/**
 * Lyric view of the music player: LrcView with settable line space, text size and highlight
 * colour, fed with the play position. A drag released on a row asks the player to play from
 * that row.
 */
public class LyricView extends LrcView {

	public interface OnPlayerClickListener {
		void onPlayerClicked(long position, String msg);
	}

	private OnPlayerClickListener mPlayerClickListener;

	public LyricView(Context context) {
		super(context);
	}

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPlayerClickListener(OnPlayerClickListener listener) {
		mPlayerClickListener = listener;
	}

	/** Space between rows, in dp. */
	public void setLineSpace(float lineSpace) {
		// dp is converted to pixels by the display density. For example, 10 dp at density 2 gives
		// 20 px.
		mLineSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineSpace, getResources().getDisplayMetrics());
		invalidate();
	}

	/** Text size, in sp. */
	public void setTextSize(float size) {
		// sp also follows the user's font scale, not only the density.
		mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
		invalidate();
	}

	public void setHighLightTextColor(int color) {
		mHighlightColor = color;
		invalidate();
	}

	/** Current play position, in ms. */
	public void setCurrentTimeMillis(long time) {
		seekLrcToTime(time);
	}

	@Override
	protected void onDragEnd(int row) {
		if (mPlayerClickListener != null) {
			// row is an index into mLrcRows. When a listener is set, the listener replaces the
			// default drag-end behaviour instead of adding to it.
			LrcRow lrcRow = mLrcRows.get(row);
			mPlayerClickListener.onPlayerClicked(lrcRow.time, lrcRow.content);
		} else {
			super.onDragEnd(row);
		}
	}
}
