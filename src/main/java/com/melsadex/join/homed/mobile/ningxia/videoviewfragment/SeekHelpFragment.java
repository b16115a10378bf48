package com.melsadex.join.homed.mobile.ningxia.videoviewfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.melsadex.join.homed.mobile.ningxia.R;

public class SeekHelpFragment extends DialogFragment {

	ViewFlipper mViewFlipper;
	MoreListener listenner;
	/**
	 * Counts the page being shown, starting at 1. Each tap on the flipper increments it, and the
	 * tap that moves past 3 dismisses the dialog.
	 */
	private int currentIndex = 1;

	public SeekHelpFragment() {
	}

	public SeekHelpFragment(MoreListener l) {
		this.listenner = l;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		int style = STYLE_NO_TITLE, theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
		setStyle(style, theme);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_seek_help, container, false);
		mViewFlipper = (ViewFlipper) v.findViewById(R.id.view_flipper);
		mViewFlipper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				currentIndex++;

				if (currentIndex > 3) {
					dismiss();
				}

				// showNext still runs on the tap that dismissed the dialog.
				mViewFlipper.showNext();

			}
		});
		v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		return v;
	}

	@Override
	public void dismiss() {
		// Every close path ends here: a tap past the last page, the close button, or a direct
		// call. It writes show_full_screen=false to the "set" preferences with a synchronous
		// commit, then notifies the listener, if one is set, before the dialog is removed.
		getActivity().getSharedPreferences("set", Context.MODE_PRIVATE).edit()
				.putBoolean("show_full_screen", false).commit();
		if (listenner != null) {
			listenner.onCloseSeekHelpFragment();
		}
		super.dismiss();
	}

}
