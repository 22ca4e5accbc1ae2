/*
 * Lists branded stores near the device, each row showing a logo, a name and a coupon count. A
 * request needs a location. getParams reads the latest fix from BmLocationService, and if there is
 * none yet it starts a background thread that polls until a fix with nonzero latitude arrives. The
 * thread then posts loadFromNet through mHandler. handleData turns the reply into BrandedStore
 * objects. Tapping a logo opens the store's details, while tapping a row opens its coupon list.
 */
package com.elvezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.Entity.BrandedStore;
import com.elvezo.bmlocation.BmLocationService;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.coupon.BrandedStoreCouponsListActivity;
import com.elvezo.byme.coupon.BrandesStoreDetail;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.ImageOperator;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

public class BrandedStoresAdapter extends CouponFilterAdapter<BrandedStore> {

	/**
	 * The coordinates last sent by getParams.
	 */
	double latitude;
	double longitude;

	public BrandedStoresAdapter(ViewListData<BrandedStore> view) {
		super(view);
	}
	
	public BrandedStoresAdapter(Context context,
			ArrayList<BrandedStore> listBrandedStore) {
		super(null);
	}
	View.OnClickListener toBrandedStore = new View.OnClickListener() {

		public void onClick(View v) {
			// The tag is the BrandedStore that bindView sets just before attaching this listener.
			BrandedStore store =  (BrandedStore) v.getTag();
			Intent      intent = new Intent(mActivity,BrandesStoreDetail.class);  
            intent.putExtra("Store", store);  
            mActivity.startActivity(intent);  
            
		}
	};

	class ViewHolder {
		public TextView textName = null;
		public ImageView image = null;
		public TextView couponNumber = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_branded_store, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.textName = (TextView) convertView.findViewById(R.id.name);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.branded_logo);
			viewHolder.couponNumber = (TextView) convertView.findViewById(R.id.coupon_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		bindView(viewHolder, position);
		return convertView;
	}

	private void bindView(ViewHolder viewHolder, int position) {
		BrandedStore storeSet = mList.get(position);
		viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		viewHolder.textName.setText(storeSet.getName());
		String image_url = storeSet.getThumb_url();
		// Without a thumbnail URL the default icon is set, so a recycled row never keeps an older
		// logo.
		if(StringUtils.isNotEmpty(image_url)){
			ImageOperator.loadImage(mView.getActivity(), image_url,
					viewHolder.image);
		} else {
			viewHolder.image.setImageResource(R.drawable.store_default);
		}	
		
		// The count is converted to text so setText never takes an int count as a string resource
		// id.
		viewHolder.couponNumber.setText(String.valueOf(storeSet.coupon_num));
		viewHolder.image.setTag(storeSet);
		viewHolder.image.setOnClickListener(toBrandedStore);
	}

	@Override
	protected String getMethod() {
		return "getBrandedStoresBrief";
	}

	
	Location mostRecentLocation = null;
	/**
	 * The Handler is created with the adapter, so the posted reload runs on that thread's looper.
	 */
	Handler  mHandler = new Handler();
	// Polls until a valid location is available, then loads the list
	Thread   locationThread = new Thread(){
		public void run() {
			// Spins without sleeping until the service returns a location. A fix whose latitude is
			// exactly 0 is treated as not yet available.
			do {
				mostRecentLocation = BmLocationService.getLocation();
			} while (mostRecentLocation == null || mostRecentLocation.getLatitude() == 0);
				
			
			mHandler.post(new Runnable() {
				
				public void run() {
					loadFromNet();
				}
			});
		}
	};
	
	protected Object[] getParams() {
		// The coordinates go into a map under the latitude and longitude keys, sent as the third
		// parameter after the user name and password.
		HashMap<String, Comparable> hPost = new HashMap<String, Comparable>();
		mostRecentLocation = BmLocationService.getLocation();
		// With no location, no request is made now; one thread waits for the first fix and
		// reloads, however often the list is asked for before it.
		if (mostRecentLocation == null) {
			// A Thread throws IllegalThreadStateException if started twice, and the NEW check
			// prevents that.
			if (locationThread.getState() == Thread.State.NEW)
				locationThread.start();
			return null;
		}
		latitude = mostRecentLocation.getLatitude();
		longitude = mostRecentLocation.getLongitude();
		
		hPost.put("latitude", latitude);
		hPost.put("longitude", longitude);

		return new Object[] { LoginUser.getInstance().getUser(),LoginUser.getInstance().getPwd(),hPost};
	}

	@Override
	protected int getPerpage() {
		return 10000;
	}

	@Override
	protected String getURL() {
		return AllInfoInterface.URL_STORE;
	}
	
	/**
	 * The BrandedStore at the tapped position is sent under the BrandedStore key.
	 */
	public void listViewOnClick(int position) {BrandedStore brandedStore = getItem(position);
	
		mActivity.startActivity(new Intent(mActivity,BrandedStoreCouponsListActivity.class)
		.putExtra("BrandedStore", brandedStore));
	
	}

	@Override
	protected ArrayList<BrandedStore> handleData(Object object) {
		ArrayList<BrandedStore> list = new ArrayList<BrandedStore>();
		Object[] objects = (Object[]) object;
		// Entries in the reply array that are not maps are dropped.
		for (Object object2 : objects) {
			if (object2 instanceof HashMap<?, ?>) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> temp = (HashMap<String, Object>) object2;
				list.add(new BrandedStore(temp));
			}
		}
		return list;
	}

	
	
}
