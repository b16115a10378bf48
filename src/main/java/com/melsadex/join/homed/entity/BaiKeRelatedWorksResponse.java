/*
 * Holds a list of works related to an entry: total gives the overall count and relatedWorks the
 * current items. Each item has series info, a poster list and label/status pairs, and Gson maps
 * the snake_case keys onto camelCase fields.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaiKeRelatedWorksResponse extends BaseResponse{
    public long total;

    public List<RelatedWork> relatedWorks;

    public static class RelatedWork {
        public String year;
        @SerializedName("series_id")
        public String seriesId;
        @SerializedName("series_total")
        public int seriesTotal;
        public int weight;
        public int score;
        @SerializedName("content_type")
        public int contentType;
        @SerializedName("isshow")
        public int isShow;
        public String source;
        @SerializedName("premiere_time")
        public String premiereTime;
        @SerializedName("series_name")
        public String seriesName;
        public List<BaiKeRelatedWorksResponse.LabelInfo> labelInfo;
        @SerializedName("poster_list")
        public PosterList posterList;
    }

    public class LabelInfo {
        public String label;
        public String status;
    }
}
