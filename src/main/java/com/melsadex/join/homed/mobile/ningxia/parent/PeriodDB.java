package com.melsadex.join.homed.mobile.ningxia.parent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of the time rules that are switched off (they are not on the server): one table
 * "period" with the user, the start and end minute of the day and the weekday text ("0" or "1,3,5").
 */
public class PeriodDB extends SQLiteOpenHelper {
    private static final String DB_NAME = "period.db";
    private static final int DB_VERSION = 1;

    public PeriodDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Times are whole minutes of the day and fit INTEGER columns; weekday stays text so a list
        // such as "1,3,5" is stored as given.
        db.execSQL("CREATE TABLE IF NOT EXISTS period (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, "
                + "start_time INTEGER, end_time INTEGER, weekday TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DB_VERSION drops the table, so every stored switched-off rule is lost.
        db.execSQL("DROP TABLE IF EXISTS period");
        onCreate(db);
    }
}
