package com.nornezo.jsbridge;

/**
 * Native side of a bridge call from the page: data as sent by the page, function to answer it.
 */
public interface BridgeHandler {

    /**
     * Called on the main thread; data that is not a string arrives JSON-stringified.
     */
    void handler(String data, CallBackFunction function);
}
