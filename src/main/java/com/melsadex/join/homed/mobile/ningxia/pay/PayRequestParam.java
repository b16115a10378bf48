package com.melsadex.join.homed.mobile.ningxia.pay;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Alipay order parameters in the order they are put; toString gives the order string
 * key="value"& for each, ready for the sign to be appended.
 */
public class PayRequestParam {

	/**
	 * LinkedHashMap keeps insertion order, which the order string depends on; putting a key again
	 * replaces its value but keeps its first place.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Every pair ends in "&", the last one too, e.g. a="1"&b="2"&.
			sb.append(e.getKey()).append("=\"").append(e.getValue()).append("\"&");
		}
		return sb.toString();
	}
}
