/*
 * Holds a member's point balance, today's gain and limit, growth value, rule text, and unclaimed
 * points mapped from "wait_claim".
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.SerializedName;

public class BonusPointMemberInfoResp extends BaseResponse {
    public long bonuspoint;//积分值
    public long increment;//当日获取积分值
    public long day_limit;//积分上限值
    public long today_points;//当日可获取积分值
    public long growth;//成长值
    public String rule;//积分规则
    @SerializedName("wait_claim")
    public long waitClaim;  // 待领取积分
}
