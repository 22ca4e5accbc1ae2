/*
 * Lists stores near the user, fetched with getStoresByCoordinate from the store service and paged
 * by the base class's offset. The request carries the user's coordinates plus filter fields that
 * the setters change before the next load. initLoadFromNet copies coordinates from the location
 * service; if no fix exists yet, a background thread polls until one with nonzero latitude
 * appears, then posts loadFromNet to the handler. Each row shows name, address, formatted
 * distance, a category icon and coupon or activity badges, and tapping a row opens the store's
 * detail screen.
 */
package com.elvezo.adapter;

import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvezo.Entity.Store;
import com.elvezo.bmlocation.BmLocationService;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.nearby.StoreDetailActivity;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.DensityUtil;
import com.elvezo.viewshop.storeDefaultIcon;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.elvezo.android.R;

public class StoreAdapter extends ListDataAdapter<Store> {

	protected static final String TAG = "NearByAdapter";
	/**
	 * Both stay 0 until initLoadFromNet finds a location and copies its coordinates.
	 */
	double latitude; // of user
	double longitude; // of user
	Location mostRecentLocation = null;
	int num = 10;

	/**
	 * Default filter values sent with every request; each setter below takes effect at the next
	 * getParams call.
	 */
	int distance = 500;
	String order ="rank";
	String category = "0";
	String keyword = "";
	boolean has_coupon = false;

	static class ViewHolder {
		TextView mStoreName;
		TextView mStoreAddress;
		TextView mStoreDistance;
		ImageView mStoreTypeIcon;
		ViewGroup mTips;
		View mHasCoupon;
		View mHasActivity;
		View mArrow;
	}
	

	public StoreAdapter(ViewListData<Store> view) {
		super(view);
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setHas_coupon(boolean has_coupon) {
		this.has_coupon = has_coupon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with no parent, so the row's root layout parameters from XML are not
			// applied against the list.
			convertView = mInflater.inflate(R.layout.item_nearby_left, null);
			holder = getViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(position, holder);
		return convertView;
	}

	public ViewHolder getViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.mStoreName = (TextView) convertView.findViewById(R.id.store_name);
		holder.mStoreAddress = (TextView) convertView.findViewById(R.id.store_address);
		holder.mStoreDistance = (TextView) convertView.findViewById(R.id.store_distance);
		holder.mStoreTypeIcon = (ImageView) convertView.findViewById(R.id.store_type);
		holder.mTips =  (ViewGroup) convertView.findViewById(R.id.tips);
		holder.mHasCoupon =  convertView.findViewById(R.id.store_list_coupon);
		holder.mHasActivity =  convertView.findViewById(R.id.store_list_activity);
		holder.mArrow =  convertView.findViewById(R.id.arrow);
		return holder;
	}

	/**
	 * Both helpers build views sized for the row: a 26×26 square after DensityUtil.format, and a
	 * layout that wraps its width and fills its height.
	 */
	View getTipsImageView() {
		View img = new View(mActivity);
		img.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.format(26), DensityUtil
				.format(26)));
		return img;
	}

	LinearLayout getLinearLayout() {
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}

	/**
	 * Every branch sets both the tips and arrow visibility, so a recycled row never keeps badges
	 * from its previous store. With neither flag set, only the arrow shows; otherwise the matching
	 * badges show in place of the arrow.
	 */
	void viewTips(int position , ViewHolder holder) {
		Store storeSet = getItem(position);

		if (!storeSet.has_coupon &&  !storeSet.has_activity) {
			holder.mTips.setVisibility(View.GONE);
			holder.mArrow.setVisibility(View.VISIBLE);
		}else{
			holder.mTips.setVisibility(View.VISIBLE);
			holder.mArrow.setVisibility(View.GONE);
			if (storeSet.has_coupon && storeSet.has_activity) {
				holder.mHasCoupon.setVisibility(View.VISIBLE);
				holder.mHasActivity.setVisibility(View.VISIBLE);
			}else if (storeSet.has_coupon) {
				holder.mHasCoupon.setVisibility(View.VISIBLE);
				holder.mHasActivity.setVisibility(View.GONE);
			}else if (storeSet.has_activity) {
				holder.mHasCoupon.setVisibility(View.GONE);
				holder.mHasActivity.setVisibility(View.VISIBLE);

			}
		}

	}

	@Override
	public void listViewOnClick(final int position) {
		// The Store is passed under its simple class name, so the detail screen must read it with
		// the same key.
		Store store = mList.get(position);
		mView.getActivity().startActivity(
				new Intent(mView.getActivity(), StoreDetailActivity.class).putExtra(
						Store.class.getSimpleName(), store));
	}

	public void bindView(int position, ViewHolder holder) {
		Store storeSet = mList.get(position);
		holder.mStoreName.setText(storeSet.name);
		holder.mStoreAddress.setText(storeSet.address);
		// A null distance gives an empty string.
		holder.mStoreDistance.setText(getDistance(storeSet.distance));
		if (storeSet.category!=null) {
			holder.mStoreTypeIcon.setImageResource(storeDefaultIcon.getDefaultIcon(storeSet.category));
		}else{
			holder.mStoreTypeIcon.setImageResource(R.drawable.store_default);
		}
		viewTips(position , holder);
	}

	/**
	 * Turns meters into a label. 850.7 gives "850m". 1050 gives integer division 1050/1000 =
	 * "1km". 3000 gives "3km". 2345.0 gives 2.345, formatted with "#.0" as "2.3km". For 1999.6 the
	 * raw double is formatted, giving "2.0km".
	 */
	public String getDistance(Double distance) {
		String storeDistance = "";
		if (distance != null) {
			int temp = (distance).intValue();
			if (temp < 1000) {
				storeDistance = "" + temp + "m";
			} else if (temp < 1100) {
				storeDistance = "" + temp / 1000 + "km";
			} else {
				if (temp % 1000 == 0) {
					storeDistance = "" + temp / 1000 + "km";
				} else {
					DecimalFormat df = new DecimalFormat("#.0");
					storeDistance = df.format((distance) / 1000.0) + "km";
				}
			}
		}
		return storeDistance;
	}

	/**
	 * Created with the adapter, so the posted loadFromNet runs on the thread that built it.
	 */
	Handler mHandler = new Handler();

	Thread locationThread = new Thread() {
		@Override
		public void run() {
			// Polls without sleeping until the service returns a location whose latitude is not 0.
			do {
				mostRecentLocation = BmLocationService.getLocation();
			} while (mostRecentLocation == null
					|| mostRecentLocation.getLatitude() == 0);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					loadFromNet();
				}
			});
		}
	};

	@Override
	protected void initLoadFromNet() {
		mostRecentLocation = BmLocationService.getLocation();
		if (mostRecentLocation == null) {
			// One thread waits for the first fix, however often the list is asked for before it.
			if (locationThread.getState() == Thread.State.NEW)
				locationThread.start();
		} else {
			latitude = mostRecentLocation.getLatitude();
			longitude = mostRecentLocation.getLongitude();
		}
	}

	@Override
	protected ArrayList<Store> handleData(Object object) {
		// The response is an array; entries that are not HashMaps are skipped and the rest become
		// Store objects.
		Object[] datas = (Object[]) object;
		ArrayList<Store> list = new ArrayList<Store>();
		for (Object store : datas)
			if (store instanceof HashMap)
				list.add(new Store((HashMap) store));
		return list;
	}

	@Override
	protected String getMethod() {
		return "getStoresByCoordinate";
	}

	@Override
	protected Object[] getParams() {
		HashMap<String, Object> hPost = new HashMap<String, Object>();
		hPost.put("latitude", latitude);
		hPost.put("longitude", longitude);
		hPost.put("distance", distance);
		hPost.put("order", order);
		hPost.put("category", category);
		hPost.put("keyword", keyword);
		// "off" comes from the base class's paging offset, and "num" matches getPerpage, so page
		// size and step agree.
		hPost.put("off", offset);
		hPost.put("num", num);
		hPost.put("has_coupon", has_coupon);
		Object[] params = { LoginUser.getInstance().getUser(),
				LoginUser.getInstance().getPwd(), hPost };
		return params;
	}

	@Override
	protected int getPerpage() {
		return num;
	}

	@Override
	protected String getURL() {
		return AllInfoInterface.URL_STORE;
	}
}
