// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no package registry serves;
// not the SDK itself. Only the members the app calls.
package com.iflytek.cloud;

import android.content.Context;

/** The SDK's one-time setup ("appid=..."); there is no service to register with here. */
public class SpeechUtility {

	private static SpeechUtility sUtility;

	private SpeechUtility() {
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (sUtility == null) {
			sUtility = new SpeechUtility();
		}
		return sUtility;
	}
}
