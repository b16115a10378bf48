package com.melsadex.join.homed.mobile.ningxia;

import com.melsadex.join.homed.mobile.ningxia.widget.MessageDialog;

/** Base of the app's screens: the core activity plus the tip dialog. */
public class BaseActivity extends com.melsadex.join.homed.BaseActivity {

	/** Shows text in the app's tip dialog (MessageDialog type 105). */
	public void showTip(String tip) {
		// Each call creates a new dialog, so repeated tips each add another dialog.
		MessageDialog dialog = MessageDialog.getInstance(105, tip);
		dialog.show(getSupportFragmentManager(), "MessageDialog");
	}
}
