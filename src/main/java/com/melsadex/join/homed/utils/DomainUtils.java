package com.melsadex.join.homed.utils;

import android.text.TextUtils;

import com.melsadex.join.homed.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Moves server urls to another host or port (Config.SERVER_IP, ChangePosterIp, POSTER_PORT). */
public class DomainUtils {

	// scheme://host[:port]rest
	private static final Pattern URL = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.-]*://)([^/:?#]+)(:\\d+)?(.*)$");

	/** Poster urls on this port are the ones moved to Config.POSTER_PORT. */
	private static int changePosterPort = 0;

	public static void setChangePosterPort(int port) {
		changePosterPort = port;
	}

	/** The url with its host replaced by Config.SERVER_IP, port and path kept. */
	public static String replaceDomain(String url) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(Config.SERVER_IP)) {
			return url;
		}
		Matcher m = URL.matcher(url);
		if (!m.matches()) {
			return url;
		}
		// A url without a port stays without one.
		return m.group(1) + Config.SERVER_IP + (m.group(3) == null ? "" : m.group(3)) + m.group(4);
	}

	/**
	 * The url moved to domain ("host" or "host:port"); an empty domain keeps the host. Without a
	 * port in domain, Config.POSTER_PORT (when set) becomes the port.
	 */
	public static String replaceDomainAndPort(String domain, String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		Matcher m = URL.matcher(url);
		if (!m.matches()) {
			return url;
		}
		String host = m.group(2);
		String port = m.group(3) == null ? "" : m.group(3);
		if (!TextUtils.isEmpty(domain)) {
			int colon = domain.indexOf(':');
			if (colon >= 0) {
				host = domain.substring(0, colon);
				port = domain.substring(colon);
			} else {
				host = domain;
			}
		}
		if ((TextUtils.isEmpty(domain) || domain.indexOf(':') < 0) && !TextUtils.isEmpty(Config.POSTER_PORT)) {
			port = ":" + Config.POSTER_PORT;
		}
		return m.group(1) + host + port + m.group(4);
	}

	/** A url on the change port gets Config.POSTER_PORT instead; others stay as they are. */
	public static String replacePosterPort(String url) {
		// While changePosterPort is 0, as it is by default, nothing is moved.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(Config.POSTER_PORT) || changePosterPort <= 0) {
			return url;
		}
		Matcher m = URL.matcher(url);
		// Only an exact ":port" match is moved. A url without an explicit port never is.
		if (!m.matches() || !(":" + changePosterPort).equals(m.group(3))) {
			return url;
		}
		return m.group(1) + m.group(2) + ":" + Config.POSTER_PORT + m.group(4);
	}
}
