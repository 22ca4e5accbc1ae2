/*
 * Shows recommended coupons two per row. getCount halves the coupon count, rounding up, and
 * bindView maps row n to coupons 2n and 2n+1. Each slot takes its own clicks through onClick,
 * which shows the Coupon stored in that slot's tag, so the list-level click does nothing.
 * getParams adds coordinates only when a location info is set, and in that case it waits for a
 * location fix.
 */
package com.elvezo.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.Entity.Coupon;
import com.elvezo.bmlocation.BmLocationService;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.ViewListData;

import java.util.HashMap;

import org.elvezo.android.R;

public class RecommendCouponAdapter extends CouponAdapter implements OnClickListener {

	public RecommendCouponAdapter(ViewListData<Coupon> view) {
		super(view);
	}

	@Override
	protected String getMethod() {
		return "getRecommendCoupons";
	}

	@Override
	protected Object[] getParams() {
		HashMap<String, Comparable> hPost = new HashMap<String, Comparable>();
		// With no location info the request carries paging only. With one, a missing fix starts
		// the location thread once and returns null instead of sending params without coordinates.
		if (mLocationInfo != null) {
			mostRecentLocation = BmLocationService.getLocation();
			if (mostRecentLocation == null) {
				if (locationThread.getState() == Thread.State.NEW)
					locationThread.start();
				return null;
			}
			latitude = mostRecentLocation.getLatitude();
			longitude = mostRecentLocation.getLongitude();
			hPost.put("latitude", latitude);
			hPost.put("longitude", longitude);
		}
		hPost.put("offset", offset);
		hPost.put("num", perpage);
		return new Object[] { LoginUser.getInstance().getUser(),
				LoginUser.getInstance().getPwd(), hPost };
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recomment_store_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(position, holder);
		return convertView;
	}

	protected void bindView(int position, ViewHolder holder) {
		final int count = mList.size();
		Coupon firstcoupon = null, secondcoupon = null;
		// Example: 5 coupons give 3 rows. Row 2 shows coupon 4 and hides its second slot, because
		// 5 is not below 5.
		if (position * 2 < count) {
			firstcoupon = (Coupon) mList.get(position * 2);
		}
		if (position * 2 + 1 < count) {
			secondcoupon = (Coupon) mList.get(position * 2 + 1);
		}
		// Clearing both logos first stops a recycled row from showing its previous images while
		// the new ones load.
		holder.mFirstLogo.setImageBitmap(null);
		holder.mSecondLogo.setImageBitmap(null);

		if (firstcoupon != null) {
			updataImageView(holder.mFirstLogo, firstcoupon.image_url);
			holder.mFirst.setVisibility(View.VISIBLE);
			holder.mFirst.setClickable(true);
			holder.mFirst.setTag(firstcoupon);
			holder.mFirst.setOnClickListener(this);
			holder.mFirstName.setText(firstcoupon.name);
			holder.mFirstDetail.setText(firstcoupon.address);

		} else {
			// INVISIBLE keeps the slot's space in the row, where GONE would remove it.
			holder.mFirst.setVisibility(View.INVISIBLE);
		}
		if (secondcoupon != null) {
			updataImageView(holder.mSecondLogo, secondcoupon.image_url);
			holder.mSecond.setVisibility(View.VISIBLE);
			holder.mSecond.setClickable(true);
			holder.mSecond.setTag(secondcoupon);
			holder.mSecond.setOnClickListener(this);
			holder.mSecondName.setText(secondcoupon.name);
			holder.mSecondDetail.setText(secondcoupon.address);

		} else {
			holder.mSecond.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getCount() {
		// Rounds up so an odd last coupon still gets a row.
		return (mList.size() + 1) / 2;
	}

	@Override
	public void listViewOnClick(int position) {
	}

	@Override
	public void onClick(View v) {
		// The tag is the slot's Coupon, set in bindView.
		Coupon coupon = (Coupon) v.getTag();
		coupon.show(v.getContext());
	}

	/**
	 * Looks up both slots' views once per inflated row, for reuse through the view's tag.
	 */
	public class ViewHolder {
		public View mFirst;
		public ImageView mFirstLogo;
		public TextView mFirstName;
		public TextView mFirstDetail;
		public View mSecond;
		public ImageView mSecondLogo;
		public TextView mSecondName;
		public TextView mSecondDetail;

		public ViewHolder(View convertView) {
			mFirst = convertView.findViewById(R.id.first);

			mFirstLogo = (ImageView) convertView.findViewById(R.id.first_logo);
			mFirstName = (TextView) convertView.findViewById(R.id.first_name);
			mFirstDetail = (TextView) convertView
					.findViewById(R.id.first_detail);

			mSecond = convertView.findViewById(R.id.second);

			mSecondLogo = (ImageView) convertView.findViewById(R.id.second_logo);
			mSecondName = (TextView) convertView.findViewById(R.id.second_name);
			mSecondDetail = (TextView) convertView
					.findViewById(R.id.second_detail);

		}
	}
}
