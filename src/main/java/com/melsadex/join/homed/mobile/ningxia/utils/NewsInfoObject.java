/*
 * Holds a news item parsed from a server response. NewsInfoObject extends BaseResponse with a
 * single NewsInfo. Its fields carry @Expose, so a Gson set to use only exposed fields fills them
 * by their JSON names. Besides plain getters and setters, NewsInfo formats the praise and degrade
 * counts for display. It also selects image URLs of a requested size from news_img_list; when none
 * match, it falls back to images that share the first image's file name.
 */
package com.melsadex.join.homed.mobile.ningxia.utils;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.entity.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsInfoObject extends BaseResponse {

    @Expose
    private NewsInfo info;

    public NewsInfo getInfo() {
        return info;
    }

    public void setInfo(NewsInfo info) {
        this.info = info;
    }

    /**
     * Non-static inner class, so every NewsInfo instance keeps a reference to an enclosing
     * NewsInfoObject.
     */
    public class NewsInfo implements Serializable {
        @Expose
        private int comment_num;
        @Expose
        private int degrade_num;
        /**
         * Raw praise count; getShowPraise_num turns it into display text.
         */
        @Expose
        private int praise_num;
        //用户打的分数
        @Expose
        private int my_score;
        //内容
        @Expose
        private String content;
        //类型
        @Expose
        private int type;
        //数据id
        @Expose
        private long news_id;
        //图片列表
        @Expose
        @SerializedName("news_img_list")
        private List<String> news_img_list;
        //发布时间
        @Expose
        private String release_time;
        @Expose
        private String title;

        @Expose
        private List<Integer> column;

        //用户是否收藏
        @Expose
        private int is_favorite;

        @Expose
        private List<String> keywords;

        @Expose
        private String provider_icon_font;

        @Expose
        private String providerid;

        /**
         * Per-user record fields are plain ints filled from the response; nothing here interprets
         * their values.
         */
        @Expose
        private int my_praise_record;

        @Expose
        private int my_score_record;

        //平均分数
        @Expose
        private int score;
        //打分人数
        @Expose
        private int score_num;

        @Expose
        private String source;


        @Expose
        private String source_icon_font;
        //浏览人数
        @Expose
        private int times;

        /**
         * Read-only from this class: it has a getter but no setter, so only deserialization sets
         * it.
         */
        @Expose
        private int content_type;

        public int getContent_type() {
            return content_type;
        }

        public int getComment_num() {
            return comment_num;
        }

        public void setComment_num(int comment_num) {
            this.comment_num = comment_num;
        }

        public int getDegrade_num() {
            return degrade_num;
        }

        public void setDegrade_num(int degrade_num) {
            this.degrade_num = degrade_num;
        }

        public int getPraise_num() {
            return praise_num;
        }

        public void setPraise_num(int praise_num) {
            this.praise_num = praise_num;
        }

        /**
         * Counts below 10000 are shown as the plain integer. From 10000 up, the count is divided
         * by 10000 as a double and suffixed with 万, without rounding: 12345 gives "1.2345万" and
         * 10000 gives "1.0万".
         */
        public String getShowPraise_num() {
            String numString = praise_num + "";
            if (praise_num >= 10000) {
                numString = (praise_num * 1.0 / 10000.0) + "万";
            }
            return numString;
        }

        /**
         * Same rule as getShowPraise_num, applied to degrade_num; for example, 25000 gives "2.5万".
         */
        public String getShowDegrade_num() {
            String numString = degrade_num + "";
            if (degrade_num >= 10000) {
                numString = (degrade_num * 1.0 / 10000.0) + "万";
            }
            return numString;
        }

        public int getMy_score() {
            return my_score;
        }

        public void setMy_score(int my_score) {
            this.my_score = my_score;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getNews_id() {
            return news_id;
        }

        public void setNews_id(long news_id) {
            this.news_id = news_id;
        }

        public List<String> getNews_img_list() {
            return news_img_list;
        }

        public void setNews_img_list(List<String> news_img_list) {
            this.news_img_list = news_img_list;
        }

        public String getRelease_time() {
            return release_time;
        }

        public void setRelease_time(String release_time) {
            this.release_time = release_time;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<Integer> getColumn() {
            return column;
        }

        public void setColumn(List<Integer> column) {
            this.column = column;
        }

        public int getIs_favorite() {
            return is_favorite;
        }

        public void setIs_favorite(int is_favorite) {
            this.is_favorite = is_favorite;
        }

        public List<String> getKeywords() {
            return keywords;
        }

        public void setKeywords(List<String> keywords) {
            this.keywords = keywords;
        }

        public String getProvider_icon_font() {
            return provider_icon_font;
        }

        public void setProvider_icon_font(String provider_icon_font) {
            this.provider_icon_font = provider_icon_font;
        }

        public String getProviderid() {
            return providerid;
        }

        public void setProviderid(String providerid) {
            this.providerid = providerid;
        }

        public int getMy_praise_record() {
            return my_praise_record;
        }

        public void setMy_praise_record(int my_praise_record) {
            this.my_praise_record = my_praise_record;
        }

        public int getMy_score_record() {
            return my_score_record;
        }

        public void setMy_score_record(int my_score_record) {
            this.my_score_record = my_score_record;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getScore_num() {
            return score_num;
        }

        public void setScore_num(int score_num) {
            this.score_num = score_num;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getSource_icon_font() {
            return source_icon_font;
        }

        public void setSource_icon_font(String source_icon_font) {
            this.source_icon_font = source_icon_font;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        /**
         * Returns the images whose URL contains size. An empty or null size returns news_img_list
         * itself, which may be null. A non-empty size returns a new list, possibly empty.
         */
        public List<String> getNewsImgListBySize(String size) {
            if (TextUtils.isEmpty(size)) {
                return news_img_list;
            }
            List<String> result = new ArrayList<>();
            // With no image list there is nothing to filter, so an empty list is returned rather
            // than null.
            if (news_img_list == null) {
                return result;
            }
            for (String imgUrl : news_img_list) {
                // Plain substring test, so size may match anywhere in the URL, not just in a size
                // segment.
                if (imgUrl.contains(size)) {
                    result.add(imgUrl);
                }
            }
            // Fallback when no URL contains size: the key is the first URL's file name from its
            // last '/' onward, keeping the slash. Every URL containing that key is collected. For
            // ".../a/b.jpg" the key is "/b.jpg", so the first URL itself is included.
            if (result.size() == 0 && news_img_list != null && news_img_list.size() > 0) {
                String headUrl = news_img_list.get(0);
                // A first URL that is empty or has no '/' skips the fallback and leaves the result
                // empty.
                if (!TextUtils.isEmpty(headUrl) && headUrl.contains("/")) {
                    String picName = headUrl.substring(headUrl.lastIndexOf("/"));
                    for (String imgUrl : news_img_list) {
                        if (imgUrl.contains(picName)) {
                            result.add(imgUrl);
                        }
                    }
                }
            }
            return result;
        }

    }


}
