package com.nornezo.utils;

import android.content.Context;
import android.net.Uri;

import com.nornezo.nxgd.api.RetrofitClient;
import com.nornezo.nxgd.util.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the Wasu server (RetrofitClient.BASE_URL) for the play strings: reports events and
 * play authorisations, and fetches the safe key. Each request runs on its own thread; a failed
 * report is only logged.
 */
public class AnalyticsUtil {

    /** Reports a custom event: GET Phone/report?event=&lt;eventId&gt;&value=&lt;value&gt;. */
    public void reportEvent(Context context, String eventId, String value) {
        request("Phone/report?event=" + Uri.encode(eventId) + "&value=" + Uri.encode(value), null);
    }

    /** Reports a play string handed out: GET Phone/report?event=auth&vid=..&key=..&url=... */
    public void reportAuthEvent(Context context, String vid, String key, String url) {
        request("Phone/report?event=auth&vid=" + Uri.encode(vid) + "&key=" + Uri.encode(key)
                + "&url=" + Uri.encode(url), null);
    }

    /**
     * Fetches the safe key (GET Phone/safekey, reply {"safekey":"..."}) and stores it with the
     * time for ToolUtil.
     */
    public void fetchSafeKey(final Context context) {
        request("Phone/safekey", new Reply() {
            @Override
            public void onReply(String body) throws Exception {
                String safeKey = new JSONObject(body).optString("safekey");
                if (!StringUtil.isEmpty(safeKey)) {
                    context.getSharedPreferences(ToolUtil.PREFS, Context.MODE_PRIVATE).edit()
                            .putString(ToolUtil.KEY_SAFE_KEY, safeKey)
                            .putLong(ToolUtil.KEY_SAFE_KEY_TIME, System.currentTimeMillis())
                            .apply();
                }
            }
        });
    }

    private interface Reply {
        void onReply(String body) throws Exception;
    }

    private void request(final String path, final Reply reply) {
        final String url = RetrofitClient.BASE_URL + path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    if (reply != null) {
                        reply.onReply(out.toString("UTF-8"));
                    }
                } catch (Exception e) {
                    LogUtil.print("wasu request failed: " + url + " " + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
