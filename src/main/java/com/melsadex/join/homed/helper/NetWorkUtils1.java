/*
 * Translates the network type reported by NetWorkUtils into this class's own numbering, and from
 * there into a short display name. getNetworkTypeName goes through getNetWorkType, so the two
 * always agree.
 */
package com.melsadex.join.homed.helper;

import android.content.Context;

/**
 * Network type in the user-action numbering: 0 none, 2 2G, 3 3G, 4 wifi, 5 4G.
 */
public class NetWorkUtils1 {
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_2G = 2;
	public static final int NETWORK_3G = 3;
	public static final int NETWORK_WIFI = 4;
	public static final int NETWORK_4G = 5;

	public static int getNetWorkType(Context context) {
		// Each NetWorkUtils type maps to the local constant of the same kind. Any other value
		// falls to NETWORK_NONE, so 1 is never returned.
		switch (NetWorkUtils.getNetWorkType(context)) {
		case NetWorkUtils.NETWORK_WIFI:
			return NETWORK_WIFI;
		case NetWorkUtils.NETWORK_2G:
			return NETWORK_2G;
		case NetWorkUtils.NETWORK_3G:
			return NETWORK_3G;
		case NetWorkUtils.NETWORK_4G:
			return NETWORK_4G;
		default:
			return NETWORK_NONE;
		}
	}

	/** wifi, 2G, 3G, 4G or none */
	public static String getNetworkTypeName(Context context) {
		switch (getNetWorkType(context)) {
		case NETWORK_WIFI:
			return "wifi";
		case NETWORK_2G:
			return "2G";
		case NETWORK_3G:
			return "3G";
		case NETWORK_4G:
			return "4G";
		default:
			return "none";
		}
	}
}
