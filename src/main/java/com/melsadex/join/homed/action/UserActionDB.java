package com.melsadex.join.homed.action;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the user action records waiting to be posted: one table "records" with the
 * content of each record.
 */
public class UserActionDB extends SQLiteOpenHelper {
    /**
     * Changing this name opens a new, empty file and leaves the old one behind.
     */
    private static final String DB_NAME = "useraction.db";
    private static final int DB_VERSION = 1;

    public UserActionDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS records (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
    }

    /**
     * Raising DB_VERSION runs this and drops every record not yet posted; nothing carries the old
     * rows over.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS records");
        onCreate(db);
    }
}
