/*
 * Holds a value-added asset's name, price, amount and description. None of the fields has
 * @SerializedName, so each JSON key is the field name exactly as spelled, and renaming a field
 * changes the key it reads. The price and amount are boxed Integers, so they stay null when
 * absent.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VassetInfo implements Serializable {
	@Expose
	private String vaset_name;
	@Expose
	private Integer vasset_price;
	@Expose
	private Integer vaset_amount;
	@Expose
	private String vasset_desc;

	public String getVaset_name() {
		return vaset_name;
	}

	public void setVaset_name(String vaset_name) {
		this.vaset_name = vaset_name;
	}

	public Integer getVasset_price() {
		return vasset_price;
	}

	public void setVasset_price(Integer vasset_price) {
		this.vasset_price = vasset_price;
	}

	public Integer getVaset_amount() {
		return vaset_amount;
	}

	public void setVaset_amount(Integer vaset_amount) {
		this.vaset_amount = vaset_amount;
	}

	public String getVasset_desc() {
		return vasset_desc;
	}

	public void setVasset_desc(String vasset_desc) {
		this.vasset_desc = vasset_desc;
	}
}
