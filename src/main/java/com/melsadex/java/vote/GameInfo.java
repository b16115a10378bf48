package com.melsadex.java.vote;

import java.io.Serializable;

/**
 * Dates and times stay as raw strings; nothing here parses them.
 */
public class GameInfo implements Serializable {
    public int id;
    public String name;
    public int status;//状态（0未开始 1进行中 2结束）
    public String description;
    public String contentImage;
    public String slogan;
    public String startDate;
    public String startTime;
    public String endDate;
    public String endTime;
    public String title;

    public boolean expired; // true 游戏已经结束，false 游戏未结束
    public int voteStatus; // 此游戏下是否可以给娱乐区 votestatus=1时 true，否则 false 0 不允许 1允许
    public String voteTitle;
}
