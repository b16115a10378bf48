package com.melsadex.join.homed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.update.UpdateHelper;

import java.util.Map;

/**
 * Global settings and session state of the app: server addresses, poster sizes, column labels and
 * the signed-in user as loaded from the "homed" preferences.
 */
public class Config {

	private static final String TAG = "Config";

	/** Preference file of the session (login state, user, token, theme). */
	public static final String SP_KEY_HOMED = "homed";
	/** Preference file of the settings screens; DomainSetFragment writes the server keys here. */
	private static final String SP_KEY_SET = "set";

	// servers (MobileApplication.initConfigData sets the fixed hosts, initSetPreferences overrides)
	public static String SERVER_SLAVE = "http://slave.cabletv.example:13160/";
	public static String SERVER_ACCESS = "http://access.cabletv.example:12690/";
	public static String WS_URL = "ws://access.cabletv.example:12698/chat";
	/**
	 * The initial value equals SERVER_SLAVE; initSetPreferences sets it again after any override.
	 */
	public static String SERVER_MESSAGE = SERVER_SLAVE;
	public static String SERVER_SLAVE_AUDIENCE = SERVER_SLAVE;
	public static String URL_SMART = "";
	/** When set, play urls and monitor urls get this host (see DomainUtils.replaceDomain). */
	public static String SERVER_IP = "";
	/** Host (and port) that poster and ad urls are moved to; empty keeps them. */
	public static String ChangePosterIp = "";
	/** Port that poster urls are moved to; empty keeps them. */
	public static String POSTER_PORT = "";
	public static String ICON_IP = "";
	public static String Iframe_IP = "";

	public static String APP_SOURCE = "";
	public static boolean isNewR_L = false;
	public static boolean isUseTouristV2 = false;
	public static boolean PLAY_CHECK_CA_USER = false;

	public static String DEVICE_TYPE = "3";
	public static String DEVICE_TYPE_V2 = "3";

	// third-party share keys (none configured for this build)
	public static String QQ_APPID = "";
	public static String WX_APP_ID = "";
	public static String WB_APP_KEY = "";

	// poster sizes asked from the server
	public static String TOP_POSTER_SIZE = "500x280";
	public static String VERTICAL_POSTER_SIZE = "160x200";
	public static String CHANNEL_POSTER_SIZE = "90x90";
	public static String PAD_NORMAL_POSTER_SIZE = "320x180";
	public static String PAD_VERTICAL_POSTER_SIZE = "200x280";

	/** A reservation alarm goes off this many seconds before the event starts. */
	public static int preOrderTime = 60;

	// label positions of the column tree (TypeChildren.getLabelPosition)
	public static final int LABEL_CHANNEL = 101;
	public static final int LABEL_VOD = 102;
	public static final int LABEL_LOOKBACK = 103;
	public static final int LABEL_ZONGYI = 104;
	public static final int LABEL_MUSIC = 105;
	public static final int LABEL_IPANEL = 106;
	public static final int LABEL_LIFE = 107;
	public static final int LABEL_NEWS = 108;
	public static final int LABEL_DONGMAN = 110;
	public static final int LABEL_JISHI = 111;
	public static final int LABEL_BAIKE = 112;
	public static final int LABEL_DIANSHANG = 113;
	public static final int LABEL_SERIES = 820;
	public static final int LABEL_SPORT = 887;
	public static final int LABEL_JIAOYU = 889;

	// screen
	public static DisplayMetrics dm;
	public static int screenWidth;
	public static int screenHeight;
	public static boolean isTablet = false;

	// session, loaded by initHomedPreferences
	/** -1 none, 0 guest, above 0 a signed-in user. */
	public static int islogin = -1;
	/**
	 * Same default that initHomedPreferences uses when "userid" is missing.
	 */
	public static long user_id = 50000004;
	public static long deviceid = 0;
	public static int home_id = 0;
	public static String home_name = "";
	/**
	 * Same default that initHomedPreferences uses when "access_token" is missing.
	 */
	public static String access_token = "0";
	public static String refresh_token = "";
	public static String username = "";
	public static String nickname = "";
	public static String icon_url = "";
	public static String mobile_phone = "";
	public static String guest_deviceid = "";
	public static int is_super_user = 0;
	public static int user_identity = 0;
	public static int currentTheme = 0;
	/**
	 * Must stay equal to THEME_COLORS[currentTheme], which initHomedPreferences keeps in step.
	 */
	public static int currentThemeColorId = R.color.homed_theme0;

	/**
	 * Indexed by currentTheme, from 0 to 13.
	 */
	private static final int[] THEME_COLORS = { R.color.homed_theme0, R.color.homed_theme1,
			R.color.homed_theme2, R.color.homed_theme3, R.color.homed_theme4, R.color.homed_theme5,
			R.color.homed_theme6, R.color.homed_theme7, R.color.homed_theme8, R.color.homed_theme9,
			R.color.homed_theme10, R.color.homed_theme11, R.color.homed_theme12, R.color.homed_theme13 };

	/**
	 * Reads the server addresses that DomainSetFragment stored in the "set" preferences. A key that
	 * is missing (or empty) keeps the address already in Config, i.e. the fixed host. "update_host",
	 * "url_smart" (the page of the wisdom tab) and "wasu_url" (RetrofitClient.BASE_URL, ends with "/")
	 * are read the same way.
	 */
	public static void initSetPreferences(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_KEY_SET, Context.MODE_PRIVATE);
		String slave = sp.getString("server_slave", null);
		String access = sp.getString("server_access", null);
		String ws = sp.getString("ws_url", null);
		if (!TextUtils.isEmpty(slave)) {
			SERVER_SLAVE = slave;
		}
		// the message and audience services live on the content server
		SERVER_MESSAGE = SERVER_SLAVE;
		SERVER_SLAVE_AUDIENCE = SERVER_SLAVE;
		if (!TextUtils.isEmpty(access)) {
			SERVER_ACCESS = access;
		}
		if (!TextUtils.isEmpty(ws)) {
			WS_URL = ws;
		}
		String update = sp.getString("update_host", null);
		if (!TextUtils.isEmpty(update)) {
			UpdateHelper.UPDATE_HOST = update;
		}
		String smart = sp.getString("url_smart", null);
		if (!TextUtils.isEmpty(smart)) {
			URL_SMART = smart;
		}
		// the Wasu server; CategoryConfig reads it once, at the first Wasu screen after the splash
		String wasu = sp.getString("wasu_url", null);
		if (!TextUtils.isEmpty(wasu)) {
			// Must be set before CategoryConfig reads it, since it is read only once.
			com.nornezo.nxgd.api.RetrofitClient.BASE_URL = wasu;
		}
		Log.d(TAG, "servers: " + SERVER_SLAVE + " " + SERVER_ACCESS + " " + WS_URL);
	}

	/**
	 * Loads the session stored in the "homed" preferences into Config. A cleared store gives the
	 * signed-out state. isLogin tells that a sign-in has just written the store.
	 */
	public static void initHomedPreferences(Context context, boolean isLogin) {
		SharedPreferences sp = context.getSharedPreferences(SP_KEY_HOMED, Context.MODE_PRIVATE);
		// A missing "login" gives -1, the signed-out state.
		islogin = sp.getInt("login", -1);
		// readLong is used because "userid" may be stored as a long or as a string.
		user_id = readLong(sp, "userid", 50000004);
		deviceid = readLong(sp, "deviceid", 0);
		home_id = sp.getInt("homeid", 0);
		home_name = sp.getString("home", "");
		access_token = sp.getString("access_token", "0");
		username = sp.getString("username", "");
		nickname = sp.getString("nickname", "");
		icon_url = sp.getString("icon_url", "");
		mobile_phone = sp.getString("phone", "");
		is_super_user = sp.getInt("is_super_user", 0);
		user_identity = sp.getInt("identity", 0);
		currentTheme = sp.getInt("current_theme", 0);
		// A theme outside 1..13 uses theme 0's colour. Example: 14 gives homed_theme0, while
		// currentTheme keeps 14.
		currentThemeColorId = currentTheme > 0 && currentTheme < THEME_COLORS.length
				? THEME_COLORS[currentTheme] : THEME_COLORS[0];
		Log.d(TAG, "initHomedPreferences login=" + islogin + " user=" + user_id + " home=" + home_id
				+ (isLogin ? " (signed in)" : ""));
	}

	// "userid" is stored as a long by the login screens and as a string by AddAccountFragment
	private static long readLong(SharedPreferences sp, String key, long def) {
		// getAll is used because getLong throws ClassCastException when the stored value is a
		// String.
		Map<String, ?> all = sp.getAll();
		Object value = all.get(key);
		// Number covers both Integer and Long values.
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value instanceof String) {
			try {
				return Long.parseLong((String) value);
			} catch (NumberFormatException e) {
				// A string that is not a number gives the default.
				return def;
			}
		}
		return def;
	}

	/** A CA user is a signed-in account of the operator's own (community) sources 1 to 3. */
	public static boolean isCAUser() {
		// Example: islogin 1 with identity 2 gives true. A guest (islogin 0) never counts.
		return islogin > 0 && user_identity >= 1 && user_identity <= 3;
	}

	public static boolean isTablet(Context context) {
		// Both LARGE and XLARGE screens count as tablets, since the size constants increase with
		// size.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static float dp2px(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
	}

	public static float sp2px(float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
	}

	private static DisplayMetrics metrics() {
		// Before dm is set, the system display metrics are used.
		return dm != null ? dm : Resources.getSystem().getDisplayMetrics();
	}
}
