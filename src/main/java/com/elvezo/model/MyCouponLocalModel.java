/*
 * Stores coupons as serialized blobs in an SQLite table, keyed by the logged-in user and a type
 * string. On load, each row's autoincrement id is copied into the coupon's localId so the coupon
 * can be deleted later. Every query and insert uses LoginUser's current id, so another user sees a
 * different set of rows. Each public method opens the database and closes it before returning.
 */
package com.elvezo.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvezo.Entity.Coupon;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.util.BymeSerialization;

import java.util.ArrayList;
import java.util.List;

public class MyCouponLocalModel extends SQLiteOpenHelper {

	private static final String TABLE_NAME = "myCouponLocal";
    /**
     * Not run by this class: onCreate and onUpgrade do nothing, so the table has to be created by
     * code that runs this statement.
     */
    public  static final String  CREATE_TABLE =
        "create table if not exists " + TABLE_NAME + " (id integer primary key autoincrement, user_id text not null, type text, coupon blob);";
	
	public MyCouponLocalModel(Context context) {
        super(context, "wordpress", null, 21);
    }
	
	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	public void deleteCoupons(String type) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, "type = ? and user_id = ?",
				new String[] { String.valueOf(type), String.valueOf(LoginUser.getInstance().getId()) });
		db.close();
	}

	public void deleteCoupon(Coupon coupon, String type) {
		// A value of -1 marks a coupon with no known row id, and nothing is deleted.
		int id = coupon.localId;
		if (id == -1)
			return;
		
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, "type = ? and user_id = ? and id = " +  id,
				new String[] { String.valueOf(type), String.valueOf(LoginUser.getInstance().getId()) });
		db.close();
	}
	
	public ArrayList<Coupon> loadCoupons(String type, int offset, int limit) {
		ArrayList<Coupon> ret = new ArrayList<Coupon>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		try {
			String queryStr = "select coupon, id  from " + TABLE_NAME + " where type = ? and user_id = ?"
					+ " limit " + offset + "," + limit + ";";
			cursor = db.rawQuery(queryStr,
					new String[] { String.valueOf(type), String.valueOf(LoginUser.getInstance().getId()) });
			cursor.moveToFirst();
			int numRows = cursor.getCount();
			cursor.moveToFirst();
			
			for (int i = 0; i < numRows; ++i ) {
				Coupon coupon = (Coupon)BymeSerialization.deserialize(cursor.getBlob(0));
				coupon.localId = cursor.getInt(1);
				ret.add(coupon);
				cursor.moveToNext();
			}
			
		} catch (Exception ex) {
			// Any failure here, including a failed deserialization, is printed, and the coupons
			// read so far are still returned.
			ex.printStackTrace();
		}
		if (cursor != null)
			cursor.close();
		db.close();
		return ret;
	}
	
	public void insertCoupon(Coupon coupon, String type) {
		SQLiteDatabase db = this.getWritableDatabase();
		insertCoupon(db, coupon, type);
		db.close();
	}
	
	/**
	 * Package-private overload that uses an already open database without closing it, so
	 * insertCoupons opens the database once for the whole list.
	 */
	void insertCoupon(SQLiteDatabase db, Coupon coupon, String type) {
		byte[] b = BymeSerialization.serialize(coupon);
		ContentValues initialValues = new ContentValues();
		initialValues.put("user_id", LoginUser.getInstance().getId());
		initialValues.put("type", type);
		initialValues.put("coupon", b);
		db.insert(TABLE_NAME, null, initialValues);
	}
	
	public void insertCoupons(List<Coupon> coupons, String type) {
		SQLiteDatabase db = this.getWritableDatabase();
		for (Coupon coupon : coupons) {
			insertCoupon(db, coupon, type);
		}
		db.close();
	}
	
	public long getCouponsCount(String type) {
		long ret = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + TABLE_NAME + " where type = ? "
				+ " and user_id = ?",
				new String[] { String.valueOf(type), String.valueOf(LoginUser.getInstance().getId()) });
		// count(*) returns a single row, and moveToNext moves onto it before it is read.
		if (cursor.moveToNext())
			ret = cursor.getLong(0);
		cursor.close();
		db.close();
		return ret;
	}
	
	/**
	 * Counts the current user's coupons across every type.
	 */
	public long getCouponsCount() {
		long ret = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + TABLE_NAME + " where user_id = ?",
				new String[] { String.valueOf(LoginUser.getInstance().getId()) });
		if (cursor.moveToNext())
			ret = cursor.getLong(0);
		cursor.close();
		db.close();
		return ret;
	}
}
