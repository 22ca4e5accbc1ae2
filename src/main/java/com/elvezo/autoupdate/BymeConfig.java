/*
 * Holds process-wide static settings for the update flow and lazily gathers device and app details
 * into a shared ClientInfo and a user-agent string. Getters check whether a cached value is empty
 * and, if so, call the matching setter. The first call therefore does the platform queries, and
 * later calls reuse the static fields. setDeviceID picks an identifier from IMEI, Wi-Fi MAC or
 * Bluetooth MAC in that order, and setClientInfo adds a channel read from an asset file and the
 * app version. BymeUpdate writes UPDATE_APKNAME and force_uninstall from the server reply, and the
 * download service and install activity read them.
 */
package com.elvezo.autoupdate;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.elvezo.byme.util.Utility;
import com.elvezo.thrift.ClientInfo;
import com.elvezo.util.errlog.MyLog;

import org.apache.commons.lang3.StringUtils;
import org.wordpress.android.WordPress;

public class BymeConfig {
	private static final String TAG = "Config";

	public static final String UPDATE_SERVER = "http://updates.example/download/";
	/**
	 * Name of the APK on the update server. It stays null until setUPDATE_APKNAME is called, which
	 * BymeUpdate.getServerVerCode does with the server's filename field.
	 */
	public static String UPDATE_APKNAME;
	public static final String UPDATE_VERJSON = "ver.json";
	public static final String UPDATE_SAVENAME = "byme.apk";
	/**
	 * Cached versionName. Once it is set, including to "N/A", getAppVersion does not query the
	 * package manager again.
	 */
	public static String app_version = null;
	/*
	 * 是否需要卸载旧版本后再安装新版本
	 */
	public static String force_uninstall = "false";

	private static String imei = null;
	private static String mac_address = null;
	private static String bt_address = null;


	private static String device_tag = null;
	/**
	 * Records which source supplied the device ID: "2" IMEI, "3" Wi-Fi MAC, "4" Bluetooth MAC, "5"
	 * none. Only setDeviceID fills it.
	 */
	private static String device_type_id = null;
	/**
	 * getClientInfo returns this single shared instance, so later setter calls change the object
	 * callers already hold.
	 */
	private static ClientInfo clientInfo = new ClientInfo();
	/**
	 * Filled by getUserAgent on first use and not rebuilt afterwards, so later changes to network
	 * type or language do not show up in it.
	 */
	public static String ua_string = null;

	public static String getAppName(Context context) {

		return "ByMe";
	}

	public static String getDeviceID(Context context) {
		// An ID of "N/A" counts as non-empty, so a device with no identifier is not probed again
		// on later calls.
		if (StringUtils.isEmpty(clientInfo.deviceID)) {
			setDeviceID(context);
		}
		return clientInfo.deviceID;
	}

	/*
	 * 获取设备类型
	 */
	public static String getDevice_type_id(Context context) {
		// setDeviceID assigns device_type_id in every branch, so one call is enough for this
		// return to be non-empty.
		if (StringUtils.isEmpty(device_type_id)) {
			setDeviceID(context);
		}
		return device_type_id;
	}

	public static ClientInfo getClientInfo(Context context) {
		// 没有值，则设置。
		if (StringUtils.isEmpty(clientInfo.deviceID)
				|| StringUtils.isEmpty(clientInfo.channel)
				|| StringUtils.isEmpty(clientInfo.version)) {
			setClientInfo(context);
		}
		return clientInfo;
	}

	/*
	 * 获取设备标识。获取原则优先获取imei，获取不到IMEI则获取无线网卡mac地址，都没获取到则用蓝牙mac地址
	 */
	public static void setDeviceID(Context context) {
		// 优先获取IMEI
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// All three sources are queried on every call, even when an IMEI is found. The helpers
		// return "" instead of null, so the isEmpty tests below treat missing and failed values
		// alike.
		imei = getIMEI(tm);
		mac_address = getWifiMacAddress(context);
		bt_address = getBTMacAddress();
		// The placeholder is used only when all three are empty; otherwise the first non-empty
		// source wins. Example: no IMEI and Wi-Fi MAC "a1b2c3d4e5f6" give device_type_id "3" and
		// that string as deviceID.
		if (StringUtils.isEmpty(imei) && StringUtils.isEmpty(mac_address)
				&& StringUtils.isEmpty(bt_address)) {
			device_tag = "UNKNOWN";
			device_type_id = "5";
			clientInfo.deviceID = "N/A";
		}
		// set
		else if (StringUtils.isNotEmpty(imei)) {
			device_tag = "IMEI";
			device_type_id = "2";
			clientInfo.deviceID = imei;
		} else if (StringUtils.isNotEmpty(mac_address)) {
			device_tag = "mac";
			device_type_id = "3";
			clientInfo.deviceID = mac_address;
		} else {
			device_tag = "bt";
			device_type_id = "4";
			clientInfo.deviceID = bt_address;
		}
	}

	public static void setClientInfo(Context context) {
		clientInfo.channel = getChannel(context);
		// getDeviceID probes the hardware only while deviceID is still empty, so an ID that is
		// already set is kept.
		clientInfo.deviceID = getDeviceID(context);
		clientInfo.version = getAppVersion(context);
	}




	public static boolean getNetworkState(Context context) {

		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conn.getActiveNetworkInfo();

		// A null active network, as when there is no connection, gives false. Otherwise the result
		// is whether that network reports itself available.
		return network != null && network.isAvailable();
	}

	public static void setUPDATE_APKNAME(String name) {
		UPDATE_APKNAME = name;
	}

	public static String getUPDATE_APKNAME() {
		return UPDATE_APKNAME;
	}

	// 初始化info
	public static void initSystemInfo(Context context) {
		// Fills the shared ClientInfo up front, so later getClientInfo calls find all fields set.
		setClientInfo(context);
	}

	/*
	 * 获取版本
	 */
	private static String getAppVersion(Context context) {
		if (StringUtils.isEmpty(app_version)) {
			try {
				// Looks up the versionName of the fixed package org.elvezo.android rather than the
				// context's own package. If that package is absent, "N/A" is cached.
				PackageInfo pi = context.getPackageManager().getPackageInfo(
						"org.elvezo.android", 0);
				app_version = pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				app_version = "N/A";
			}
			MyLog.d("Stats", "app_version:" + app_version);
		}
		return app_version;
	}

	/*
	 * 获取IMEI
	 */
	private static String getIMEI(TelephonyManager tm) {
		String device_uuid = null;
		try {
			device_uuid = tm.getDeviceId();
			// A null or empty result and any thrown exception, such as a SecurityException without
			// phone-state permission, both become "". The caller then needs only one emptiness
			// check.
			if (StringUtils.isEmpty(device_uuid))
				device_uuid = "";
		} catch (Exception e) {
			e.printStackTrace();
			device_uuid = "";
		}
		MyLog.d("Stats", "device_uuid:" + device_uuid);
		return device_uuid;
	}

	/*
	 * 获取设备版本
	 */
	private static String getDeviceVersion() {
		String device_version = null;
		try {
			device_version = Build.VERSION.RELEASE;
			if (StringUtils.isEmpty(device_version))
				device_version = "N/A";
		} catch (Exception e) {
			e.printStackTrace();
			device_version = "N/A";
		}
		MyLog.d("Stats", "device_version:" + device_version);
		return device_version;
	}

	/*
	 * 获取渠道
	 */
	private static String getChannel(Context context) {
		String channel = null;
		try {
			// The channel is the text of the asset market_mark.txt. An exception while loading it,
			// or an empty result, yields "N/A".
			channel = Utility.loadFileFromAsset(context, "market_mark.txt");
			if (StringUtils.isEmpty(channel))
				channel = "N/A";
		} catch (Exception e) {
			e.printStackTrace();
			channel = "N/A";
		}
		MyLog.d("Stats", "channel:" + channel);
		return channel;
	}

	/*
	 * 获取无线网卡Mac地址
	 */
	private static String getWifiMacAddress(Context context) {
		String wifi_mac_address = null;
		try {
			WifiManager wifiMgr = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// A null WifiManager or null connection info leaves the address null, which becomes
			// "". Colons are stripped, so "aa:bb:cc:dd:ee:ff" is returned as "aabbccddeeff". A
			// null address makes replaceAll throw, and the catch also turns that into "".
			WifiInfo info = (null == wifiMgr ? null : wifiMgr
					.getConnectionInfo());
			if (null != info) {
				wifi_mac_address = info.getMacAddress().replaceAll(":", "");
			}
			if (wifi_mac_address == null)
				wifi_mac_address = "";
		} catch (Exception e) {
			e.printStackTrace();
			wifi_mac_address = "";
		}
		MyLog.d("Stats", "wifi_mac_address:" + wifi_mac_address);
		return wifi_mac_address;
	}

	/*
	 * 获取蓝牙Mac地址
	 */
	private static String getBTMacAddress() {
		String bt_mac_address = null;
		try {
			BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
			if (null != btAdapter) {
				// A device without Bluetooth has no default adapter and gets "". As with Wi-Fi,
				// colons are removed, and an exception also yields "".
				bt_mac_address = btAdapter.getAddress().replaceAll(":", "");
			}
			if (bt_mac_address == null)
				bt_mac_address = "";
		} catch (Exception e) {
			e.printStackTrace();
			bt_mac_address = "";
		}
		MyLog.d("Stats", "bt_address:" + bt_mac_address);
		return bt_mac_address;
	}

	/*
	 * 获取语言版本
	 */
	private static String getDeviceLanguage(Context context) {
		String device_language = "N/A";
		try {
			device_language = context.getResources().getConfiguration().locale
					.getLanguage();
		} catch (Exception e) {
			e.printStackTrace();
			device_language = "N/A";
		}
		MyLog.d("Stats", "device_language:" + device_language);
		return device_language;
	}

	/*
	 * 获取国家编码
	 */
	private static String getCountryCode(TelephonyManager tm) {
		String country_code = "N/A";
		try {
			country_code = tm.getNetworkCountryIso();
		} catch (Exception e) {
			e.printStackTrace();
			country_code = "N/A";
		}
		MyLog.d("Stats", "country_code:" + country_code);
		return country_code;
	}

	/*
	 * 获取网络类型
	 */
	/* 返回值：0：TYPE_UNKNOWN 1: GPRS 2: EDGE 3: UMTS 4: CDMA 5: EVDO_0 6: EVDO_A 7: 1xRTT 8: HSDPA 9: HSUPA 10: HSPA *
	 */
	private static String getNetworkType(TelephonyManager tm) {
		String strNetworkType = "N/A"; // 默认网络类型
		// Index i of this array names network type code i; only codes 0 to 10 have a name.
		String[] type = { "TYPE_UNKNOWN", "GPRS", "EDGE", "UMTS", "CDMA",
				"EVDO_0", "EVDO_A", "1xRTT", "HSDPA", "HSUPA", "HSPA" };// 各种网络类型对应的简写
		try {
			int network_type = tm.getNetworkType();
			// Codes above 10 throw ArrayIndexOutOfBoundsException, which the catch turns into
			// "N/A". For example, code 3 gives "UMTS" and code 13 gives "N/A".
			strNetworkType = type[network_type];
		} catch (Exception e) {
			e.printStackTrace();
			strNetworkType = "N/A";
		}
		MyLog.d("Stats", "network_type:" + strNetworkType);
		return strNetworkType;
	}

	public static String getUserAgent() {
		if (StringUtils.isEmpty(ua_string)) {
			// Takes the context from WordPress.getContext() instead of a parameter, so callers
			// need no Context of their own.
			Context context = WordPress.getContext();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Built in the form "ByMe <version>(Android device;<os
			// release>;<network>;<language>;<country>)", for example "ByMe 2.1(Android
			// device;4.4;UMTS;en;cn)", with no space before the parenthesis.
			ua_string = "ByMe " + getAppVersion(context)
					+ "(Android device;" + getDeviceVersion() + ";"
					+ getNetworkType(tm) + ";" + getDeviceLanguage(context)
					+ ";" + getCountryCode(tm) + ")";
			MyLog.d("Stats", "user_agent:" + ua_string);
		}

		return ua_string;
	}

}
