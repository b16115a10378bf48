/*
 * Holds a start and end time as boxed Integers, so a missing JSON key leaves null instead of zero.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ValidDuration implements Serializable {
	@Expose
	private Integer end_time;
	@Expose
	private Integer start_time;

	public Integer getEnd_time() {
		return end_time;
	}

	public void setEnd_time(Integer end_time) {
		this.end_time = end_time;
	}

	public Integer getStart_time() {
		return start_time;
	}

	public void setStart_time(Integer start_time) {
		this.start_time = start_time;
	}
}
