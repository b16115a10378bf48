/*
 * Reads a history list from JSON: the items come from the "list" key and a count from "total".
 * Each item extends TagResponse and adds duration, last-used time, name, offtime, type, posters,
 * URLs, an abstract, album and singer names, a tag, a provider id and a purchase flag. Two items
 * hold display logic. isAddLookbackCorner tests the provider id against "playback".
 * getShowEvent_idx formats the "series_idx" value, passing long digit strings through
 * TimeHelper.getDate_f.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.helper.TimeHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 历史列表信息属性
 */
public class HistoryListObject extends BaseResponse {

    @SerializedName("list")
    @Expose
    private List<HistoryListItem> HistoryList;

    @SerializedName("total")
    @Expose
    private int Total;

    /**
     * Static nested and a subclass of TagResponse, so each item also carries whatever fields
     * TagResponse declares.
     */
    public static class HistoryListItem extends TagResponse implements Serializable {
        @SerializedName("duration")
        @Expose
        private int duration;
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("last_used_time")
        @Expose
        private long last_used_time;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("offtime")
        @Expose
        private int offtime;
        @SerializedName("type")
        @Expose
        private int type;
        @SerializedName("poster_list")
        @Expose
        private PosterList posterList;
        @SerializedName("url")
        @Expose
        private List<String> url;
        @SerializedName("abstract")
        @Expose
        private String abstract_Introduction;
        /**
         * Holds the JSON "series_idx" value, which is the input to getShowEvent_idx.
         */
        @SerializedName("series_idx")
        @Expose
        private String idx;
        @Expose
        private String album_name;
        @Expose
        private String singer_name;
        @Expose
        private String tag;
        @Expose
        private String providerid;
        @Expose
        private int is_purchased;
        public String series_id;
        public int is_effective;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getProviderid() {
            return providerid;
        }

        public void setProviderid(String providerid) {
            this.providerid = providerid;
        }

        public int getIs_purchased() {
            return is_purchased;
        }

        public void setIs_purchased(int is_purchased) {
            this.is_purchased = is_purchased;
        }

        /**
         * True only when providerid equals "playback" exactly, with case counting. The isEmpty
         * test keeps a null providerid from reaching equals.
         */
        public boolean isAddLookbackCorner() {
            return !TextUtils.isEmpty(providerid) && providerid.equals("playback");
        }
        public String getIdx() {
            return idx;
        }

        public void setIdx(String idx) {
            this.idx = idx;
        }

        /**
         * Returns "" when idx is null or empty. A value with any non-digit character comes back
         * unchanged. Digit-only values of up to 8 characters also come back unchanged, so "123"
         * stays "123". Longer digit strings are parsed to a long and replaced by
         * TimeHelper.getDate_f's output.
         */
        public String getShowEvent_idx() {
            if (TextUtils.isEmpty(idx)) return "";
            String result = idx;
            // isDigitsOnly rejects signs and separators, so "-5" or "1.5" skips the date path and
            // is returned as is.
            if (TextUtils.isDigitsOnly(idx)) {
                // getIdx() returns the same idx field, so this tests the length of the string
                // being formatted.
                if (getIdx().length() <= 8) {
                    // 短数字串原样显示
                } else {
                    // Digit strings longer than 19 characters exceed the long range;
                    // Long.parseLong then throws NumberFormatException, which nothing here
                    // catches.
                    long second = Long.parseLong(idx);
                    result = TimeHelper.getDate_f(second);
                }
            }
            return result;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getLast_used_time() {
            return last_used_time;
        }

        public void setLast_used_time(long last_used_time) {
            this.last_used_time = last_used_time;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getOfftime() {
            return offtime;
        }

        public void setOfftime(int offtime) {
            this.offtime = offtime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public PosterList getPosterList() {
            return posterList;
        }

        public void setPosterList(PosterList posterList) {
            this.posterList = posterList;
        }

        public List<String> getUrl() {
            return url;
        }

        public void setUrl(List<String> url) {
            this.url = url;
        }

        public String getAbstract_Introduction() {
            return abstract_Introduction;
        }

        public void setAbstract_Introduction(String abstract_Introduction) {
            this.abstract_Introduction = abstract_Introduction;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public void setAlbum_name(String album_name) {
            this.album_name = album_name;
        }

        public String getSinger_name() {
            return singer_name;
        }

        public void setSinger_name(String singer_name) {
            this.singer_name = singer_name;
        }
    }

    public List<HistoryListItem> getHistoryList() {
        return HistoryList;
    }

    /**
     * Assigns the capitalised HistoryList field that Gson fills from "list".
     */
    public void setHistoryList(List<HistoryListItem> historyList) {
        HistoryList = historyList;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }
}
