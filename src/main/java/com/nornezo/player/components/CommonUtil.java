/*
 * Formats a duration in milliseconds as a clock string for the player's time display.
 */
package com.nornezo.player.components;

import java.util.Locale;

public class CommonUtil {

    /**
     * 毫秒转为播放时间, e.g. 65000 gives "01:05" and 3725000 gives "1:02:05".
     */
    public static String stringForTime(int timeMs) {
        // Integer division drops the leftover milliseconds, so 65999 still gives 01:05.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
