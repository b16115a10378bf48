/*
 * Base fragment that shows MessageDialog variants, each chosen by a code, with showTip also
 * passing its text.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.support.v4.app.Fragment;

import com.melsadex.join.homed.mobile.ningxia.widget.MessageDialog;

public class BaseFragment extends Fragment {
	
	MessageDialog dialog;
	
	public void showNoInternetDialog() {
		dialog = MessageDialog.getInstance(101);
		dialog.show(getFragmentManager(), "MessageDialog");
	}
	
	public void showTokenErrorDialog() {
		MessageDialog dialog = MessageDialog.getInstance(103);

		// Adds the dialog with commitAllowingStateLoss, unlike the other helpers' show(), so it
		// can be added even after the activity state has been saved.
		getFragmentManager().beginTransaction().add(dialog, "dialog")
				.commitAllowingStateLoss();
	}
	
	public void showTip(String tip){
		MessageDialog dialog = MessageDialog.getInstance(105,tip);
		dialog.show(getFragmentManager(), "MessageDialog");
	}
	
	public void showLoginDialog(){
		MessageDialog dialog = MessageDialog.getInstance(104);
		dialog.show(getFragmentManager(), "MessageDialog");
	}
}
