/*
 * Callbacks that report seek progress with a time, and a seek's start and end.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

public interface ISeekControlListener {
	void onProgressUpdate(int progress, long time);
	void onSeekBegin();
	void onSeekEnd();
}
