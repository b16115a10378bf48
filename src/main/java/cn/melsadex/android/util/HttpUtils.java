package cn.melsadex.android.util;

import cn.melsadex.android.net.cache.HttpCodeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * HTTP helpers; request() is the one transfer the JSON, service and http clients share.
 */
public class HttpUtils {

    /**
     * True when the host name resolves within timeoutMs milliseconds.
     */
    public static boolean checkDNSResolve(final String host, int timeoutMs) {
        FutureTask<InetAddress> lookup = new FutureTask<InetAddress>(new Callable<InetAddress>() {
            @Override
            public InetAddress call() throws Exception {
                return InetAddress.getByName(host);
            }
        });
        // One new thread per call; after a timeout it keeps running until the resolver returns.
        new Thread(lookup).start();
        try {
            // Timeout, unknown host or interruption all give false.
            return lookup.get(timeoutMs, TimeUnit.MILLISECONDS) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The charset named in the answer's Content-Type, UTF-8 when it names none.
     */
    public static String getCharSet(URLConnection conn) {
        String type = conn.getContentType();
        if (type != null) {
            // E.g. text/html; charset="ISO-8859-1" gives ISO-8859-1. The name is matched
            // case-insensitively.
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring("charset=".length()).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    /**
     * Appends a query string to a url that may already hold one.
     */
    public static String urlWithQuery(String url, String query) {
        // A null or empty query leaves url unchanged.
        if (query == null || query.length() == 0) {
            return url;
        }
        if (url.indexOf('?') < 0) {
            return url + "?" + query;
        }
        // E.g. a?x=1 with b=2 gives a?x=1&b=2; a? gives a?b=2.
        return url + (url.endsWith("?") || url.endsWith("&") ? "" : "&") + query;
    }

    /**
     * GET of url when body is null, else POST of body; returns the answer text. An answer other
     * than HTTP 200 throws HttpCodeException. A '|' that hand-built addresses carry (e.g.
     * postersize=1280x720|138x138) is sent encoded, which means the same to the server: strict
     * HTTP servers refuse the raw character in the request line.
     */
    public static String request(String url, String body, String contentType) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url.replace("|", "%7C")).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (body != null) {
                conn.setRequestMethod("POST");
                // Must be set before getOutputStream.
                conn.setDoOutput(true);
                if (contentType != null) {
                    conn.setRequestProperty("Content-Type", contentType);
                }
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                // Closed before asking for the code, so the whole body has gone out.
                out.close();
            }
            int code = conn.getResponseCode();
            // Any other code, 201 and 204 included, throws with the url as passed in.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpCodeException(code, url);
            }
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            IOUtils.streamCopy(conn.getInputStream(), bao);
            // An unknown charset name throws UnsupportedEncodingException, an IOException, so
            // callers treat it as a failed request.
            return new String(bao.toByteArray(), getCharSet(conn));
        } finally {
            // Runs on every path, thrown codes included.
            conn.disconnect();
        }
    }
}
