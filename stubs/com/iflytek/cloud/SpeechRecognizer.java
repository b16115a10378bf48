// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no package registry serves;
// not the SDK itself. Only the members the app calls.
// Speech recognition is iFlytek's cloud service, which this build cannot reach: every listening
// session ends at once with an error telling the listener that no recognition service is
// available. It never produces recognised text.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

	/** Error code reported when no recognition service is available. */
	public static final int ERROR_NO_SERVICE = 21001;
	public static final String NO_SERVICE_DESCRIPTION = "没有可用的语音识别服务";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();

	private SpeechRecognizer() {
	}

	/** Creates a recognizer; the listener, if any, is told on the main thread that no service is available. */
	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			recognizer.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ERROR_NO_SERVICE);
				}
			});
		}
		return recognizer;
	}

	/** Sets one session parameter; key "params" with a null value clears them all. */
	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			params.clear();
		} else if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
		return true;
	}

	/**
	 * Starts a session: with no recognition service it reports ERROR_NO_SERVICE to the listener's
	 * onError on the main thread, and returns that code.
	 */
	public int startListening(final RecognizerListener listener) {
		if (listener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(new SpeechError(ERROR_NO_SERVICE, NO_SERVICE_DESCRIPTION));
				}
			});
		}
		return ERROR_NO_SERVICE;
	}

	/** Ends the session: none is ever running, as startListening cannot open one. */
	public void stopListening() {
	}
}
