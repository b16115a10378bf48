// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no package registry serves;
// not the SDK itself. Only the members the app calls.
package com.iflytek.cloud;

/** One piece of recognised text as the service's JSON ("sn", "ls", "ws" words). */
public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
