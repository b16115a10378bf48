package com.melsadex.mobile.music.base;

import android.support.v4.app.Fragment;

/**
 * Base of the music module's fragments.
 */
public class BaseFragment extends Fragment {
}
