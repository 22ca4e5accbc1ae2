/*
 * Shows an existing list of coupons with the CouponAdapter rows, without linking to a list view or
 * loading its own data.
 */
package com.elvezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import com.elvezo.Entity.Coupon;

import java.util.ArrayList;

public class CouponListAdapter extends CouponAdapter {
	
	public CouponListAdapter(Context context, ArrayList<Coupon> mBList) {
		// No view is passed, so the list, the pre-cache, the inflater and the activity are set
		// here. The context must be an Activity or the cast throws, and a null list becomes an
		// empty one.
		super(null);
		if(mBList==null)
		mList = new ArrayList<Coupon>();
		else
			 mList=mBList;
		mMore = new ArrayList<Coupon>();
		mInflater = LayoutInflater.from(context);
		mActivity = (Activity) context;

	}

	@Override
	protected String getMethod() {
		return null;
	}
	
}
