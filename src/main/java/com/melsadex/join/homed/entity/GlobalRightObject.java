package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of account/user/get_global_right: the periods in which a (child) account may watch.
 * Times are minutes of the day (0..1440); day 0 means every day, 1..7 a weekday.
 */
public class GlobalRightObject extends BaseResponse {

	/**
	 * Null when the reply has no worktime key. Callers must tell that apart from an empty list.
	 */
	@Expose
	@SerializedName("worktime")
	private List<WorktimeItem> worktimeList;

	public List<WorktimeItem> getWorktimeList() {
		return worktimeList;
	}

	public static class WorktimeItem implements Serializable {
		/**
		 * 0 stands for every day and 1..7 for a weekday, so a missing key reads as every day.
		 */
		@Expose
		@SerializedName("days")
		private int day;

		@Expose
		@SerializedName("workperiod")
		private List<WorkperiodItem> workperiodList;

		public int getDay() {
			return day;
		}

		public void setDay(int day) {
			this.day = day;
		}

		public List<WorkperiodItem> getWorkperiodList() {
			return workperiodList;
		}

		public void setWorkperiodList(List<WorkperiodItem> workperiodList) {
			this.workperiodList = workperiodList;
		}
	}

	/**
	 * Two periods are equal when start and end match, so a day never lists the same period twice.
	 */
	public static class WorkperiodItem implements Serializable {
		@Expose
		@SerializedName("starttime")
		private int start_time;

		@Expose
		@SerializedName("endtime")
		private int end_time;

		public int getStart_time() {
			return start_time;
		}

		public void setStart_time(int start_time) {
			this.start_time = start_time;
		}

		public int getEnd_time() {
			return end_time;
		}

		public void setEnd_time(int end_time) {
			this.end_time = end_time;
		}

		/**
		 * instanceof lets a subclass instance equal a plain WorkperiodItem with the same times.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof WorkperiodItem)) return false;
			WorkperiodItem other = (WorkperiodItem) o;
			return start_time == other.start_time && end_time == other.end_time;
		}

		@Override
		public int hashCode() {
			// Equal periods give equal hashes, as HashSet and HashMap need. For example, 480..1020
			// gives 31*480+1020 = 15900. The largest value, 31*1440+1440 = 46080, cannot overflow.
			return 31 * start_time + end_time;
		}
	}
}
