package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Reply of recommend/get_content_recommend: a flat list of recommended items.
 */
public class RecommendData1 extends BaseResponse {

	/**
	 * The field name must stay recommend_list, as it is also the JSON key.
	 */
	@Expose
	private List<RecommendData.RecommendInfo> recommend_list;

	public List<RecommendData.RecommendInfo> getRecommend_list() {
		return recommend_list;
	}
}
