/*
 * Holds one page of search results as Gson fills it: the reply's list becomes SearchProgItem
 * objects whose fields keep the JSON key names, and abstract is the only renamed key. Getters hand
 * back the raw values, while two helpers derive display values, a look-back flag from providerid
 * and an episode or issue label from current_idx. Items are Serializable, so a whole item can be
 * put into an Intent or Bundle.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.helper.TimeHelper;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of search/search_by_keyword: one page of matching programs of any type.
 */
public class SearchListObject extends BaseResponse {

	/**
	 * Gson leaves this null when the reply has no list key, so getList can return null rather than
	 * an empty list.
	 */
	@Expose
	private List<SearchProgItem> list;

	public List<SearchProgItem> getList() {
		return list;
	}

	public static class SearchProgItem implements Serializable {

		@Expose
		private String id;
		@Expose
		private String name;
		@Expose
		private int type;
		@Expose
		private int content_type;
		@Expose
		private String series_id;
		@Expose
		private String current_idx;
		@Expose
		private int series_total;
		@Expose
		private long duration;
		@Expose
		private String desc;
		/** Renamed because "abstract" is a Java keyword. */
		@Expose
		@SerializedName("abstract")
		private String abstract_Introduction;
		@Expose
		private String actors;
		@Expose
		private String director;
		@Expose
		private String country;
		@Expose
		private String language;
		@Expose
		private String year;
		@Expose
		private int score;
		@Expose
		private String source;
		@Expose
		private int is_purchased;
		/**
		 * No getter exposes providerid; it is read only by isAddLookbackCorner.
		 */
		@Expose
		private String providerid;
		@Expose
		private String singer_name;
		@Expose
		private String album_name;
		@Expose
		private List<PFinfo> pf_info;
		@Expose
		private PosterList poster_list;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getType() {
			return type;
		}

		public int getContent_type() {
			return content_type;
		}

		public String getSeries_id() {
			return series_id;
		}

		public String getCurrent_idx() {
			return current_idx;
		}

		public int getSeries_total() {
			return series_total;
		}

		public long getDuration() {
			return duration;
		}

		public String getDesc() {
			return desc;
		}

		public String getAbstract_Introduction() {
			return abstract_Introduction;
		}

		public String getActors() {
			return actors;
		}

		public String getDirector() {
			return director;
		}

		public String getCountry() {
			return country;
		}

		public String getLanguage() {
			return language;
		}

		public String getYear() {
			return year;
		}

		public int getScore() {
			return score;
		}

		public String getSource() {
			return source;
		}

		public int getIs_purchased() {
			return is_purchased;
		}

		public String getSinger_name() {
			return singer_name;
		}

		public String getAlbum_name() {
			return album_name;
		}

		public List<PFinfo> getPf_info() {
			return pf_info;
		}

		public PosterList getPoster_list() {
			return poster_list;
		}

		/**
		 * True only when providerid is exactly "playback", i.e. a look-back copy of a channel event.
		 */
		public boolean isAddLookbackCorner() {
			// TextUtils.isEmpty rejects null first, so equals never runs on null; the match is
			// case-sensitive, so "Playback" gives false.
			return !TextUtils.isEmpty(providerid) && providerid.equals("playback");
		}

		/**
		 * current_idx for display: digits under 8 long get "集", 8 digits (a date) get "期",
		 * longer digits are seconds shown as a date; anything else is returned as it is.
		 */
		public String getShowCurrent_idx() {
			if (current_idx != null && TextUtils.isDigitsOnly(current_idx)) {
				// For example "12" gives "12集" and "12345678" gives "12345678期"; the length picks
				// the suffix, not the value.
				if (current_idx.length() < 8) {
					return current_idx + "集";
				} else if (current_idx.length() == 8) {
					return current_idx + "期";
				}
				// Reached with nine or more digits, e.g. "1234567890"; Long.parseLong throws
				// NumberFormatException when the digits exceed the long range, and nothing here
				// catches it.
				return TimeHelper.getDate_f(Long.parseLong(current_idx));
			}
			// Null and any text with a non-digit, such as "12-13", come back unchanged.
			return current_idx;
		}
	}
}
