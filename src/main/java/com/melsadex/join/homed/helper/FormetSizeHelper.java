/*
 * Turns a byte count into text with two decimals and the largest unit it reaches, stepping by
 * 1024.
 */
package com.melsadex.join.homed.helper;

import java.text.DecimalFormat;

/** Byte counts as B, K, M or G text. */
public class FormetSizeHelper {

	public static String FormetFileSize(long size) {
		return FormetFileSizeofDouble(size);
	}

	public static String FormetFileSizeofDouble(double size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return df.format(size) + "B";
		} else if (size < 1024 * 1024) {
			// For example 1536 gives 1536 / 1024 = 1.50, so "1.50K".
			return df.format(size / 1024) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024 * 1024)) + "M";
		}
		return df.format(size / (1024 * 1024 * 1024)) + "G";
	}
}
