/*
 * Holds a list reply of people entries, each with a name, a description, a sub-entry id taken from
 * "sublemmaid", and a poster list.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaiKeStarListResponse extends BaseResponse {
    public long total;

    public List<BaiKeStarItem> list;

    public static class BaiKeStarItem {
        public String name;
        public String desc;
        @Expose
        @SerializedName("sublemmaid")
        public String subLemmaId;
        @Expose
        @SerializedName("poster_list")
        public PosterList posterList;

        /**
         * Uses the fixed size "142x172". getPosterUrlBySize returns "" without touching PosterList
         * when posterList is null.
         */
        public String getPosterUrl() {
            return getPosterUrlBySize("142x172");
        }

        /**
         * 根据pictype需求大小对应海报的url
         */
        public String getPosterUrlBySize(String posterSize) {
            if (posterList != null) {
                return posterList.getPostUrlBySize(posterSize);
            }
            return "";
        }
    }
}
