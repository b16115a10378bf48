package cn.melsadex.dlna;

import android.content.Context;

/**
 * The DLNA screen's settings, kept in its own preferences.
 */
public class PersistStore {

	private static final String PREFS = "dlna";

	public enum BoolSetting {
		/** The UPnP service stops with the DLNA screen instead of running on. */
		DISABLE_AUTO_START;

		public boolean getSetting(Context context) {
			// A setting that was never written reads false, so by default the service keeps
			// running.
			return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(name(), false);
		}

		public void toggleSetting(Context context) {
			// apply() updates the in-memory preferences at once and writes the file later, so a
			// getSetting right after sees the new value.
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
					.putBoolean(name(), !getSetting(context)).apply();
		}
	}
}
