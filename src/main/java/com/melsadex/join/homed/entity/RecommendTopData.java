package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of recommend/get_content_recommend read for the top carousel; same JSON as
 * RecommendData1.
 */
public class RecommendTopData extends BaseResponse {

	@Expose
	@SerializedName("recommend_list")
	private List<RecommendData.RecommendInfo> recommendInfoList;

	public List<RecommendData.RecommendInfo> getRecommendInfoList() {
		return recommendInfoList;
	}
}
