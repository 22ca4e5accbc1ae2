/*
 * Opens the shared "wordpress" SQLite database at schema version 21. onCreate is empty and
 * onUpgrade only calls it, so opening through this helper creates no tables, and tables come from
 * explicit create statements elsewhere.
 */
package com.elvezo.DBOperation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	
	/**
	 * Every constructor passes this value, so the version argument is ignored.
	 */
	private static final int VERSION = 21;
	private String tableName;
	private String[] filed;

	/**
	 * The factory and version parameters are unused, and the helper always uses the default cursor
	 * factory.
	 */
	public DBOpenHelper(Context context, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, "wordpress", null, VERSION);
	}

	public DBOpenHelper(Context context,String tableName,String[] filed) {
		super(context, "wordpress", null, VERSION);
		this.tableName = tableName;
		this.filed = filed;
	}

	public DBOpenHelper(Context context) {
		super(context, "wordpress", null, VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

}
