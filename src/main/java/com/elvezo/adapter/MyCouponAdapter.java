/*
 * Coupon list for one status, available or unavailable, that keeps a local copy in
 * MyCouponLocalModel under the matching type string. The constructor registers the adapter in
 * MyCouponManager for its status. With network, coupons come from sns.getMyCoupons, and
 * processResult replaces the cached set before showing it. Without network, getLocalData reads a
 * page from the cache. addData and removeData mirror each change into the cache.
 */
package com.elvezo.adapter;

import android.util.Log;
import android.view.View;

import com.elvezo.Entity.Coupon;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.coupon.MyCouponManager;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.Network;
import com.elvezo.byme.util.TimeOperator;
import com.elvezo.model.MyCouponLocalModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class MyCouponAdapter extends CouponAdapter {
	int mFlag = AVAILABLE;
	public static final int AVAILABLE = 1;
	public static final int UNAVAILABLE = 0;
	public static final String AVAILABLE_STRING = "available";
	public static final String UNAVAILABLE_STRING = "unavailable";

	String type = null;
	MyCouponLocalModel myCouponLocalModel;

	/**
	 * Any flag other than AVAILABLE is treated as unavailable.
	 */
	public MyCouponAdapter(ViewListData<Coupon> view, int flag) {
		super(view);
		mFlag = flag;
		if (mFlag == AVAILABLE) {
			type = AVAILABLE_STRING;
			MyCouponManager.availableAdapter = this;
		} else {
			type = UNAVAILABLE_STRING;
			MyCouponManager.unavailableAdapter = this;
		}
		myCouponLocalModel = new MyCouponLocalModel(mActivity);
	}

	@Override
	public void show(Coupon coupon) {
		coupon.show(mActivity, 1);
	}

	@Override
	public void removeData(Object t) {
		super.removeData(t);
		myCouponLocalModel.deleteCoupon((Coupon) t, type);
	}

	@Override
	public void addData(Object t) {
		super.addData(t);
		myCouponLocalModel.insertCoupon((Coupon) t, type);
	}

	@Override
	protected void getDataXMLRPC() {
		if (Network.getInstance(mActivity).isAvailable()) {
			setIsSave(true);
			super.getDataXMLRPC();
		} else {
			setIsSave(false);
			getLocalData();
		}
	}

	/**
	 * Calls the base processResult directly, skipping this class's override that would rewrite the
	 * cache. It clears mIsLoading itself because no XMLRPCThread onFinish runs on this path.
	 */
	void getLocalData() {
		ArrayList<Coupon> list = myCouponLocalModel.loadCoupons(type, offset,
				perpage);
		mIsLoading = false;
		super.processResult(list);
	}

	@Override
	public void processResult(ArrayList list) {
		myCouponLocalModel.deleteCoupons(type);
		myCouponLocalModel.insertCoupons(list, type);

		// Rebuilds the list from the cache, up to 1000 coupons from offset, so what is shown
		// matches what was stored.
		list = myCouponLocalModel.loadCoupons(type, offset, 1000);
		super.processResult(list);
	}

	@Override
	protected String getMethod() {
		return "sns.getMyCoupons";
	}

	@Override
	public void listViewOnClick(int position) {
		Object object = getItem(position);

		if (object instanceof Coupon) {
			Coupon c = (Coupon) object;
			// Coupon source 1 marks the available list and 2 the unavailable one before the base
			// click handling.
			if (mFlag == AVAILABLE)
				c.setCouponSource(1);
			else
				c.setCouponSource(2);
		}

		super.listViewOnClick(position);
	}

	@Override
	protected void bindView(ViewHolder _viewHolder, final int position) {
		Object object = getItem(position);

		if (object instanceof Coupon) {
			Coupon coupon = (Coupon) object;
			if (_viewHolder instanceof ViewHolderCoupon) {
				ViewHolderCoupon viewHolder = (ViewHolderCoupon) _viewHolder;
				Log.v("MyCouponAdapter", "coupon used = " + coupon.used);

				if (StringUtils.isNotEmpty(coupon.expire_time)) {

					if (!TimeOperator.isExpired(coupon.expire_time)) {
						viewHolder.mIsExpired.setBackgroundResource(0);
					}

					viewHolder.notLimited.setVisibility(View.GONE);
				}
			}
		}

		super.bindView(_viewHolder, position);
	}

	@Override
	protected Object[] getParams() {
		// The page is derived from a fixed 10 rows per page, while per_page sends the current
		// perpage; status carries mFlag, 1 or 0.
		int page = mList.size() / 10 + 1;
		HashMap<String, Comparable> hPost = new HashMap<String, Comparable>();
		hPost.put("status", mFlag);
		hPost.put("page", page);
		hPost.put("per_page", perpage);

		Object[] params = new Object[] { getUser(), getPassword(), getUser(),
				hPost };

		return params;
	}

	@Override
	protected String getURL() {
		return AllInfoInterface.URL_SNS;
	}

	@Override
	protected int getPerpage() {
		return perpage;
	}

	/**
	 * Always false, so the list never asks for further pages.
	 */
	@Override
	public boolean hasMore() {
		return false;
	}

}
