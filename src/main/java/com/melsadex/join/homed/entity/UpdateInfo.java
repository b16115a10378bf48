package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the update server's android_version: the lowest version still allowed, the release
 * notes and the newest version offered by each app store.
 */
public class UpdateInfo implements Serializable {

	@Expose
	private minVersion min_version;
	/**
	 * One string per entry of the notes, in the order the server sends them.
	 */
	@Expose
	private List<String> update_content;
	@Expose
	private List<storeVersion> app_store;

	public minVersion getMin_version() {
		return min_version;
	}

	public List<String> getUpdate_content() {
		return update_content;
	}

	public List<storeVersion> getApp_store() {
		return app_store;
	}

	/**
	 * The class names do not matter to Gson; only the field names must match the JSON keys.
	 */
	public static class minVersion implements Serializable {
		@Expose
		private long version_code;

		public long getVersion_code() {
			return version_code;
		}
	}

	public static class storeVersion implements Serializable {
		@Expose
		private String store_name;
		/**
		 * version_code is a long here and in minVersion, so compare them as longs.
		 */
		@Expose
		private long version_code;
		@Expose
		private int major_version;
		@Expose
		private int minor_version;
		/** Address of the apk. */
		@Expose
		private String url;

		public String getStore_name() {
			return store_name;
		}

		public long getVersion_code() {
			return version_code;
		}

		public int getMajor_version() {
			return major_version;
		}

		public int getMinor_version() {
			return minor_version;
		}

		public String getUrl() {
			return url;
		}
	}
}
