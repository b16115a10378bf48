package com.nornezo.jsbridge;

/**
 * Answers the page's call: data is handed to the page's callback.
 */
public interface CallBackFunction {

    /**
     * The stored callback is deleted on the first answer, so later answers reach nothing.
     */
    void respond(String data);
}
