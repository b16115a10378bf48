package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts through one Toast, so a new message replaces the one still on screen.
 */
public class ToastShow {

	private final Context context;
	/**
	 * Created on first use; later calls only change its text.
	 */
	private Toast toast;

	public ToastShow(Context context) {
		this.context = context;
	}

	public void toastShow(String text) {
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
}
