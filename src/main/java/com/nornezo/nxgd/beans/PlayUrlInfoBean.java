/*
 * Describes one playable stream read from JSON, with the hd key stored as bitrate and url as
 * playurl.
 */
package com.nornezo.nxgd.beans;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayUrlInfoBean extends BaseBean {
    /**
     * cdntype and bitrate keep these defaults unless the JSON supplies a non-null value; playurl
     * and vod_size stay null otherwise.
     */
    public String cdntype = "P2p";
    public String bitrate = "普清";
    public String playurl;
    public String vod_size;  //影片大小

    public PlayUrlInfoBean(){
    }

    public PlayUrlInfoBean(JSONObject jsonObject) throws JSONException {
        if(!isAbsent(jsonObject,"cdntype")){
            cdntype = jsonObject.optString("cdntype");
        }

        if(!isAbsent(jsonObject,"hd")){
            bitrate = jsonObject.optString("hd");
        }

        if(!isAbsent(jsonObject,"url")){
            playurl = jsonObject.optString("url");
        }

        if(jsonObject.has("vod_size")&&!jsonObject.isNull("vod_size")){
            vod_size = jsonObject.optString("vod_size");
        }
    }

    /**
     * Prints only bitrate and playurl.
     */
    @Override
    public String toString() {
        return "PlayUrlInfoBean{" +
                "bitrate='" + bitrate + '\'' +
                ", playurl='" + playurl + '\'' +
                '}';
    }
}
