/*
 * Response carrying a single code string alongside the BaseResponse fields.
 */
package com.melsadex.join.homed.entity;

public class ValidateVerifyCodeResp extends BaseResponse {

	public String code;
}
