package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

/**
 * Reply of account/get_access_token and account/refresh_access_token for a guest.
 */
public class TouristGetToken extends BaseResponse {

	/**
	 * The camelCase names are the JSON keys, so renaming a field breaks parsing.
	 */
	@Expose
	public String accessToken;
	@Expose
	public String refreshToken;
	/**
	 * When the token should be refreshed, as the server sends it.
	 */
	@Expose
	public long refreshTime;
}
