package com.nornezo.utils;

import android.content.Context;

import com.nornezo.nxgd.util.LogUtil;

/**
 * Reports of WasuVodController: custom events, play strings handed out, and the safe-key fetch
 * it asks for when ToolUtil.isUpdateKey says so. Nothing in the app names where these go (that
 * lies in the provider's SDK, of which WasuSdk is a stand-in), so they are only logged and no
 * safe key is stored: play strings go without one.
 */
public class AnalyticsUtil {

    /** Reports a custom event. */
    public void reportEvent(Context context, String eventId, String value) {
        LogUtil.print("wasu event " + eventId + "=" + value);
    }

    /** Reports a play string handed out. */
    public void reportAuthEvent(Context context, String vid, String key, String url) {
        // Only vid and url are logged; the key argument is left out of the line.
        LogUtil.print("wasu auth vid=" + vid + " url=" + url);
    }

    /** Asks for the safe key; the stand-in SDK has none to give. */
    public void fetchSafeKey(Context context) {
        // Writes nothing to the "wasu_sdk" preferences, so this call alone never makes
        // ToolUtil.isUpdateKey return false.
        LogUtil.print("wasu safe key: none in the stand-in SDK");
    }
}
