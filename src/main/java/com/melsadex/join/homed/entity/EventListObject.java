/*
 * Holds a list of events read from JSON: the items come from the "event_list" key, and a separate
 * "total" count is kept. Each item carries descriptive text, start and end times as longs,
 * identifiers, labels, a poster list, a status string and a view count. getShowTimes is the one
 * method with logic; it turns that count into display text. Every other member is a plain getter
 * or setter with no checks.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 赛事列表信息属性
 * 
 * 
 */
public class EventListObject extends BaseResponse {

	/**
	 * Stays null when the JSON has no "event_list" key, so callers must check before iterating.
	 */
	@SerializedName("event_list")
	@Expose
	private List<EventListItem> event_list;

	/**
	 * Declared static, so instances can be built without an enclosing EventListObject.
	 */
	public static class EventListItem implements Serializable {
		@Expose
		private String desc;

		@Expose
		private long end_time;

		@Expose
		private String event_id;

		@Expose
		private String event_idx;

		@Expose
		private String event_name;
		@Expose
		private int is_order;

		@Expose
		private String labels;
		@Expose
		private String labels_name;

		@Expose
		private PosterList poster_list;

		@Expose
		private String series_id;

		@Expose
		private long start_time;

		@Expose
		private String status;

		/**
		 * "abstract" is a Java keyword, so the JSON key is mapped onto a field with a different
		 * name.
		 */
		@Expose
		@SerializedName("abstract")
		private String abstract_Introduction;

		@Expose
		private int times;

		public String getSeries_id() {
			return series_id;
		}

		public void setSeries_id(String series_id) {
			this.series_id = series_id;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public long getEnd_time() {
			return end_time;
		}

		public void setEnd_time(long end_time) {
			this.end_time = end_time;
		}

		public String getEvent_id() {
			return event_id;
		}

		public void setEvent_id(String event_id) {
			this.event_id = event_id;
		}

		public String getEvent_idx() {
			return event_idx;
		}

		public void setEvent_idx(String event_idx) {
			this.event_idx = event_idx;
		}

		public String getEvent_name() {
			return event_name;
		}

		public void setEvent_name(String event_name) {
			this.event_name = event_name;
		}

		public int getIs_order() {
			return is_order;
		}

		public void setIs_order(int is_order) {
			this.is_order = is_order;
		}

		public String getLabels() {
			return labels;
		}

		public void setLabels(String labels) {
			this.labels = labels;
		}

		public String getLabels_name() {
			return labels_name;
		}

		public void setLabels_name(String labels_name) {
			this.labels_name = labels_name;
		}

		public PosterList getPoster_list() {
			return poster_list;
		}

		public void setPoster_list(PosterList poster_list) {
			this.poster_list = poster_list;
		}

		public long getStart_time() {
			return start_time;
		}

		public void setStart_time(long start_time) {
			this.start_time = start_time;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		/**
		 * Counts up to and including 10000 are returned as plain digits, so 10000 gives "10000".
		 * Larger counts are divided by 10000 and shown with two decimals plus the 万 suffix: 123456
		 * becomes 12.3456 and then "12.35万". Negative counts stay plain. String.format uses the
		 * default locale, so the decimal separator follows it.
		 */
		public String getShowTimes() {
			String result = times + "";
			if (times > 10000) {
				// Multiplying by 1.0 makes the division floating point; integer division would
				// drop the fraction.
				result = String.format("%.2f", times * 1.0 / 10000) + "万";
			}
			return result;
		}

		public int getTimes() {
			return times;
		}

		public void setTimes(int times) {
			this.times = times;
		}

		public String getAbstract_Introduction() {
			return abstract_Introduction;
		}

		public void setAbstract_Introduction(String abstract_Introduction) {
			this.abstract_Introduction = abstract_Introduction;
		}
	}

	public List<EventListItem> getEvent_list() {
		return event_list;
	}

	public void setEvent_list(List<EventListItem> event_list) {
		this.event_list = event_list;
	}

	/**
	 * Read from the "total" key and stored apart from event_list, so it need not equal the list's
	 * size.
	 */
	@Expose
	private int total;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
