package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Envelope every reply carries: ret 0 means success, ret_msg the server's message.
 */
public class BaseResponse implements Serializable {

	/**
	 * Gson leaves ret at 0 when the key is missing, so a reply without ret reads as success.
	 */
	@Expose
	public int ret;

	@Expose
	public String ret_msg;

	public int getRet() {
		return ret;
	}
}
