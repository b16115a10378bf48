package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.utils.DomainUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * Posters of an item as the server sends them: a base address "dir", the files by size
 * ("list": {"246x138":"a.jpg", ...}), the live snapshots of a channel by size
 * ("realtime_list", same form) and the icon-font glyph shown when there is no picture.
 * A file that is already a full address is used as it is. Addresses are moved to the configured
 * poster host/port like the other poster addresses of the app.
 */
public class PosterList implements Serializable {

	/** Size used when the caller asks for no size. */
	private static final String DEFAULT_SIZE = "246x138";
	/** Square size of singer icons and album covers. */
	private static final String SQUARE_SIZE = "140x140";

	@Expose
	private String dir;

	@Expose
	private Map<String, String> list;

	@Expose
	private Map<String, String> realtime_list;

	@Expose
	private String icon_font;

	public String getIcon_font() {
		return icon_font;
	}

	/**
	 * The poster of the default size, or else the first poster; null when there is none.
	 */
	public String getPostUrl() {
		return pick(list, DEFAULT_SIZE);
	}

	/**
	 * The poster under exactly this key (a size, or a video id in a series' video_poster_list),
	 * null when the server sent none.
	 */
	public String getPostUrl(String key) {
		// Exact key only; unlike getPostUrl there is no fallback to another size.
		return url(list, key);
	}

	/**
	 * The poster of exactly this size, null when the server sent none of it.
	 */
	public String getPostUrlBySize(String size) {
		return url(list, size);
	}

	public boolean containsPostUrlBySize(String size) {
		// TextUtils.isEmpty also covers the null that getPostUrlBySize returns when there is no
		// poster.
		return !TextUtils.isEmpty(getPostUrlBySize(size));
	}

	/**
	 * The poster of this size, or else the default one.
	 */
	public String getFitPostUrl(String size) {
		String result = url(list, size);
		// Falls back to getPostUrl, so the result may be the default size or the first poster
		// rather than the size asked for.
		return result != null ? result : getPostUrl();
	}

	/**
	 * The second poster in the order the server sent them, or else the first; null when empty.
	 */
	public String getSecondPostUrl() {
		// Guards both next() calls. "First" and "second" follow the map's iteration order.
		if (list == null || list.isEmpty()) return null;
		Iterator<String> it = list.keySet().iterator();
		String key = it.next();
		// With a single poster, key stays the first one, so that poster is returned.
		if (it.hasNext()) key = it.next();
		return url(list, key);
	}

	public String getSingerIcon() {
		// Singer icons and album posters use the same square size and fall back to the first
		// poster alike.
		return pick(list, SQUARE_SIZE);
	}

	public String getAlbumPoster() {
		return pick(list, SQUARE_SIZE);
	}

	/**
	 * The live snapshot of the default size, or else the first one; null when the item has no
	 * live snapshot.
	 */
	public String getRealtimePostUrl() {
		// Null for items that have no realtime_list, such as anything but a channel.
		return pick(realtime_list, DEFAULT_SIZE);
	}

	public String getRealtimePostUrlBySize(String size) {
		return url(realtime_list, size);
	}

	public boolean containsRealTimePostUrlBySize(String size) {
		return !TextUtils.isEmpty(getRealtimePostUrlBySize(size));
	}

	/**
	 * The empty check must come first, since next() on an empty key iterator throws
	 * NoSuchElementException.
	 */
	private String pick(Map<String, String> files, String size) {
		if (files == null || files.isEmpty()) return null;
		String result = url(files, size);
		if (result == null) {
			// Falls back to the first key in iteration order. If that file is empty the result is
			// null, even when later sizes have files.
			result = url(files, files.keySet().iterator().next());
		}
		return result;
	}

	private String url(Map<String, String> files, String size) {
		// Returns null for a missing map or size, so callers passing either get null rather than
		// an exception.
		if (files == null || size == null) return null;
		String file = files.get(size);
		// A key present with an empty file counts as no poster.
		if (TextUtils.isEmpty(file)) return null;
		String result = file;
		// "http" also matches "https" addresses. Joining dir "h/p" and file "a.jpg" gives
		// "h/p/a.jpg"; dir "h/p/" adds no second slash.
		if (!file.startsWith("http") && dir != null) {
			result = dir.endsWith("/") || file.startsWith("/") ? dir + file : dir + "/" + file;
		}
		// If either a poster host or a poster port is configured, the host replacement is applied.
		// Otherwise only the port is rewritten.
		if (!TextUtils.isEmpty(Config.ChangePosterIp) || !TextUtils.isEmpty(Config.POSTER_PORT)) {
			return DomainUtils.replaceDomainAndPort(Config.ChangePosterIp, result);
		}
		return DomainUtils.replacePosterPort(result);
	}
}
