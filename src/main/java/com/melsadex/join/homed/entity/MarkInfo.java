package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Marks of a video or event (e.g. opening and ending credits), parsed from the mark_info string
 * of the detail reply. Times are seconds kept as text; end_time "-1" means no end.
 */
public class MarkInfo implements Serializable {

	@Expose
	private List<MarkItem> mark_list;

	public List<MarkItem> getMark_list() {
		return mark_list;
	}

	public static class MarkItem implements Serializable {
		@Expose
		private String name;
		/**
		 * Seconds as strings. Parse them before comparing or adding, since "90".compareTo("120")
		 * is positive as text.
		 */
		@Expose
		private String start_time;
		/**
		 * Parse before use, and test for "-1", no end, before treating the value as a time.
		 */
		@Expose
		private String end_time;

		public String getName() {
			return name;
		}

		public String getStart_time() {
			return start_time;
		}

		public String getEnd_time() {
			return end_time;
		}
	}
}
