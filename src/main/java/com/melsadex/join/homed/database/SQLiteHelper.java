/*
 * Builds the SQLite schema on first open and rebuilds it on upgrade. Three search-history tables
 * share one column definition; the others are a login-history table, an image table, an
 * update-marker table and a data-view table, each keyed by an autoincrement _id. Column names come
 * from MetaData constants, and onCreate runs only when no database file exists yet. So a renamed
 * constant reaches existing databases only after the version given to the constructor rises, when
 * onUpgrade drops every table in TABLES and calls onCreate again.
 */
package com.melsadex.join.homed.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the tables dbHelper reads and writes; an upgrade drops them and starts afresh.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	/**
	 * Must name every table onCreate makes: a table left out survives the upgrade and, because of
	 * IF NOT EXISTS, keeps its old columns.
	 */
	private static final String[] TABLES = { "taobao_search", "table_search",
			"table_search_product", "table_user", "table_image", "table_update",
			"table_dataview" };

	/**
	 * Raising version above the stored one is what makes the next open run onUpgrade.
	 */
	public SQLiteHelper(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Shared suffix, so for example table_search is created as "CREATE TABLE IF NOT EXISTS
		// table_search (_id INTEGER PRIMARY KEY AUTOINCREMENT, <name column> TEXT)".
		String search = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ MetaData.SearchMataData.NAME + " TEXT)";
		db.execSQL("CREATE TABLE IF NOT EXISTS taobao_search" + search);
		db.execSQL("CREATE TABLE IF NOT EXISTS table_search" + search);
		db.execSQL("CREATE TABLE IF NOT EXISTS table_search_product" + search);

		db.execSQL("CREATE TABLE IF NOT EXISTS table_user (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ MetaData.UserMataData.USERID + " TEXT, "
				+ MetaData.UserMataData.USERNAME + " TEXT, "
				+ MetaData.UserMataData.PASSWORD + " TEXT, "
				+ MetaData.UserMataData.HOMEID + " TEXT, "
				+ MetaData.UserMataData.ICONURL + " TEXT, "
				+ MetaData.UserMataData.LASTLOGIN + " TEXT, "
				+ MetaData.UserMataData.LOGINTYPE + " INTEGER, "
				+ MetaData.UserMataData.LOGINSTATE + " INTEGER, "
				+ MetaData.UserMataData.LENGTH + " INTEGER)");

		// The image columns take their names from UserMataData, not from a separate image class.
		db.execSQL("CREATE TABLE IF NOT EXISTS table_image (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ MetaData.UserMataData.IMAGEID + " TEXT, "
				+ MetaData.UserMataData.IMAGEPATH + " TEXT, "
				+ MetaData.UserMataData.THUMBNAILPATH + " TEXT)");

		// SHOWDOT is an INTEGER column to match UpdateInfo's int show_dot.
		db.execSQL("CREATE TABLE IF NOT EXISTS table_update (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ MetaData.UpdateMataData.NAME + " TEXT, "
				+ MetaData.UpdateMataData.USERID + " TEXT, "
				+ MetaData.UpdateMataData.ID + " TEXT, "
				+ MetaData.UpdateMataData.TIME + " TEXT, "
				+ MetaData.UpdateMataData.SHOWDOT + " INTEGER)");

		db.execSQL("CREATE TABLE IF NOT EXISTS table_dataview (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ MetaData.DataViewMataData.NAME + " TEXT, "
				+ MetaData.DataViewMataData.USERID + " TEXT, "
				+ MetaData.DataViewMataData.ID + " TEXT, "
				+ MetaData.DataViewMataData.TIME + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every stored history, login, image and marker row is lost here; nothing is migrated.
		for (String table : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		// Recreates the emptied tables so that callers find the same schema as on a fresh install.
		onCreate(db);
	}
}
