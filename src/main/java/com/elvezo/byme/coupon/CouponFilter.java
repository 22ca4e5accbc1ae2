/*
 * Adds area and category filters to a coupon list tab. The constructor binds both filter labels
 * and calls onResult, which seeds the area choices from the subclass's geLocationInfo and builds a
 * RadioDialog for each filter; picking an entry updates the adapter taken in onCreate and
 * refreshes the list. While isAddArea is true, onRestart calls onLocation to append nearby areas,
 * either from the static mAreaInfos cache or from a getLocationGroups request once a location is
 * known. updateArea then clears the flag so later restarts skip this.
 */
package com.elvezo.byme.coupon;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvezo.adapter.CouponFilterAdapter;
import com.elvezo.bmlocation.BmLocationService;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.RadioDialog;
import com.elvezo.byme.util.AllInfoInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.elvezo.android.R;
import org.caltetec.android.XMLRPCThread;

public abstract class CouponFilter<T> extends CouponTabList<T> {

	protected TextView mArea;
	protected TextView mCategory;
	public ArrayList<String> mAreas = new ArrayList<String>();
	public ArrayList<LocationInfo> mLocationInfo = new ArrayList<LocationInfo>();

	/**
	 * Parallel to categoryAllTexts: the chosen dialog position picks the id, so position 2 sends
	 * category 22.
	 */
	public static int[] categoryIDs = new int[] { 0, 11, 22, 31, 45 };
	public static String[] categoryAllTexts = new String[] { "全部", "美食餐饮", "休闲娱乐",
			"时尚购物", "生活服务" };
	CouponFilterAdapter<T> mAdapter;

	View.OnClickListener viewOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			RadioDialog dialog = (RadioDialog) v.getTag();
			dialog.show();
		}
	};
	boolean isAddArea = true;
	/**
	 * Read once per instance; null makes onLocation poll for a location in the background.
	 */
	private Location mostRecentLocation = BmLocationService.getLocation();

	public CouponFilter(Context context, View containerView, ViewGroup content) {
		super(context, containerView, content);
		mArea = (TextView) containerView.findViewById(R.id.area);
		mCategory = (TextView) containerView.findViewById(R.id.category);
		onResult();
	}

	protected boolean addArea() {
		return true;
	}

	/**
	 * Cached areas are appended without a request. With no location, a background thread checks
	 * BmLocationService up to six times (i = 0 to 5, with one-second sleeps between) and posts the
	 * request to the main thread when one appears. A poller that takes the lock after the cache is
	 * filled stops without a request.
	 */
	synchronized void onLocation() {
		if (!mAreaInfos.isEmpty()) {
			for (Area area : mAreaInfos)
				mLocationInfo.add(new LocationInfo(LocationInfo.AREA, area.id,
						area.name));
			updateArea();
			return;
		}
		if (mostRecentLocation == null) {
			(new Thread() {
				@Override
				public void run() {
					synchronized (mAreaInfos) {
						if (!mAreaInfos.isEmpty())
							return;
						for (int i = 0; true; i++) {
							mostRecentLocation = BmLocationService
									.getLocation();
							if (mostRecentLocation != null) {
								// The request is built on the main thread, whose loop handles its
								// reply, so this thread ends and lets the next one take the lock.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										getLocationGroup(context);
									}
								});
								return;
							}
							if (i == 5)
								return;
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}).start();
		} else
			getLocationGroup(context);

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// areaOnClick and categoryOnClick use this adapter, so they need onCreate to have run.
		@SuppressWarnings("unchecked")
		CouponFilterAdapter<T> adapter = (CouponFilterAdapter<T>) mViewListData.mData;
		mAdapter = adapter;
	}

	@Override
	public void onRestart() {
		if (isAddArea)
			onLocation();
		super.onRestart();
	}

	/**
	 * Refills the same mAreas object in mLocationInfo order, which lets areaOnClick map a dialog
	 * position back to its entry.
	 */
	void updateArea() {
		mAreas.clear();
		for (LocationInfo locationInfo : mLocationInfo)
			mAreas.add(locationInfo.name);
		isAddArea = false;
	}

	void onResult() {
		mLocationInfo = geLocationInfo();

		updateArea();

		// Must follow updateArea, which has just cleared the flag; addArea() returns true unless
		// overridden.
		isAddArea = addArea();

		RadioDialog mAreaDialog = new RadioDialog(context, mAreas);
		// geLocationInfo must return at least one entry, or get(0) throws.
		mArea.setText(mAreas.get(0));
		mArea.setTag(mAreaDialog);
		mArea.setOnClickListener(viewOnClickListener);

		mAreaDialog
				.setOnClickListener(new RadioDialog.OnClickListener() {
					@Override
					public void onItemClick(int position, String data) {
						mArea.setText(data);
						areaOnClick(position, data);
					}
				});
		ArrayList<String> categorysTexts = new ArrayList<String>(
				Arrays.asList(categoryAllTexts));

		// setAlpha takes 0 to 255, so 153 sets the dialog background to 60% opacity.
		mAreaDialog.getView().findViewById(R.id.background).getBackground()
				.setAlpha(153);

		RadioDialog categorysDialog = new RadioDialog(context, categorysTexts);
		mCategory.setText(categorysTexts.get(0));
		mCategory.setTag(categorysDialog);
		mCategory.setOnClickListener(viewOnClickListener);

		categorysDialog
				.setOnClickListener(new RadioDialog.OnClickListener() {
					@Override
					public void onItemClick(int position, String data) {
						mCategory.setText(data);
						categoryOnClick(position, data);
					}
				});

		categorysDialog.getView().findViewById(R.id.background).getBackground()
				.setAlpha(153);
	}

	protected void areaOnClick(int position, String data) {
		LocationInfo info = mLocationInfo.get(position);
		mAdapter.setLocationInfo(info);
		mViewListData.onRefresh();
	}

	protected void categoryOnClick(int position, String data) {
		int category = categoryIDs[position];
		mAdapter.setCategory(category);
		mViewListData.onRefresh();
	}

	private void getLocationGroup(Context context) {
		HashMap<String, Comparable> hashMap = new HashMap<String, Comparable>();
		// Truncated to whole degrees, so a longitude of 116.39 is sent as 116.
		hashMap.put("longitude", (int) mostRecentLocation.getLongitude());
		hashMap.put("latitude", (int) mostRecentLocation.getLatitude());

		Object[] params = { LoginUser.getInstance().getUser(),
				LoginUser.getInstance().getPwd(), hashMap };
		XMLRPCThread xmlrpcThread = new XMLRPCThread(
				context,
				"getLocationGroups",
				AllInfoInterface.URL_STORE) {

			@Override
			protected void onResult(Object result) {
				// Counts every reply, including the ones discarded below.
				number++;
				// A reply to a request sent again before the first came adds nothing twice.
				if (!isAddArea)
					return;
				// Only the first reply fills the shared cache; later ones would repeat its areas.
				boolean cache = mAreaInfos.isEmpty();
				Object[] objects = (Object[]) result;
				for (int i = 0; i < objects.length; i++) {
					HashMap<String, Object> hashMap = (HashMap<String, Object>) objects[i];
					int id = Integer.valueOf((String) hashMap.get("id"));
					String name = (String) hashMap.get("name");
					if (cache)
						mAreaInfos.add(new Area(id, name));
					mLocationInfo.add(new LocationInfo(LocationInfo.AREA, id,
							name));
				}
				updateArea();
			}

		};

		xmlrpcThread.call(params);
	}

	protected abstract ArrayList<LocationInfo> geLocationInfo();

	/**
	 * Static, so one area list serves every filter instance.
	 */
	public static ArrayList<Area> mAreaInfos = new ArrayList<Area>();
	public static int number = 0;

	protected static class Area {
		int id;
		String name;

		public Area(int id, String name) {
			super();
			this.id = id;
			this.name = name;
		}

		@Override
		public String toString() {
			return "Area [id=" + id + ", name=" + name + "]";
		}
	}

	public static class LocationInfo {

		public static final int DISTANCE = 0x0000;
		public static final int AREA = 0x0001;
		/**
		 * Every entry built in this class is AREA, with action holding the area id.
		 */
		public int type = DISTANCE;
		public String name;
		public int action;

		public LocationInfo(int type, int action, String name) {
			super();
			this.type = type;
			this.action = action;
			this.name = name;
		}
	}
}
