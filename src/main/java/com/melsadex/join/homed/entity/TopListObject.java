package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.melsadex.join.homed.helper.TimeHelper;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of top/get_list: the ranking of programs of a column.
 */
public class TopListObject extends BaseResponse {

	@Expose
	private List<TopListItem> list;

	public List<TopListItem> getList() {
		return list;
	}

	/**
	 * Serializable, so PosterList must be Serializable too.
	 */
	public static class TopListItem implements Serializable {

		@Expose
		private String id;
		@Expose
		private String name;
		@Expose
		private int type;
		@Expose
		private String desc;
		@Expose
		private String series_id;
		@Expose
		private String current_idx;
		@Expose
		private int series_total;
		@Expose
		private int times;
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

		public String getDesc() {
			return desc;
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

		public PosterList getPoster_list() {
			return poster_list;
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
				// Reached only with 9 or more digits, such as a 10-digit count of seconds.
				return TimeHelper.getDate_f(Long.parseLong(current_idx));
			}
			return current_idx;
		}

		/**
		 * Play count for display: above 10000 in units of 万 with two decimals.
		 */
		public String getShowTimes() {
			// The test is strictly greater, so 10000 stays "10000" while 12345 becomes "1.23万".
			// The decimal mark follows the default locale.
			String result = times + "";
			if (times > 10000) {
				result = String.format("%.2f", times * 1.0 / 10000) + "万";
			}
			return result;
		}
	}
}
