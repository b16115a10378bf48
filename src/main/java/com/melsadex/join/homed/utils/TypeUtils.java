/*
 * Maps column ids, given as strings, to display info (type, name, icon glyph and color) held in
 * one static table. getInstance fills the table lazily, and geTypeItemInfo reads from it. A missed
 * lookup or an empty id gets a newly built item carrying the LABEL_VOD values, so callers never
 * receive null. Items stored in the table are shared and mutable through their setters.
 */
package com.melsadex.join.homed.utils;

import android.text.TextUtils;

import com.melsadex.join.homed.Config;

import java.util.HashMap;

/**
 * 栏目类型对应的名称、图标与颜色
 */
public class TypeUtils {
    private static TypeUtils mUtils;
    
    /**
     * Static and shared by every caller; each key is the decimal string of a type id.
     */
    static HashMap<String,TypeItemInfo> typeLists=new HashMap<String, TypeUtils.TypeItemInfo>();
    public static synchronized TypeUtils getInstance() {
        if(mUtils == null) {
            mUtils = new TypeUtils();
            initData();
        }else{
            // Refills the table if it was emptied after the first build.
            if(typeLists.size() <=0){
                initData();
            }
        }
        return mUtils;
    }
    private static void initData(){
    	// Clearing first makes a refill start from an empty map rather than merging into old
    	// entries.
    	typeLists.clear();
    	typeLists.put("0", new TypeItemInfo(0, "全部", "\u4e77", "#b16b37"));
        typeLists.put("10001", new TypeItemInfo(10001, "", "\u4e76", "#4690e9"));
    	typeLists.put("10002", new TypeItemInfo(10002, "", "\u4eb0", "#EBB523"));

        typeLists.put("879", new TypeItemInfo(879, "", "\u4f7b", "#F28300"));
        typeLists.put("926", new TypeItemInfo(926, "", "\u4e65", "#19B5B6"));
        typeLists.put("940", new TypeItemInfo(940, "", "\u4e78", "#65CCED"));
        
        typeLists.put("-1", new TypeItemInfo(-1, "排行榜", "\u5541", "#7687F1"));//排行榜

        // Keys come from string concatenation so they match the string ids passed to
        // geTypeItemInfo. If two Config labels share a value, the later put replaces the earlier
        // entry.
        typeLists.put(""+Config.LABEL_CHANNEL, new TypeItemInfo(Config.LABEL_CHANNEL, "电视直播", "\uff8e", "#E7507B"));//电视直播
        typeLists.put(""+Config.LABEL_VOD, new TypeItemInfo(Config.LABEL_VOD, "精彩点播", "\uff9e", "#F26C60"));//点播
        typeLists.put(""+Config.LABEL_LOOKBACK, new TypeItemInfo(Config.LABEL_LOOKBACK, "电视回看", "\u4e72", "#7687F1"));//回看

        typeLists.put(""+Config.LABEL_ZONGYI, new TypeItemInfo(Config.LABEL_ZONGYI, "", "\u1f7c", "#FBA405"));//综艺
        typeLists.put(""+Config.LABEL_MUSIC, new TypeItemInfo(Config.LABEL_MUSIC, "", "\u4e74", "#58B2D4"));//音乐
        typeLists.put(""+Config.LABEL_IPANEL, new TypeItemInfo(Config.LABEL_IPANEL, "", "\u4e75", "#F28300"));

        typeLists.put(""+Config.LABEL_NEWS, new TypeItemInfo(Config.LABEL_NEWS, "", "\u4e78", "#65CCED"));//新闻资讯
        typeLists.put(""+Config.LABEL_SERIES, new TypeItemInfo(Config.LABEL_SERIES, "", "\u1f8c", "#FF7C9E"));//电视剧集

        typeLists.put(""+Config.LABEL_SPORT, new TypeItemInfo(Config.LABEL_SPORT, "", "\uff7c", "#4690e9"));//体育

        typeLists.put(""+Config.LABEL_LIFE, new TypeItemInfo(Config.LABEL_LIFE, "", "\uff7c", "#4690e9"));//生活
        typeLists.put(""+Config.LABEL_JIAOYU, new TypeItemInfo(Config.LABEL_JIAOYU, "", "\uff6c", "#69Ba53"));//教育

        typeLists.put(""+Config.LABEL_BAIKE, new TypeItemInfo(Config.LABEL_BAIKE, "", "\u6427", "#039be5"));//百科
    	
        // These keys were already put above. HashMap.put replaces the entry for an equal key, so
        // the map size does not grow.
        typeLists.put("10001", new TypeItemInfo(10001, "", "\u4e76", "#4690e9"));
    	typeLists.put("10002", new TypeItemInfo(10002, "", "\u4eb0", "#EBB523"));

        typeLists.put("879", new TypeItemInfo(879, "", "\u4f7b", "#F28300"));
        typeLists.put("926", new TypeItemInfo(926, "", "\u4e65", "#19B5B6"));
        typeLists.put("940", new TypeItemInfo(940, "", "\u4e78", "#65CCED"));
        
        // Replaces the earlier -1 entry, so lookups of "-1" return this icon.
        typeLists.put("-1", new TypeItemInfo(-1, "排行榜", "\uff66", "#7687F1"));//排行榜
    }
    
    public TypeItemInfo geTypeItemInfo(String columnId){
    	TypeItemInfo item = null;
    	// An empty table and a null or empty id both fall back to a new LABEL_VOD item. For
    	// example, an id with no matching key, such as "12345", returns the same fallback values.
    	if(typeLists.size() <= 0 || TextUtils.isEmpty(columnId)){
            return new TypeItemInfo(Config.LABEL_VOD, "精彩点播", "\uff9e", "#F26C60");
        }else{
        	item=typeLists.get(columnId);
        	if(item == null){
        		return new TypeItemInfo(Config.LABEL_VOD, "精彩点播", "\uff9e", "#F26C60");
        	}else{
        		return item;
        	}
        }
    }

    /**
     * Mutable holder. Items returned from the table are the stored instances, so a setter call
     * changes what every later lookup of that id sees.
     */
    public static class TypeItemInfo{
        private int type;
        private String stagename;
        private String icon;
        private String color;
        
        public TypeItemInfo(int _type, String _stagename, String _icon, String _color){
            this.type = _type;
            this.stagename =_stagename;
            this.icon = _icon;
            this.color = _color;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getStagename() {
            return stagename;
        }

        public void setStagename(String stagename) {
            this.stagename = stagename;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }

}
