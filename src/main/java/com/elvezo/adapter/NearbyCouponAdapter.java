/*
 * Builds the request for nearby coupons. getParams reads the current location. If there is no fix
 * yet, it starts the inherited location thread, if that thread has not already been started, and
 * returns null. Otherwise it packs paging, coordinates, distance, category and keyword into a map,
 * which is sent after the login user and password.
 */
package com.elvezo.adapter;

import com.elvezo.Entity.Coupon;
import com.elvezo.bmlocation.BmLocationService;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.ViewListData;

import java.util.HashMap;

public class NearbyCouponAdapter extends CouponAdapter {
	protected String keyword = "";

	public NearbyCouponAdapter(ViewListData<Coupon> view) {
		super(view);
	}

	@Override
	protected String getMethod() {
		return "getNearbyCoupons";
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	public void setDistance(int distance) {
		this.distance = distance;
	}
	
	@Override
	protected Object[] getParams() {
		mostRecentLocation = BmLocationService.getLocation();
		Object[] os = null;
		if (mostRecentLocation == null) {
			// A Thread can be started only once; a second start would throw
			// IllegalThreadStateException.
			if (locationThread.getState() == Thread.State.NEW)
				locationThread.start();
		} else {
			// A location info of type 0 overrides any distance set through setDistance with its
			// action value, and an action of 0 falls back to 500.
			if (mLocationInfo != null && mLocationInfo.type == 0) {
				distance = mLocationInfo.action;
				if (distance == 0) distance = 500;
			}
			latitude = mostRecentLocation.getLatitude();
			longitude = mostRecentLocation.getLongitude();
			HashMap<String, Comparable> hPost = new HashMap<String, Comparable>();
			hPost.put("offset", offset);
			hPost.put("num", perpage);
			hPost.put("latitude", latitude);
			hPost.put("longitude", longitude);
			hPost.put("distance", distance);
			hPost.put("category", mCategory);
			hPost.put("keyword", keyword);
			os = new Object[] { LoginUser.getInstance().getUser(),
					LoginUser.getInstance().getPwd(), hPost };
		}
		return os;
	}

}
