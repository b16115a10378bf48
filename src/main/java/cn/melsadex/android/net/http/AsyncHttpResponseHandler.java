package cn.melsadex.android.net.http;

/**
 * Answer of an AsyncHttpClient request, called on the main thread. Callers override what they
 * need; onSuccess(int, String) hands on to onSuccess(String).
 */
public class AsyncHttpResponseHandler {

    public void onSuccess(String content) {
    }

    /**
     * Lets callers that override only onSuccess(String) still be called.
     */
    public void onSuccess(int statusCode, String content) {
        onSuccess(content);
    }

    /**
     * No-op by default.
     */
    public void onFailure(Throwable error, String content) {
    }
}
