/*
 * Base for coupon tabs that show a list: it supplies the coupon title bar, with the user's
 * collected coupon count, and the view shown when a list has no data. Subclasses supply the
 * adapter and tab name.
 */
package com.elvezo.byme.coupon;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.TabList;
import com.elvezo.byme.title.TitleBack;
import com.elvezo.byme.title.TitleOfCoupon;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

//tab 的state需要保持的list
public abstract class CouponTabList<T> extends TabList<T> {

	/**
	 * A new title is built on each call, so the count reflects the logged-in user's info at that
	 * moment.
	 */
	@Override
	protected TitleBack getTitle() {
		TitleOfCoupon title = new TitleOfCoupon((Activity) context);
		// defaultString turns a null count into "0", so the title never receives null.
		String couponNumber = StringUtils.defaultString( LoginUser.getInstance().mMyInfo.coupons, "0" );
		title.setCollectNumber( couponNumber );
		return title ;
	}
	
	@Override
	public View getNoDataView() {
		return mActivity.findViewById(R.id.noData);
	}

	public CouponTabList( Context context, View rootView, ViewGroup container ) {
        super( context, rootView, container );
    }

}
