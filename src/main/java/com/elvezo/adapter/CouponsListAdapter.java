/*
 * Shows a fixed list of coupons, handed to the constructor, as rows of the same item_coupon layout
 * that CouponAdapter uses. getView inflates a row once and caches its child views in a ViewHolder
 * stored as the row's tag. bindView then fills the name, store and reserved count. It also
 * switches between the unlimited marker and the remaining count, and colors the reserved count by
 * its value. Items come from ListBaseAdapter.getItem, and colors are read through the context
 * given to the constructor.
 */
package com.elvezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.Entity.Coupon;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

public class CouponsListAdapter extends ListBaseAdapter<Coupon>{
	protected static final String TAG = "CouponsListAdapter";
	
	
	public CouponsListAdapter(Context context,ArrayList<Coupon> data) {
		super(context,data);
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are looked up only when a row is first inflated. Recycled rows get the same
		// holder back from their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_coupon, null);
			viewHolder = new ViewHolder();
			viewHolder.mCouponName = (TextView)convertView.findViewById(R.id.coupon_name);	
			viewHolder.mStoreName = (TextView)convertView.findViewById(R.id.store_name);
			viewHolder.mFollows = (TextView)convertView.findViewById(R.id.follows);
			viewHolder.viewFollows = convertView.findViewById(R.id.view_follows);
			viewHolder.viewOver = convertView.findViewById(R.id.view_over);
			viewHolder.notLimited = convertView.findViewById(R.id.notLimited);
			viewHolder.overNumber = (TextView)convertView.findViewById(R.id.over_number);
			viewHolder.mIsExpired = (ImageView)convertView.findViewById(R.id.is_expired);			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		bindView(viewHolder, position);
		return convertView;
	}
	private void bindView(ViewHolder viewHolder, int position) {
		final Coupon coupon = getItem(position);
		viewHolder.mCouponName.setText(coupon.name);
		viewHolder.mStoreName.setText(coupon.store_name);
		viewHolder.mFollows.setText(coupon.reserved);
		// An is_limited of "0" shows the unlimited marker, and any other value shows the remaining
		// count.
		if (("0").equals(coupon.is_limited)) {
			viewHolder.notLimited.setVisibility(View.VISIBLE);
			viewHolder.viewOver.setVisibility(View.GONE);
		}else {
			viewHolder.notLimited.setVisibility(View.GONE);
			viewHolder.viewOver.setVisibility(View.VISIBLE);
			if (StringUtils.isNotEmpty(coupon.quantity) && StringUtils.isNotEmpty(coupon.reserved)) {
			    // With quantity "20" and reserved "5", the row shows 15. Each string must parse as
			    // an integer, or Integer.parseInt throws NumberFormatException.
			    viewHolder.overNumber.setText("" + (Integer.parseInt(coupon.quantity) - Integer.parseInt(coupon.reserved)));
			}
		}
		
		// An empty or "0" reserved count is gray, and any other is blue. Both branches set the
		// color because rows are recycled.
		if (StringUtils.isEmpty(coupon.reserved) || ("0").equals(coupon.reserved)) {
			viewHolder.mFollows.setTextColor(context.getResources().getColor(R.color.gray));
		}
		else {
			viewHolder.mFollows.setTextColor(context.getResources().getColor(R.color.blue));
		}
	}
	/**
	 * Holds a row's child views so bindView does not search the view tree each time.
	 */
	class ViewHolder {
		public TextView mCouponName = null;
		public TextView mStoreName = null;
		public TextView mFollows = null;
		public TextView overNumber = null;
		public View viewFollows;
		public View viewOver;
		public View notLimited;
		public ImageView mIsExpired;
	}
}
