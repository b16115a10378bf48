/*
 * post turns the entity into text with bodyOf, runs HttpUtils.request on a shared thread pool,
 * then hands the outcome to the handler through a main-looper Handler: onSuccess with the answer
 * text or onFailure with the IOException. syncPost takes the same body path on the calling thread
 * and sends no Content-Type.
 */
package cn.melsadex.android.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.melsadex.android.util.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;

/**
 * Posts a request body on a background thread and answers on the main thread.
 */
public class AsyncHttpClient {

    /**
     * Shared by every instance; a cached pool starts a new thread when none is idle, so posts do
     * not wait behind each other.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    public void post(Context context, final String url, final HttpEntity entity,
            final String contentType, final AsyncHttpResponseHandler handler) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String content = null;
                Throwable error = null;
                try {
                    content = HttpUtils.request(url, bodyOf(entity), contentType);
                } catch (IOException e) {
                    error = e;
                }
                final String result = content;
                final Throwable failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            // request returns normally only after a 200 answer, so the code passed
                            // here is always HTTP_OK.
                            handler.onSuccess(HttpURLConnection.HTTP_OK, result);
                        } else {
                            handler.onFailure(failure, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts on the calling thread and returns the answer text.
     */
    public String syncPost(String url, HttpEntity entity) throws IOException {
        return HttpUtils.request(url, bodyOf(entity), null);
    }

    private static String bodyOf(HttpEntity entity) throws IOException {
        if (entity == null) {
            // An empty string, not null, so request still sends a POST with an empty body; a null
            // body would make it a GET.
            return "";
        }
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        entity.writeTo(bao);
        // request encodes this text back as UTF-8 before sending it.
        return new String(bao.toByteArray(), "UTF-8");
    }
}
