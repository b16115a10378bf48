package com.melsadex.join.homed.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting. Times from the server are UTC seconds; strings use the local time zone.
 */
public class TimeHelper {

	/** Now, in seconds. */
	public static long getUTCtime() {
		return System.currentTimeMillis() / 1000;
	}

	/** Local midnight of today plus dayOffset days, in seconds. */
	public static long getUTCMillisecond(int dayOffset) {
		// Calendar.getInstance uses the default time zone, so this is local midnight. add runs
		// after the clock fields are cleared and rolls over month and year: Jan 31 plus 1 gives
		// Feb 1.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, dayOffset);
		return c.getTimeInMillis() / 1000;
	}

	private static String format(String pattern, long second) {
		// A new formatter is made on each call, because a SimpleDateFormat instance cannot be
		// shared between threads. Locale.CHINA affects only the formatting; the time zone stays
		// the device default.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(second * 1000));
	}

	private static String formatDay(String pattern, int dayOffset) {
		return format(pattern, getUTCMillisecond(dayOffset));
	}

	/** 2024-01-05 */
	public static String getDateString_a(long second) {
		return format("yyyy-MM-dd", second);
	}

	/** 20:30:00 */
	public static String getTimeString_b(long second) {
		return format("HH:mm:ss", second);
	}

	/** 2024-01-05 20:30:00 */
	public static String getDateTimeString_c(long second) {
		return format("yyyy-MM-dd HH:mm:ss", second);
	}

	/** 20240105203000, the form play urls take for starttime/endtime */
	public static String getDateTime_d(long second) {
		return format("yyyyMMddHHmmss", second);
	}

	/** 20:30 */
	public static String getTimeString_e(long second) {
		return format("HH:mm", second);
	}

	/** 01-05 */
	public static String getDate_f(long second) {
		return format("MM-dd", second);
	}

	/** 20240105 */
	public static String getDateString_g(long second) {
		return format("yyyyMMdd", second);
	}

	/** 01-05 of today plus dayOffset days */
	public static String getDateWithoutYearString_f(int dayOffset) {
		return formatDay("MM-dd", dayOffset);
	}

	/** 01/05 of today plus dayOffset days */
	public static String getDateWithoutYearString_h(int dayOffset) {
		return formatDay("MM/dd", dayOffset);
	}

	/** A duration as 01:05:09 */
	public static String getHourFromSecond(long second) {
		// Hours do not wrap at 24: 90061 s gives 25:01:01.
		return String.format(Locale.US, "%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
	}

	/** A duration under an hour as 05:09 */
	public static String getTimeFromSecond(long second) {
		// Minutes do not wrap at 60: 3909 s gives 65:09.
		return String.format(Locale.US, "%02d:%02d", second / 60, second % 60);
	}

	/** Minutes of the day as 08:30 */
	public static String getHourandMinuteFromMinute(int minute) {
		return String.format(Locale.US, "%02d:%02d", minute / 60, minute % 60);
	}

	/** Milliseconds as an LRC time tag body, 01:05.09 */
	public static String getmssFromMSecond(long ms) {
		// Hundredths are truncated, not rounded: 65099 ms gives 01:05.09.
		return String.format(Locale.US, "%02d:%02d.%02d", ms / 60000, ms % 60000 / 1000, ms % 1000 / 10);
	}

	/** How long ago a time (seconds) was: 刚刚, 5分钟前, 3小时前, 昨天 20:30, 01-05 or 2023-01-05. */
	public static String getRelativeTimeString(long second) {
		// A time in the future gives a negative delta and so shows as 刚刚.
		long delta = getUTCtime() - second;
		if (delta < 60) {
			return "刚刚";
		}
		if (delta < 3600) {
			return delta / 60 + "分钟前";
		}
		// Reached only when at least an hour has passed. A time since today's local midnight
		// counts whole hours: 2h59m ago gives 2小时前.
		if (second >= getUTCMillisecond(0)) {
			return delta / 3600 + "小时前";
		}
		// This covers times between yesterday's local midnight and today's.
		if (second >= getUTCMillisecond(-1)) {
			return "昨天 " + getTimeString_e(second);
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(second * 1000);
		// Within the same calendar year the year is left out.
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return getDate_f(second);
		}
		return getDateString_a(second);
	}
}
