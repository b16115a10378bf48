/*
 * An IOException that carries the HTTP status code of a failed request, with the code and URL in
 * its message.
 */
package cn.melsadex.android.net.cache;

import java.io.IOException;

public class HttpCodeException extends IOException {

    private int statusCode;

    public HttpCodeException(int code, String url) {
        super("Server returned HTTP response code:" + code + " for URL:" + url);
        this.statusCode = code;
    }

    public int code() {
        return statusCode;
    }

}
