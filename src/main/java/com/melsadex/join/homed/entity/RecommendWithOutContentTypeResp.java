/*
 * Models a recommendation reply whose "recommend_list" is a flat list of program items rather than
 * labelled groups.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendWithOutContentTypeResp extends BaseResponse {
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable after compatible edits to
     * the class.
     */
    private static final long serialVersionUID = 3312451118861095606L;

    @Expose
    @SerializedName(value="recommend_list")
    private List<ProgramListObject.ProgramListItem> recommendInfoList;

    public List<ProgramListObject.ProgramListItem> getRecommendInfoList() {
        return recommendInfoList;
    }

    public void setRecommendInfoList(List<ProgramListObject.ProgramListItem> recommendInfoList) {
        this.recommendInfoList = recommendInfoList;
    }

}
