package com.elvezo.bmlocation;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.util.errlog.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.caltetec.android.XMLRPCClient;

/**
 * Keeps the device's latest location fix and its street address while it runs. BmLocationBroadRecv
 * restarts it on the location alarm. Each fix is stored for getLocation, its address is looked up
 * (the app's location server, URL_GEOBYME, when Baidu is the chosen source; the platform's
 * geocoder when Google is) and then every registered LocationUpdater is told.
 */
public class BmLocationService extends Service {
	private static final String TAG = "BmLocationService";

	/**
	 * Told on the main thread after each fix and its address.
	 */
	public interface LocationUpdater {
		void update();
	}

	private static Location location;
	private static String address = "";
	private static boolean location_from_baidu = true;
	private static ArrayList<LocationUpdater> updaters = new ArrayList<LocationUpdater>();

	private LocationManager locationManager;
	private Geocoder geocoder;
	private Handler handler;

	/**
	 * The latest fix, or null before the first one.
	 */
	public static Location getLocation() {
		return location;
	}

	/**
	 * The street address of the latest fix, "" until one is found.
	 */
	public static String getAdd() {
		return address;
	}

	public static void set_location_from_baidu(boolean fromBaidu) {
		location_from_baidu = fromBaidu;
	}

	public static void RegisterLocationUpdater(LocationUpdater updater) {
		updaters.add(updater);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		geocoder = new Geocoder(this, Locale.CHINA);
		// The source chosen in LocationSettingActivity: "locate" 0 is Baidu, 1 Google.
		location_from_baidu = getSharedPreferences("BymeConfig", Context.MODE_PRIVATE).getInt("locate", 0) == 0;
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (!locationManager.isProviderEnabled(provider))
				continue;
			Location l = locationManager.getLastKnownLocation(provider);
			if (l != null && (last == null || l.getTime() > last.getTime()))
				last = l;
			locationManager.requestLocationUpdates(provider, 60 * 1000, 0, listener);
		}
		if (last != null)
			listener.onLocationChanged(last);
	}

	@Override
	public void onDestroy() {
		locationManager.removeUpdates(listener);
		super.onDestroy();
	}

	private LocationListener listener = new LocationListener() {
		public void onLocationChanged(final Location fix) {
			synchronized (BmLocationService.class) {
				location = fix;
			}
			MyLog.v(TAG, "fix " + fix.getLatitude() + "," + fix.getLongitude());
			new Thread() {
				public void run() {
					String add = findAddress(fix);
					synchronized (BmLocationService.class) {
						if (add != null && fix == location)
							address = add;
					}
					handler.post(new Runnable() {
						public void run() {
							for (LocationUpdater updater : updaters)
								updater.update();
						}
					});
				}
			}.start();
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Null when no address is found; the last one then stays.
	 */
	String findAddress(Location fix) {
		try {
			if (location_from_baidu) {
				Object result = new XMLRPCClient(AllInfoInterface.URL_GEOBYME).call("getAddress",
						new Object[] { fix.getLatitude(), fix.getLongitude() });
				return result instanceof String ? (String) result : null;
			}
			List<Address> list = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0)
				return list.get(0).getAddressLine(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
