package com.melsadex.join.homed.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the text out of a speech dictation result ({"ws":[{"cw":[{"w":"..."}]}]}). */
public class JsonParser {

	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// the first candidate of each word
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// Only the first candidate of each word is kept. On a format error, the text read
				// up to that word is returned.
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
