/*
 * Builds two dialogs: a loading dialog whose layout is made from views in code, and a confirm
 * dialog shown on the current activity. Callers must show the returned dialog themselves.
 */
package com.melsadex.join.homed.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsadex.join.homed.application.BaseApplication;

public class DialogUtils {

	public interface OnOkClickListener {
		void onOkClick(int btn);
	}

	public static Dialog createLoadingDialog(Context context) {
		// The default message of the loading dialog.
		return createLoadingDialog(context, "加载中...");
	}

	/** A small round spinner with a message; cancelable with back. */
	public static Dialog createLoadingDialog(Context context, String msg) {
		// dp sizes become pixels through the density, e.g. density 2 gives 32 px padding and a 16
		// px corner radius.
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (16 * density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		// Translucent black behind the white text.
		bg.setColor(0xCC000000);
		bg.setCornerRadius(8 * density);
		layout.setBackgroundDrawable(bg);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		text.setTextColor(Color.WHITE);
		text.setPadding(0, pad / 2, 0, 0);
		layout.addView(text);

		Dialog dialog = new Dialog(context);
		// Window features must be requested before content is set, so this comes before
		// setContentView.
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		if (dialog.getWindow() != null) {
			// A transparent window background lets only the rounded layout show.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * A confirm dialog over the current activity; OK reports DialogInterface.BUTTON_POSITIVE to
	 * the listener, cancel only closes.
	 */
	public static Dialog getConfirmDlg(String title, String content, final OnOkClickListener listener) {
		Activity activity = BaseApplication.sApp.getCurrentActivity();
		// Falls back to the application context when no activity is current.
		Context context = activity != null ? activity : BaseApplication.sApp;
		return new AlertDialog.Builder(context).setTitle(title).setMessage(content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closed before the listener runs, so the listener can open another
						// dialog.
						dialog.dismiss();
						if (listener != null) {
							listener.onOkClick(which);
						}
					}
				}).setNegativeButton("取消", null).create();
	}
}
