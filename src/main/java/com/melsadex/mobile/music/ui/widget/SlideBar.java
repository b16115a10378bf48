/*
 * Draws the 27 entries of LETTERS stacked in equal slices of the view's height and maps touch
 * heights back to a slice index. The chosen index, shared by touch handling and
 * changeChosenLetter, decides which letter is highlighted. Touches also drive the optional
 * TextView and listener, and lifting the finger hides that TextView.
 */
package com.melsadex.mobile.music.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter bar at the side of the singer list: "热" and A to Z from top to bottom. Touching or
 * sliding over it reports the letter under the finger and shows it in the given TextView until
 * the finger lifts.
 */
public class SlideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = {"热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;
	/**
	 * Index into LETTERS of the highlighted letter; -1 means none is highlighted.
	 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlideBar(Context context) {
		super(context);
	}

	public SlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Marks letter as the one of the list's first visible row.
	 */
	public void changeChosenLetter(String letter) {
		// A letter not in LETTERS leaves -1, which clears the highlight.
		int index = -1;
		for (int i = 0; i < LETTERS.length; i++) {
			if (LETTERS[i].equals(letter)) {
				index = i;
				break;
			}
		}
		// Redraws only when the highlight really moves.
		if (index != choose) {
			choose = index;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal slice; for example, a height of 540 px gives 20 px per letter.
		float singleHeight = (float) getHeight() / LETTERS.length;
		// Text is 80% of a slice, capped at 12sp, so letters never overlap on a short bar.
		paint.setTextSize(Math.min(singleHeight * 0.8f,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics())));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#4FC5C7") : Color.GRAY);
			// The baseline sits 80% of the way down each slice, centred horizontally.
			canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * i + singleHeight * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps the touch height to a slice; for example, y = 270 on a 540 px bar gives 270 / 540 *
		// 27 = 13.5, truncated to 13, which is "M". Heights past the bottom give 27 or more and
		// are ignored by the range check below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
			// Returning true keeps this view receiving the rest of the gesture.
			return true;
		default:
			if (index >= 0 && index < LETTERS.length) {
				if (index != choose) {
					choose = index;
					invalidate();
				}
				if (textDialog != null) {
					textDialog.setText(LETTERS[index]);
					textDialog.setVisibility(View.VISIBLE);
				}
				if (listener != null) {
					// The listener hears every move inside the bar, even when the letter has not
					// changed.
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
			}
			return true;
		}
	}
}
