/*
 * Holds a list of vote areas as total plus data. Each ZoneInfo gives an area's id, owning
 * activity, schedule strings, status flags and images.
 */
package com.melsadex.java.vote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ZoneListObject extends VoteBaseRepsonse {

    public int total;
    @Expose
    @SerializedName("data")
    public List<ZoneInfo> data;

    /**
     * Static nested class, so ZoneInfo instances need no enclosing ZoneListObject, unlike the
     * inner classes in the other responses.
     */
    public static class ZoneInfo implements Serializable {

        public String endDate;
        public String name;
        public int status;
        public long id;
        public String contentImage;
        public String endTime;
        public String startTime;
        public String startDate;
        public int voteActivityId;
        public int voteStatus;

        public String listImage;
        public String videoId;
        public String seriesId;
    }
}
