/*
 * Chooses which map screen shows a shop location and launches it. The choice comes from the
 * "locate" int in the private "BymeConfig" preferences and defaults to Baidu (0). It is held in
 * the static map_type, where 2 means nothing has been stored yet.
 */
package com.elvezo.maps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class Maps {
	// 0 baidu 1 google
	private static final int BAIDU=0;
	private static final int GOOGLE=1;
	private static int map_type=2;
	public static int getMapType(Context context){
		SharedPreferences sp=context.getSharedPreferences("BymeConfig",Context.MODE_PRIVATE);
		// While map_type is 2, every call reads preferences. After showMap stores a value, the
		// cached one is returned until updateMapType rereads it.
		return map_type==2?sp.getInt("locate", BAIDU):map_type;
	}
	public static void updateMapType(Context context){
		SharedPreferences sp=context.getSharedPreferences("BymeConfig",Context.MODE_PRIVATE);
		map_type=sp.getInt("locate", BAIDU);
	}
	public static void showMap(Context context,Double latitude,Double longitude,String thumb_url,String category,String name,String address){
		Bundle bundle=new Bundle();
		// latitude and longitude are unboxed here, so passing null throws NullPointerException.
		bundle.putDouble("latitude", latitude);
		bundle.putDouble("longitude", longitude);
		bundle.putString("thumb_url",thumb_url);
		bundle.putString("store_category",category);
		bundle.putString("name",name);
		bundle.putString("address",address);
		Intent intent=new Intent();
		map_type=getMapType(context);
		// Only 0 and 1 pick a target class. Any other value leaves the intent without a component.
		switch (map_type) {
			case BAIDU:
				intent.setClass(context,BaiduMaps.class);
				break;
			case GOOGLE:
				intent.setClass(context,BymeWebview.class);
				break;	
		}
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
