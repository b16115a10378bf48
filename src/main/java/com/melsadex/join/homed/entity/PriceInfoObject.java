/*
 * Reads price targets from the JSON "list" key into target_list, along with a total count. Each
 * target holds an id, a name, a list of Price options, order, target and sub types, a description,
 * and available and usable durations. The code holds only getters and setters. A target and each
 * of its prices can carry their own usable duration.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 价格信息属性
 */
public class PriceInfoObject extends BaseResponse {

    @SerializedName("list")
    @Expose
    private List<PriceTargetItem> target_list;

    /**
     * Static nested, so items can be created without an enclosing PriceInfoObject.
     */
    public static class PriceTargetItem implements Serializable {

        @Expose
        private String target_id;

        @Expose
        private String target_name;

        /**
         * Declared as ArrayList rather than List; the getter returns this same list, so changes
         * made through it show in the item.
         */
        @SerializedName("price")
        @Expose
        private ArrayList<Price> price;

        /**
         * The int fields default to 0 when their keys are absent, which cannot be told apart from
         * an explicit 0.
         */
        @Expose
        private int order_type;
        @Expose
        private int target_type;

        /**
         * A separate object from usable_duration below; both stay null when their keys are
         * missing.
         */
        @Expose
        private AvailableDuration available_duration;

        @Expose
        private String desc;

        @Expose
        private int sub_type;

        /**
         * This is the target-level usable duration; each Price in the price list has its own.
         */
        @Expose
        private UsableDuration usable_duration;

        public String getTarget_id() {
            return target_id;
        }

        public void setTarget_id(String target_id) {
            this.target_id = target_id;
        }

        public String getTarget_name() {
            return target_name;
        }

        public void setTarget_name(String target_name) {
            this.target_name = target_name;
        }

        public ArrayList<Price> getPrice() {
            return price;
        }

        public void setPrice(ArrayList<Price> price) {
            this.price = price;
        }

        public int getOrder_type() {
            return order_type;
        }

        public void setOrder_type(int order_type) {
            this.order_type = order_type;
        }

        public int getTarget_type() {
            return target_type;
        }

        public void setTarget_type(int target_type) {
            this.target_type = target_type;
        }

        public AvailableDuration getAvailable_duration() {
            return available_duration;
        }

        public void setAvailable_duration(AvailableDuration available_duration) {
            this.available_duration = available_duration;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getSub_type() {
            return sub_type;
        }

        public void setSub_type(int sub_type) {
            this.sub_type = sub_type;
        }

        public UsableDuration getUsable_duration() {
            return usable_duration;
        }

        public void setUsable_duration(UsableDuration usable_duration) {
            this.usable_duration = usable_duration;
        }

    }

    /**
     * Read from "total" and kept independent of target_list, so it may differ from the list size.
     */
    @Expose
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored reference with no copy; it is null when the JSON had no "list" key.
     */
    public List<PriceTargetItem> getTarget_list() {
        return target_list;
    }

    public void setTarget_list(List<PriceTargetItem> target_list) {
        this.target_list = target_list;
    }

}
