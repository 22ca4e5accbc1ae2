/*
 * Caches activity maps per logged-in user and type in the all_activity table, each row holding one
 * serialized HashMap blob. insertActivities serializes and appends maps, loadActivities reads one
 * page and deserializes it, getActivityCount counts rows, and deleteActivities clears one type.
 * Every query filters by LoginUser's current id, so other users' rows stay hidden. Each method
 * opens its own database handle and closes it before returning.
 */
package com.elvezo.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.util.BymeSerialization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityDataBase extends SQLiteOpenHelper {

	public static final String TABLE_NAME = "all_activity";
	public static final String CREATE_TABLE_ACTIVITY =
			 "create table if not exists " + TABLE_NAME + "(id integer primary key autoincrement,user_id text not null, type text,activity blob); ";


	public ActivityDataBase(Context context) {
		// Opens the wordpress database at version 21; onCreate and onUpgrade below leave the
		// schema unchanged.
		super(context, "wordpress", null, 21);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}



	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	public ArrayList<HashMap<String, Object>> loadActivities(String type, int start, int offset)
	{
		String user_id = LoginUser.getInstance().getId();
		ArrayList<HashMap<String, Object>> list= new ArrayList<HashMap<String, Object>>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		try
		{	
			// SQLite "limit start,offset" skips start rows and returns up to offset rows; for
			// example, start 20 and offset 10 gives rows 21 to 30.
			String sql = "select activity  from " + TABLE_NAME + " where type = ? and user_id = ? limit " + start + "," + offset + ";";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(type), String.valueOf(user_id) });
			cursor.moveToFirst();
			int numRows = cursor.getCount();
			cursor.moveToFirst();
			for (int i = 0; i < numRows; ++i) {
				// Each blob is a HashMap written by insertActivities.
				HashMap<String, Object> activityEntity = (HashMap<String, Object>) BymeSerialization.deserialize(cursor.getBlob(0));
				list.add(activityEntity);
				cursor.moveToNext();
			}
						
		}
		catch (Exception e)
		{
			// A failed query or deserialization keeps any rows already added, so the caller may
			// get a partial list.
			e.printStackTrace();
		}	
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * 返回当前用户指定类型的动态条数
	 * */
	public long getActivityCount(String type)
	{
		long accountsCount = 0;
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.rawQuery("select count(*) from " + TABLE_NAME + " where type = ?  and user_id = ?",
	    		new String[] { String.valueOf(type), String.valueOf(LoginUser.getInstance().getId()) });
	    // count(*) always yields one row, so a type with no matches gives 0.
	    if (cursor.moveToNext()) 
	    {
	      accountsCount= cursor.getLong(0);
	    }
	    cursor.close();
		db.close();
		return accountsCount;
	}
	
	public void insertActivities(String type, List<HashMap<String, Object>> list)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		for(HashMap<String, Object> activity : list)
		{
			// Each row is stamped with the user id current at insert time; maps are appended with
			// no duplicate check.
			byte[] b = BymeSerialization.serialize(activity);
			ContentValues values = new ContentValues();
			values.put("user_id", LoginUser.getInstance().getId());
			values.put("type", type);
			values.put("activity", b);
			db.insert(TABLE_NAME, null, values);
		}
		db.close();
	}
	
	public void deleteActivities(String type)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes only the current user's rows of this type.
		db.delete(TABLE_NAME, "type = ? and user_id = ?",
				new String[] { String.valueOf(type), String.valueOf(LoginUser.getInstance().getId()) });
		db.close();
	}


}
