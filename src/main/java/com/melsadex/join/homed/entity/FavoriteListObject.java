/*
 * Gson model of the favourites reply. The list of items sits under the JSON key "list", and each
 * item's fields fill from keys of the same name unless @SerializedName gives another. One item
 * class covers every kind of favourite, so fields a kind doesn't carry stay null, or 0 for
 * numbers.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of favorite/get_list: the user's favourites (channels, videos, events, news, music).
 */
public class FavoriteListObject extends BaseResponse {

	/**
	 * The JSON key is "list".
	 */
	@Expose
	@SerializedName("list")
	private List<FavoriteListItem> favoriteList;

	/**
	 * Returns the parsed list itself, which is null when the reply has no "list" key.
	 */
	public List<FavoriteListItem> getFavoriteList() {
		return favoriteList;
	}

	/**
	 * Fields absent from an item's JSON keep their defaults, for example a channel without
	 * singer_name leaves it null.
	 */
	public static class FavoriteListItem implements Serializable {

		@Expose
		private String id;
		@Expose
		private String name;
		@Expose
		private int type;
		@Expose
		private int score;
		@Expose
		private String source;
		/** Renamed because "abstract" is a Java keyword. */
		@Expose
		@SerializedName("abstract")
		private String abstract_Introduction;
		@Expose
		private String singer_name;
		@Expose
		private String album_name;
		/**
		 * Read as a long, unlike the int fields type and score.
		 */
		@Expose
		private long duration;
		/**
		 * A JSON array of address strings; null when the key is missing.
		 */
		@Expose
		private List<String> url;
		/**
		 * Each PFinfo entry carries a program name with start and end times in UTC seconds.
		 */
		@Expose
		private List<PFinfo> pf_info;
		@Expose
		@SerializedName("poster_list")
		private PosterList posterList;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getType() {
			return type;
		}

		public int getScore() {
			return score;
		}

		public String getSource() {
			return source;
		}

		public String getAbstract_Introduction() {
			return abstract_Introduction;
		}

		public String getSinger_name() {
			return singer_name;
		}

		public String getAlbum_name() {
			return album_name;
		}

		public long getDuration() {
			return duration;
		}

		public List<String> getUrl() {
			return url;
		}

		public List<PFinfo> getPf_info() {
			return pf_info;
		}

		public PosterList getPosterList() {
			return posterList;
		}
	}
}
