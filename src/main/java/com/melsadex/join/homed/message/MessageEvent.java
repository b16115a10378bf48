package com.melsadex.join.homed.message;

/** A websocket message posted on the Otto bus: its type, the user it concerns and its body. */
public class MessageEvent {

	/**
	 * Unset fields stay 0 or null. Nothing here checks that the type, user or content were filled
	 * in before posting.
	 */
	private int message_type;
	private String userid;
	private String content;

	public int getMessage_type() {
		return message_type;
	}

	public void setMessage_type(int message_type) {
		this.message_type = message_type;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
