/*
 * Formats a millisecond duration as HH:mm:ss and a seconds-based epoch string as a yyyy-MM-dd
 * date.
 */
package com.nornezo.nxgd.util;

import java.text.SimpleDateFormat;

public class TimeUtil {
    /**
     * 将毫秒转换为时分秒.
     *
     * @param ms 毫秒.
     */
    public static String formatDuration(int ms) {
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;

        // Hours, minutes and seconds come from successive remainders. For example, 3,723,000 ms
        // gives 1 h, 2 min and 3 s, shown as "01:02:03". Leftover milliseconds are dropped.
        long hour = (ms) / hh;
        long minute = (ms - hour * hh) / mi;
        long second = (ms - hour * hh - minute * mi) / ss;

        String strHour = String.format("%02d", hour);
        String strMinute = String.format("%02d", minute);
        String strSecond = String.format("%02d", second);
        return String.format("%s:%s:%s", strHour, strMinute, strSecond).toString();
    }

    public static String formatDate(String time) {
        return formatTimestamp(time, "yyyy-MM-dd");
    }

    private static String formatTimestamp(String time, String pattern) {
        // The input is epoch seconds, so it is multiplied by 1000 before formatting in the default
        // time zone. Non-numeric text throws NumberFormatException.
        long timestamp = Long.parseLong(time);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(timestamp * 1000L);
    }
}
