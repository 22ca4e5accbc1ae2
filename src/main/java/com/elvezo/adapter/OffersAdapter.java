/*
 * Shows coupons from "getRecentInfo" with its own row handling. getView inflates item_offers for a
 * new row and caches its child views in a ViewHolder kept as the view's tag; a recycled row reuses
 * that holder. bindView then writes the coupon's name, store name and address. handleData expects
 * the response as an Object[] of maps and builds each Coupon with the flag true.
 */
package com.elvezo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvezo.Entity.Coupon;
import com.elvezo.byme.app.ViewListData;

import java.util.ArrayList;
import java.util.HashMap;

import org.elvezo.android.R;

public class OffersAdapter extends CouponAdapter {

	protected static final String TAG = "OffersAdapter";

	public OffersAdapter(ViewListData<Coupon> view) {
		super(view);
	}

	/**
	 * Caches a row's child views so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		public View mBackground = null;
		public TextView mName = null;
		public TextView mStoreName = null;
		public TextView mAddress = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_offers, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.mBackground = convertView.findViewById(R.id.background);
			viewHolder.mName = (TextView) convertView.findViewById(R.id.name);
			viewHolder.mStoreName = (TextView) convertView.findViewById(R.id.store_name);
			viewHolder.mAddress = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(viewHolder);
		} else {
			// Recycled rows were created by this getView, so their tag is this holder.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		bindView(viewHolder, position);
		return convertView;
	}

	private void bindView(ViewHolder viewHolder, int position) {
		// getItem's result is cast to Coupon, so every item must be one.
		Coupon coupon = (Coupon) getItem(position);
		viewHolder.mName.setText(coupon.name);
		viewHolder.mStoreName.setText(coupon.store_name);
		viewHolder.mAddress.setText(coupon.address);
	}

	@Override
	protected String getMethod() {
		return "getRecentInfo";
	}

	@Override
	protected ArrayList<Coupon> handleData(Object object) {
		ArrayList<Coupon> list = new ArrayList<Coupon>();
		// A response that is not an Object[] fails the cast, and each element must be a map.
		Object[] array = (Object[]) object;
		for (Object item : array) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> hashentry = (HashMap<String, Object>) item;
			list.add(new Coupon(hashentry, true));
		}
		return list;
	}
}
