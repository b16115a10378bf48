package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Reply of news/get_info as the news list reads it: only the comment count of the news item.
 * (The news reader parses the same reply with mobile.ningxia.utils.NewsInfoObject.)
 */
public class NewsInfoObject extends BaseResponse {

	/**
	 * Null when the reply lacks info, and then no comment count is known. A null check is needed
	 * before getComment_num.
	 */
	@Expose
	private NewsInfo info;

	public NewsInfo getInfo() {
		return info;
	}

	public static class NewsInfo implements Serializable {
		@Expose
		private int comment_num;

		public int getComment_num() {
			return comment_num;
		}
	}
}
