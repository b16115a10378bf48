/*
 * A dialog fragment that covers the screen with the frag_push_help layout on a translucent
 * background and closes when that layout is tapped.
 */
package com.melsadex.join.homed.mobile.ningxia.videoviewfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsadex.join.homed.mobile.ningxia.R;

/**
 * Full-screen hint shown while the playing programme is pushed to the TV box; a tap closes it.
 */
public class PushHelpFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		int style = STYLE_NO_TITLE, theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
		// setStyle only takes effect before the dialog is created, which is why it runs ahead of
		// super.onCreate. STYLE_NO_TITLE drops the dialog's title area.
		setStyle(style, theme);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_push_help, container, false);
		// The listener is on the root view, so a tap anywhere on the hint dismisses it.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		return v;
	}
}
