/*
 * Models an EPG search reply as nested public holders. Each channel has a poster and tag, a list
 * of services, and each service has its event list and its trailer event list. Each event keeps
 * its times as longs and order and status flags as ints.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchEpgListObject extends BaseResponse {

    @SerializedName(value = "list")
    public List<SearchEpgItem> list;

    public class SearchEpgItem implements Serializable {

        public String chnl_id;
        public String chnl_name;

        @SerializedName(value = "poster_list")
        public PosterList poster_list;

        public String show_tag;

        @SerializedName(value = "service_list")
        public List<SearchServiceItem> service_list;

    }

    /**
     * Groups the two event lists, "event_list" and "event_trailer_list", that belong to one
     * service of a channel.
     */
    public class SearchServiceItem implements Serializable {

        @SerializedName(value = "event_list")
        public List<SearchEventItem> event_list;

        @SerializedName(value = "event_trailer_list")
        public List<SearchEventItem> event_trailer_list;

    }


    /**
     * One programme event with its id, index, name, start and end times, and ints for order state
     * and status.
     */
    public class SearchEventItem implements Serializable {

        public String event_id;
        public String event_idx;
        public String event_name;

        public long start_time;
        public long end_time;

        public int is_order;
        public int status;

    }
}
