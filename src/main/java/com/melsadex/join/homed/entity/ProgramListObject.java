package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.melsadex.join.homed.helper.TimeHelper;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of homed/program/get_list (and the other program lists read the same way): one page of
 * programs of any type (1 channel, 2 video/series, 4 event, 21 news, ...).
 */
public class ProgramListObject extends BaseResponse {

	@Expose
	private List<ProgramListItem> list;

	/**
	 * Null, not empty, when the reply has no list key.
	 */
	public List<ProgramListItem> getList() {
		return list;
	}

	/**
	 * Serializable, so PFinfo and PosterList held here must be Serializable too, or Java
	 * serialization of an item fails.
	 */
	public static class ProgramListItem implements Serializable {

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
		private String series_idx;
		@Expose
		private String current_idx;
		@Expose
		private int series_total;
		@Expose
		private long duration;
		@Expose
		private String desc;
		@Expose
		private int score;
		@Expose
		private int times;
		@Expose
		private String source;
		@Expose
		private String release_time;
		@Expose
		private long comment_num;
		@Expose
		private int is_purchased;
		@Expose
		private int is_favorite;
		@Expose
		private int is_hide;
		@Expose
		private String providerid;
		@Expose
		private String singer_name;
		@Expose
		private String album_name;
		@Expose
		private List<String> url;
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

		public int getScore() {
			return score;
		}

		public String getSource() {
			return source;
		}

		public String getRelease_time() {
			return release_time;
		}

		public long getComment_num() {
			return comment_num;
		}

		public int getIs_purchased() {
			return is_purchased;
		}

		public int getIs_favorite() {
			return is_favorite;
		}

		public int getIs_hide() {
			return is_hide;
		}

		public String getSinger_name() {
			return singer_name;
		}

		public String getAlbum_name() {
			return album_name;
		}

		public List<String> getUrl() {
			return url;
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
			// The isEmpty test keeps a null providerid away from equals; an empty one simply gives
			// false.
			return !TextUtils.isEmpty(providerid) && providerid.equals("playback");
		}

		/**
		 * current_idx for display: digits under 8 long get "集", 8 digits (a date) get "期",
		 * longer digits are seconds shown as a date; anything else is returned as it is.
		 */
		public String getShowCurrent_idx() {
			// isDigitsOnly is only trusted after the null check, so Long.parseLong further down
			// only ever sees a digit string.
			if (current_idx != null && TextUtils.isDigitsOnly(current_idx)) {
				if (current_idx.length() < 8) {
					return current_idx + "集";
				} else if (current_idx.length() == 8) {
					return current_idx + "期";
				}
				// Reached only with 9 or more digits, e.g. a 10-digit count of seconds such as
				// 1500000000.
				return TimeHelper.getDate_f(Long.parseLong(current_idx));
			}
			return current_idx;
		}

		/**
		 * series_idx for display: short digits as they are, 8 digits as yyyy-MM-dd, longer digits
		 * are seconds shown as a date; anything else is returned as it is.
		 */
		public String getShowEvent_idx() {
			if (series_idx != null && TextUtils.isDigitsOnly(series_idx)) {
				if (series_idx.length() < 8) {
					return series_idx;
				} else if (series_idx.length() == 8) {
					// The 8 digits are split 4-2-2, e.g. "12345678" becomes "1234-56-78".
					return series_idx.substring(0, 4) + "-" + series_idx.substring(4, 6) + "-" + series_idx.substring(6);
				}
				return TimeHelper.getDateString_a(Long.parseLong(series_idx));
			}
			return series_idx;
		}

		/**
		 * Play count for display: above 10000 in units of 万 with two decimals.
		 */
		public String getShowTimes() {
			// The test is strictly greater, so 10000 stays "10000" while 12345 becomes "1.23万".
			// String.format uses the default locale, so the decimal mark follows the device.
			String result = times + "";
			if (times > 10000) {
				result = String.format("%.2f", times * 1.0 / 10000) + "万";
			}
			return result;
		}
	}
}
