package com.nornezo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.nornezo.vod.WasuVodController;

/**
 * Play strings and the safe key they carry. The safe key is kept in the "wasu_sdk" preferences
 * with the time it was fetched, and is fetched again after a day.
 */
public class ToolUtil {

    static final String PREFS = "wasu_sdk";
    static final String KEY_SAFE_KEY = "safe_key";
    static final String KEY_SAFE_KEY_TIME = "safe_key_time";
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, in long like currentTimeMillis.
     */
    private static final long KEY_LIFETIME = 24L * 60 * 60 * 1000;

    /** true when no safe key is stored or it is older than a day. */
    public static boolean isUpdateKey(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String safeKey = sp.getString(KEY_SAFE_KEY, null);
        // A missing fetch time reads as 0, so a key stored without one counts as expired.
        long time = sp.getLong(KEY_SAFE_KEY_TIME, 0);
        // The check is strictly greater, so a key exactly one day old is still used. A clock set
        // back gives a negative age and keeps the key.
        return StringUtil.isEmpty(safeKey) || System.currentTimeMillis() - time > KEY_LIFETIME;
    }

    /**
     * The play string of id (the media URL): the URL with the format, the time in seconds, the
     * live flag, the stored safe key, the auth key and the custom data as query parameters, e.g.
     * "http://host/a/playlist.m3u8?fmt=m3u8&t=1500000000&sk=..&key=". cid and vid are added by the
     * caller.
     */
    public static String getUrl(Context context, String cid, String vid, String key, String id, String customData,
                                WasuVodController.VODFORMAT format, boolean isLive) {
        String safeKey = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SAFE_KEY, "");
        // id must not be null; it is both the base of the string and checked for a query.
        StringBuilder url = new StringBuilder(id);
        // Uses & when id already has a query, so its own parameters are kept.
        url.append(id.contains("?") ? "&" : "?");
        url.append("fmt=").append(format == WasuVodController.VODFORMAT.M3U8 ? "m3u8" : "mp4");
        // Seconds, not milliseconds: 1500000000123 ms gives t=1500000000.
        url.append("&t=").append(System.currentTimeMillis() / 1000);
        if (isLive) {
            url.append("&live=1");
        }
        // With no stored key this is an empty "sk=", so sk and key are always present.
        url.append("&sk=").append(Uri.encode(safeKey));
        url.append("&key=").append(Uri.encode(key));
        if (!StringUtil.isEmpty(customData)) {
            url.append("&data=").append(Uri.encode(customData));
        }
        return url.toString();
    }
}
