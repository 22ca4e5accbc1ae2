/*
 * Caches Coupon objects as serialized blobs in the couponListCache table of the "wordpress"
 * database, grouped by a caller-chosen tag string so separate lists can share one table. Every
 * method takes WordPressDB._writeLock, opens the database, runs its statement or batch and closes
 * it again, so no connection stays open between calls. insertCoupons writes a tagged list,
 * loadCoupons reads it back one page at a time, getCouponsCount gives the total for paging, and
 * the delete and drop methods clear rows by tag, clear every row, or remove the table.
 */
package com.elvezo.DBOperation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvezo.Entity.Coupon;
import com.elvezo.byme.util.BymeSerialization;

import java.util.ArrayList;
import java.util.List;

import org.wordpress.android.WordPressDB;

public class CouponsCache {

    /**
     * Reassigned by every method and shared across calls, which is one reason each method holds
     * the lock for as long as it uses it.
     */
    private SQLiteDatabase db;
    private Context context;

    public static final String COUPON_LIST_TABLE = "couponListCache";
    /**
     * Holds the columns id, tag and coupon (a blob), but this class never runs this statement
     * itself.
     */
    public final static String CREATE_TABLE_COUPON_LIST = "create table if not exists couponListCache (id integer primary key autoincrement, tag text, coupon blob);";

    public CouponsCache(Context c) {
        context = c;
        // The WordPressDB instance is built only for its side effects, because the reference is
        // not kept.
        new WordPressDB(context);
    }

    public void deleteCoupons() {
        synchronized (WordPressDB._writeLock) {
            db = context.openOrCreateDatabase("wordpress", Context.MODE_PRIVATE, null);
            String sql = "delete from couponListCache";
            db.execSQL(sql);
            db.close();
        }
    }

    /**
     * Because String.valueOf turns a null tag into the text "null", a null argument deletes rows
     * tagged "null".
     */
    public void deleteCouponsCondition(String s) {
        synchronized (WordPressDB._writeLock) {
            db = context.openOrCreateDatabase("wordpress", Context.MODE_PRIVATE, null);
            String sql = "delete from couponListCache where tag = ?";
            db.execSQL(sql, new Object[] { String.valueOf(s) });
            db.close();
        }
    }

    public void dropCoupons() {
        synchronized (WordPressDB._writeLock) {
            // tabIsExist takes the same lock again, which works because Java monitors are
            // reentrant.
            if (new DBService(context).tabIsExist("couponListCache")) {
                db = context.openOrCreateDatabase("wordpress", Context.MODE_PRIVATE, null);
                String sql = "drop table couponListCache;";
                db.execSQL(sql);
                db.close();
            }
        }
    }

    /**
     * Each coupon becomes its own row carrying the same tag, and no transaction is used, so each
     * insert commits on its own. An empty list only opens and closes the database.
     */
    public void insertCoupons(List<Coupon> l, String tag){
        synchronized (WordPressDB._writeLock) {
            db = context.openOrCreateDatabase("wordpress", Context.MODE_PRIVATE, null);
            for (Coupon m : l) {
                byte[] blob = BymeSerialization.serialize(m);
                ContentValues values = new ContentValues();
                values.put("tag", tag);
                values.put("coupon", blob);
                db.insert("couponListCache", null, values);
            }
            db.close();
        }
    }

    /**
     * Pages through the coupons for one tag. For example, startIndex 20 and perpage 10 make "limit
     * 20,10", which skips 20 matching rows and returns up to 10.
     */
    public ArrayList<Coupon> loadCoupons(String tag,int startIndex,int perpage){
        ArrayList<Coupon> list = new ArrayList<Coupon>();
        synchronized (WordPressDB._writeLock) {
            db = context.openOrCreateDatabase("wordpress", Context.MODE_PRIVATE, null);
            Cursor c = null;
            try {
                String sql = "select coupon  from couponListCache where tag = ? limit "+startIndex+","+perpage+";";
                c = db.rawQuery(sql, new String[] { String.valueOf(tag) });
                c.moveToFirst();
                int m = c.getCount();
                c.moveToFirst();
                Coupon coupon=null;
                // The loop runs getCount times and advances the cursor once per pass, instead of
                // testing what moveToNext returns.
                for (int i = 0; i < m; i++) {
                    coupon = (Coupon) BymeSerialization.deserialize(c.getBlob(0));
                    list.add(coupon);
                    c.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (c != null) {
                c.close();
            }
            db.close();
            return list;
        }
    }

    public long getCouponsCount(String tag) {
        synchronized (WordPressDB._writeLock) {
            long ret = 0;
            db = context.openOrCreateDatabase("wordpress", Context.MODE_PRIVATE, null);
            Cursor cursor =
                    db.rawQuery("select count(*) from couponListCache where tag = ?", new String[] { String.valueOf(tag) });
             // count(*) always yields one row, so ret stays 0 only if that row is missing.
             if (cursor.moveToNext()) {
                ret = cursor.getLong(0);
            }
            cursor.close();
            db.close();
            return ret;
        }
    }
}
