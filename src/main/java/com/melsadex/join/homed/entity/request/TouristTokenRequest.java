/*
 * Gson writes the three fields as the request body; the constructor sets all of them and nothing
 * changes them afterwards.
 */
package com.melsadex.join.homed.entity.request;

import com.google.gson.annotations.Expose;

/**
 * JSON body of account/get_access_token for a guest:
 * {"role":"guest","deviceno":"...","deviceType":"3"}.
 */
public class TouristTokenRequest {

	@Expose
	private String role;
	@Expose
	private String deviceno;
	@Expose
	private String deviceType;

	public TouristTokenRequest(String role, String deviceno, String deviceType) {
		this.role = role;
		this.deviceno = deviceno;
		this.deviceType = deviceType;
	}
}
