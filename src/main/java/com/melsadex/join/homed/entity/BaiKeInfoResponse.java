/*
 * Holds a detail reply for a named entry, with counts, flags, a poster list and a profile card.
 * The poster helpers pass a size to PosterList and return an empty string when no poster list was
 * parsed. getFollowNum turns the follower count into display text. CardBean joins its string lists
 * with the "、" separator for display.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaiKeInfoResponse extends BaseResponse{
    public String id;
    public String name;
    public String desc;

    /**
     * abstract is a Java keyword, so the JSON key "abstract" is mapped onto abstractX.
     */
    @SerializedName("abstract")
    public String abstractX;
    public Long follow_num;
    public List<Integer> subtype;
    public int content_type;
    public int is_follow;
    public int is_favorite;
    public Long praise_num;
    public String subLemmaId;
    public int comment_num;
    @Expose
    @SerializedName("poster_list")
    public PosterList posterList;
    public String importTime;
    public int times;
    public String series;
    public String movies;
    public String music;
    public String interests;
    public String tab;
    public int status;
    public CardBean card;
    public String provider;

    /**
     * Uses the fixed default size "142x172".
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
    public int my_praise_record;

    /**
     * 关注人数的显示形式
     */
    public String getFollowNum() {
        // follow_num is a boxed Long; if the server omits it, an empty string is returned.
        String showFollowNum = follow_num == null ? "" : "" + follow_num;
        // Only counts strictly above 10000 switch to the 万 form with two decimals. For example,
        // 123456 gives "12.35万", while exactly 10000 stays "10000".
        if (follow_num != null && follow_num > 10000) {
            showFollowNum = String.format("%.2f", follow_num * 1.0 / 10000) + "万";
        }
        return showFollowNum;
    }





    public static class CardBean {
        public String nameC;
        public String nameOther;
        public String nameE;
        public String nation;
        public String gender; // 男 女
        public String height;
        public String weight;
        public String bornPlace;
        public String bornDay;
        public String ethnic;
        public String constellation;
        public String company;
        public String school;
        public int region; // 地区（1大陆 2港台 3海外）
        public String bloodtype;
        public List<String> master; // 导演
        public List<String> career; // 职业
        public List<String> masterpiece; // 代表作

        public String getCareerString() {
            return listToString(career);
        }

        public String getMasterPieceString() {
            return listToString(masterpiece);
        }

        public String getMasterString() {
            return listToString(master);
        }

        /**
         * Prefixes every element with "、" and then drops the first character, so ["a", "b"]
         * becomes "、a、b" and then "a、b". A null or empty list gives "".
         */
        public String listToString(List<String> arraylist) {
            String string = "";
            if (arraylist != null && arraylist.size() != 0) {
                for (String s : arraylist) {
                    string = string + "、" + s;
                }
                string = string.substring(1, string.length());
                return string;
            }
            return string;
        }
    }
}
