/*
 * Two dialog callbacks: one takes an int array, the other a position.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

public interface DialogClickListener{
	void onShareToFamilyDialogClick(int[] selectedFamilyList);
	void onMessageDialogClick(int delDialogPos);
}
