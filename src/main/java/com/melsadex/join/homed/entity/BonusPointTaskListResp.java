/*
 * Holds a reply of point task groups. Each TaskGroup, filled from "group_list", takes its name
 * from "strategy_name" and its tasks from "strategy_list". Each TaskStrategy describes the reward
 * unit and values, the cycle, limits and progress counts, and wait_claim decides whether a claim
 * button is shown.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BonusPointTaskListResp extends BaseResponse {
    @SerializedName("group_list")
    public List<TaskGroup> groupList;

    public static class TaskGroup implements Serializable {
        public String id;
        @SerializedName("strategy_name")
        public String name;
        @SerializedName("strategy_list")
        public List<TaskStrategy> taskStrategyList;
    }

    public static class TaskStrategy implements Serializable {
        public String id;
        @SerializedName("task_id")
        public String taskId;
        @SerializedName("task_name")
        public String taskName;
        public String name;
        public String desc;
        public int unit; // 1积分 2 V币 3、V币 4 V币
        /**
         * divisor and basalValue are kept as the strings sent, so any arithmetic on them needs
         * parsing first.
         */
        public String divisor; // 除数
        @SerializedName("basalvalue")
        public String basalValue; // 基准值
        public List<Integer> value; // value>0 + value<0 -
        public int cycle; // 0日 1周 2月 3年 4永久
        public int is_first; // 首次：1是 0 否
        public int day; // 天数
        public int times; // 上限次数
        public int finished_times; // 已完成次数
        public int wait_claim; // 待领取值；判断待领取数值是否显示领取按钮 -1表示无领取；>0则表示可领取
        public int claim_way; // 是否可申请 1是 0否
        public int claimed; // 已领取值
    }
}
