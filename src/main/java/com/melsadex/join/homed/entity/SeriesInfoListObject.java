package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.melsadex.join.homed.helper.TimeHelper;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of media/series/get_info: a series and its episodes (video_list). series_idx of an
 * episode is its number, or a date (yyyyMMdd, or seconds) for daily shows.
 */
public class SeriesInfoListObject extends BaseResponse {

	@Expose
	private String series_name;
	@Expose
	private int series_num;
	@Expose
	private long times;
	@Expose
	private String providerid;
	/** series_idx of the episode the user watched last. */
	@Expose
	private String last_viewed_idx;
	/** Episode posters of the series: its "list" is keyed by video id instead of by size. */
	@Expose
	private PosterList video_poster_list;
	@Expose
	private List<SeriesInfoListItem> video_list;

	public String getSeries_name() {
		return series_name;
	}

	public int getSeries_num() {
		return series_num;
	}

	public long getTimes() {
		return times;
	}

	public String getProviderid() {
		return providerid;
	}

	public String getLast_viewed_idx() {
		return last_viewed_idx;
	}

	public PosterList getVideo_poster_list() {
		return video_poster_list;
	}

	public List<SeriesInfoListItem> getVideo_list() {
		return video_list;
	}

	/**
	 * The series' poster of this episode, null when there is none.
	 */
	public String getPostUrl(String video_id) {
		// Guards a reply without video_poster_list. Only the series-level list is read here, never
		// the item's own one.
		return video_poster_list != null ? video_poster_list.getPostUrl(video_id) : null;
	}

	public static class SeriesInfoListItem implements Serializable {

		@Expose
		private String video_id;
		@Expose
		private String video_name;
		@Expose
		private String video_desc;
		@Expose
		private String series_idx;
		/** Length in seconds. */
		@Expose
		private long duration;
		/** When the user last watched this episode; 0 = never. */
		@Expose
		private long last_viewed_time;
		@Expose
		private long update_time;
		/**
		 * Separate from the series' video_poster_list; getPostUrl of the outer class does not read
		 * it.
		 */
		@Expose
		private PosterList video_poster_list;

		public String getVideo_id() {
			return video_id;
		}

		public String getVideo_name() {
			return video_name;
		}

		public String getVideo_desc() {
			return video_desc;
		}

		public String getSeries_idx() {
			return series_idx;
		}

		public long getDuration() {
			return duration;
		}

		public long getLast_viewed_time() {
			return last_viewed_time;
		}

		/**
		 * Changes only this object.
		 */
		public void setLast_viewed_time(long last_viewed_time) {
			this.last_viewed_time = last_viewed_time;
		}

		public long getUpdate_time() {
			return update_time;
		}

		public PosterList getVideo_poster_list() {
			return video_poster_list;
		}

		/**
		 * series_idx as the player lists it: numbers as they are, a yyyyMMdd date as "MM-dd",
		 * longer digits are seconds shown as a date.
		 */
		public String getPlayShowEvent_idx() {
			String temp = series_idx;
			if (series_idx != null && TextUtils.isDigitsOnly(series_idx)) {
				if (series_idx.length() == 8) {
					// The year is dropped, e.g. "12345678" becomes "56-78". Under 8 digits and any
					// non-digit text come back unchanged.
					temp = series_idx.substring(4, 6) + "-" + series_idx.substring(6);
				} else if (series_idx.length() > 8) {
					// Uses the same formatter as the current_idx displays of the program lists.
					temp = TimeHelper.getDate_f(Long.parseLong(series_idx));
				}
			}
			return temp;
		}

		/**
		 * series_idx for display: up to 8 digits as they are, longer digits are seconds shown as
		 * a date.
		 */
		public String getShowEvent_idx() {
			String temp = series_idx;
			// Unlike getPlayShowEvent_idx, 8-digit dates stay raw here. The length test follows
			// isDigitsOnly, so parseLong only sees digits.
			if (series_idx != null && TextUtils.isDigitsOnly(series_idx) && series_idx.length() > 8) {
				temp = TimeHelper.getDateString_g(Long.parseLong(series_idx));
			}
			return temp;
		}
	}
}
