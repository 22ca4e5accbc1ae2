/*
 * Coupon list tab for the newest coupons, using the same two location filters as Hottest and
 * Offers.
 */
package com.elvezo.byme.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvezo.Entity.Coupon;
import com.elvezo.adapter.ListData;
import com.elvezo.adapter.NewestCouponAdapter;
import com.elvezo.byme.app.ViewListData;

import java.util.ArrayList;

public class Newest extends CouponFilter<Coupon> {
	public Newest( Context context, View rootView, ViewGroup container ) {
        super( context, rootView, container );
        this.TAG = "NewestCoupon";
    }

	@Override
	public String getTitleName() {
		return "最新";
	}

	@Override
	public ListData<Coupon> getCurrentAdapter(ViewListData<Coupon> viewListData) {
		// A new adapter is built on each call; nothing is cached here.
		return new NewestCouponAdapter( viewListData );
	}

	@Override
	protected ArrayList<LocationInfo> geLocationInfo() {
		ArrayList<LocationInfo> list = new ArrayList<LocationInfo>();
		list.add( new LocationInfo(0, 0, "全部") );
		list.add( new LocationInfo(0, 5000, "附近") );
		return list;
	}

}
