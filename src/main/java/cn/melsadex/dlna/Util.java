package cn.melsadex.dlna;

/**
 * UPnP media times ("H:MM:SS", optionally with fractions) in whole seconds.
 */
public class Util {

	/** Seconds of a media time, or -1 when it can't be read (e.g. NOT_IMPLEMENTED). */
	public static int parseMediaTime(String time) {
		if (time == null) {
			return -1;
		}
		String[] parts = time.split(":");
		// Exactly three fields are needed; "02:03" gives -1.
		if (parts.length != 3) {
			return -1;
		}
		try {
			// Example: "1:02:03.5" gives 3600 + 120 + 3 = 3723. The fraction is cut off.
			return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
					+ (int) Double.parseDouble(parts[2]);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static String formatMediaTime(int seconds) {
		// Example: 3723 gives "1:02:03". Hours are not padded.
		return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
