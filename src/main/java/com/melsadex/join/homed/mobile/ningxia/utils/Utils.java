package com.melsadex.join.homed.mobile.ningxia.utils;

import android.content.Context;
import android.location.LocationManager;

import com.melsadex.join.homed.helper.NetWorkUtils;
import com.melsadex.join.homed.mobile.ningxia.BuildConfig;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.Locale;

public class Utils {

	public static boolean checkInternet() {
		// Reads the network state through MobileApplication.sApp, so callers need no Context.
		return NetWorkUtils.getNetWorkType(MobileApplication.sApp) != NetWorkUtils.NETWORK_NONE;
	}

	/** Whether the text holds Chinese, Japanese or Korean characters. */
	public static boolean isCJK(String text) {
		return com.melsadex.join.homed.utils.Utils.isCJK(text);
	}

	public static boolean isDebug() {
		return BuildConfig.DEBUG;
	}

	/** A play count; above 10000 as e.g. 1.23万. */
	public static String getShowTimes(long times) {
		// Exactly 10000 still shows as 10000; 12345 gives 1.23万 and 15000 gives 1.50万, always with
		// two decimals.
		if (times > 10000) {
			// Locale.CHINA keeps "." as the decimal point whatever the device language.
			return String.format(Locale.CHINA, "%.2f", times / 10000.0) + "万";
		}
		return "" + times;
	}

	/** Whether location by GPS or by network is switched on. */
	public static boolean isOpenGps(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A missing location service counts as switched off.
		if (lm == null) {
			return false;
		}
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
