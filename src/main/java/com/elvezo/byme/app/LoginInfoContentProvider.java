/*
 * Keeps one login record (id and account name) in a private SharedPreferences file and serves it
 * through the content-provider interface. update and insert overwrite both keys, query returns at
 * most one row, and delete clears the file.
 */
package com.elvezo.byme.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * 当前登录的账户：AccountManagement进入账户时update写入"id"和"accountName"，
 * MainTab在进程重启后query取回（列：_id, id, accountName）。存在SharedPreferences里。
 */
public class LoginInfoContentProvider extends ContentProvider {
	public static final String AUTHORITY = "com.elvezo.byme.app.LoginInfoContentProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	private static final String[] COLUMNS = { "_id", "id", "accountName" };

	private SharedPreferences prefs;

	@Override
	public boolean onCreate() {
		prefs = getContext().getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		// An empty cursor means nothing was written or delete cleared it; the single row's _id is
		// always 1.
		if (prefs.contains("id") || prefs.contains("accountName")) {
			cursor.addRow(new Object[] { 1, prefs.getString("id", null), prefs.getString("accountName", null) });
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Both keys are written on every call. A value missing from values is null, and putString
		// with null removes that key; if both are null, query then returns no row.
		prefs.edit().putString("id", values.getAsString("id"))
				.putString("accountName", values.getAsString("accountName")).commit();
		// The result is 1 whatever the uri, selection or values.
		return 1;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// insert is the same write as update; the returned Uri is the provider's fixed one, not a
		// per-row Uri.
		update(uri, values, null, null);
		return CONTENT_URI;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		prefs.edit().clear().commit();
		return 1;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.item/vnd.elvezo.logininfo";
	}
}
