/*
 * Stateless static helpers that do not depend on each other. They convert dp to pixels, format
 * byte counts with a unit letter, and build a play address through WasuVodController. They also
 * take the last path segment of a URL, parse an OkHttp response body as a JSON array, trim a title
 * suffix, and format play counts in units of 万 (ten thousand).
 */
package com.nornezo.nxgd.util;

import android.content.Context;
import android.text.TextUtils;

import com.nornezo.vod.WasuVodController;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

public class CommonUtil2 {

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to nearest. For example, 3 dp
        // at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dp * scale + 0.5f);
    }


    public static String formatFileSize(long fileSize) {
        if (fileSize <= 0) {
            return "0";
        } else {
            String[] sizeUnit = new String[]{"B", "K", "M", "G", "T"};
            double len = (double) fileSize;
            // The unit index is the floor of log base 1024 of the size, and the value is then
            // truncated to a whole number. For 1536 bytes the ratio is about 1.058, giving index
            // 1, and 1536/1024 = 1.5 becomes "1K".
            int unitIndex = (int) (Math.log10((double) fileSize) / Math.log10(1024.0));
            return (int) (len / Math.pow(1024.0, unitIndex)) + sizeUnit[unitIndex];
        }
    }


    /**
     * Returns "" when the link is empty or when building the address throws; otherwise it returns
     * whatever WasuVodController.create produced.
     */
    public static String getPlayUrl(Context mContext, String link, long timestamp, boolean isBase64, boolean isRadioplay, String token, String psign, boolean canUseMp4) {
        String route = "";
        if (TextUtils.isEmpty(link))
            return route;

        try {
            if (!canUseMp4 && link.endsWith(".mp4")) {
                int index = link.lastIndexOf(".");
                String head = link.substring(0, index);
                link = head + "/playlist.m3u8";
            }
            WasuVodController.VODFORMAT format = WasuVodController.VODFORMAT.M3U8;
            if (canUseMp4) {
                format = WasuVodController.VODFORMAT.MP4;
            }
            route = WasuVodController.getInstance(mContext)
                    .create(link, token, psign, null, format);
            LogUtil.print("播放地址:" + route);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return route;
    }

    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            return url.length() > 0 && url.lastIndexOf("/") > 0 ? url.substring(url.lastIndexOf("/"), url.length()).replaceAll("/", "") : "";
        }
    }

    /**
     * 将响应体解析为JSONArray
     *
     * @param body 响应体
     * @return 解析失败或数组为空时返回null
     */
    public static JSONArray parseJsonArray(ResponseBody body) {
        JSONArray jsonArr = null;
        if (body != null) {
            try {
                // OkHttp's string() reads and consumes the body, so the caller cannot read it
                // again. On an I/O or parse error the array stays null.
                jsonArr = new JSONArray(body.string());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (jsonArr != null && jsonArr.length() > 0) {
                return jsonArr;
            }
        }
        return null;
    }

    /**
     * Strips the suffix only when the text after the first '|' is exactly 共集. "ABC|共集" becomes
     * "ABC", but "A|B|共集" is returned unchanged. A null title throws.
     */
    public static String removeCollectionSuffix(String title) {
        int index = title.indexOf('|');
        if (index != -1) {
            String suffix = title.substring(index + 1);
            if (suffix.equals("共集")) {
                return title.substring(0, index);
            }
        }
        return title;
    }

    public static String formatPlayCount(String playCountStr) {
        String result = "";
        try {
            if (TextUtils.isEmpty(playCountStr) || playCountStr.equals("0")) {
                throw new Exception();
            }
            // Strings longer than four characters are divided by 10000 and shown with one decimal
            // in the default locale, so "123456" gives "12.3万". Empty text, "0" and non-numeric
            // long strings throw and fall back to "1.0万".
            if (playCountStr.length() > 4) {
                double value = Double.valueOf(playCountStr) / 10000.0d;
                result = String.format("%.1f", value) + "万";
            } else {
                // Short strings are not divided. Their first two characters are read as X.Y, so
                // "1234" gives "1.2万" and "56" gives "5.6万".
                if (playCountStr.length() > 1) {
                    result = playCountStr.charAt(0) + "." + playCountStr.charAt(1) + "万";
                } else {
                    // A single character c gives "c.0万", so "7" becomes "7.0万".
                    result = playCountStr.charAt(0) + ".0万";
                }
            }
            return result;
        } catch (Exception ex) {
            result = "1.0万";
            return result;
        }

    }
}
