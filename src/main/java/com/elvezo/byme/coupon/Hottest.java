/*
 * Coupon list tab that uses a single cached hot-coupon adapter and offers two location filters.
 */
package com.elvezo.byme.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvezo.Entity.Coupon;
import com.elvezo.adapter.HottestCouponAdapter;
import com.elvezo.adapter.ListData;
import com.elvezo.byme.app.ViewListData;

import java.util.ArrayList;

public class Hottest extends CouponFilter<Coupon> {

	public Hottest(Context context, View rootView, ViewGroup container) {
		super(context, rootView, container);
		this.TAG = "HottestCoupon";
	}

	@Override
	public String getTitleName() {
		return "最热";
	}

	HottestCouponAdapter mAdapter;
	@Override
	public ListData<Coupon> getCurrentAdapter(ViewListData<Coupon> viewListData) {
		// The adapter is built on the first call and then reused, so later calls ignore the
		// viewListData argument.
		if( mAdapter == null ) {
			mAdapter = new HottestCouponAdapter( viewListData );
		}
		return mAdapter;
	}

	@Override
	protected ArrayList<LocationInfo> geLocationInfo() {
		ArrayList<LocationInfo> list = new ArrayList<LocationInfo>();
		list.add( new LocationInfo(0, 0, "全部") );
		list.add( new LocationInfo(0, 5000, "附近") );
		return list;
	}

}
