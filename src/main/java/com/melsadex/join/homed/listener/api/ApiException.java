package com.melsadex.join.homed.listener.api;

/**
 * A reply whose ret is not 0: carries the ret as error code and ret_msg as message.
 */
public class ApiException extends RuntimeException {

    /**
     * The code is kept apart from the message so callers can branch on the server's ret value.
     */
    private final int errorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
