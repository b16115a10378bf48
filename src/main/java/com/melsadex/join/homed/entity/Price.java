/*
 * Describes one price option: id and name from "price_id" and "price_name", amount, platform and
 * currency as boxed Integers, plus a nested virtual asset info, valid duration and usable
 * duration.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Price implements Serializable {
    @SerializedName("price_id")
    public String priceId;
    @SerializedName("price_name")
    public String priceName;
    /**
     * The Integer fields are null when absent; unboxing them without a check throws
     * NullPointerException.
     */
    @Expose
    private Integer amount;
    @Expose
    private Integer business_plateform;
    @Expose
    private Integer currency;
    @Expose
    private VassetInfo vasset_info;
    @Expose
    private ValidDuration valid_duration;

    @Expose
    private UsableDuration usable_duration;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getBusiness_plateform() {
        return business_plateform;
    }

    public void setBusiness_plateform(Integer business_plateform) {
        this.business_plateform = business_plateform;
    }

    public Integer getCurrency() {
        return currency;
    }

    public void setCurrency(Integer currency) {
        this.currency = currency;
    }

    public ValidDuration getValid_duration() {
        return valid_duration;
    }

    public void setValid_duration(ValidDuration valid_duration) {
        this.valid_duration = valid_duration;
    }

    public VassetInfo getVasset_info() {
        return vasset_info;
    }

    public void setVasset_info(VassetInfo vasset_info) {
        this.vasset_info = vasset_info;
    }

    public UsableDuration getUsable_duration() {
        return usable_duration;
    }

    public void setUsable_duration(UsableDuration usable_duration) {
        this.usable_duration = usable_duration;
    }
}
