package com.melsadex.join.homed.utils;

/** Cleans user input before it goes into a request. */
public class PatternUtils {

	/** Keeps letters, digits, Chinese characters and spaces of a search keyword; drops the rest. */
	public static String stringFilter(String text) {
		if (text == null) {
			return "";
		}
		return text.replaceAll("[^a-zA-Z0-9\\u4E00-\\u9FA5 ]", "").trim();
	}
}
