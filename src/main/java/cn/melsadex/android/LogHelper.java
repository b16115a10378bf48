package cn.melsadex.android;

import android.util.Log;

/**
 * Warning log with the caller's tag.
 */
public class LogHelper {

    /**
     * Passes tag and message straight to Log.w; nothing filters them.
     */
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
