package com.melsadex.join.homed.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/** The device number the servers know this phone by. */
public class DeviceUtils {

	/**
	 * Cached for the process, so the settings and preferences are read at most once.
	 */
	private static String sDeviceId;

	/**
	 * The ANDROID_ID of the phone; where the system gives none, an id made once and kept in the
	 * "device" preferences.
	 */
	public static synchronized String getDeviceId(Context context) {
		if (sDeviceId != null) {
			return sDeviceId;
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
			id = sp.getString("deviceno", null);
			if (TextUtils.isEmpty(id)) {
				// A 16-character hex id, the same length as an ANDROID_ID.
				id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
				// commit writes right away, so the id is stored before it is returned. The
				// synchronized method keeps two first calls from making two ids.
				sp.edit().putString("deviceno", id).commit();
			}
		}
		sDeviceId = id;
		return id;
	}
}
