/*
 * Holds one subset entry of an asset, filled from a JSON object whose six same-named keys are
 * copied as strings; a key that is missing or JSON null leaves its field null.
 */
package com.nornezo.nxgd.beans;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtSubsetItem extends BaseBean {
    public String id;
    public String name;
    public String pic;
    public String time;
    public String info;
    public String ym;

    public ArtSubsetItem(){}

    /**
     * optString turns a numeric value into text, so an id of 12 is stored as "12".
     */
    public ArtSubsetItem(JSONObject jsonObject) throws JSONException {
        if (!isAbsent(jsonObject,"id")) {
            id = jsonObject.optString("id");
        }

        if (!isAbsent(jsonObject,"name")) {
            name = jsonObject.optString("name");
        }

        if (!isAbsent(jsonObject,"pic")) {
            pic = jsonObject.optString("pic");
        }

        if (!isAbsent(jsonObject,"time")) {
            time = jsonObject.optString("time");
        }

        if (!isAbsent(jsonObject,"info")) {
            info = jsonObject.optString("info");
        }

        if (!isAbsent(jsonObject,"ym")) {
            ym = jsonObject.optString("ym");
        }
    }
}
