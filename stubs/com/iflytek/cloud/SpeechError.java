// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no package registry serves;
// not the SDK itself. Only the members the app calls.
package com.iflytek.cloud;

/** An error of a listening session: a code and its description. */
public class SpeechError extends Exception {

	private final int errorCode;
	private final String description;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
		this.description = description;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? description + "(错误码:" + errorCode + ")" : description;
	}
}
