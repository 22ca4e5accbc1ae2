/*
 * Shows coupons as list rows and builds the request for the coupon web service. loadFromNet and
 * the rest of the paging live in the parent classes. getParams turns the current location filter,
 * category and paging position into a parameter array. handleData turns each returned map into a
 * Coupon. When the filter needs the device position and none is known yet, getParams returns null
 * and starts locationThread. That thread waits for a position, then posts loadFromNet back through
 * mHandler. getView and bindView fill each row from a Coupon, and a click opens the coupon through
 * its own show method.
 */
package com.elvezo.adapter;

import android.location.Location;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.Entity.Coupon;
import com.elvezo.bmlocation.BmLocationService;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.util.AllInfoInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

abstract public class CouponAdapter extends CouponFilterAdapter {
	protected static final String TAG = "CouponAdapter";
	public CouponAdapter(ViewListData view) {
		super(view);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row view is inflated and given its holder only once. Recycled rows reuse the holder
		// stored in their tag, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = getConvertView(position);
			viewHolder = getViewHolder(convertView,position);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		bindView(viewHolder, position);
		return convertView;
	}
	/**
	 * Subclasses can change this hook. Whatever holder getViewHolder returns for the view must be
	 * a ViewHolderCoupon, or bindView leaves the row unfilled.
	 */
	protected View getConvertView(int position) {
		return mInflater.inflate(R.layout.item_coupon, null);
	}
	protected ViewHolder getViewHolder(View convertView, int position){
		return new ViewHolderCoupon(convertView);
	}
	protected void bindView(ViewHolder holder,int position) {
		Object data = getItem(position);
		// An item that is not a Coupon, or a holder that is not a ViewHolderCoupon, is skipped
		// instead of failing a cast.
		if (Coupon.class.isInstance(data)) {
			final Coupon coupon = (Coupon)data;
			if (ViewHolderCoupon.class.isInstance(holder)) {
				ViewHolderCoupon viewHolder = (ViewHolderCoupon)holder;
				viewHolder.mCouponName.setText(coupon.name);
				viewHolder.mStoreName.setText(coupon.store_name);
				viewHolder.mFollows.setText(coupon.reserved);
				// An is_limited of "0" shows the unlimited marker. Any other value, including
				// null, shows the remaining-count view.
				if (("0").equals(coupon.is_limited)) {
					viewHolder.notLimited.setVisibility(View.VISIBLE);
					viewHolder.viewOver.setVisibility(View.GONE);
				}else {
					viewHolder.notLimited.setVisibility(View.GONE);
					viewHolder.viewOver.setVisibility(View.VISIBLE);
					if (StringUtils.isNotEmpty(coupon.quantity) && StringUtils.isNotEmpty(coupon.reserved)) {
					    // Remaining is quantity minus reserved, so "50" and "12" show 38. Both
					    // strings must parse as integers, or Integer.parseInt throws
					    // NumberFormatException.
					    viewHolder.overNumber.setText("" + (Integer.parseInt(coupon.quantity) - Integer.parseInt(coupon.reserved)));
					}
				}
				// The reserved count is gray when it is empty or "0" and blue otherwise. Both
				// branches set the color because a recycled row keeps its old one.
				if (StringUtils.isEmpty(coupon.reserved) || ("0").equals(coupon.reserved)) {
					viewHolder.mFollows.setTextColor(mActivity.getResources().getColor(R.color.gray));
				}
				else {
					viewHolder.mFollows.setTextColor(mActivity.getResources().getColor(R.color.blue));
				}
			}
		}
		
	}
	@Override
	public void listViewOnClick(int position) {
		// Only Coupon items react to a click.
		Object data = getItem(position);
		if (Coupon.class.isInstance(data)) {
			Coupon coupon = (Coupon)data;
			show(coupon);
		}
		
	}
	public void show(Coupon coupon) {
		coupon.show(mActivity);
	}

	/**
	 * An empty marker type, so getViewHolder overrides can return holder classes other than
	 * ViewHolderCoupon.
	 */
	public interface ViewHolder {
		
		
	}
	class ViewHolderCoupon implements ViewHolder {
		public TextView mCouponName = null;
		public TextView mStoreName = null;
		public TextView mFollows = null;
		public TextView overNumber = null;
		public View viewFollows;
		public View viewOver;
		public View notLimited;
		public ImageView mIsExpired;
		public ViewHolderCoupon(View convertView) {
			mCouponName = (TextView)convertView.findViewById(R.id.coupon_name);
			mStoreName = (TextView)convertView.findViewById(R.id.store_name);
			mFollows = (TextView)convertView.findViewById(R.id.follows);
			viewFollows = convertView.findViewById(R.id.view_follows);
			viewOver = convertView.findViewById(R.id.view_over);
			notLimited = convertView.findViewById(R.id.notLimited);
			overNumber = (TextView)convertView.findViewById(R.id.over_number);
			mIsExpired = (ImageView)convertView.findViewById(R.id.is_expired);
		}
	}
	@Override
	protected ArrayList<?> handleData(Object object) {
		ArrayList<Coupon> list = new ArrayList<Coupon>();
		// The response must be an Object[] whose entries are String-keyed maps, and each map
		// becomes one Coupon, in order. Any other shape throws ClassCastException.
		for( Object mHashEntry: (Object[])object){
			HashMap<String,Object> hashentry= (HashMap<String,Object>)mHashEntry;
			list.add(new Coupon(hashentry));
		}
		return list;
	}
	

	/**
	 * Written both by getParams and by locationThread.
	 */
	protected Location mostRecentLocation = null;
	int distance = 500;
	protected double latitude,longitude;
	@Override
	protected Object[] getParams() {
		final HashMap hPost = new HashMap();
		
		// With no location filter, the request carries only the paging and category fields.
		if(mLocationInfo!=null)
		{
			// Type 0 searches around the device position with action as the distance. Any other
			// type sends action as the trade_area value.
			if(mLocationInfo.type==0)
			{
				mostRecentLocation=BmLocationService.getLocation();
				// With no position yet, the polling thread is started at most once, because a
				// Thread can only be started from state NEW. Returning null builds no parameters
				// for this call, and the thread calls loadFromNet again once a position appears.
				if(mostRecentLocation==null)
				{
					if (locationThread.getState() == Thread.State.NEW)
						locationThread.start();
					return null;
				}
				distance = mLocationInfo.action;
				latitude = mostRecentLocation.getLatitude();
				longitude = mostRecentLocation.getLongitude();
				hPost.put("latitude", latitude);
				hPost.put("longitude", longitude);
				hPost.put("distance", distance);
			}
			else
			{
				hPost.put("trade_area", String.valueOf(mLocationInfo.action));
			}
		}
		
		// The offset comes through getOffset so subclasses can change it, and num is the page
		// size.
		hPost.put("offset", getOffset());
		hPost.put("num", perpage);
		hPost.put("category", mCategory);
		// The order is user name, then password, then the parameter map.
		return new Object[]{LoginUser.getInstance().getUser(),LoginUser.getInstance().getPwd(), hPost };
	}
	protected int getOffset() {
		return offset;
	}
	@Override
	protected int getPerpage() {
		return perpage;
	}
	@Override
	protected String getURL() {
		return AllInfoInterface.URL_STORE;
	}
	/**
	 * new Handler() binds to the Looper of the thread that builds the adapter, so posted work runs
	 * there.
	 */
	Handler mHandler = new Handler();
	// Polls until a valid location is available, then loads the data on the UI thread
	Thread locationThread= new Thread(){
		public void run(){
			// Spins without sleeping until a position with a nonzero latitude arrives. A latitude
			// of exactly 0 counts as no position.
			while (true){
				mostRecentLocation = BmLocationService.getLocation();
				if(mostRecentLocation!=null)
				{
					if (mostRecentLocation.getLatitude() != 0) {
				    break;
					}
				}
			}
					
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					loadFromNet();	
				}
				});

		}
	};
}
