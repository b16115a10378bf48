/*
 * Models a subject's details as public fields set directly by Gson: text fields, an int type, a
 * score, favourite state, counts and posters.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.SerializedName;

public class SubjectInfo extends BaseResponse {

    /**
     * "abstract" is a Java keyword, so the JSON key is mapped to a_abstract.
     */
    @SerializedName(value = "abstract")
    public String a_abstract;

    public String background;
    public String contenttype;
    public String devicetype;
    public String desc;
    public String keywords;
    public String name;
    public String subtype;

    public int is_favorite;
    public int type;
    public int score;
    public long comment_num;
    public long degrade_num;
    public long praise_num;
    public String tab;
    public long times;

    public PosterList poster_list;
    public String tag;

    public long score_num;
    public long subject_num;


}
