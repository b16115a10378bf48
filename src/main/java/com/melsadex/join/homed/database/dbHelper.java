/*
 * Stores and reads app data in one SQLite database, db_offline.db, covering three search-history
 * tables, users, images, per-user update markers and data-view records. getInstance lazily builds
 * one shared instance from the application context, and every method then uses the single writable
 * handle opened in the constructor. closeDB closes that handle and clears the shared instance, so
 * the next getInstance opens a new one. Most writes query for a row with the same key column
 * first, then insert or update, then close the cursor. Reads copy named columns, taken from
 * MetaData constants, into plain data objects.
 */
package com.melsadex.join.homed.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.photo.ImageItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 该类实现数据库的存储相关操作（获取实例、关闭资源、清空数据、插入数据、获得数据等）
 */
public final class dbHelper {
	/**
	 * Static, yet set through the constructor, so it holds the context given to the most recently
	 * built instance; through getInstance that is the application context.
	 */
	private static Context ctx;

	/**
	 * Shared instance handed out by getInstance; closeDB sets it back to null so the next call
	 * builds a new one.
	 */
	private static dbHelper dbhelper = null;

	/**
	 * Helper built with the file name db_offline.db and version number 10; it supplies the
	 * writable handle below.
	 */
	private SQLiteHelper sqliteHelper;

	/**
	 * Single writable handle opened once in the constructor and shared by every query and write in
	 * this class until closeDB closes it.
	 */
	private SQLiteDatabase database;

	SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");

	public dbHelper(Context ctx) {

		// The file name and version passed here fix which database file every method of this class
		// reads and writes.
		sqliteHelper = new SQLiteHelper(ctx, "db_offline.db", null,
				10);
		// The handle is fetched once, so construction does the opening work and later calls reuse
		// it.
		database = sqliteHelper.getWritableDatabase();
		this.ctx=ctx;
	}

	/**
	 * 获取该类的实例
	 * @param ctx 上下文对象
	 * @return
	 */
	public static dbHelper getInstance(Context ctx) {
		// Only the first call, or the first after closeDB, builds an instance; later calls ignore
		// their ctx argument.
		if (dbhelper == null) {
			// The application context is stored, so the long-lived shared instance does not keep a
			// reference to the caller's own context.
			dbhelper = new dbHelper(ctx.getApplicationContext());
		}
		return dbhelper;
	}
	
	/**
	 * 关闭数据库相关实例
	 */
	public void closeDB() {
		if (database != null) {
			// A caller that still holds the old instance after this point holds a closed handle;
			// only getInstance returns a usable one.
			database.close();
		}
		// Clearing the shared reference makes the next getInstance build a new helper and open the
		// database again.
		dbhelper = null;
	}

	/**
	 * 清空某个表的数据
	 * @param table_name 表名
	 * @return
	 */
	public Boolean clear(String table_name) {
		// The table name is joined into the SQL text as given, so it must be a real table name;
		// DELETE without WHERE removes every row but keeps the table.
		String sql = "DELETE FROM " + table_name;
		try {
			database.execSQL(sql);
		} catch (SQLException e) {
			// A failed statement is reported as false instead of being thrown to the caller.
			return false;
		}
		return true;
	}

	/*************************
	 ********************** 淘宝搜索记录操作*****************
	 */
	

	/**
	 * 插入淘宝搜索记录
	 * @param item 淘宝搜索结果对象
	 */
	public void insertTaobaoSerach(SearchData item) {
		// 删除原有相同项目，重新插入
		deleteTaobaoSearchData(item);
		
		// This lookup runs after the delete above, so it counts rows with this name that are still
		// present.
		String sql = "select * from taobao_search where "
				+ MetaData.SearchMataData.NAME + " = ?";
		Cursor c = database.rawQuery(sql, new String[] { item.getName() });
		ContentValues contentValues = getContentValues(item);
		// No matching row leads to an insert; otherwise every row with this name is overwritten.
		// Example: adding "shoes" when "shoes" is stored deletes the old row, the count is 0 and a
		// new row is inserted.
		if (c.getCount() == 0) {
			database.insert("taobao_search", null, contentValues);

		} else {
			database.update("taobao_search", contentValues,
					MetaData.SearchMataData.NAME + "=?",
					new String[] { item.getName() });
		}
		// c was already used by getCount, so this check only guards the close.
		if (c != null) {
			c.close();
		}
	}

	/**
	 * 删除淘宝搜索记录
	 * @param item 淘宝搜索结果对象
	 */
	public void deleteTaobaoSearchData(SearchData item) {
		// Existence check first, so a name that is not stored returns without issuing a delete.
		String sql = "select * from taobao_search where "
				+ MetaData.SearchMataData.NAME + " = ?";
		Cursor c = database.rawQuery(sql, new String[] { item.getName() });
		// The early return closes the cursor itself, because the shared close at the end is
		// skipped.
		if (c.getCount() == 0) {
			c.close();
			return;
		} else {
			String where = MetaData.SearchMataData.NAME + "=?";
			// Deletes every row whose name matches, not only the first.
			database.delete("taobao_search", where,
					new String[] { item.getName() });
		}
		if (c != null) {
			c.close();
		}
	}

	
	/**
	 * 获取淘宝搜索记录数量
	 * @return
	 */
	public long getTaobaoSearchDataCount() {
		// Stays 0 if the count cursor yields no row.
		long count = 0;
		String sql = "select count(*) from taobao_search";

		Cursor c = database.rawQuery(sql, null);
		// count(*) returns exactly one row, so moveToFirst is enough to read the total.
		if (c != null && c.moveToFirst()) {
			count = c.getLong(0);
		}
		if (c != null) {
			c.close();
		}
		return count;
	}

	/**
	 * 获取淘宝搜索记录
	 * @param count 最多返回的记录数
	 * @param offset 跳过的记录数
	 * @return
	 */
	public List<SearchData> getTaobaoSearchData(int count, int offset) {
		// count and offset are ints joined into the SQL, so they cannot carry other text. Example:
		// count 10 and offset 20 skip 20 rows and return at most the next 10; SQLite treats a
		// negative limit as no limit.
		String sql = "select * from taobao_search desc limit " + count
				+ " offset " + offset;
		Cursor c = database.rawQuery(sql, null);
		List<SearchData> list = new ArrayList<SearchData>();
		// Only the NAME column is read; an empty table gives an empty list, never null.
		while (c != null && c.moveToNext()) {
			SearchData item = new SearchData();
			item.setName(c.getString(c
					.getColumnIndexOrThrow(MetaData.SearchMataData.NAME)));
			list.add(item);
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	/**
	 * 清空查询记录
	 * @return
	 */
	public Boolean clearTaobaoSerachData() {
		// Same effect as clear("taobao_search").
		String sql = "DELETE FROM taobao_search";
		try {
			database.execSQL(sql);
		} catch (SQLException e) {
			return false;
		}
		return true;
	}
	
	
	/*************************
	 ********************** 搜索记录操作*****************
	 */
	/**
	 * 清空查询记录
	 * @return
	 */
	public Boolean clearSerachData() {
		// Empties table_search only; the taobao and product tables are left alone.
		String sql = "DELETE FROM table_search";
		try {
			database.execSQL(sql);
		} catch (SQLException e) {
			return false;
		}
		return true;
	}

	/**
	 * 删除查询记录
	 * @param item 要删除的数据对象
	 * 
	 */
	public void deleteSearchData(SearchData item) {
		// Uses the query builder instead of rawQuery, with the name bound as an argument.
		Cursor c = database.query("table_search", null,
				MetaData.SearchMataData.NAME + " = ?",
				new String[] { item.getName() }, null, null, null);
		// Handles a null cursor as well as an empty one, closing it before returning early.
		if (c == null || c.getCount() == 0) {
			if (c != null) {
				c.close();
			}
			return;
		} else {
			// Deletes every row whose name matches.
			String where = MetaData.SearchMataData.NAME + " = ? ";
			database.delete("table_search", where,
					new String[] { item.getName() });
		}
		if (c != null) {
			c.close();
		}
		return;
	}

	/**
	 * 插入查询记录
	 * 
	 * @param item
	 */
	public void insertSerachData(SearchData item) {
		// Deleting first means a name that is searched again is stored as a newly inserted row
		// instead of keeping its old one.
		deleteSearchData(item);
		Cursor c = database.query("table_search", null,
				MetaData.SearchMataData.NAME + " = ?",
				new String[] { item.getName() }, null, null, null);
		ContentValues contentValues = getContentValues(item);
		// Unlike deleteSearchData, the cursor is used here without a null check.
		if (c.getCount() == 0) {
			database.insert("table_search", null, contentValues);

		} else {

			database.update("table_search", contentValues,
					MetaData.SearchMataData.NAME + "=?",
					new String[] { item.getName() });
		}

		if (c != null) {
			c.close();
		}
	}

	/**
	 * 获取查询记录
	 * 
	 * @param count 最多返回的记录数
	 * @param offset 跳过的记录数
	 * @return
	 */
	public List<SearchData> getAllSearchData(int count, int offset) {
		// Numeric paging built the same way as the taobao list: offset rows are skipped, then at
		// most count rows are returned.
		String sql = "select * from table_search desc limit " + count
				+ " offset " + offset;
		Cursor c = database.rawQuery(sql, null);
		List<SearchData> list = new ArrayList<SearchData>();
		while (c != null && c.moveToNext()) {

			SearchData item = new SearchData();
			item.setName(c.getString(c
					.getColumnIndexOrThrow(MetaData.SearchMataData.NAME)));
			list.add(item);
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	/**
	 * Returns the row count of table_search, or 0 when the count cursor has no row.
	 */
	public long getSearchDataCount() {
		long count = 0;
		String sql = "select count(*) from table_search";

		Cursor c = database.rawQuery(sql, null);
		if (c != null && c.moveToFirst()) {
			count = c.getLong(0);
		}
		if (c != null) {
			c.close();
		}
		return count;
	}

	/**
	 * 用户数据转Contents，以存入数据库
	 * @param item
	 * @return
	 */
	private ContentValues getContentValues(userInfo item) {
		// Copies the nine user fields into columns; insertUser writes these same values on both
		// the insert path and the update path.
		ContentValues values = new ContentValues();
		// USERID is the key that insertUser, deleteUser and getUser match on.
		values.put(MetaData.UserMataData.USERID, item.getUserid());
		values.put(MetaData.UserMataData.USERNAME, item.getUsername());
		values.put(MetaData.UserMataData.PASSWORD, item.getPwd());
		values.put(MetaData.UserMataData.HOMEID, item.getHomeID());
		values.put(MetaData.UserMataData.ICONURL, item.getIconURL());
		values.put(MetaData.UserMataData.LASTLOGIN, item.getLastlogin());
		values.put(MetaData.UserMataData.LOGINTYPE, item.getLogintype());
		values.put(MetaData.UserMataData.LOGINSTATE, item.getState());
		values.put(MetaData.UserMataData.LENGTH, item.getLength());
		return values;
	}

	
	/**
	 * 获取查询记录的字段
	 * @param item 数据对象
	 * @return
	 */
	private ContentValues getContentValues(SearchData item) {
		// Only the name column is set, so on insert the other columns of the search table get
		// their defaults.
		ContentValues values = new ContentValues();
		values.put(MetaData.SearchMataData.NAME, item.getName());
		return values;
	}
	
	
	
	/*************************
	 ********************** 产品搜索记录操作*****************
	 */
	/**
	 * 清空查询记录
	 * @return
	 */
	public Boolean clearSerachProductData() {
		// Empties table_search_product only.
		String sql = "DELETE FROM table_search_product";
		try {
			database.execSQL(sql);
		} catch (SQLException e) {
			return false;
		}
		return true;
	}

	/**
	 * 删除查询记录
	 * @param item 要删除的数据对象
	 */
	public void deleteSerachProductData(SearchProductData item) {
		// The product table is matched on the same NAME column constant as the other search
		// tables.
		String sql = "select * from table_search_product where "
				+ MetaData.SearchMataData.NAME + " = ?";
		Cursor c = database.rawQuery(sql, new String[] { item.getName() });
		// The early return closes the cursor, because the close at the end is skipped.
		if (c.getCount() == 0) {
			c.close();
			return;
		} else {
			String where = MetaData.SearchMataData.NAME + "=?";
			database.delete("table_search_product", where,
					new String[] { item.getName() });
		}
		if (c != null) {
			c.close();
		}
	}

	/**
	 * 插入查询记录
	 * @param item 查询数据对象
	 */
	public void insertSerachProductData(SearchProductData item) {
		// Deleting first means a repeated product search is stored as a newly inserted row.
		deleteSerachProductData(item);
		String sql = "select * from table_search_product where "
				+ MetaData.SearchMataData.NAME + " = ?";
		Cursor c = database.rawQuery(sql, new String[] { item.getName() });
		ContentValues contentValues = getContentValues(item);
		if (c.getCount() == 0) {
			database.insert("table_search_product", null, contentValues);

		} else {
			database.update("table_search_product", contentValues,
					MetaData.SearchMataData.NAME + "=?",
					new String[] { item.getName() });
		}
		if (c != null) {
			c.close();
		}
	}

	/**
	 * 获取查询记录
	 * @param count 最多返回的记录数
	 * @param offset 跳过的记录数
	 * @return
	 */
	public List<SearchProductData> getAllSerachProductData(int count,
			int offset) {
		// Same paging as the other search lists: offset rows are skipped, then at most count rows
		// are read into SearchProductData objects.
		String sql = "select * from table_search_product desc limit " + count
				+ " offset " + offset;
		Cursor c = database.rawQuery(sql, null);
		List<SearchProductData> list = new ArrayList<SearchProductData>();
		while (c != null && c.moveToNext()) {
			SearchProductData item = new SearchProductData();
			item.setName(c.getString(c
					.getColumnIndexOrThrow(MetaData.SearchMataData.NAME)));
			list.add(item);
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	
	/**
	 * 获得查询记录的数量
	 * @return
	 */
	public long getSerachProductDataCount() {
		// Returns 0 when the count cursor has no row.
		long count = 0;
		String sql = "select count(*) from table_search_product";

		Cursor c = database.rawQuery(sql, null);
		if (c != null && c.moveToFirst()) {
			count = c.getLong(0);
		}
		if (c != null) {
			c.close();
		}
		return count;
	}

	
	/**
	 * 查询记录数据转存数据库字段
	 * @param item 数据对象
	 * @return
	 */
	private ContentValues getContentValues(SearchProductData item) {
		// Only the name column is set for product searches.
		ContentValues values = new ContentValues();
		values.put(MetaData.SearchMataData.NAME, item.getName());
		return values;
	}


	/*************************
	 ********************** 用户操作*****************
	 */

	/**
	 * 插入用户
	 * @param item 用户数据对象
	 */
	public void insertUser(userInfo item) {
		// Keyed on user id with no prior delete, so an existing row is updated in place with all
		// nine columns, including ones the caller left empty.
		String sql = "select * from table_user where "
				+ MetaData.UserMataData.USERID + " = ?";
		Cursor c = database.rawQuery(sql, new String[] { item.getUserid() });
		ContentValues contentValues = getContentValues(item);
		// No row with this id gives an insert; otherwise every row with this id is overwritten.
		if (c.getCount() == 0) {
			database.insert("table_user", null, contentValues);

		} else {
			database.update("table_user", contentValues,
					MetaData.UserMataData.USERID + "=?",
					new String[] { item.getUserid() });
		}
		if (c != null) {
			c.close();
		}
	}

	/**
	 * 删除用户
	 * @param userid 用户ID
	 */
	public Boolean deleteUser(String userid) {
		// Returns false when no row has this id, and true after the delete has been issued.
		String sql = "select * from table_user where "
				+ MetaData.UserMataData.USERID + " = ?";
		Cursor c = database.rawQuery(sql, new String[] { userid });
		if (c.getCount() == 0) {
			c.close();
			return false;
		} else {
			String where = MetaData.UserMataData.USERID + "=?";
			database.delete("table_user", where, new String[] { userid });
		}
		if (c != null) {
			c.close();
		}
		return true;
	}

	/**
	 * 清空用户
	 * @return
	 */
	public Boolean clear() {
		// This no-argument overload empties table_user only; clear(String) takes any table name.
		String sql = "DELETE FROM table_user";
		try {
			database.execSQL(sql);
		} catch (SQLException e) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the first row with this user id, or null when none matches; login type, state and
	 * length are read as ints.
	 */
	public userInfo getUser(String userid) {

		userInfo item = null;
		String sql = "select * from table_user where "
				+ MetaData.UserMataData.USERID + " = ?";
		Cursor c = database.rawQuery(sql, new String[] { userid });
		if (c != null && c.moveToNext()) {
			item = new userInfo();
			item.setUserid(c.getString(c
					.getColumnIndexOrThrow(MetaData.UserMataData.USERID)));
			item.setUsername(c.getString(c
					.getColumnIndexOrThrow(MetaData.UserMataData.USERNAME)));
			item.setLastlogin(c
					.getString(c
							.getColumnIndexOrThrow(MetaData.UserMataData.LASTLOGIN)));
			item.setHomeID(c.getString(c
					.getColumnIndexOrThrow(MetaData.UserMataData.HOMEID)));
			item.setIconURL(c.getString(c
					.getColumnIndexOrThrow(MetaData.UserMataData.ICONURL)));
			item.setPwd(c.getString(c
					.getColumnIndexOrThrow(MetaData.UserMataData.PASSWORD)));
			item.setLogintype(c.getInt(c
					.getColumnIndexOrThrow(MetaData.UserMataData.LOGINTYPE)));
			item.setState(c.getInt(c
					.getColumnIndexOrThrow(MetaData.UserMataData.LOGINSTATE)));
			item.setLength(c.getInt(c
					.getColumnIndexOrThrow(MetaData.UserMataData.LENGTH)));
		}
		if (c != null) {
			c.close();
		}
		return item;
	}

	/**
	 * 根据用户名称获得用户
	 * @param username 用户名
	 * @return
	 */
	public userInfo getUserByName(String username) {

		// The username is matched exactly; if several rows share it, only the first row the cursor
		// returns is used.
		userInfo item = null;
		String sql = "select * from table_user where "
				+ MetaData.UserMataData.USERNAME + " = ?";
		Cursor c = database.rawQuery(sql, new String[] { username });
		if (c != null && c.moveToNext()) {
			item = new userInfo();
			item.setUserid(c.getString(c
					.getColumnIndexOrThrow(MetaData.UserMataData.USERID)));
			item.setUsername(c.getString(c
					.getColumnIndexOrThrow(MetaData.UserMataData.USERNAME)));
			item.setLastlogin(c
					.getString(c
							.getColumnIndexOrThrow(MetaData.UserMataData.LASTLOGIN)));
			item.setHomeID(c.getString(c
					.getColumnIndexOrThrow(MetaData.UserMataData.HOMEID)));
			item.setIconURL(c.getString(c
					.getColumnIndexOrThrow(MetaData.UserMataData.ICONURL)));
			item.setPwd(c.getString(c
					.getColumnIndexOrThrow(MetaData.UserMataData.PASSWORD)));
			item.setLogintype(c.getInt(c
					.getColumnIndexOrThrow(MetaData.UserMataData.LOGINTYPE)));
			item.setState(c.getInt(c
					.getColumnIndexOrThrow(MetaData.UserMataData.LOGINSTATE)));
			item.setLength(c.getInt(c
					.getColumnIndexOrThrow(MetaData.UserMataData.LENGTH)));
		}
		if (c != null) {
			c.close();
		}
		return item;
	}
	
	/**
	 * 获得所有用户
	 * @return
	 */
	public List<userInfo> getAllUser() {
		// where(1=1) matches every row, so all stored users are returned, or an empty list.
		String sql = "select * from table_user where(1=1)";

		Cursor c = database.rawQuery(sql, null);
		List<userInfo> userList = new ArrayList<userInfo>();
		while (c != null && c.moveToNext()) {
			userInfo item = new userInfo();
			item.setUserid(c.getString(c
					.getColumnIndexOrThrow(MetaData.UserMataData.USERID)));
			item.setUsername(c.getString(c
					.getColumnIndexOrThrow(MetaData.UserMataData.USERNAME)));
			item.setLastlogin(c
					.getString(c
							.getColumnIndexOrThrow(MetaData.UserMataData.LASTLOGIN)));
			item.setHomeID(c.getString(c
					.getColumnIndexOrThrow(MetaData.UserMataData.HOMEID)));
			item.setIconURL(c.getString(c
					.getColumnIndexOrThrow(MetaData.UserMataData.ICONURL)));
			item.setPwd(c.getString(c
					.getColumnIndexOrThrow(MetaData.UserMataData.PASSWORD)));
			item.setLogintype(c.getInt(c
					.getColumnIndexOrThrow(MetaData.UserMataData.LOGINTYPE)));
			item.setState(c.getInt(c
					.getColumnIndexOrThrow(MetaData.UserMataData.LOGINSTATE)));
			item.setLength(c.getInt(c
					.getColumnIndexOrThrow(MetaData.UserMataData.LENGTH)));
			userList.add(item);
		}
		if (c != null) {
			c.close();
		}
		return userList;
	}

	/*************************
	 ********************** 图像操作*****************
	 */
	
	
	
	/**
	 * 图像数据转ContentValues字段以存入数据库
	 * @param item ImageItem类型数据
	 * @return
	 */
	private ContentValues getContentValues(ImageItem item) {

		// Image columns come from the user metadata constants; imageId is read from the field
		// directly rather than through a getter.
		ContentValues values = new ContentValues();
		values.put(MetaData.UserMataData.IMAGEID, item.imageId);
		values.put(MetaData.UserMataData.IMAGEPATH, item.getImagePath());
		values.put(MetaData.UserMataData.THUMBNAILPATH, item.getThumbnailPath());
		return values;
	}

	/**
	 * 插入图像
	 * @param item ImageItem类型数据
	 * @return
	 */
	public void insertImage(ImageItem item) {

		// Images are keyed on their full image path, with the path bound as an argument.
		String sql = "select * from table_image where "
				+ MetaData.UserMataData.IMAGEPATH + " =? ";
		Cursor c = database.rawQuery(sql, new String[] { item.getImagePath() });
		ContentValues contentValues = getContentValues(item);
		// A new path gives an insert; a known path has its id, path and thumbnail columns
		// rewritten.
		if (c.getCount() == 0) {
			database.insert("table_image", null, contentValues);

		} else {
			database.update("table_image", contentValues,
					MetaData.UserMataData.IMAGEPATH + "=?",
					new String[] { item.imagePath });
		}
		if (c != null) {
			c.close();
		}
	}

	/**
	 * 删除图像
	 * @param path 图像路径
	 * @return
	 */
	public Boolean deleteImage(String path) {
		// Returns false when no row has this path, and true after deleting every row with it.
		String sql = "select * from table_image where "
				+ MetaData.UserMataData.IMAGEPATH + " =? ";
		Cursor c = database.rawQuery(sql, new String[] { path });
		if (c.getCount() == 0) {
			c.close();
			return false;
		} else {
			String where = MetaData.UserMataData.IMAGEPATH + "=?";
			database.delete("table_image", where, new String[] { path });
		}
		if (c != null) {
			c.close();
		}
		return true;
	}

	/**
	 * 获得某个图像
	 * @param path 图像路径
	 * @return
	 */
	public ImageItem getImage(String path) {

		// Returns the first row with this exact path, or null when none matches.
		ImageItem item = null;
		String sql = "select * from table_image where "
				+ MetaData.UserMataData.IMAGEPATH + " = ?";
		Cursor c = database.rawQuery(sql, new String[] { path });
		if (c != null && c.moveToNext()) {
			item = new ImageItem();
			item.setImageId(c.getString(c
					.getColumnIndexOrThrow(MetaData.UserMataData.IMAGEID)));
			item.setThumbnailPath(c
					.getString(c
							.getColumnIndexOrThrow(MetaData.UserMataData.THUMBNAILPATH)));
			item.setImagePath(c.getString(c
					.getColumnIndexOrThrow(MetaData.UserMataData.IMAGEPATH)));
		}
		if (c != null) {
			c.close();
		}
		return item;
	}

	/**
	 * 获得所有图像
	 * @return
	 */
	public List<ImageItem> getAllImage() {

		// Reads every stored image row into a new list; an empty table gives an empty list.
		String sql = "select * from table_image where(1=1)";

		Cursor c = database.rawQuery(sql, null);
		List<ImageItem> imageList = new ArrayList<ImageItem>();
		while (c != null && c.moveToNext()) {
			ImageItem item = new ImageItem();

			item.setImageId(c.getString(c
					.getColumnIndexOrThrow(MetaData.UserMataData.IMAGEID)));
			item.setThumbnailPath(c
					.getString(c
							.getColumnIndexOrThrow(MetaData.UserMataData.THUMBNAILPATH)));
			item.setImagePath(c.getString(c
					.getColumnIndexOrThrow(MetaData.UserMataData.IMAGEPATH)));

			imageList.add(item);
		}
		if (c != null) {
			c.close();
		}
		return imageList;
	}

	
	/**
	 * 获得所有图像的数量
	 * @return
	 */
	public long getImageCount() {
		// Returns 0 when the count cursor has no row.
		long count = 0;
		String sql = "select count(*) from table_image";

		Cursor c = database.rawQuery(sql, null);
		if (c != null && c.moveToFirst()) {
			count = c.getLong(0);
		}
		if (c != null) {
			c.close();
		}
		return count;
	}

	
	
	
	
	/*************************
	 ********************** 更新信息记录*****************
	 */
	
	/**
	 * 更新状态枚举
	 */
	public enum UpdateType {
		/**
		 * Each constant's name is stored as text in the NAME column, so renaming a constant leaves
		 * existing rows unmatched by later lookups.
		 */
		UpdateVersion, UpdateHistory, UpdateFavorite, UpdateOrder, UpdateDownload, UpdateApplyRelevance, UpdateMessage
	}

	
	/**
	 * 
	 * @param name 更新名字
	 * @param userid 用户ID
	 * @param id 编号
	 * @param time 时间
	 * @param showDot 显示圆点
	 * @return
	 */
	private ContentValues getContentValues(String name, String userid,
			String id, String time, int showDot) {
		// showDot is stored as an int, read back by the getters with getInt.
		ContentValues values = new ContentValues();
		values.put(MetaData.UpdateMataData.NAME, name);
		values.put(MetaData.UpdateMataData.USERID, userid);
		values.put(MetaData.UpdateMataData.ID, id);
		values.put(MetaData.UpdateMataData.TIME, time);
		values.put(MetaData.UpdateMataData.SHOWDOT, showDot);
		return values;
	}
	/**
	 * Keeps one row per pair of type name and user id: a pair that exists is overwritten, a new
	 * pair is inserted.
	 */
	public void insertUpdate(UpdateType name,String userid, String id,
			String time, int showDot) {
		LogUtils.i("=======insert========  ");

		// The type name is joined into the SQL as a quoted literal, while the user id is bound as
		// an argument.
		String sql = "select * from table_update" + " where "
				+ MetaData.UpdateMataData.NAME + " = '" + name.toString()
				+ "'" + " AND " + MetaData.UpdateMataData.USERID
				+ " = ? ";

		// String.valueOf turns a null userid into the text "null", so a null id is stored and
		// matched as that four-letter string.
		Cursor c = database.rawQuery(sql, new String[] { String.valueOf(userid) });
		ContentValues contentValues = getContentValues(name.toString(),String.valueOf(userid),
				id, time, showDot);
		if (c.getCount() == 0) {
			database.insert("table_update", null, contentValues);
		} else {

			// The update matches the same pair as the lookup, so only that user's row for this
			// type changes.
			database.update("table_update", contentValues,
					    MetaData.UpdateMataData.NAME+"=?" +" AND "+MetaData.UpdateMataData.USERID+"=?",
					new String[] { name.toString() ,String.valueOf(userid)});
		}
		if (c != null) {
			c.close();
		}
	}

	/**
	 * Matches on the type name alone, so with several users it returns the first row of any user,
	 * or null when none exists.
	 */
	public UpdateInfo getUpdateDataByName(UpdateType name) {

		UpdateInfo item = null;
		String sql = "select * from table_update" + " where "
				+ MetaData.UpdateMataData.NAME + " = \"" + name.toString()
				+ "\"";
		Cursor c = database.rawQuery(sql, null);
		if (c != null && c.moveToNext()) {
			item = new UpdateInfo();
			item.setName(c.getString(c
					.getColumnIndexOrThrow(MetaData.UpdateMataData.NAME)));
			item.setUserid(c.getString(c
					.getColumnIndexOrThrow(MetaData.UpdateMataData.USERID)));
			item.setTime(c.getString(c
					.getColumnIndexOrThrow(MetaData.UpdateMataData.TIME)));
			item.setId(c.getString(c
					.getColumnIndexOrThrow(MetaData.UpdateMataData.ID)));
			item.setShow_dot(c.getInt(c
					.getColumnIndexOrThrow(MetaData.UpdateMataData.SHOWDOT)));
		}
		if (c != null) {
			c.close();
		}
		return item;
	}

	/**
	 * Reads the row for one type and one user; a null userid is matched as the text "null", as in
	 * insertUpdate.
	 */
	public UpdateInfo getUpdateDataByName(UpdateType name,String userid) {

		UpdateInfo item = null;
		String sql = "select * from table_update" + " where "
				+ MetaData.UpdateMataData.NAME + " = " +"'" +name.toString() +"'"
				+ " AND "+ MetaData.UpdateMataData.USERID+" = ? ";
		
		Cursor c = database.rawQuery(sql, new String[] { String.valueOf(userid) });
		if (c != null && c.moveToNext()) {
			item = new UpdateInfo();
			item.setName(c.getString(c
					.getColumnIndexOrThrow(MetaData.UpdateMataData.NAME)));
			item.setUserid(c.getString(c
					.getColumnIndexOrThrow(MetaData.UpdateMataData.USERID)));
			item.setTime(c.getString(c
					.getColumnIndexOrThrow(MetaData.UpdateMataData.TIME)));
			item.setId(c.getString(c
					.getColumnIndexOrThrow(MetaData.UpdateMataData.ID)));
			item.setShow_dot(c.getInt(c
					.getColumnIndexOrThrow(MetaData.UpdateMataData.SHOWDOT)));
		}
		if (c != null) {
			c.close();
		}
		return item;
	}
	
	
	/////////////////////////////dataview
	
	public enum DataType {
		/**
		 * As with UpdateType, the constant name is the text stored in the NAME column.
		 */
		DataVod, DataBackTv, DataMusic,DataNews
	}

	
	/**
	 * Builds the four data-view columns; unlike the update overload it has no dot flag.
	 */
	private ContentValues getContentValues(String name, String userid,
			String id, String time) {
		ContentValues values = new ContentValues();
		values.put(MetaData.DataViewMataData.NAME, name);
		values.put(MetaData.DataViewMataData.USERID, userid);
		values.put(MetaData.DataViewMataData.ID, id);
		values.put(MetaData.DataViewMataData.TIME, time);
		return values;
	}

	/**
	 * Keeps one row per combination of type name, user id and item id, updating the row for a
	 * combination that already exists.
	 */
	public void insertDataView(DataType name,String userid, String id,
			String time) {
		LogUtils.i("=======insert========  ");

		String sql = "select * from table_dataview" + " where "
				+ MetaData.DataViewMataData.NAME + " = '" + name.toString()
				+ "'" + " AND " + MetaData.DataViewMataData.USERID
				+ " = ? "
				+" AND " +MetaData.DataViewMataData.ID+ " = ? ";

		// userid and id pass through String.valueOf, so null values are bound as the text "null".
		Cursor c = database.rawQuery(sql,
				new String[] { String.valueOf(userid), String.valueOf(id) });
		ContentValues contentValues = getContentValues(name.toString(),String.valueOf(userid),
				String.valueOf(id), time);
		if (c.getCount() == 0) {
			database.insert("table_dataview", null, contentValues);
		} else {

			// The update matches all three key columns, so only that single combination's row
			// changes.
			database.update("table_dataview", contentValues,
					MetaData.DataViewMataData.NAME+"=?" +" AND "+
					MetaData.DataViewMataData.USERID+"=?"+ " AND "+MetaData.DataViewMataData.ID+"=?",
					new String[] { name.toString() ,String.valueOf(userid), String.valueOf(id)});
		}
		if (c != null) {
			c.close();
		}
	}

	/**
	 * Returns the stored row for this type, user and item id, or null when none exists.
	 */
	public DataViewInfo getDataViewByName(DataType name,String userid,String id) {

		DataViewInfo item = null;
		String sql = "select * from table_dataview" + " where "
				+ MetaData.DataViewMataData.NAME + " = '" +name.toString()+"'"
				+ " AND "+ MetaData.DataViewMataData.USERID+" = ? "
			    +" AND " +MetaData.DataViewMataData.ID+ " = ? ";
		Cursor c = database.rawQuery(sql,
				new String[] { String.valueOf(userid), String.valueOf(id) });
		if (c != null && c.moveToNext()) {
			item = new DataViewInfo();
			item.setName(c.getString(c
					.getColumnIndexOrThrow(MetaData.DataViewMataData.NAME)));
			item.setUserid(c.getString(c
					.getColumnIndexOrThrow(MetaData.DataViewMataData.USERID)));
			item.setTime(c.getString(c
					.getColumnIndexOrThrow(MetaData.DataViewMataData.TIME)));
			item.setId(c.getString(c
					.getColumnIndexOrThrow(MetaData.DataViewMataData.ID)));
		}
		if (c != null) {
			c.close();
		}
		return item;
	}
	
}
