/*
 * Describes one episode of an asset, read from a JSON object: five keys are kept as strings and
 * vod_price as an int. AssetItemBean builds a list of these from its dramadata array and sorts
 * them by episode_no.
 */
package com.nornezo.nxgd.beans;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetDramaItemBean extends BaseBean {
    public String episode_no;
    public String episodeid;
    public String episode_name;
    public String episode_pic;
    public String episode_sign;
    /**
     * Stays -1 when vod_price is missing or JSON null, which tells that case apart from a real
     * price of 0.
     */
    public int vod_price = -1;
    /**
     * Not read from JSON; it starts false and is left for callers to set.
     */
    public boolean isDownloaded = false;
    public AssetDramaItemBean(){

    }

    public AssetDramaItemBean(JSONObject jsonObject) throws JSONException {
        if(!isAbsent(jsonObject,"episode_no")){
            episode_no = jsonObject.optString("episode_no");
        }

        if(!isAbsent(jsonObject,"episodeid")){
            episodeid = jsonObject.optString("episodeid");
        }

        if(!isAbsent(jsonObject,"episode_name")){
            episode_name = jsonObject.optString("episode_name");
        }

        if(!isAbsent(jsonObject,"episode_pic")){
            episode_pic = jsonObject.optString("episode_pic");
        }

        if(!isAbsent(jsonObject,"vod_price")){
            // getInt throws JSONException when the value cannot be read as an int, which aborts
            // this constructor and any list being built from it.
            vod_price = jsonObject.getInt("vod_price");
        }

        if(!isAbsent(jsonObject,"episode_sign")){
            episode_sign = jsonObject.optString("episode_sign");
        }


    }


    @Override
    public String toString() {
        return "AssetDramaItemBean{" +
                "episode_no='" + episode_no + '\'' +
                ", episodeid='" + episodeid + '\'' +
                ", episode_name='" + episode_name + '\'' +
                ", episode_pic='" + episode_pic + '\'' +
                ", vod_price='" + vod_price + '\'' +
                '}';
    }
}
