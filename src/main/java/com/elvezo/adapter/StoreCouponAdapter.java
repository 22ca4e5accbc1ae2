/*
 * Lists one store's coupons with CouponAdapter's rows, fetching getCouponsFromStore from the store
 * service ten at a time.
 */
package com.elvezo.adapter;

import com.elvezo.Entity.Coupon;
import com.elvezo.Entity.Store;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.util.AllInfoInterface;

import org.apache.commons.lang3.StringUtils;

public class StoreCouponAdapter extends CouponAdapter {
	int storeid;
	
	public StoreCouponAdapter(ViewListData<Coupon> view, Store store) {
		super(view);
		if (StringUtils.isNotEmpty(store.id)) {
			// storeid stays 0 when the store id is empty; a non-numeric id makes parseInt throw.
			storeid = Integer.parseInt(store.id);
		}
	}

	@Override
	protected int getPerpage() {
		return 10;
	}

	@Override
	protected Object[] getParams() {
		// Unlike the other adapters, the store id comes first, before user and password.
		return new Object[]{storeid, LoginUser.getInstance().getUser(), LoginUser.getInstance().getPwd()};
	}

	@Override
	protected String getMethod() {
		return "getCouponsFromStore";
	}

	@Override
	protected String getURL() {
		return AllInfoInterface.URL_STORE;
	}
}
