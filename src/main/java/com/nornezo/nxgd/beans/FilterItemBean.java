/*
 * Holds one filter choice: a key and a url string, each copied from the same-named JSON key and
 * left null when missing or JSON null.
 */
package com.nornezo.nxgd.beans;

import org.json.JSONException;
import org.json.JSONObject;

//频道筛选数据
public class FilterItemBean extends BaseBean {
    public String key;
    public String url;
    public FilterItemBean(){
    }

    public FilterItemBean(JSONObject jsonObject) throws JSONException {
        if(!isAbsent(jsonObject,"key")){
            key = jsonObject.optString("key");
        }

        if(!isAbsent(jsonObject,"url")){
           url = jsonObject.optString("url");
        }
    }
}
