/*
 * Keeps user action strings in an SQLite table named records, one row per action in its content
 * column, through a helper that each instance opens for writing once. getInstance hands out one
 * shared collector until closeDB closes its database and drops it, after which the next
 * getInstance builds a fresh one. addAction appends a row and reports the row count, getActions
 * reads rows in table order, and remove or clear then delete rows.
 */
package com.melsadex.join.homed.action;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class UserActionCollecter {
	private static UserActionCollecter mUserActionCollection;
	private UserActionDB sqliteHelper;
	private SQLiteDatabase database;
	private Context ctx;

	public UserActionCollecter(Context context){
		sqliteHelper = new UserActionDB(context);
		database = sqliteHelper.getWritableDatabase();
		ctx = context;
	}
	public static UserActionCollecter getInstance(Context context) {
		if (mUserActionCollection == null)
			mUserActionCollection = new UserActionCollecter(context);
		return mUserActionCollection;
	}

    public void closeDB(){
        if(database!=null)
            database.close();
        // Dropping the shared instance keeps getInstance from returning a collector whose database
        // is already closed.
        mUserActionCollection = null;
    }
    
	public boolean clear(){
		String sql = "DELETE FROM records";
		try {
			database.execSQL(sql);
			return true;
		} catch ( SQLException e )
		{
			return false;
		}
	}
	
    /** Removes one record of each of the contents, as getActions read them. */
    public void remove(List<String> contents) {
        for (String content : contents) {
            // Each list entry deletes at most one matching row, so a content listed twice removes
            // two copies and a content with no row removes nothing.
            database.execSQL("DELETE FROM records WHERE rowid = (SELECT rowid FROM records WHERE content = ? LIMIT 1)", new Object[]{content});
        }
    }

    /**
     * 添加一条用户行为记录
     * @param content 行为记录内容
     * @return 添加后的记录总数,失败返回-1
     */
    public int addAction(String content) {
        int amount = -1;
        ContentValues contentValues = new ContentValues();
        contentValues.put("content",content);
        long ret = database.insertOrThrow("records", null, contentValues);
        if(ret != -1){
            // The count comes from loading every row and asking the cursor how many it holds, so
            // with three stored rows the result is 3.
            String sql = "select * from records";
            Cursor mCursor = database.rawQuery(sql, null);/* 查询结果的数量 */
            if(mCursor != null){
                amount = mCursor.getCount();
                mCursor.close();                    
            }
        }
        return amount;
    }

    /**
     * 获取用户行为记录
     * @param size 最多获取的条数
     * @return 行为记录内容列表
     */
    public List<String> getActions(int size) {
        List<String> docIds = new ArrayList<String>();
        // The size goes straight into the SQL text, and SQLite treats a negative limit as no
        // limit.
        String sql = "select * from records limit " +size;
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor!=null && cursor.moveToNext()) {
        	docIds.add(cursor.getString(cursor.getColumnIndexOrThrow("content")));
        }
        if(cursor != null)
            cursor.close();
        return docIds;
    }

}
