/*
 * Comment submission response adding a request id and a review flag string.
 */
package com.melsadex.join.homed.entity;

import java.io.Serializable;

public class SubmitCommentResp extends BaseResponse implements Serializable {

	public String request_id;
	public String is_review;

}
