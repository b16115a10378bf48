/*
 * Models a grouped recommendation reply and picks item lists out of it by group position, label
 * suffix or group name. Gson fills recommendList with RecommendInfoParrent groups, and each group
 * holds a list of RecommendInfo items. The lookup methods read the group list, which must be set
 * before they are called. Only getListByIndex checks recommendList for null; the others iterate it
 * directly. RecommendInfo also builds display strings from its raw episode index, series index and
 * play count, and PfInfo carries a name with start and end times as strings.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.helper.TimeHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendData extends BaseResponse {

    /**
     * Filled from the JSON key "recommend_list"; it stays null if the reply lacks that key or
     * until setRecommendList is called.
     */
    @Expose
    @SerializedName(value = "recommend_list")
    private List<RecommendInfoParrent> recommendList;

    public List<RecommendInfoParrent> getRecommendList() {
        return this.recommendList;
    }

    /**
     * Builds a new list by joining the items of every group whose label ends with the given text,
     * in group order. The match is by suffix, so a group labelled "x_103" matches "103". Each
     * group is read directly, so every group must have a label and a list.
     */
    public List<RecommendInfo> getListByLabel(String label) {
        List<RecommendInfo> lists = new ArrayList<>();
        for (RecommendInfoParrent p : recommendList) {
            if (p.label.endsWith(label)) {
                lists.addAll(p.getRecommendInfoList());
            }
        }
        return lists;
    }

    /**
     * Returns an empty new list when recommendList is null or the index is outside 0..size-1. For
     * a group whose label ends in "103", it returns a new list holding only items of type 4. For
     * example, a "rec_103" group with items of types 4, 1 and 4 gives two items. Any other group
     * returns its own list object, not a copy, so changes to it change the group, and it is null
     * if the group has none.
     */
    public List<RecommendInfo> getListByIndex(int index) {
        List<RecommendInfo> result = new ArrayList<>();
        if (recommendList != null && index < recommendList.size() && index >= 0) {
            if (!TextUtils.isEmpty(recommendList.get(index).getLabel())
                    && recommendList.get(index).getLabel().endsWith("103")) {
                for (RecommendInfo info : recommendList.get(index)
                        .getRecommendInfoList()) {
                    if (info.getType() == 4)
                        result.add(info);
                }
                return result;
            } else {
                return recommendList.get(index).getRecommendInfoList();
            }
        }
        return result;
    }

    /**
     * Joins the items of every group whose name equals the argument exactly, so duplicate names
     * are merged in order. The name must not be null, because equals is called on it.
     */
    public List<RecommendInfo> getListByName(String name) {
        List<RecommendInfo> lists = new ArrayList<>();
        for (RecommendInfoParrent p : recommendList) {

            if (p.name.equals(name)) {
                lists.addAll(p.getRecommendInfoList());
            }
        }
        return lists;
    }

    /**
     * Returns the list object of the first group whose name matches, or a new empty list if none
     * does.
     */
    public List<RecommendInfo> getFirstListByName(String name) {
        for (RecommendInfoParrent p : recommendList) {

            if (p.name.equals(name)) {
                return p.getRecommendInfoList();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Scans from the last group back, so when names repeat the latest group wins; otherwise it
     * returns a new empty list.
     */
    public List<RecommendInfo> getLastListByName(String name) {
        for (int i = recommendList.size() - 1; i >= 0; i--) {
            if (recommendList.get(i).name.equals(name)) return recommendList.get(i).getRecommendInfoList();
        }
        return new ArrayList<>();
    }

    public void setRecommendList(List<RecommendInfoParrent> recommendList) {
        this.recommendList = recommendList;
    }


    /**
     * One recommendation group: a label used for suffix matching, a name used for exact matching,
     * and its items under the JSON key "list". It is a non-static inner class, so each instance is
     * tied to an enclosing RecommendData.
     */
    public class RecommendInfoParrent implements Serializable {

        @Expose
        private String label;
        @Expose
        private String name;
        @SerializedName(value = "list")
        @Expose
        private List<RecommendInfo> recommendInfoList;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<RecommendInfo> getRecommendInfoList() {
            return this.recommendInfoList;
        }

        public void setRecommendInfoList(List<RecommendInfo> recommendInfoList) {
            this.recommendInfoList = recommendInfoList;
        }

    }

    /**
     * A single recommended item as sent by the server. Most fields map one to one to JSON keys and
     * are read through getters, while a few are public. The getShow methods turn raw values into
     * display text.
     */
    public static class RecommendInfo extends TagResponse implements Serializable {

        @Expose
        private int type;
        @Expose
        @SerializedName(value = "label_list")
        private List<LabelListItem> label_list;
        @Expose
        private long degrade_num;
        @Expose
        private int praise_num;
        @Expose
        private long comment_num;
        @Expose
        private int is_purchased;
        @Expose
        private long price;
        @Expose
        private long currency;
        @Expose
        private String release_time;
        @Expose
        private String source;
        @Expose
        private int times;
        @Expose
        private PosterList poster_list;
        @Expose
        private int channel_num;
        @Expose
        private int series_total;
        @Expose
        private int content_type;
        @Expose
        private long duration;
        @Expose
        private String desc;
        @Expose
        private String tag;
        @Expose
        private String id;
        @Expose
        private String name;
        @Expose
        private String is_free;
        @Expose
        private int definition;
        @Expose
        private String series_idx;
        @Expose
        private String current_idx;
        @Expose
        private String series_id;

        /**
         * The JSON key "abstract" is a Java keyword, so it is mapped to this field by name.
         */
        @SerializedName(value = "abstract")
        @Expose
        private String abstract_Introduction;
        @Expose
        private int score;
        @Expose
        private List<String> url;
        /**
         * Public and read directly by callers; it has no getter.
         */
        @Expose
        public String singer_name;
        @Expose
        @SerializedName(value = "pf_info")
        private List<PfInfo> pfInfoList;
        @Expose
        private int link_type;

        public String getProviderid() {
            return providerid;
        }

        public void setProviderid(String providerid) {
            this.providerid = providerid;
        }

        private String providerid;

        /**
         * True only when providerid is non-null, non-empty and equals "playback"; the empty check
         * also guards against null.
         */
        public boolean isAddLookbackCorner(){
            return !TextUtils.isEmpty(providerid)&&providerid.equals("playback");
        }

        public int getLink_type() {
            return link_type;
        }

        public void setLink_type(int link_type) {
            this.link_type = link_type;
        }

        public long online_num;
        public String creater_id;
        public int display_type;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int status;

        public String getAbstract_Introduction() {
            return abstract_Introduction;
        }

        public void setAbstract_Introduction(String abstract_Introduction) {
            this.abstract_Introduction = abstract_Introduction;
        }

        public long getDuration() {
            return this.duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public int getContent_type() {
            return content_type;
        }

        public void setContent_type(int content_type) {
            this.content_type = content_type;
        }

        /**
         * A digits-only value is chosen by length. Under 8 digits, 集 is appended ("12" gives
         * "12集"). Exactly 8 digits gets 期 ("12345678" gives "12345678期"). Longer values are parsed
         * to a long and formatted by TimeHelper.getDate_f. A null or non-digit value is returned
         * unchanged. A digit string too long for a long makes Long.parseLong throw
         * NumberFormatException.
         */
        public String getShowCurrent_idx() {
            String result;
            if (current_idx != null && TextUtils.isDigitsOnly(current_idx)) {
                if (current_idx.length() < 8) {
                    result = current_idx + "集";
                } else if (current_idx.length() == 8) {
                    result = current_idx + "期";
                } else {
                    long second = Long.parseLong(current_idx);
                    result = TimeHelper.getDate_f(second);
                }
            } else {
                result = current_idx;
            }
            return result;
        }

        /**
         * Follows the same length rules as getShowCurrent_idx but without suffixes. Under 8
         * digits, the value is returned as is. Exactly 8 digits is split 4-2-2 with dashes, so
         * "12345678" becomes "1234-56-78". Longer digit strings go through
         * TimeHelper.getDateString_a. Null and non-digit values pass through unchanged.
         */
        public String getShowEvent_idx() {
            String result;
            if (series_idx != null && TextUtils.isDigitsOnly(series_idx)) {
                if (series_idx.length() < 8) {
                    result = series_idx;
                } else if (series_idx.length() == 8) {
                    result = series_idx.substring(0, 4) + "-" + series_idx.substring(4, 6) + "-" + series_idx.substring(6);
                } else {
                    long second = Long.parseLong(series_idx);
                    result = TimeHelper.getDateString_a(second);
                }
            } else {
                result = series_idx;
            }
            return result;
        }

        public String getSeries_idx() {
            return series_idx;
        }

        public void setSeries_idx(String series_idx) {
            this.series_idx = series_idx;
        }

        public int getDefinition() {
            return definition;
        }

        public void setDefinition(int definition) {
            this.definition = definition;
        }

        public String getSeries_id() {
            return series_id;
        }

        public void setSeries_id(String series_id) {
            this.series_id = series_id;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIs_free() {
            return is_free;
        }

        public void setIs_free(String is_free) {
            this.is_free = is_free;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<PfInfo> getPfInfoList() {
            return pfInfoList;
        }

        public void setPfInfoList(List<PfInfo> pfInfoList) {
            this.pfInfoList = pfInfoList;
        }

        public PosterList getPoster_list() {
            return poster_list;
        }

        public void setPoster_list(PosterList poster_list) {
            this.poster_list = poster_list;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        /**
         * Counts up to 10000 are shown as the plain number. Above that, the count is divided by
         * 10000 and shown with two decimals plus 万, so 123456 becomes "12.35万". String.format uses
         * the default locale, so the decimal mark can vary.
         */
        public String getShowTimes() {
            String result = times + "";
            if (times > 10000) {
                result = String.format("%.2f", (times * 1.0) / 10000.0) + "万";
            }
            return result;
        }

        public int getTimes() {
            return this.times;
        }

        public void setTimes(int time) {
            this.times = time;
        }

        public List<String> getUrl() {
            return url;
        }

        public void setUrl(List<String> url) {
            this.url = url;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<LabelListItem> getLabel_list() {
            return label_list;
        }

        public void setLabel_list(List<LabelListItem> label_list) {
            this.label_list = label_list;
        }

        public int getPraise_num() {
            return praise_num;
        }

        public void setPraise_num(int praise_num) {
            this.praise_num = praise_num;
        }

        public long getDegrade_num() {
            return degrade_num;
        }

        public void setDegrade_num(long degrade_num) {
            this.degrade_num = degrade_num;
        }

        public int getIs_purchased() {
            return is_purchased;
        }

        public void setIs_purchased(int is_purchased) {
            this.is_purchased = is_purchased;
        }

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public long getCurrency() {
            return currency;
        }

        public void setCurrency(long currency) {
            this.currency = currency;
        }

        public String getRelease_time() {
            return release_time;
        }

        public void setRelease_time(String release_time) {
            this.release_time = release_time;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public int getSeries_total() {
            return series_total;
        }

        public void setSeries_total(int series_total) {
            this.series_total = series_total;
        }

        public int getChannel_num() {
            return channel_num;
        }

        public void setChannel_num(int channel_num) {
            this.channel_num = channel_num;
        }

        public long getComment_num() {
            return comment_num;
        }

        public void setComment_num(long comment_num) {
            this.comment_num = comment_num;
        }

        public String getCurrent_idx() {
            return current_idx;
        }

        public void setCurrent_idx(String current_idx) {
            this.current_idx = current_idx;
        }

    }

    /**
     * Holds an entry's id, name and start and end times, all kept as the strings the server sent.
     */
    public class PfInfo implements Serializable {

        @Expose
        private String id;
        @Expose
        private String name;
        @Expose
        private String start_time;
        @Expose
        private String end_time;

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }
    }
}
