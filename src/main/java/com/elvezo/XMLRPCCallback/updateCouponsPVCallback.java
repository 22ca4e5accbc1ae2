/*
 * After this mission's call succeeds, deletes its stored row by missionID, so later service starts
 * no longer reload it.
 */
package com.elvezo.XMLRPCCallback;

import android.content.Context;

import org.wordpress.android.WordPressDB;

public class updateCouponsPVCallback extends XMLRPCCallback {

	@Override
	public void callFinished(Object result, int missionID,Context context) {
		//delete mission here
		WordPressDB db = new WordPressDB(context);
		db.deleteMission(context, missionID);
	}
}
