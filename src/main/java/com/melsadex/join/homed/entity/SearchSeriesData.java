/*
 * Models a series search reply: a total count, the channel id and name, and the list of matching
 * events. Each SearchSeriestItem keeps its raw event_idx and builds display text from it, either
 * by keeping it, reshaping an 8-digit value, or passing a longer digit string to
 * TimeHelper.getDate_f.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.helper.TimeHelper;

import java.io.Serializable;
import java.util.List;

public class SearchSeriesData extends BaseResponse {

    /**
     * Total sent by the server; it is kept separate from event_list and can differ from the list's
     * size.
     */
    @Expose
    private int total;
    @Expose
    @SerializedName(value = "event_list")
    private List<SearchSeriestItem> event_list;
    @Expose
    private String chnl_id;
    @Expose
    private String chnl_name;

    public List<SearchSeriestItem> getEvent_list() {
        return event_list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getChnl_id() {
        return chnl_id;
    }

    public void setChnl_id(String chnl_id) {
        this.chnl_id = chnl_id;
    }

    public String getChnl_name() {
        return chnl_name;
    }

    public void setChnl_name(String chnl_name) {
        this.chnl_name = chnl_name;
    }

    /**
     * Returns the same list as getEvent_list.
     */
    public List<SearchSeriestItem> SearchSeriestItem() {
        return event_list;
    }

    public void setEvent_list(List<SearchSeriestItem> event_list) {
        this.event_list = event_list;
    }

    /**
     * One search hit with its summary, demand URLs, start and end times, id, index, name, label
     * and posters.
     */
    public static class SearchSeriestItem implements Serializable {

        @Expose
        @SerializedName(value = "abstract")
        private String abstract_Introduction;
        @Expose
        @SerializedName(value = "demand_url")
        private List<String> demand_url;
        @Expose
        private long end_time;
        @Expose
        private String event_id;
        @Expose
        private String event_idx;
        @Expose
        private String event_name;
        @Expose
        private String label;
        @Expose
        private PosterList poster_list;
        @Expose
        private long start_time;


        public String getAbstract_Introduction() {
            return abstract_Introduction;
        }

        public void setAbstract_Introduction(String abstract_Introduction) {
            this.abstract_Introduction = abstract_Introduction;
        }

        public List<String> getDemand_url() {
            return demand_url;
        }

        public void setDemand_url(List<String> demand_url) {
            this.demand_url = demand_url;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public String getEvent_id() {
            return event_id;
        }

        public void setEvent_id(String event_id) {
            this.event_id = event_id;
        }

        /**
         * event_idx must be non-null, because TextUtils.isDigitsOnly reads its length. Under 8
         * digits, the value is returned as is. Exactly 8 digits drops the first four and joins the
         * rest 2-2 with a dash, so "12345678" becomes "56-78". Longer digit strings are parsed to
         * a long and formatted by TimeHelper.getDate_f. Non-digit values pass through unchanged,
         * and a digit string too long for a long throws NumberFormatException.
         */
        public String getPlayShowEvent_idx() {
            String result;
            if (TextUtils.isDigitsOnly(event_idx)) {
                if (getEvent_idx().length() < 8) {
                    result = event_idx;
                } else if (getEvent_idx().length() == 8) {
                    result = event_idx.substring(4, 6) + "-" + event_idx.substring(6);
                } else {
                    long second = Long.parseLong(event_idx);
                    result = TimeHelper.getDate_f(second);
                }
            } else {
                result = event_idx;
            }
            return result;
        }

        /**
         * Like getPlayShowEvent_idx, but any value of 8 digits or fewer is returned unchanged;
         * only longer digit strings are formatted by TimeHelper.getDate_f. event_idx must be
         * non-null here too.
         */
        public String getShowEvent_idx() {
            String result;
            if (TextUtils.isDigitsOnly(event_idx)) {
                if (getEvent_idx().length() <= 8) {
                    result = event_idx;
                } else {
                    long second = Long.parseLong(event_idx);
                    result = TimeHelper.getDate_f(second);
                }
            } else {
                result = event_idx;
            }
            return result;
        }

        public String getEvent_idx() {
            return event_idx;
        }

        public void setEvent_idx(String event_idx) {
            this.event_idx = event_idx;
        }

        public String getEvent_name() {
            return event_name;
        }

        public void setEvent_name(String event_name) {
            this.event_name = event_name;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public PosterList getPoster_list() {
            return poster_list;
        }

        public void setPoster_list(PosterList poster_list) {
            this.poster_list = poster_list;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

    }

}
