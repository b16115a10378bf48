/*
 * Keeps a process-wide table that maps label keys to display info and resolves a key to one entry.
 * Each key is the decimal string of a type id, and each entry holds a caption, an icon string, a
 * hex colour and a drawable resource id. getInstance creates the single instance and fills the
 * table, and refills it whenever it is found empty. geTypeItemInfo then looks keys up, and
 * substitutes a fixed fallback entry for unknown keys or for entries without a drawable. The table
 * is static, so every caller shares the same entries.
 */
package com.melsadex.join.homed.mobile.ningxia.utils;

import android.text.TextUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.HashMap;

public class TypeUtils {
	/**
	 * Keyed by the decimal string of the type id. The field is package-visible, so other classes
	 * in this package can read or clear it; if it is cleared, getInstance refills it on the next
	 * call.
	 */
	static HashMap<String, TypeItemInfo> typeLists = new HashMap<String, TypeItemInfo>();
	private static TypeUtils mUtils;
	/**
	 * Synchronized so two threads cannot both create the instance or both refill the table at
	 * once. The second branch rebuilds the table if it was emptied after the first call.
	 */
	public static synchronized TypeUtils getInstance(){
		if(mUtils==null){
			mUtils = new TypeUtils();
			initData();
		}else if(typeLists.size()<=0){
			initData();
		}
		
		return mUtils;
	}
	/**
	 * Clearing first makes a refill replace the table rather than merge into it. Later puts win on
	 * equal keys, so if a Config or MobileApplication label constant equals one of the literal
	 * keys here, the constant's entry replaces the literal one. A drawable of 0 marks an entry
	 * without an image.
	 */
	private static void initData(){
		typeLists.clear();
		typeLists.put("0", new TypeItemInfo(0, "全部","乷", "#b16b37", R.drawable.imageicon_alltype));
		typeLists.put("101", new TypeItemInfo(101, "电视直播","买", "#E7507B", 0));
		typeLists.put("102", new TypeItemInfo(102, "点播","乱", "#F26C60", 0));
		typeLists.put("103", new TypeItemInfo(103, "电视回看","乲", "#7687F1", 0));
		typeLists.put("104", new TypeItemInfo(104, "","乳", "#FBA405", 0));
		typeLists.put("105", new TypeItemInfo(105, "","乴", "#58B2D4", 0));
		typeLists.put("106", new TypeItemInfo(106, "","乵", "#F28300", 0));
		typeLists.put("306", new TypeItemInfo(306, "","\u4e76", "#69BA53", 0));
		typeLists.put("108", new TypeItemInfo(108, "","乸", "#65CCED", 0));
		typeLists.put("807", new TypeItemInfo(807, "","\u4e79", "#19B587", 0));
		typeLists.put("820", new TypeItemInfo(820, "","伞", "#FF7C9E", 0));
		typeLists.put("887", new TypeItemInfo(887, "","\u4f84", "#4690e9", 0));
		typeLists.put("879", new TypeItemInfo(879, "","丯", "#19B586", 0));
		typeLists.put("926", new TypeItemInfo(926, "","伍", "#f39801", 0));
		typeLists.put("940", new TypeItemInfo(940, "","\u4e78", "#65CCED", 0));
		typeLists.put("988", new TypeItemInfo(988, "","\u4e78", "#65CCED", 0));
		typeLists.put("1062", new TypeItemInfo(1062, "点播","乱", "#F26C60", 0));
		typeLists.put("889", new TypeItemInfo(889, "教育","\u4e76", "#69BA53", 0));
		// Keys for constant labels are built by string concatenation so they take the same
		// decimal-string form as the literal keys above; a label of 5, for example, gets the key
		// "5".
		typeLists.put(""+Config.LABEL_CHANNEL, new TypeItemInfo(Config.LABEL_CHANNEL, "电视直播","买", "#E7507B", R.drawable.imageicon_channel));
		typeLists.put(""+Config.LABEL_VOD, new TypeItemInfo(Config.LABEL_VOD, "精彩点播","乱", "#F26C60",R.drawable.imageicon_vod));
		typeLists.put(""+Config.LABEL_LOOKBACK, new TypeItemInfo(Config.LABEL_LOOKBACK, "电视回看","乲", "#7687F1",R.drawable.imageicon_lookback));
		typeLists.put(""+Config.LABEL_ZONGYI, new TypeItemInfo(Config.LABEL_ZONGYI, "","乳", "#FBA405", R.drawable.imageicon_zongyi));
		typeLists.put(""+Config.LABEL_MUSIC, new TypeItemInfo(Config.LABEL_MUSIC, "","乴", "#58B2D4", 0));
		typeLists.put(""+Config.LABEL_NEWS, new TypeItemInfo(Config.LABEL_NEWS, "","乸", "#65CCED", R.drawable.imageicon_huicui));
		typeLists.put(""+Config.LABEL_SERIES, new TypeItemInfo(Config.LABEL_SERIES, "","伞", "#FF7C9E",R.drawable.imageicon_tongbugenbo));
		typeLists.put(""+Config.LABEL_SPORT, new TypeItemInfo(Config.LABEL_SPORT, "","\u4f84", "#4690e9", R.drawable.imageicon_wenhuasquare));
		typeLists.put(""+Config.LABEL_LIFE, new TypeItemInfo(Config.LABEL_LIFE, "","\u4f84", "#4690e9", R.drawable.imageicon_wenhuasquare));
		typeLists.put(""+Config.LABEL_JIAOYU, new TypeItemInfo(Config.LABEL_JIAOYU, "","\u4e2b", "#69Ba53", R.drawable.imageicon_education));
		typeLists.put(""+Config.LABEL_DONGMAN, new TypeItemInfo(Config.LABEL_DONGMAN, "动漫","\u4e76", "#ff6633", R.drawable.imageicon_dongman));
		typeLists.put(""+Config.LABEL_JISHI, new TypeItemInfo(Config.LABEL_JISHI, "纪实","侅", "#e2ab13", R.drawable.imageicon_jishi));
		
		typeLists.put(""+MobileApplication.LABEL_HUICUI, new TypeItemInfo(MobileApplication.LABEL_HUICUI, "","伍", "#458af1", R.drawable.imageicon_huicui));
		typeLists.put(""+MobileApplication.LABEL_DIANSHI, new TypeItemInfo(MobileApplication.LABEL_DIANSHI, "","\u5574", "#fb2d89", R.drawable.imageicon_tv));
		typeLists.put(""+MobileApplication.LABEL_QINQIANG, new TypeItemInfo(MobileApplication.LABEL_QINQIANG, "","啰", "#8859dd", 0));
		typeLists.put(""+MobileApplication.LABEL_GUANGCHANGWU, new TypeItemInfo(MobileApplication.LABEL_GUANGCHANGWU, "","\u5569", "#ff32af", 0));

		typeLists.put(""+MobileApplication.LABEL_JINGCAININGXIA, new TypeItemInfo(MobileApplication.LABEL_JINGCAININGXIA, "","伫", "#ba000c", R.drawable.imageicon_logo));
		typeLists.put(""+MobileApplication.LABEL_KEPUNX, new TypeItemInfo(MobileApplication.LABEL_KEPUNX, "","伍", "#458af1", R.drawable.imageicon_kepunx));
		typeLists.put(""+MobileApplication.LABEL_ZFXY, new TypeItemInfo(MobileApplication.LABEL_ZFXY, "","伍", "#458af1", R.drawable.imageicon_zfxy));
		typeLists.put(""+MobileApplication.LABEL_TRAVEL, new TypeItemInfo(MobileApplication.LABEL_TRAVEL, "","", "", R.drawable.imageicon_travel));
		
		
		//华数网络电视
		typeLists.put("10011", new TypeItemInfo(10011, "","乱", "#F26C60", R.drawable.wasu_imageicon_movie));
		typeLists.put("10012", new TypeItemInfo(10012, "","伞", "#FF7C9E", R.drawable.wasu_imageicon_series));
		typeLists.put("10013", new TypeItemInfo(10013, "","乳", "#FBA405", R.drawable.wasu_imageicon_zongyi));
		typeLists.put("10014", new TypeItemInfo(10014, "","\u4e76", "#ff6633", R.drawable.wasu_imageicon_pet));
		typeLists.put("10015", new TypeItemInfo(10015, "","\u4e76", "#ff6633", R.drawable.wasu_imageicon_kid));
		typeLists.put("10016", new TypeItemInfo(10016, "","\u4e76", "#ff6633", R.drawable.wasu_imageicon_dongman));
		
		typeLists.put("10017", new TypeItemInfo(10017, "","\u4e76", "#ff6633", R.drawable.wasu_imageicon_news));
		typeLists.put("10018", new TypeItemInfo(10018, "","\u4e76", "#ff6633", R.drawable.wasu_imageicon_entertainment));
		typeLists.put("10019", new TypeItemInfo(10019, "","\u4e76", "#ff6633", R.drawable.wasu_imageicon_education));
		typeLists.put("10020", new TypeItemInfo(10020, "","\u4e76", "#ff6633", R.drawable.wasu_imageicon_flowers));
		typeLists.put("10021", new TypeItemInfo(10021, "","\u4e76", "#ff6633", R.drawable.wasu_imageicon_sport));
		typeLists.put("10022", new TypeItemInfo(10022, "","\u4e76", "#ff6633", R.drawable.wasu_imageicon_games));
		typeLists.put("10023", new TypeItemInfo(10023, "","\u4e76", "#ff6633", R.drawable.wasu_imageicon_cars));
		
	}
	/**
	 * Returns the stored entry only when the table is filled, the key is non-empty, the key is
	 * present and its drawable is non-zero. Every other case yields a new fallback with type 102
	 * and the tv drawable. For example, "101" is stored with drawable 0, so it resolves to the
	 * fallback, while "0" returns its own entry. Stored entries are shared objects, so their
	 * setters change what later lookups return; fallbacks are fresh on each call. Obtain the
	 * instance through getInstance, because a directly constructed TypeUtils does not fill the
	 * table.
	 */
	public TypeItemInfo geTypeItemInfo(String type){
		TypeItemInfo item = null;
		if(typeLists.size()>0&&!TextUtils.isEmpty(type)){
			item = typeLists.get(type);
			if(item==null||item.drawable==0){
				item = new TypeItemInfo(102, "点播","乱", "#F26C60",R.drawable.imageicon_tv);
			}
		}else{
			item = new TypeItemInfo(102, "点播","乱", "#F26C60",R.drawable.imageicon_tv);
		}
		return item;
	}
	
	
	/**
	 * Plain holder for one row of the table. drawable is an Android resource id, with 0 meaning
	 * none, and color is a hex colour string such as "#E7507B".
	 */
	public static class TypeItemInfo{
		private int type;
		private String stagename;
		private String icon;
		private String color;
		private int drawable;
		
		public TypeItemInfo(int _type,String _stagename,String _icon,String _color,int _drawable){
			type = _type;
			stagename = _stagename;
			icon = _icon;
			color = _color;
			drawable = _drawable;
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

		public int getDrawable() {
			return drawable;
		}

		public void setDrawable(int drawable) {
			this.drawable = drawable;
		}
		
	}
}
