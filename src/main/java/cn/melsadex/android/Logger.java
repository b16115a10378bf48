package cn.melsadex.android;

import android.util.Log;

/**
 * Debug log of the library code: debug lines only while DEBUG is set, errors always.
 */
public class Logger {

    /**
     * Public and mutable. Set it at startup to let d() write; e() ignores it.
     */
    public static boolean DEBUG = false;

    private static final String TAG = "melsadex";

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
