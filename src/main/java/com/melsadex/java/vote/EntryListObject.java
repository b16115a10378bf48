/*
 * Holds a paged list of vote entries: data carries one page of EntryInfo, and code, message,
 * currentPage, pageSize and total sit alongside it. It declares its own code and message instead
 * of extending VoteBaseRepsonse.
 */
package com.melsadex.java.vote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EntryListObject implements Serializable {

    @Expose
    @SerializedName("data")
    public List<EntryInfo> data;
    public long code;
    public int currentPage;
    public long total;
    public long pageSize;
    public String message;

    public class EntryInfo implements Serializable {
        public int areaId;
        public long likeCount;
        /**
         * Maps the JSON key list_image onto this camel-case field.
         */
        @SerializedName("list_image")
        public String listImage;
        public long number;
        public String id;
        public String name;
        public String originalAreaName;
        public long sortId;
        public String videoId;
        public String seriesId;
        public String customTextA;
        public String customTextB;
        public long phoneLikeCount;
        public Object contentImage;
    }
}
