package cn.melsadex.android.otto;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/** The app's one Otto bus; events are delivered on the main thread. */
public class OttoUtils {

	/**
	 * Otto's default Bus only accepts the main thread, so posts from other threads go through
	 * MAIN.
	 */
	private static final Bus BUS = new Bus();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static Bus getBus() {
		return BUS;
	}

	/** Posts the event from any thread; it reaches the subscribers on the main thread. */
	public static void postOnUiThread(final Object event) {
		// On the main thread already: subscribers run before this returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			BUS.post(event);
			return;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				BUS.post(event);
			}
		});
	}
}
