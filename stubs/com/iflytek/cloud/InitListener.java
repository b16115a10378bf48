// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no package registry serves;
// not the SDK itself. Only the members the app calls.
package com.iflytek.cloud;

/** Told once whether the recognizer could be set up (0 = yes, else an error code). */
public interface InitListener {
	void onInit(int code);
}
