/*
 * Classifies the active network into one of five codes: getNetWorkType reads the
 * ConnectivityManager's active network, treats every connected non-mobile link as wifi and hands
 * mobile subtypes to mobileClass, and getNetWorkTypeString maps the code to a label.
 */
package com.melsadex.join.homed.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network type: 0 none, 1 2G, 2 3G, 3 4G, 4 wifi.
 */
public class NetWorkUtils {
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_2G = 1;
	public static final int NETWORK_3G = 2;
	public static final int NETWORK_4G = 3;
	public static final int NETWORK_WIFI = 4;

	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		// Ethernet or any other non-mobile type is also reported as NETWORK_WIFI.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NETWORK_WIFI;
		}
		// For example HSPA gives class 3, so the result is NETWORK_3G, which is 2.
		switch (mobileClass(info.getSubtype())) {
		case 2:
			return NETWORK_2G;
		case 3:
			return NETWORK_3G;
		default:
			return NETWORK_4G;
		}
	}

	/** WIFI, 2G, 3G, 4G or NONE */
	public static String getNetWorkTypeString(Context context) {
		switch (getNetWorkType(context)) {
		case NETWORK_WIFI:
			return "WIFI";
		case NETWORK_2G:
			return "2G";
		case NETWORK_3G:
			return "3G";
		case NETWORK_4G:
			return "4G";
		default:
			return "NONE";
		}
	}

	/** Generation (2, 3 or 4) of a TelephonyManager network subtype. */
	static int mobileClass(int subtype) {
		switch (subtype) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 2;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return 3;
		// LTE and any subtype not listed above, including unknown ones, fall here and count as 4G.
		default:
			return 4;
		}
	}
}
