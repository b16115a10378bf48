/*
 * Wraps one GameInfo under data, beside the inherited code and message.
 */
package com.melsadex.java.vote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GameDetailObject extends VoteBaseRepsonse {

    @Expose
    @SerializedName("data")
    public GameInfo data;

}
