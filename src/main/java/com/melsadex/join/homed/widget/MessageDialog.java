package com.melsadex.join.homed.widget;

/**
 * The library's message dialog: the app's MessageDialog, reporting button clicks to this
 * package's DialogClickListener.
 */
public class MessageDialog extends com.melsadex.join.homed.mobile.ningxia.widget.MessageDialog {

	public static MessageDialog getInstance(int type) {
		// diaologType is a static of the parent, so it is shared by every instance; the last
		// getInstance call sets it for all.
		diaologType = type;
		return new MessageDialog();
	}

	public void setDialogClickListener(final DialogClickListener listener) {
		super.setDialogClickListener(new com.melsadex.join.homed.mobile.ningxia.widget.DialogClickListener() {
			@Override
			public void onShareToFamilyDialogClick(int[] selectedFamilyList) {
			}

			@Override
			public void onMessageDialogClick(int which) {
				// listener is called on every click without a null check, so it must not be null.
				listener.onMessageDialogClick(which);
			}
		});
	}
}
