package com.melsadex.java.vote;

/**
 * Score reply; code and message come from VoteBaseRepsonse.
 */
public class ScoreResp extends VoteBaseRepsonse {


    /**
     * score : 10000
     * code : 0
     * message : 请求成功
     */

    public long score;
}
