package com.melsadex.join.homed.mobile.ningxia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Loading hint laid over the player while play info is fetched.
 */
public class PlayLoadingFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This fragment holds no state. VideoView_TV checks for it by type in the remind holder to
		// tell loading apart from a reminder.
		return inflater.inflate(R.layout.fragment_play_loading, container, false);
	}
}
