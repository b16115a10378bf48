/*
 * Holds a page of music entries from the JSON "list" key, with a request id and total. Each entry
 * carries ids, names, counts, a poster list, labels, abstract, score, lyric and tag info, and an
 * attribute_info list of size, format and quality.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MusicListObject extends BaseResponse {
    @SerializedName("list")
    @Expose
    public List<MusicListItem> musicList;

    public String request_id;
    /**
     * A boxed Integer stays null when the key is missing; unboxing it into an int then throws
     * NullPointerException. The same holds for the other Integer counts.
     */
    public Integer total;

    public class MusicListItem implements Serializable {
        public String music_id;
        public String music_name;
        public String album_name;
        public Integer praise_num;
        public Integer comment_num;
        public Integer degrade_num;
        public Integer score_num;
        @SerializedName("poster_list")
        @Expose
        public PosterList posterList;
        public String label;
        public String label_name;
        /**
         * Renamed because "abstract" is a Java keyword.
         */
        @SerializedName("abstract")
        @Expose
        public String abstracts;
        public String score;
        public String desc;
        public Integer times;
        @SerializedName("attribute_info")
        @Expose
        public List<Attributeinfo> attributeInfoList;
        public String singer_name;
        public String singer_id;
        public String lyricist;
        public String composer;
        public String lyric_url;
        public String tag;
        public String is_ktv;
        public String is_hide;
    }

    public class Attributeinfo implements Serializable {
        public Integer size;
        public String format;
        public String quality;
    }
}
