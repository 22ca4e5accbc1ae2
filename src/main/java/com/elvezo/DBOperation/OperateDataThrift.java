/*
 * Caches snsActivity objects per logged-in user in the activity_list table. Saving is delegated to
 * WordPressDB.saveData. Loading reads gzip-compressed, Java-serialized blobs that match the user
 * id from LoginUser, a page at a time. getInstance must run first, because it stores the static
 * context that the constructor and every query use. Reads and counts take WordPressDB._writeLock
 * and open a fresh database through DBOpenHelper, which they close before returning.
 */
package com.elvezo.DBOperation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.thrift.snsActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.wordpress.android.WordPressDB;

public class OperateDataThrift {

	private static final String LIST_TABLE = "activity_list";

	private static OperateDataThrift odb = null;

	private static Context _context = null;

	/**
	 * Holds the most recently loaded page, and load replaces it.
	 */
	private List<snsActivity> list_main = new ArrayList<snsActivity>();

	public final static String CREATE_TABLE_ACTIVITIES = "create table if not exists activity_list "
			+ "(id integer primary key autoincrement, user_id text not null,"
			+ "activity blob not null);";

	private WordPressDB wpdb = null;

	HashMap<String, Object> temp_map = null;

	private OperateDataThrift() {
		wpdb = new WordPressDB(_context);
	}

	/**
	 * Empties the in-memory page before the list and the saveOrInsert flag are passed to
	 * WordPressDB.saveData.
	 */
	public void saveThrift(List<snsActivity> list, boolean saveOrInsert, boolean myself) {
		clear();
		wpdb.saveData(_context, LIST_TABLE, list, saveOrInsert);
	}

	private void clear() {
		list_main.clear();
	}

	/**
	 * For example, startIndex 0 and offset 20 return the current user's first 20 activities.
	 */
	public List<snsActivity> load(int startIndex, int offset) {
		clear();
		list_main.clear();
		list_main = loadData(_context, LIST_TABLE, startIndex, offset);
		return list_main;
	}

	public List<snsActivity> loadData(Context ctx, String table, int startIndex, int offset) {
		// Rows are filtered by the logged-in user's id, not by anything taken from ctx.
		String user_id = LoginUser.getInstance().getId();
		List<snsActivity> list = new ArrayList<snsActivity>();
		synchronized (WordPressDB._writeLock) {
			SQLiteDatabase sqLiteDatabase = getReadableDatabase(ctx);
			ByteArrayInputStream bis = null;
			// The value named offset is the row count in SQLite's "limit skip,count", so "limit
			// 40,20" skips 40 rows and returns up to 20.
			String sql = "select activity  from " + table + " where user_id = ? limit " + startIndex
					+ "," + offset + ";";

			Cursor c = sqLiteDatabase.rawQuery(sql, new String[] { String.valueOf(user_id) });
			while (c.moveToNext()) {
				bis = new ByteArrayInputStream(c.getBlob(0));
				try {
					// rows are gzip-compressed serialized activities
					GZIPInputStream gzipin = new GZIPInputStream(bis);
					ObjectInputStream ois = new ObjectInputStream(gzipin);
					snsActivity act = (snsActivity) ois.readObject();
					list.add(act);
					bis.close();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (StreamCorruptedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			c.close();
			sqLiteDatabase.close();
			return list;
		}
	}

	/**
	 * Counts only the rows that belong to the current LoginUser id.
	 */
	public long getActivityCount() {
		long accountsCount = 0;
		String user_id = LoginUser.getInstance().getId();
		synchronized (WordPressDB._writeLock) {
			SQLiteDatabase sqLiteDatabase = getReadableDatabase(_context);
			Cursor cursor = sqLiteDatabase.rawQuery("select count(*) from activity_list where user_id = ?",
					new String[] { String.valueOf(user_id) });
			if (cursor.moveToNext()) {
				accountsCount = cursor.getLong(0);
			}
			cursor.close();
			sqLiteDatabase.close();
			return accountsCount;
		}
	}

	/**
	 * Each call builds a new helper, and the caller closes the database it returns.
	 */
	private SQLiteDatabase getReadableDatabase(Context context) {
		DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
		return dbOpenHelper.getReadableDatabase();
	}

	public static OperateDataThrift getInstance(Context context) {
		_context = context;
		return odb == null ? new OperateDataThrift() : odb;
	}
}
