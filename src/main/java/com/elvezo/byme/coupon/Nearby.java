/*
 * Coupon list tab for nearby coupons, offering four distance choices and no area choice.
 */
package com.elvezo.byme.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvezo.Entity.Coupon;
import com.elvezo.adapter.ListData;
import com.elvezo.adapter.NearbyCouponAdapter;
import com.elvezo.byme.app.ViewListData;

import java.util.ArrayList;

public class Nearby extends CouponFilter<Coupon> {
	
	public Nearby( Context context, View rootView, ViewGroup container ) {
        super( context, rootView, container );
        this.TAG = "NearbyCoupon";
    }

	@Override
	public String getTitleName() {
		return "附近";
	}
	
	/**
	 * The distance choices grow from 500 to 5000, and each label shows the same number in metres.
	 */
	@Override
	protected ArrayList<LocationInfo> geLocationInfo() {
		ArrayList<LocationInfo> list = new ArrayList<LocationInfo>();
		list.add( new LocationInfo(0, 500, "500米") );
		list.add( new LocationInfo(0, 1000, "1000米") );
		list.add( new LocationInfo(0, 2000, "2000米") );
		list.add( new LocationInfo(0, 5000, "5000米") );
		return list;
	}

	@Override
	public ListData<Coupon> getCurrentAdapter(ViewListData<Coupon> viewListData) {
		// Unlike Hottest, a new adapter is built on every call rather than cached.
		return new NearbyCouponAdapter( viewListData );
	}

	@Override
	protected boolean addArea() {
		return false;
	}

	
}
