/*
 * Describes a purchasable package: its id, name and description, a target type, a list of Price
 * entries, integer flags for auto-renewal, renewability and binding restriction, and two duration
 * objects. Gson fills the fields from JSON keys that match their names. The price key is also
 * named explicitly, so renaming that field keeps its key. The accessors read and write the fields
 * directly with no checks.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VipPackageInfo implements Serializable{
	@Expose
	private long package_id;
	@Expose
	private String name;
	@Expose
	private String desc;
	@Expose
	private int target_type;
	@Expose
	@SerializedName("price")
	private List<Price> price;
	/**
	 * These three flags keep the raw integers sent in the JSON, and 0 when a key is absent.
	 */
	@Expose
	private int auto_renew;
	@Expose
	private int renewable;
	@Expose
	private int binding_restrict;
	@Expose
	private UsableDuration usable_duration;
	@Expose
	private AvailableDuration available_duration;
	public int getAuto_renew() {
		return auto_renew;
	}
	public void setAuto_renew(int auto_renew) {
		this.auto_renew = auto_renew;
	}
	public AvailableDuration getAvailable_duration() {
		return available_duration;
	}
	public void setAvailable_duration(AvailableDuration available_duration) {
		this.available_duration = available_duration;
	}
	public int getBinding_restrict() {
		return binding_restrict;
	}
	public void setBinding_restrict(int binding_restrict) {
		this.binding_restrict = binding_restrict;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getPackage_id() {
		return package_id;
	}
	public void setPackage_id(long package_id) {
		this.package_id = package_id;
	}
	/**
	 * This is null when the JSON has no price key, and no empty list is put in its place.
	 */
	public List<Price> getPrice() {
		return price;
	}
	public void setPrice(List<Price> price) {
		this.price = price;
	}
	public int getRenewable() {
		return renewable;
	}
	public void setRenewable(int renewable) {
		this.renewable = renewable;
	}
	public int getTarget_type() {
		return target_type;
	}
	public void setTarget_type(int target_type) {
		this.target_type = target_type;
	}
	public UsableDuration getUsable_duration() {
		return usable_duration;
	}
	public void setUsable_duration(UsableDuration usable_duration) {
		this.usable_duration = usable_duration;
	}


}
