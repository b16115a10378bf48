/*
 * Holds one media asset's catalogue data: titles, credits, year, play links, pictures and episode
 * lists. The data comes from a JSON object or through Gson, which uses the annotated key names,
 * and the object can travel through Java serialization. The JSON constructor copies each key that
 * is present and not null into its field. An absent key leaves the default, which is "" for most
 * strings, null for the rest and 0 for numbers. The nested "vods" and "dramadatas" arrays become
 * lists of PlayUrlInfoBean and AssetDramaItemBean. A separate date string is turned into a
 * millisecond timestamp, and toString renders most fields for logging.
 */
package com.nornezo.nxgd.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RDJJDO implements Serializable {
    /**
     * Set from the constructor's isAsc argument; an object built with the no-arg constructor keeps
     * true. In this file it is only read by toString.
     */
    boolean isSort = true;
    public String name = "";
    public String director = "";
    public String actor = "";
    public String area = "";
    public String year = "";
    /**
     * "class" is a Java keyword, so Gson maps that JSON key onto this differently named field.
     */
    @SerializedName("class")
    public String classtype = "";
    public String type = "";
    public String hits = "";
    /**
     * "abstract" is also a Java keyword, hence the mapping onto desc.
     */
    @SerializedName("abstract")
    public String desc = "";
    public String dramadata = "";
    /**
     * Read as a long from the JSON "updatetime" key. This is separate from timestamp, which comes
     * from the constructor's string argument.
     */
    public long updatetime;
    public long duration;
    public String vod_size = "";
    public List<AssetDramaItemBean> dramadatas;
    public String vodfee;
    public List<String> dramslist;
    public String playurl = "";
    public String bitrate = "";
    public String intropic = "";
    public String pic = "";

    public String gchannel;

    public int index = 0;

    /**
     * Milliseconds since the epoch parsed from the constructor's updatetime string. It stays 0
     * when that string is empty or cannot be parsed.
     */
    public long timestamp;

    public String vod_assetid;
    public String vod_cid;
    public String vod_bitrate;

    public String wap_url;
    public String copyright;
    public String status2;

    public String status;

    public List<PlayUrlInfoBean> vods;

    public String series;
    public String related = "";

    public RDJJDO() {

    }

    /**
     * A null jsonObj skips every JSON field but still applies isAsc and the date string.
     */
    public RDJJDO(JSONObject jsonObj, String updatetime, boolean isAsc) throws JSONException {
        isSort = isAsc;
        if (jsonObj != null) {
            // Each has/isNull pair keeps the field's default when the key is missing or explicitly
            // JSON null, instead of overwriting it.
            if (jsonObj.has("status") && !jsonObj.isNull("status")) {
                status = jsonObj.optString("status");
            }

            if (jsonObj.has("vod_size") && !jsonObj.isNull("vod_size")) {
                vod_size = jsonObj.optString("vod_size");
            }

            if (jsonObj.has("duration") && !jsonObj.isNull("duration")) {
                // optLong accepts numbers or numeric strings and yields 0 for anything it cannot
                // convert.
                duration = jsonObj.optLong("duration");
            }

            if (jsonObj.has("gchannel") && !jsonObj.isNull("gchannel")) {
                gchannel = jsonObj.optString("gchannel");
            }

            if (jsonObj.has("director") && !jsonObj.isNull("director")) {
                director = jsonObj.optString("director");
            }

            if (jsonObj.has("name") && !jsonObj.isNull("name")) {
                name = jsonObj.optString("name");
            }

            if (jsonObj.has("abstract") && !jsonObj.isNull("abstract")) {
                desc = jsonObj.optString("abstract");
            }

            if (jsonObj.has("actor") && !jsonObj.isNull("actor")) {
                actor = jsonObj.optString("actor");
            }

            if (jsonObj.has("area") && !jsonObj.isNull("area")) {
                area = jsonObj.optString("area");
            }

            if (jsonObj.has("year") && !jsonObj.isNull("year")) {
                year = jsonObj.optString("year");
            }

            if (jsonObj.has("class") && !jsonObj.isNull("class")) {
                classtype = jsonObj.optString("class");
            }

            if (jsonObj.has("type") && !jsonObj.isNull("type")) {
                type = jsonObj.optString("type");
            }

            if (jsonObj.has("hit") && !jsonObj.isNull("hit")) {
                hits = jsonObj.optString("hit");
            }

            // Both "hit" and "hits" fill the same field, and "hits" is checked second, so it wins.
            // For example, {"hit":"5","hits":"9"} gives hits "9".
            if (jsonObj.has("hits") && !jsonObj.isNull("hits")) {
                hits = jsonObj.optString("hits");
            }

            if (jsonObj.has("series") && !jsonObj.isNull("series")) {
                series = jsonObj.optString("series");
            }

            if (jsonObj.has("dramadata") && !jsonObj.isNull("dramadata")) {
                dramadata = jsonObj.optString("dramadata");
            }

            if (jsonObj.has("playurl") && !jsonObj.isNull("playurl")) {
                playurl = jsonObj.optString("playurl");
            }

            if (jsonObj.has("intropic") && !jsonObj.isNull("intropic")) {
                intropic = jsonObj.optString("intropic");
            }

            if (jsonObj.has("related") && !jsonObj.isNull("related")) {
                related = jsonObj.optString("related");
            }

            if (jsonObj.has("pic") && !jsonObj.isNull("pic")) {
                pic = jsonObj.optString("pic");
            }

            if (jsonObj.has("updatetime") && !jsonObj.isNull("updatetime")) {
                this.updatetime = jsonObj.optLong("updatetime");
            }

            if (jsonObj.has("wap_url") && !jsonObj.isNull("wap_url")) {
                this.wap_url = jsonObj.optString("wap_url");
            }

            if (jsonObj.has("copyright") && !jsonObj.isNull("copyright")) {
                this.copyright = jsonObj.optString("copyright");
            }

            if (jsonObj.has("vodfee") && !jsonObj.isNull("vodfee")) {
                this.vodfee = jsonObj.optString("vodfee");
            }

            if (jsonObj.has("status2") && !jsonObj.isNull("status2")) {
                this.status2 = jsonObj.optString("status2");
            }

            if (jsonObj.has("vods") && !jsonObj.isNull("vods")) {
                try {
                    JSONArray dataArray = jsonObj.optJSONArray("vods");
                    // The list is created only for a non-empty array. An empty array, or a value
                    // that is not an array (optJSONArray returns null), leaves vods null.
                    if (dataArray != null && dataArray.length() > 0) {
                        vods = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            // getJSONObject throws when an element is not an object. The catch
                            // below then keeps the elements already added, so [{..},{..},"x"]
                            // yields two entries.
                            PlayUrlInfoBean anchorTag = new PlayUrlInfoBean(dataArray.getJSONObject(i));
                            vods.add(anchorTag);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (jsonObj.has("dramadatas") && !jsonObj.isNull("dramadatas")) {
                try {
                    JSONArray dataArray = jsonObj.optJSONArray("dramadatas");
                    // Same rule as vods: dramadatas stays null unless a non-empty array is
                    // present, and a non-object element stops the loop with the earlier items
                    // kept.
                    if (dataArray != null && dataArray.length() > 0) {
                        dramadatas = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            AssetDramaItemBean anchorTag = new AssetDramaItemBean(dataArray.getJSONObject(i));
                            dramadatas.add(anchorTag);
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        // DateUtils.parseDate from Apache HttpClient accepts the standard HTTP date formats. A
        // string in any other form is silently ignored and timestamp stays 0.
        if (!TextUtils.isEmpty(updatetime)) {
            try {
                this.timestamp = DateUtils.parseDate(updatetime).getTime();
            } catch (DateParseException e) {

            }
        }
    }

    @Override
    public String toString() {
        return "RDJJDO{" +
                "isSort=" + isSort +
                ", name='" + name + '\'' +
                ", director='" + director + '\'' +
                ", actor='" + actor + '\'' +
                ", area='" + area + '\'' +
                ", year='" + year + '\'' +
                ", classtype='" + classtype + '\'' +
                ", type='" + type + '\'' +
                ", hits='" + hits + '\'' +
                ", desc='" + desc + '\'' +
                ", dramadata='" + dramadata + '\'' +
                ", updatetime=" + updatetime +
                ", vod_size='" + vod_size + '\'' +
                ", dramadatas=" + dramadatas +
                ", vodfee='" + vodfee + '\'' +
                ", dramslist=" + dramslist +
                ", playurl='" + playurl + '\'' +
                ", bitrate='" + bitrate + '\'' +
                ", intropic='" + intropic + '\'' +
                ", pic='" + pic + '\'' +
                ", related='" + related + '\'' +
                ", index=" + index +
                ", timestamp=" + timestamp +
                ", vod_assetid='" + vod_assetid + '\'' +
                ", vod_cid='" + vod_cid + '\'' +
                ", vod_bitrate='" + vod_bitrate + '\'' +
                ", wap_url='" + wap_url + '\'' +
                ", copyright='" + copyright + '\'' +
                ", status2='" + status2 + '\'' +
                ", vods=" + vods +
                ", series='" + series + '\'' +
                ", status='" + status + '\'' +
                ", gchannel='" + gchannel + '\'' +
                '}';
    }
}
