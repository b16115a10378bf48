package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of account/home/get_relevance_apply_list: users asking to join the home.
 * status 1 is a pending application; other values are already handled.
 */
public class RelevanceApplyList extends BaseResponse {

	@Expose
	private List<ApplyListItem> apply_list;

	/**
	 * Null, not empty, when the reply has no apply_list.
	 */
	public List<ApplyListItem> getApply_list() {
		return apply_list;
	}

	public static class ApplyListItem implements Serializable {
		@Expose
		private long relevance_id;
		@Expose
		private String user_id;
		@Expose
		private String user_name;
		/**
		 * Only 1 means pending. A reply without status reads as 0, so it counts as handled.
		 */
		@Expose
		private int status;

		public long getRelevance_id() {
			return relevance_id;
		}

		public String getUser_id() {
			return user_id;
		}

		public String getUser_name() {
			return user_name;
		}

		public int getStatus() {
			return status;
		}
	}
}
