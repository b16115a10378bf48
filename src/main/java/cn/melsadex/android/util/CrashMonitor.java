/*
 * start installs a default handler that logs each uncaught exception with its thread's name, then
 * passes it to whatever handler was installed before.
 */
package cn.melsadex.android.util;

import android.content.Context;
import android.util.Log;

/**
 * Logs every uncaught exception, then hands it on to the handler that was installed before.
 */
public class CrashMonitor {

    private static final String TAG = "CrashMonitor";

    public static void start(Context context) {
        // Calling start twice chains two monitors, so each crash is then logged twice.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }
}
