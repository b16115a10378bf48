/*
 * Holds a reply listing point history records. Each record names its operation and strategy, how
 * the points were earned, the time, the device type and a signed value.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BonusPointDetailResp extends BaseResponse {
    public List<BonusPointDetailEntity> list;

    public class BonusPointDetailEntity implements Serializable {
        public String operate_id;
        public String operate_name;
        public String strategy_id;
        public String strategy_name;
        public String bak;
        public int way; // '兑换方式 : 1积分，2V币',积分玩法 (试播 邀请码兑换都是积分玩法)
        public String time;
        @SerializedName("device_type")
        public int deviceType; // 60 APP    81 TV-APP
        public int value; // >0 + < 0 -
    }
}
