/*
 * Event object wrapping one message string, set once at construction.
 */
package com.melsadex.join.homed.otto;

public class OttoWSMessage {

	private String message; 
	public String getMessage() {
		return message;
	}

	public OttoWSMessage(String message) {
		this.message = message;
	}
}
