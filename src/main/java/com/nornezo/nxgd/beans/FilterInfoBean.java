/*
 * Collects the filter choices for a channel from JSON: the five arrays fee, type, area, year and
 * class each become a list of FilterItemBean. Every block follows the same pattern, so all five
 * lists are parsed and validated alike, and each keeps the order of its array.
 */
package com.nornezo.nxgd.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list stays null when its key is missing, JSON null, not an array, or an empty array, so
 * callers must check for null rather than only for emptiness.
 */
public class FilterInfoBean extends BaseBean {
    public List<FilterItemBean> fee;
    public List<FilterItemBean> type;
    public List<FilterItemBean> area;
    public List<FilterItemBean> year;
    public List<FilterItemBean> classes;

    /**
     * The empty constructor leaves all five lists null.
     */
    public FilterInfoBean(){

    }

    public FilterInfoBean(JSONObject jsonObject) throws JSONException {
        if(!isAbsent(jsonObject,"fee")){
            // optJSONArray returns null for a value that is not an array, such as a string, which
            // skips the block instead of throwing.
            JSONArray jsArray = jsonObject.optJSONArray("fee");
            if(jsArray != null && jsArray.length() > 0) {
                fee = new ArrayList<>();
                for(int i=0; i<jsArray.length();i++){
                    // getJSONObject throws JSONException for an element that is not an object,
                    // aborting the whole constructor.
                    JSONObject js = jsArray.getJSONObject(i);
                    if(js != null) {
                        fee.add(new FilterItemBean(js));
                    }
                }
            }
        }

        if(!isAbsent(jsonObject,"type")){
            JSONArray jsArray = jsonObject.optJSONArray("type");
            if(jsArray != null && jsArray.length() > 0) {
                type = new ArrayList<>();
                for(int i=0; i<jsArray.length();i++){
                    JSONObject js = jsArray.getJSONObject(i);
                    if(js != null) {
                        type.add(new FilterItemBean(js));
                    }
                }
            }
        }

        if(!isAbsent(jsonObject,"area")){
            JSONArray jsArray = jsonObject.optJSONArray("area");
            if(jsArray != null && jsArray.length() > 0) {
                area = new ArrayList<>();
                for(int i=0; i<jsArray.length();i++){
                    JSONObject js = jsArray.getJSONObject(i);
                    if(js != null) {
                        area.add(new FilterItemBean(js));
                    }
                }
            }
        }

        if(!isAbsent(jsonObject,"year")){
            JSONArray jsArray = jsonObject.optJSONArray("year");
            if(jsArray != null && jsArray.length() > 0) {
                year = new ArrayList<>();
                for(int i=0; i<jsArray.length();i++){
                    JSONObject js = jsArray.getJSONObject(i);
                    if(js != null) {
                        year.add(new FilterItemBean(js));
                    }
                }
            }
        }

        // The JSON key is "class", a Java keyword, so the field is named classes.
        if(!isAbsent(jsonObject,"class")){
            JSONArray jsArray = jsonObject.optJSONArray("class");
            if(jsArray != null && jsArray.length() > 0) {
                classes = new ArrayList<>();
                for(int i=0; i<jsArray.length();i++){
                    JSONObject js = jsArray.getJSONObject(i);
                    if(js != null) {
                        classes.add(new FilterItemBean(js));
                    }
                }
            }
        }
    }
}
