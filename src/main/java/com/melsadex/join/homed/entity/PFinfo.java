package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Present/following program of a channel (pf_info entry); times are UTC seconds.
 */
public class PFinfo implements Serializable {

	@Expose
	private String name;
	/**
	 * UTC seconds, like end_time. end_time - start_time is the program length, e.g. 1800 for half
	 * an hour.
	 */
	@Expose
	private long start_time;
	@Expose
	private long end_time;

	public String getName() {
		return name;
	}

	public long getStart_time() {
		return start_time;
	}

	public long getEnd_time() {
		return end_time;
	}
}
