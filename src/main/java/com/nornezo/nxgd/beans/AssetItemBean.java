/*
 * Models one media asset read from a JSON object, and serves as a list entry whose view type comes
 * from itemTypes. The JSON constructor copies each known key only when it is present and not JSON
 * null, leaving other fields at their defaults; where two keys feed one field, the key read later
 * wins. Nested dramadata and artsubsets arrays become AssetDramaItemBean and ArtSubsetItem lists,
 * and the episode list is then sorted by sortDramaItems in a direction chosen from total_count.
 * Fields the constructor never touches, such as spanSize or isNeedDivider, stay at their defaults
 * until set from outside.
 */
package com.nornezo.nxgd.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.nornezo.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetItemBean extends BaseBean implements MultiItemEntity{

    public String id;
    public String title;
    public String small_vod;
    public String pic;
    public String intropic;
    /**
     * A boxed Double, so it stays null when fee is absent, and becomes NaN when fee is present but
     * not numeric, because optDouble returns NaN in that case.
     */
    public Double fee;
    public String qq;
    public String vodfee_type;
    /**
     * Lets Gson map the JSON key "abstract", a Java keyword, to desc; the JSON constructor reads
     * the same key by hand, and desc starts as an empty string rather than null.
     */
    @SerializedName("abstract")
    public String desc = "";
    public Object ad_domain;
    public String updatetime;
    public String total_count;
    public String url;
    public String info;
    public String type;
    public String typestr;
    public String director;
    public String actor;
    /**
     * length is read with optInt, so a value that is not a number gives 0.
     */
    public int length;
    /**
     * duration and hits are filled by parsing text, so an empty or non-integer value such as
     * "90.5" leaves them at 0.
     */
    public int duration;
    public int hits;
    public String source;
    public String category;
    /**
     * Same mapping for the keyword "class", stored under the name classname.
     */
    @SerializedName("class")
    public String classname;
    /**
     * Null when dramadata is missing or an empty array; otherwise it holds the episodes already
     * sorted by sortDramaItems.
     */
    public List<AssetDramaItemBean> dramadata; //剧集信息
    public String episode_select;
    public String uptime;
    public String series;
    public String column_url;
    public List<ArtSubsetItem> artsubsets;
    public String wap_url;
    public int drama;
    public String update_episo;
    public String is_agg;
    public String sort;
    public String subname;
    public String intro_pic;
    public String image;
    public String description;
    public String directors;
    public String area;
    public String area_id;
    public String is_merge;
    public String year;
    public String episo;
    public String live;
    public String age;
    public String score;
    public String islook;
    public String status;
    public String times;
    public String atime;
    public String status1;
    public String status2;
    public String pop;
    public String mark_img;
    public String column_type;
    public boolean isNeedDivider;
    public int spanSize;
    /**
     * Defaults to false and is not read from JSON by the constructor.
     */
    public boolean isFixed = false;

    /**
     * Returns itemTypes, which is 3 unless a caller changes that public field.
     */
    @Override
    public int getItemType() {
        return itemTypes;
    }
    public int itemTypes=3;

    /**
     * Sorts the given list in place by episode_no read as an integer, ascending or descending, and
     * returns the same list instance. Each comparison parses both numbers again; if any episode_no
     * is null or not an integer, parseInt throws, the exception is swallowed and the list comes
     * back with no guaranteed order. Example: episode_no values "3", "1", "2" give 1, 2, 3
     * ascending or 3, 2, 1 descending.
     */
    protected List<AssetDramaItemBean> sortDramaItems(List<AssetDramaItemBean> dramaItemBeanList,
                                                      final boolean isAscend)
    {
        try{
            Collections.sort(dramaItemBeanList, new Comparator() {
                @Override
                public int compare(Object a, Object b) {
                    Integer ia = Integer.parseInt(((AssetDramaItemBean) a).episode_no);
                    Integer ib = Integer.parseInt(((AssetDramaItemBean) b).episode_no);
                    if(isAscend) {
                        return (ia.compareTo(ib));
                    }else{
                        return (ib.compareTo(ia));
                    }
                }
            });
        }catch (NumberFormatException nfe){

        }catch (NullPointerException npe){

        }catch (Exception e){

        }
        return dramaItemBeanList;
    }

    public AssetItemBean(){

    }

    /**
     * Reads each key only when isAbsent is false, so a missing or JSON null key keeps the field's
     * default. Step order matters: total_count is read before dramadata because the sort direction
     * depends on it, and a key read later overwrites an earlier one for the same field.
     */
    public AssetItemBean(JSONObject jsonObject) throws JSONException {
        if(!isAbsent(jsonObject,"id")){
            id = jsonObject.optString("id");
        }
        if(!isAbsent(jsonObject,"mark_img")){
            mark_img = jsonObject.optString("mark_img");
        }
        // name is read first as a fallback title; a present title key below replaces it.
        if(!isAbsent(jsonObject,"name")){
            title = jsonObject.optString("name");
        }

        if(!isAbsent(jsonObject,"title")){
            title = jsonObject.optString("title");
        }

        if(!isAbsent(jsonObject,"small_vod")){
            small_vod = jsonObject.optString("small_vod");
        }

        if(!isAbsent(jsonObject,"pic")){
            pic = jsonObject.optString("pic");
        }

        if(!isAbsent(jsonObject,"intropic")){
            intropic = jsonObject.optString("intropic");
        }

        if(!isAbsent(jsonObject,"vodfee_type")){
            vodfee_type = jsonObject.optString("vodfee_type");
        }

        if(!isAbsent(jsonObject,"abstract")){
            desc = jsonObject.optString("abstract");
        }

        if(!isAbsent(jsonObject,"updatetime")){
            updatetime = jsonObject.optString("updatetime");
        }

        if(!isAbsent(jsonObject,"total_count")){
            total_count = jsonObject.optString("total_count");
        }

        if(!isAbsent(jsonObject,"url")){
            url = jsonObject.optString("url");
        }

        if(!isAbsent(jsonObject,"info")){
            info = jsonObject.optString("info");
        }

        if(!isAbsent(jsonObject,"type")){
            type = jsonObject.optString("type");
        }

        if(!isAbsent(jsonObject,"typestr")){
            typestr = jsonObject.optString("typestr");
        }

        if(!isAbsent(jsonObject,"director")){
            director = jsonObject.optString("director");
        }

        if(!isAbsent(jsonObject,"actor")){
            actor = jsonObject.optString("actor");
        }

        if(!isAbsent(jsonObject,"length")){
            length = jsonObject.optInt("length");
        }

        // duration arrives as text and is parsed; an empty or unparsable value leaves the previous
        // value, 0.
        if(!isAbsent(jsonObject,"duration")){
            String durStr = jsonObject.optString("duration");
            if(!TextUtils.isEmpty(durStr)) {
                try {
                    duration = Integer.parseInt(durStr);
                } catch (NumberFormatException nfe) {

                }
            }
        }

        if(!isAbsent(jsonObject,"fee")){
            fee = jsonObject.optDouble("fee");
        }

        if(!isAbsent(jsonObject,"pop")){
            pop = jsonObject.optString("pop");
        }

        // Both hit and hits feed the hits field; when both are present and parse, hits, read
        // second, wins, and an unparsable hits keeps the value taken from hit.
        if(!isAbsent(jsonObject,"hit")){
            String hitStr = jsonObject.optString("hit");
            if(!TextUtils.isEmpty(hitStr)){
                try {
                    hits = Integer.parseInt(hitStr);
                }catch (NumberFormatException nfe){

                }
            }
        }

        if(!isAbsent(jsonObject,"hits")){
            String hitStr = jsonObject.optString("hits");
            if(!TextUtils.isEmpty(hitStr)){
                try {
                    hits = Integer.parseInt(hitStr);
                }catch (NumberFormatException nfe){

                }
            }
        }


        if(!isAbsent(jsonObject,"source")){
            source = jsonObject.optString("source");
        }

        if(!isAbsent(jsonObject,"category")){
            category = jsonObject.optString("category");
        }

        if(!isAbsent(jsonObject,"class")){
            classname = jsonObject.optString("class");
        }

        // Builds the episode list only for a non-empty array; an element that is not an object
        // makes getJSONObject throw, and a JSONException from any episode aborts the whole
        // constructor.
        if(!isAbsent(jsonObject,"dramadata")){
            JSONArray jsArray = jsonObject.optJSONArray("dramadata");
            if(jsArray != null && jsArray.length() > 0) {
                dramadata = new ArrayList<>();
                for(int i=0; i<jsArray.length();i++){
                    JSONObject js = jsArray.getJSONObject(i);
                    if(js != null) {
                        dramadata.add(new AssetDramaItemBean(js));
                    }
                }

                if(dramadata.size() > 0){
                    int countValue = 0;
                    // A null or non-numeric total_count falls back to 0, which can never equal a
                    // non-empty list size, so the sort is then descending.
                    try{countValue = Integer.parseInt(total_count);}catch (NumberFormatException nfe){}
                    // ascending only when every episode has been delivered
                    boolean isAscend = countValue == dramadata.size();
                    // Example: total_count "20" with 20 episodes sorts them 1 to 20; with only 8
                    // episodes delivered the list runs from the highest episode_no down.
                    dramadata = sortDramaItems(dramadata,isAscend);
                }

            }
        }

        if(!isAbsent(jsonObject,"episode_select")){
            episode_select = jsonObject.optString("episode_select");
        }

        if(!isAbsent(jsonObject,"uptime")){
            uptime = jsonObject.optString("uptime");
        }

        if(!isAbsent(jsonObject,"series")){
            series = jsonObject.optString("series");
        }

        // serialize replaces series only when series was already non-empty; an empty or missing
        // series ignores serialize.
        if(!TextUtils.isEmpty(series)){
            if(!isAbsent(jsonObject,"serialize")){
                series = jsonObject.optString("serialize");
            }
        }

        if(!isAbsent(jsonObject,"column_url")){
            column_url = jsonObject.optString("column_url");
        }

        if(!isAbsent(jsonObject,"wap_url")){
            wap_url = jsonObject.optString("wap_url");
        }

        // Same pattern as dramadata, but artsubsets keeps the array order and stays null for an
        // empty array.
        if(!isAbsent(jsonObject,"artsubsets")){
            JSONArray jsArray = jsonObject.optJSONArray("artsubsets");
            if(jsArray != null && jsArray.length() > 0) {
                artsubsets = new ArrayList<>();
                for(int i=0; i<jsArray.length();i++){
                    JSONObject js = jsArray.getJSONObject(i);
                    if(js != null) {
                        artsubsets.add(new ArtSubsetItem(js));
                    }
                }
            }
        }

        // Read with optInt, so non-numeric text gives 0.
        if(!isAbsent(jsonObject,"drama")){
            drama = jsonObject.optInt("drama");
        }

        if(!isAbsent(jsonObject,"update_episo")){
            update_episo = jsonObject.optString("update_episo");
        }

        if(!isAbsent(jsonObject,"is_agg")){
            is_agg = jsonObject.optString("is_agg");
        }

    }

    /**
     * Lists most fields but leaves out small_vod, column_type and isFixed.
     */
    @Override
    public String toString() {
        return "AssetItemBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", pic='" + pic + '\'' +
                ", intropic='" + intropic + '\'' +
                ", fee=" + fee +
                ", qq='" + qq + '\'' +
                ", vodfee_type='" + vodfee_type + '\'' +
                ", desc='" + desc + '\'' +
                ", ad_domain=" + ad_domain +
                ", updatetime='" + updatetime + '\'' +
                ", total_count='" + total_count + '\'' +
                ", url='" + url + '\'' +
                ", info='" + info + '\'' +
                ", type='" + type + '\'' +
                ", typestr='" + typestr + '\'' +
                ", director='" + director + '\'' +
                ", actor='" + actor + '\'' +
                ", length=" + length +
                ", duration=" + duration +
                ", hits=" + hits +
                ", source='" + source + '\'' +
                ", category='" + category + '\'' +
                ", classname='" + classname + '\'' +
                ", dramadata=" + dramadata +
                ", episode_select='" + episode_select + '\'' +
                ", uptime='" + uptime + '\'' +
                ", series='" + series + '\'' +
                ", column_url='" + column_url + '\'' +
                ", artsubsets=" + artsubsets +
                ", wap_url='" + wap_url + '\'' +
                ", drama=" + drama +
                ", update_episo='" + update_episo + '\'' +
                ", is_agg='" + is_agg + '\'' +
                ", sort='" + sort + '\'' +
                ", subname='" + subname + '\'' +
                ", intro_pic='" + intro_pic + '\'' +
                ", image='" + image + '\'' +
                ", description='" + description + '\'' +
                ", directors='" + directors + '\'' +
                ", area='" + area + '\'' +
                ", area_id='" + area_id + '\'' +
                ", is_merge='" + is_merge + '\'' +
                ", year='" + year + '\'' +
                ", episo='" + episo + '\'' +
                ", live='" + live + '\'' +
                ", age='" + age + '\'' +
                ", score='" + score + '\'' +
                ", islook='" + islook + '\'' +
                ", status='" + status + '\'' +
                ", times='" + times + '\'' +
                ", atime='" + atime + '\'' +
                ", status1='" + status1 + '\'' +
                ", status2='" + status2 + '\'' +
                ", pop='" + pop + '\'' +
                ", isNeedDivider=" + isNeedDivider +
                ", spanSize=" + spanSize +
                ", itemTypes=" + itemTypes +
                ", mark_img='" + mark_img + '\'' +
                '}';
    }
}
