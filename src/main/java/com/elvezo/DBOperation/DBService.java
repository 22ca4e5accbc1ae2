/*
 * Performs generic table work on the "wordpress" database, building SQL text from a table name and
 * arrays or lists of column names. Each method takes WordPressDB._writeLock, opens the database
 * through a DBOpenHelper, and closes it before returning, except findCondition, which hands its
 * open cursor to the caller. creatDB declares every column as text after an _id key, save stores
 * every value as a string, and findAll reads columns by position on the assumption of that layout.
 */
package com.elvezo.DBOperation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.wordpress.android.WordPressDB;

public class DBService {
	private DBOpenHelper dbOpenHelper;
	private String tableName;
	/**
	 * Column names used by creatDB, which reads its length directly.
	 */
	private String[] filed;
	private Context context;

	// 创建表
	public DBService(Context context, String tableName, String[] filed) {
		dbOpenHelper = new DBOpenHelper(context);
		this.context = context;
		this.tableName = tableName;
		this.filed = filed;
	}

	public DBService(Context context, String tableName) {
		dbOpenHelper = new DBOpenHelper(context);
		this.context = context;
		this.tableName = tableName;
	}

	public DBService(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
		this.context = context;
	}

	/**
	 * Looks the name up in sqlite_master after trimming it, so " couponListCache " matches.
	 * Returns false for a null name, for no match, or when the query throws, since the exception
	 * is swallowed.
	 */
	public boolean tabIsExist(String tabName) {
		synchronized (WordPressDB._writeLock) {
			boolean result = false;
			SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
			if (tabName == null) {
				return false;
			}
			Cursor cursor = null;
			try {
				String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
				cursor = sqLiteDatabase.rawQuery(sql, new String[] { tabName.trim() });
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						result = true;
					}
				}

			} catch (Exception e) {
			}
			if (cursor != null) {
				cursor.close();
			}
			sqLiteDatabase.close();
			return result;
		}
	}

	/**
	 * For tableName "t" and filed {"a","b"} this builds "CREATE TABLE t (_id integer primary key
	 * autoincrement,a text,b text)". deleteCharAt drops the trailing comma, and with an empty
	 * array it drops the comma after autoincrement.
	 */
	public void creatDB() {
		synchronized (WordPressDB._writeLock) {
			SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
			StringBuffer sql = new StringBuffer();
			sql.append("CREATE TABLE " + tableName + " (_id integer primary key autoincrement,");
			for (int i = 0; i < this.filed.length; i++) {
				sql.append(this.filed[i] + " text").append(",");
			}
			sql.deleteCharAt(sql.length() - 1);
			sql.append(")");
			Log.i("creatDB", sql.toString());
			sqLiteDatabase.execSQL(sql.toString());
			sqLiteDatabase.close();
		}
	}

	/**
	 * Builds one statement such as "insert into t (a,b) values(?,?);" and runs it for each map,
	 * binding values looked up by column name. A missing or null value is stored as an empty
	 * string and everything else through toString.
	 */
	public void save(String volumn[], List<HashMap<String, Object>> value) {
		synchronized (WordPressDB._writeLock) {
			SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
			StringBuffer volumnBuffer = new StringBuffer();
			volumnBuffer.append("insert into " + tableName + " (");
			for (int i = 0; i < volumn.length; i++) {
				volumnBuffer.append(volumn[i] + ",");
			}
			volumnBuffer.deleteCharAt(volumnBuffer.length() - 1);
			volumnBuffer.append(") values(");
			for (int i = 0; i < volumn.length; i++) {
				volumnBuffer.append("?,");
			}
			volumnBuffer.deleteCharAt(volumnBuffer.length() - 1);
			volumnBuffer.append(");");
			Log.i("DBService", volumnBuffer.toString());
			// The transaction wraps all the rows, so they are committed together when
			// endTransaction runs after setTransactionSuccessful.
			sqLiteDatabase.beginTransaction();
			for (int i = 0; i < value.size(); i++) {
				String[] valueString = new String[volumn.length];

				HashMap<String, Object> tmpHash = value.get(i);
				for (int j = 0; j < volumn.length; j++) {
					Object tmpValue = tmpHash.get(volumn[j]);
					if (tmpValue == null)
						tmpValue = new String("");
					valueString[j] = tmpValue.toString();
				}
				sqLiteDatabase.execSQL(volumnBuffer.toString(), valueString);
			}
			sqLiteDatabase.setTransactionSuccessful();
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}

	public ArrayList<HashMap<String, Object>> findAll(String volumn[]) {
		synchronized (WordPressDB._writeLock) {
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			SQLiteDatabase sqLiteDatabase = dbOpenHelper.getReadableDatabase();
			Cursor cursor = sqLiteDatabase.rawQuery("select * from " + tableName, null);
			while (cursor.moveToNext()) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				// The index starts at 1 to skip the _id column that creatDB puts first, so volumn
				// must list the remaining columns in table order.
				for (int i = 1; i <= volumn.length; i++) {
					hashMap.put(volumn[i - 1], cursor.getString(i));
				}
				list.add(hashMap);
			}
			cursor.close();
			sqLiteDatabase.close();
			return list;
		}
	}

	/**
	 * Builds text such as "select a,b from t where x=? and y=?", in which setLength removes the
	 * trailing " and ". The returned cursor stays open, and the caller owns it and must close it.
	 */
	public Cursor findCondition(List<String> volumn, List<String> conditon, String value[]) {
		synchronized (WordPressDB._writeLock) {
			SQLiteDatabase sqLiteDatabase = dbOpenHelper.getReadableDatabase();
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("select ");
			for (int i = 0; i < volumn.size(); i++) {
				stringBuffer.append(volumn.get(i) + ",");
			}
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
			stringBuffer.append(" from " + this.tableName + " where ");
			for (int i = 0; i < conditon.size(); i++) {
				stringBuffer.append(conditon.get(i) + "=? and ");
			}
			stringBuffer.setLength(stringBuffer.length() - 5);
			Cursor cursor = sqLiteDatabase.rawQuery(stringBuffer.toString(), value);
			return cursor;
		}
	}

	public Long getCount() {
		synchronized (WordPressDB._writeLock) {
			SQLiteDatabase sqLiteDatabase = dbOpenHelper.getReadableDatabase();
			Cursor cursor = sqLiteDatabase.rawQuery("select count(*) from " + this.tableName, null);
			if (cursor.moveToNext()) {
				long count = cursor.getLong(0);
				cursor.close();
				sqLiteDatabase.close();
				return count;
			} else {
				cursor.close();
				sqLiteDatabase.close();
				return 0l;
			}
		}
	}

	/**
	 * The value array binds the set columns first and then the condition columns. For example, set
	 * list {a}, condition list {x} and {"1","2"} give "update t set a=? where x=?" with a="1" and
	 * x="2".
	 */
	public void update(List<String> volumnList, List<String> conditonList, Object value[]) {
		synchronized (WordPressDB._writeLock) {
			SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
			StringBuffer updateSQL = new StringBuffer();
			updateSQL.append("update " + tableName + " set ");
			for (int i = 0; i < volumnList.size(); i++) {
				updateSQL.append(volumnList.get(i) + "=?,");
			}
			updateSQL.deleteCharAt(updateSQL.length() - 1);
			updateSQL.append(" where ");
			for (int i = 0; i < conditonList.size(); i++) {
				updateSQL.append(conditonList.get(i) + "=? and ");
			}
			updateSQL.setLength(updateSQL.length() - 5);
			sqLiteDatabase.execSQL(updateSQL.toString(), value);
			sqLiteDatabase.close();
		}
	}

	/**
	 * Acts on the table named by the argument, not on tableName, and removes every row.
	 */
	public void delete(String tabName) {
		synchronized (WordPressDB._writeLock) {
			SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
			StringBuffer deleteSQL = new StringBuffer();
			deleteSQL.append("delete from " + tabName);
			sqLiteDatabase.execSQL(deleteSQL.toString(), new String[] {});
			sqLiteDatabase.close();
		}
	}

	/**
	 * Uses the argument's table name and does not check that the table exists first.
	 */
	public void dropDB(String tabName) {
		synchronized (WordPressDB._writeLock) {
			SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
			StringBuffer deleteSQL = new StringBuffer();
			deleteSQL.append("drop table " + tabName);
			sqLiteDatabase.execSQL(deleteSQL.toString(), new String[] {});
			sqLiteDatabase.close();
		}
	}
}
