/*
 * Keeps the location filter and category that a subclass reads when it builds its request. Both
 * are changed only through the two setters, and the new values take effect on the next request.
 */
package com.elvezo.adapter;

import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.coupon.CouponFilter;

public abstract class CouponFilterAdapter<T> extends ListDataAdapter<T>{
	protected static final String TAG = "CouponFilterAdapter";
	/**
	 * This default is used until setLocationInfo replaces it. CouponAdapter skips all location
	 * fields if the filter is set to null.
	 */
	protected CouponFilter.LocationInfo mLocationInfo = new CouponFilter.LocationInfo(0, 0, "\u5168\u90e8");
	protected int mCategory = 0;
	public CouponFilterAdapter(ViewListData<T> view) {
		super(view);
	}
	public void setLocationInfo(CouponFilter.LocationInfo locationInfo) {
		mLocationInfo = locationInfo;
	}
	public void setCategory(int category) {
		mCategory = category;
	}
}
