/*
 * Holds fixed names for the offline database: its file name and version, plus nested classes that
 * group the column or key names used by offline downloads, search, login history, favourites and
 * history, and home-page messages. Each nested class holds plain static strings and does no work,
 * so renaming a value changes the column name the code reads and writes.
 */
package com.melsadex.join.homed.database;

/*
 * 数据库文件的常量定义
 * */
public class MetaData {

	public static final String DATABASE_NAME = "db_offline.db";// 数据库文件名
	public static final int DATABASE_VERSION = 10;// 版本号

	// 用于离线点播
	public static class OfflineMataData {
		 /**
		  * Each name in this group starts with offline_, unlike the unprefixed names in the other
		  * groups.
		  */
		 public static String ID = "offline_id";
		 public static String NAME = "offline_name";
	     public static String FILENAME = "offline_filename";
	     public static String STATE = "offline_state";
	     public static String TYPE = "offline_type";
	     public static String DATE = "offline_date";
	     public static String TIME = "offline_time";
	     public static String SIZE = "offline_size";
	     public static String URL = "offline_url";
	     public static String JOSNSTRING = "offline_json";
	     public static String COMPLETE = "offline_complete";
	}

	// 用于搜索
	public static class SearchMataData {
		// 内容标题
		public static String NAME = "name";
	}

	// 用户登录历史记录
	public static class UserMataData {
		// 用户名 密码 id 时间 状态
		public static String USERNAME = "username";
		/**
		 * Login-history column names; the values are short strings such as "pwd" and "state"
		 * instead of the constant names.
		 */
		public static String USERID = "userid";
		public static String PASSWORD = "pwd";
		public static String LASTLOGIN = "lastlogin";
		public static String HOMEID = "homeID";
		public static String ICONURL = "iconURL";
		public static String LOGINTYPE = "logintype";
		public static String LOGINSTATE = "state";
		// prefs和点播用到
		public static String LENGTH = "length";
		public static String IMAGEID = "imageid";
		public static String THUMBNAILPATH = "thumbnailPath";
		public static String IMAGEPATH = "imagePath";
		public static String BITMAP = "bitmap";
		public static String ISSELECTED = "isSelected";
	}

	// 用于收藏和历史
	public static class DataViewMataData {
		// 收藏id 收藏内容名称 收藏提交的id 时间
		public static String NAME = "name";
		public static String USERID = "userid";
		public static String ID = "id";
		public static String TIME = "time";
	}

	// 用于我的首页消息
	public static class UpdateMataData {
		/**
		 * Reuses the same name, userid, id and time strings as DataViewMataData and adds showdot.
		 */
		public static String NAME = "name";
		public static String USERID = "userid";
		public static String ID = "id";
		public static String TIME = "time";
		public static String SHOWDOT = "showdot";
	}
}
