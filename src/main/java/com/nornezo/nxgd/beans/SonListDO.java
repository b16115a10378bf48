/*
 * Holds one child-list entry (name, pic, id, ym, info, time) built from JSON. Each key that is
 * present is copied with getString, a missing key keeps "", and a null object leaves every
 * default.
 */
package com.nornezo.nxgd.beans;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SonListDO implements Serializable {

    public String name = "";
    public String pic = "";
    public String id = "";
    public String ym = "";
    public String info = "";
    public String time = "";
    /**
     * The JSON constructor never sets this, so it starts false.
     */
    public boolean isDownloaded = false;

    public SonListDO() {
    }

    public SonListDO(JSONObject obj) throws JSONException {
        if (obj != null) {
            // The has() check means getString runs only for keys that exist, so an absent key
            // never throws here.
            if (obj.has("name")) {
                this.name = obj.getString("name");
            }

            if (obj.has("pic")) {
                this.pic = obj.getString("pic");
            }

            if (obj.has("id")) {
                this.id = obj.getString("id");
            }

            if (obj.has("ym")) {
                this.ym = obj.getString("ym");
            }

            if (obj.has("info")) {
                this.info = obj.getString("info");
            }

            if (obj.has("time")) {
                this.time = obj.getString("time");
            }
        }
    }

}
