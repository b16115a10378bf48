/*
 * Holds recommendations grouped by content type and flattens every group's items into one list.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class RecommendByContentGroupResponse extends BaseResponse {
    @SerializedName("recommend_list")
    public List<RecommendList> recommendList;

    public class RecommendList {
        @SerializedName("content_type")
        public String contentType;
        /**
         * Not checked against the group's list size.
         */
        public Long num;
        public List<RecommendData.RecommendInfo> list;
    }

    /**
     * Always returns a new, non-null list in group order. Null or empty groups are skipped, and
     * duplicates are kept: groups of 2 and 3 items give 5 entries.
     */
    public List<RecommendData.RecommendInfo> getTotalList() {
        List<RecommendData.RecommendInfo> tempList = new ArrayList<>();
        if (recommendList != null && recommendList.size() > 0) {
            for (RecommendList r : recommendList) {
                if (r.list != null && r.list.size() > 0) {
                    tempList.addAll(r.list);
                }
            }
        }
        return tempList;
    }
}
