package com.elvezo.adapter;

import com.elvezo.Entity.Coupon;
import com.elvezo.byme.app.ViewListData;

public class HottestCouponAdapter extends CouponAdapter {


	public HottestCouponAdapter(ViewListData<Coupon> view) {
		super(view);
	}

	@Override
	protected String getMethod() {
		// Name of the remote method that returns the hot coupon list.
		return "getHotCoupons";
	}
}
