package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of rank/get_list; the names serve as search hints.
 */
public class RankListResponse extends BaseResponse {

	@Expose
	public List<RankListItem> list;

	/**
	 * Gson skips JSON keys without a matching field, so only name is kept.
	 */
	public static class RankListItem implements Serializable {
		@Expose
		public String name;
	}
}
