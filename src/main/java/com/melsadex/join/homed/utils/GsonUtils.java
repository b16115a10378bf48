package com.melsadex.join.homed.utils;

import com.google.gson.Gson;

public class GsonUtils {
	private static final Gson GSON = new Gson();

	/** null when the text is not the JSON of that class. */
	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			// A parse error gives null, like a missing value, so callers must check for null.
			return GSON.fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}
}
