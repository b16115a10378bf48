/*
 * Turns the screen into a touchpad that sends remote-control key values. Shapes drawn on the
 * overlay are matched against a gesture library loaded from a raw resource, and only "return",
 * "left" and "right" send keys. Taps, double taps, long presses and vertical flings are detected
 * by a GestureDetector that receives every overlay touch. Both paths pass an internal Gesture_*
 * code to SendMessage, which converts it to a key value and sends it through the SendMessage
 * singleton. The issend flag links the two: it is cleared on each down and set by a vertical
 * fling, and while it is set recognized shapes send nothing.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.message.SendMessage;
import com.melsadex.join.homed.mobile.ningxia.widget.MyGestureOverlayView;
import com.melsadex.join.homed.mobile.ningxia.widget.SlideSwitch;

import java.util.ArrayList;

public class GestureControlFragment extends BaseFragment implements GestureOverlayView.OnGesturePerformedListener{
	public final String TAG = GestureControlFragment.class.getSimpleName();
	private GestureLibrary gLibrary;

	// 移动
	public static final int Gesture_up = 102;
	public static final int Gesture_down = 103;
	public static final int Gesture_left = 104;
	public static final int Gesture_right = 105;

	// 功能
	public static final int Gesture_return = 101;

	// 点击事件
	public static final int Gesture_singletap = 106;
	public static final int Gesture_doubletap = 107;
	public static final int Gesture_longpress = 108;


	private ImageView back;
	private SlideSwitch open;
	private ImageView helpImage;
	private MyGestureOverlayView overlayView;

	private GestureDetector mGestureDetector;

	/**
	 * Optional callback fired when the name label is tapped; nothing is called if it was never
	 * set.
	 */
	private RemoteControlActivity.ChangeModeListener mListener;
	private TextView name;

	public void setListener(RemoteControlActivity.ChangeModeListener listener){
		this.mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gerturecontrol,
				container, false);
		gLibrary = GestureLibraries.fromRawResource(getActivity(),
				R.raw.gestures);
		// When the library fails to load the host activity is finished, but the view is still
		// built and returned.
		if (!gLibrary.load())
			getActivity().finish();
		initView(view);
		return view;
	}

	private void initView(View v) {
		back = (ImageView) v.findViewById(R.id.back);
		open = (SlideSwitch) v.findViewById(R.id.help_button);
		helpImage = (ImageView) v.findViewById(R.id.help_image);

		overlayView = (MyGestureOverlayView) v.findViewById(R.id.gestureOverlay);
		overlayView.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_SINGLE);
		overlayView.setGestureColor(Color.parseColor("#0168B7"));
		overlayView.setUncertainGestureColor(Color.parseColor("#0168B7"));
		overlayView.setGestureStrokeWidth(30);
		overlayView.setFadeOffset(500);

		overlayView.addOnGesturePerformedListener(this);

		name = (TextView) v.findViewById(R.id.name);
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onModeChange();
			}
		});

		mGestureDetector = new GestureDetector(getActivity(),new MyOnGestureListener());

		overlayView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				// Returning true makes the overlay consume every touch after the detector has seen
				// it.
				return true;
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		open.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void open() {
				helpImage.setVisibility(View.VISIBLE);
			}
			@Override
			public void close() {
				helpImage.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = gLibrary.recognize(gesture);
		// Only the best prediction is checked, because recognize returns predictions best score
		// first, and it must score above 1.0; weaker matches are ignored.
		if (predictions.size() > 0 && predictions.get(0).score > 1.0) {
			String action = predictions.get(0).name;

			LogUtils.i(TAG, "   " + action);
			if(!issend) {
				if (action.equals("return")) {
					SendMessage(Gesture_return);
				} else if (action.equals("left")) {
					SendMessage(Gesture_left);
				} else if (action.equals("right")) {
					SendMessage(Gesture_right);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		overlayView.removeOnGesturePerformedListener(this);
		super.onDestroy();
	}

	/**
	 * Returns an empty string for any action other than down, up or move; used only in log lines.
	 */
	private String getActionName(int action) {
		String name = "";
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				name = "ACTION_DOWN";
				break;
			case MotionEvent.ACTION_UP:
				name = "ACTION_UP";
				break;
			case MotionEvent.ACTION_MOVE:
				name = "ACTION_MOVE";
				break;
		}
		return name;
	}

	private void SendMessage(int messagetype) {
		// Stays 0 for a code with no case, and then nothing is sent.
		int keyvalue = 0;
		switch (messagetype) {
			case Gesture_return:
				keyvalue = 340;
				break;
			case Gesture_up:
				keyvalue = 1;
				break;
			case Gesture_down:
				keyvalue = 2;
				break;
			case Gesture_left:
				keyvalue = 3;
				break;
			case Gesture_right:
				keyvalue = 4;
				break;
			case Gesture_singletap:
				keyvalue = 13;
				break;
			case Gesture_doubletap:
				keyvalue = 513;
				break;
			case Gesture_longpress:
				keyvalue = 512;
				break;
		}
		if(keyvalue != 0) {
			// Every key goes out with the same fixed first argument; only the key value changes.
			SendMessage.getInstance(getActivity()).sendKeyMessage(10103L, keyvalue);
		}
	}

	/**
	 * Single tap is sent from onSingleTapConfirmed rather than onSingleTapUp, because the detector
	 * confirms a single tap only when no second tap follows, so a double tap does not also send a
	 * single tap.
	 */
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			LogUtils.i(TAG,"onSingleTapUp-----" + getActionName(e.getAction()));
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			LogUtils.i(TAG,"onLongPress-----" + getActionName(e.getAction()));
			SendMessage(Gesture_longpress);
			overlayView.setType(e, 2);
			overlayView.invalidate();
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			LogUtils.i(TAG,"onScroll-----" + getActionName(e2.getAction())+",("+e1.getX()+","+e1.getY() + ") ,("+e2.getX()+","+e2.getY()+")");
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			final float minmove = 120;         //最小滑动距离
			final float minVelocity         = 10;     //最小滑动速度
			float startx = e1.getX();
			float endx = e2.getX();
			float starty = e1.getY();
			float endy = e2.getY();
			// A fling counts as vertical when it moves more than 120 px along y, faster than 10
			// px/s, and further in y than in x. Example: y 500 to 300 with x 200 to 250 gives 200
			// > 120 and 200 > 50, so it sends up; y 500 to 420 sends nothing.
			if (starty - endy > minmove && Math.abs(velocityY) > minVelocity && Math.abs(starty-endy) > Math.abs(startx-endx)) {
				//向上滑动
				issend = true;
				SendMessage(Gesture_up);
			} else if (endy - starty > minmove && Math.abs(velocityY) > minVelocity && Math.abs(starty-endy) > Math.abs(startx-endx)) {
				//向下滑动
				issend = true;
				SendMessage(Gesture_down);
			}
			// Returns false in every case; the touch listener ignores the detector's result
			// anyway.
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			LogUtils.i(TAG,"onShowPress-----" + getActionName(e.getAction()));
		}

		@Override
		public boolean onDown(MotionEvent e) {
			LogUtils.i(TAG,"onDown-----" + getActionName(e.getAction()));
			// Clears issend at the start of each touch so a shape drawn in this stroke can send
			// its key unless a fling sets the flag again.
			issend = false;
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			LogUtils.i(TAG,"onDoubleTap-----" + getActionName(e.getAction()));
			overlayView.setType(e, 1);
			overlayView.invalidate();
			SendMessage(Gesture_doubletap);
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			LogUtils.i(TAG,"onDoubleTapEvent-----" + getActionName(e.getAction()));
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			LogUtils.i(TAG,"onSingleTapConfirmed-----" + getActionName(e.getAction()));
			overlayView.setType(e, 0);
			overlayView.invalidate();
			SendMessage(Gesture_singletap);
			return false;
		}
	}
	/**
	 * Shared between the detector callbacks and onGesturePerformed, and read and written only from
	 * touch callbacks.
	 */
	private boolean issend = false;
}
