/*
 * Holds one page of assets read from JSON: paging counters, an optional stick item, and three
 * lists of AssetItemBean taken from the fixed, datas and subjects arrays. Each item is built by
 * the AssetItemBean JSON constructor, so its parsing rules and episode sorting apply here, and a
 * JSONException from any item aborts the whole page.
 */
package com.nornezo.nxgd.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetPageItemBean extends BaseBean {
    private int page_no;
    private int page_total;
    private int page_count;

    /**
     * datas, fixeds and subjects are null when their key is missing or not an array, but an empty
     * list for an empty array, unlike the non-empty check used in AssetItemBean.
     */
    private List<AssetItemBean> datas;
    private List<AssetItemBean> fixeds;
    private AssetItemBean stick;
    public List<AssetItemBean> subjects;

    public AssetPageItemBean() {
    }

    public AssetPageItemBean(JSONObject jsonObject) throws JSONException {
        if (!isAbsent(jsonObject, "page_no")) {
            page_no = jsonObject.optInt("page_no");
        }
        if (!isAbsent(jsonObject, "page_total")) {
            page_total = jsonObject.optInt("page_total");
        }
        if (!isAbsent(jsonObject, "page_count")) {
            page_count = jsonObject.optInt("page_count");
        }
        if (!isAbsent(jsonObject, "stick")) {
            // getJSONObject throws when stick holds anything other than an object, such as a
            // string, which aborts the page.
            stick = new AssetItemBean(jsonObject.getJSONObject("stick"));
        }
        if (!isAbsent(jsonObject, "fixed")) {
            // The JSON key is "fixed" while the field is fixeds; the items' own isFixed flag is
            // not set here.
            JSONArray jsArray = jsonObject.optJSONArray("fixed");
            if (jsArray != null) {
                fixeds = new ArrayList<>();
                for (int i = 0; i < jsArray.length(); i++) {
                    JSONObject js = jsArray.getJSONObject(i);
                    if (js != null) {
                        fixeds.add(new AssetItemBean(js));
                    }
                }
            }
        }
        if (!isAbsent(jsonObject, "datas")) {
            JSONArray jsArray = jsonObject.optJSONArray("datas");
            if (jsArray != null) {
                datas = new ArrayList<>();
                for (int i = 0; i < jsArray.length(); i++) {
                    JSONObject js = jsArray.getJSONObject(i);
                    if (js != null) {
                        datas.add(new AssetItemBean(js));
                    }
                }
            }
        }
        if (!isAbsent(jsonObject, "subjects")) {
            JSONArray jsArray = jsonObject.optJSONArray("subjects");
            if (jsArray != null) {
                subjects = new ArrayList<>();
                for (int i = 0; i < jsArray.length(); i++) {
                    JSONObject js = jsArray.getJSONObject(i);
                    if (js != null) {
                        subjects.add(new AssetItemBean(js));
                    }
                }
            }
        }
    }

    /**
     * Returns the held list itself, not a copy, so a caller that changes it changes this page.
     */
    public List<AssetItemBean> getDatas() {
        return datas;
    }

    @Override
    public String toString() {
        return "AssetPageItemBean{" +
                "page_no=" + page_no +
                ", page_total=" + page_total +
                ", page_count=" + page_count +
                ", datas=" + datas +
                '}';
    }
}
