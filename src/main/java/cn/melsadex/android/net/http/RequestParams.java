package cn.melsadex.android.net.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were put; toString() gives them as a query string.
 * Null keys or values are left out.
 */
public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /**
     * Putting a key again replaces its value but keeps its first position.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // '&' goes before every pair but the first; e.g. a=1 and b="x y" give a=1&b=x+y.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected to happen.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
