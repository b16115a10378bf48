/*
 * Shows toasts, optionally placed by gravity. toastShowView keeps its last toast in a static field
 * and cancels it before showing the next. Every duration passes through length, which maps
 * millisecond counts onto the two toast lengths.
 */
package com.melsadex.join.homed.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.melsadex.join.homed.application.BaseApplication;

public class ToastUtils {

	public static void toastShow(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void toastShow(int gravity, Context context, String text) {
		toastShow(gravity, context, text, Toast.LENGTH_SHORT);
	}

	/** duration is Toast.LENGTH_SHORT/LENGTH_LONG or milliseconds (2000 and more show long). */
	public static void toastShow(int gravity, Context context, String text, int duration) {
		Toast toast = Toast.makeText(context, text, length(duration));
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	/**
	 * Only toastShowView's toast; toasts from toastShow are not tracked.
	 */
	private static Toast sViewToast;

	/** Like toastShow, for messages that replace each other quickly: one toast at a time. */
	public static void toastShowView(int gravity, Context context, String text, int duration) {
		if (context == null) {
			return;
		}
		if (sViewToast != null) {
			sViewToast.cancel();
		}
		// The application context, so the static toast holds no activity.
		sViewToast = Toast.makeText(context.getApplicationContext(), text, length(duration));
		sViewToast.setGravity(gravity, 0, 0);
		sViewToast.show();
	}

	public static void showToastShort(String text) {
		// Uses the application as context, so it works without an activity.
		toastShow(Gravity.CENTER, BaseApplication.sApp, text, Toast.LENGTH_SHORT);
	}

	private static int length(int duration) {
		// 3500 gives LENGTH_LONG and 1500 LENGTH_SHORT. The constants themselves, 0 for short and
		// 1 for long, map to themselves.
		return duration == Toast.LENGTH_LONG || duration >= 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
	}
}
