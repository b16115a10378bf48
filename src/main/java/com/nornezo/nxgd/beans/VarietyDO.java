/*
 * Holds a variety-show entry parsed from a JSON object. Each key that is present is copied with
 * getString. Two JSON keys differ from their fields: "description" fills desc and "hits" fills
 * hit. fee and series stay null when absent, while the other strings default to "". The object is
 * dereferenced without a null check, so a null argument throws NullPointerException.
 */
package com.nornezo.nxgd.beans;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VarietyDO implements Serializable {

    public String sonlist = "";
    public String name = "";
    public String typestr = "";
    public String director = "";
    public String livename = "";
    public String hit = "";
    public String playweek = "";
    public String desc = "";
    public String fee;
    public String series;

    public VarietyDO() {
    }

    public VarietyDO(JSONObject obj) throws JSONException {
        if (obj.has("sonlist")) {
            this.sonlist = obj.getString("sonlist");
        }

        if (obj.has("name")) {
            this.name = obj.getString("name");
        }

        if (obj.has("typestr")) {
            this.typestr = obj.getString("typestr");
        }

        if (obj.has("director")) {
            this.director = obj.getString("director");
        }

        if (obj.has("livename")) {
            this.livename = obj.getString("livename");
        }

        if (obj.has("playweek")) {
            this.playweek = obj.getString("playweek");
        }

        // The key read here is "description", not "abstract" as in RDJJDO.
        if (obj.has("description")) {
            this.desc = obj.getString("description");
        }


        // Only the plural "hits" key is read, and it is stored in the singular field.
        if (obj.has("hits")) {
            this.hit = obj.getString("hits");
        }

        if (obj.has("fee")) {
            this.fee = obj.getString("fee");
        }

        if (obj.has("series")) {
            this.series = obj.getString("series");
        }


    }

    @Override
    public String toString() {
        // fee and series are not included in this text.
        return "VarietyDO{" +
                "sonlist='" + sonlist + '\'' +
                ", name='" + name + '\'' +
                ", typestr='" + typestr + '\'' +
                ", director='" + director + '\'' +
                ", livename='" + livename + '\'' +
                ", hit='" + hit + '\'' +
                ", playweek='" + playweek + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
