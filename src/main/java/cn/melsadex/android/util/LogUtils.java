package cn.melsadex.android.util;

import android.util.Log;

/**
 * App log with one switch. With two or more arguments the first one (a String) is the tag and the
 * others make the message; a single argument is logged under the default tag.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";
    private static final Config CONFIG = new Config();

    public static class Config {
        /**
         * On by default.
         */
        private boolean logSwitch = true;

        /**
         * Returns the config so calls can be chained.
         */
        public Config setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static void v(Object... contents) {
        log(Log.VERBOSE, contents);
    }

    public static void d(Object... contents) {
        log(Log.DEBUG, contents);
    }

    public static void i(Object... contents) {
        log(Log.INFO, contents);
    }

    public static void w(Object... contents) {
        log(Log.WARN, contents);
    }

    public static void e(Object... contents) {
        log(Log.ERROR, contents);
    }

    private static void log(int priority, Object[] contents) {
        // With the switch off, or no arguments, nothing is logged.
        if (!CONFIG.logSwitch || contents == null || contents.length == 0) {
            return;
        }
        String tag = TAG;
        int start = 0;
        // A lone String is the message, not the tag; e.g. d("net", "code ", 200) logs "code 200"
        // under net.
        if (contents.length > 1 && contents[0] instanceof String) {
            tag = (String) contents[0];
            start = 1;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < contents.length; i++) {
            // Parts are joined without separators; a null part appends "null".
            sb.append(contents[i]);
        }
        Log.println(priority, tag, sb.toString());
    }
}
