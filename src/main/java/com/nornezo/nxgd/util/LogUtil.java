/*
 * Writes messages to Android's error-level log only while the public, mutable enabled flag is
 * true; print uses a fixed tag.
 */
package com.nornezo.nxgd.util;

import android.util.Log;

public class LogUtil {

    public static boolean enabled = true;

    public static void print(String msg) {
        if (enabled) {
            Log.e("wasu_model_log", msg);
        }
    }

    public static void printWithTag(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
