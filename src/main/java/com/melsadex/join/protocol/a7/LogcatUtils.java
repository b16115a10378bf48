package com.melsadex.join.protocol.a7;

import android.util.Log;

/**
 * Debug log that cuts long messages (whole JSON answers) into pieces logcat keeps.
 */
public class LogcatUtils {

    public static boolean DEBUG = false;

    private static final int MAX_LENGTH = 3000;

    public static void splitAndLog(String tag, String msg) {
        if (!DEBUG || msg == null) {
            return;
        }
        // The message is logged in pieces of 3000 chars. For example, 7000 chars log as 3000, 3000
        // and 1000, and an empty message logs nothing.
        for (int i = 0; i < msg.length(); i += MAX_LENGTH) {
            Log.d(tag, msg.substring(i, Math.min(msg.length(), i + MAX_LENGTH)));
        }
    }
}
