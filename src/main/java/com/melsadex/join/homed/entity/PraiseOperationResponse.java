/*
 * Carries praise and degrade counts as strings and returns them as longs.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.SerializedName;

public class PraiseOperationResponse extends BaseResponse {

    @SerializedName("praise_num")
    public String praiseNum;

    @SerializedName("degrade_num")
    public String degradeNum;

    /**
     * Any parse failure yields 0, whether the value is null, empty, non-numeric or beyond the long
     * range: "12" gives 12 and "abc" gives 0.
     */
    public long getPraiseNum() {
        try {
            return Long.parseLong(praiseNum);
        } catch (Exception e) {
            return 0;
        }
    }

    public long getDegradeNum() {
        try {
            return Long.parseLong(degradeNum);
        } catch (Exception e) {
            return 0;
        }
    }
}
