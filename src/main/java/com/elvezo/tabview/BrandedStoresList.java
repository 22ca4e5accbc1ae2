/*
 * Shows BrandedStore items as a coupon-tab list and supplies BrandedStoresAdapter as the list's
 * adapter. List setup is inherited from CouponTabList, and the empty MyHomePageCoupon interface
 * only tags its type.
 */
package com.elvezo.tabview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvezo.Entity.BrandedStore;
import com.elvezo.adapter.BrandedStoresAdapter;
import com.elvezo.adapter.ListData;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.coupon.CouponTabList;

public class BrandedStoresList extends CouponTabList<BrandedStore> implements MyHomePageCoupon{
	
	public BrandedStoresList(Context context, View parentView,
			ViewGroup container) {
		super(context, parentView, container);
	}

	/**
	 * A new adapter is built around the given view data on every call.
	 */
	@Override
	public ListData<BrandedStore> getCurrentAdapter(
		ViewListData<BrandedStore> viewListData) {
		return new BrandedStoresAdapter(viewListData);
	}

}
