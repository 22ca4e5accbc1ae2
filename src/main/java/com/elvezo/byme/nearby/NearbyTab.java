/*
 * Drives the nearby tab of the main screen. It shows the current address and keeps it updated,
 * opens a sub-tab for each store category or the recommended stores, and shows a tip or
 * advertisement with an optional link. It can also schedule repeated location updates. onCreate
 * wires the views once and creates the NearByAdvertising helper, which onRestart needs; onRestart
 * asks for a fresh advertisement each time before calling the base class. A search from this tab
 * opens the store search list instead of filtering here.
 */
package com.elvezo.byme.nearby;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvezo.bmlocation.BmLocationBroadRecv;
import com.elvezo.bmlocation.BmLocationService;
import com.elvezo.byme.app.BymeState;
import com.elvezo.byme.search.SearchStoreListActivity;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

public class NearbyTab extends BymeState {
	
	/**
	 * Static list of updaters shared by all instances, filled and emptied only through the two
	 * static methods below; observeLocation registers with BmLocationService instead.
	 */
	static ArrayList<BmLocationService.LocationUpdater> LocationCommanderList =
            new ArrayList<BmLocationService.LocationUpdater>();
	NearByAdvertising advertising;

	public NearbyTab(Context context, View mMainView, ViewGroup mStateContainer) {
		super(context, mMainView, mStateContainer);
	}

	TextView storeTips,storeTipsUrl;
	
	@Override
	public void onCreate() {
		TAG = "NearbyTab";

		initAddress();
		initButton();
		View resetLocation=((Activity) context).findViewById(R.id.reset_location);
		storeTips = (TextView)((Activity) context).findViewById(R.id.store_tips);
		storeTipsUrl = (TextView)((Activity) context).findViewById(R.id.store_tips_url);
		// The link's URL is carried in the view tag that onRestart sets; without a String tag the
		// click does nothing.
		storeTipsUrl.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Object data = v.getTag();
				if(data instanceof String){
					String url = (String)data;
					Uri u = Uri.parse(url);				
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setData(u);
					context.startActivity(it);
				}
			}
		});
		
		advertising = new NearByAdvertising(context);
		
		//重新定位：通过闹钟定时广播触发位置更新
		resetLocation.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BmLocationBroadRecv.class);
				// The same request code and intent give the same PendingIntent each time, so
				// repeated taps replace the alarm instead of adding another. It first fires after
				// 500 ms and then every 300000 ms (five minutes).
				PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis()+500, 300000L, pIntent);
			}
		});
	}
	
	@Override
	public void onRestart() {
		advertising.getInfo(new NearByAdvertising.CallBack() {
			
			@Override
			public void call(Object data) {
				// The tip string resource is the default text and is replaced when an Advertising
				// arrives; a null info from it is shown as it is.
				String info = context.getResources().getString(R.string.store_tips);
				String url = null;
				if(data != null && data instanceof NearByAdvertising.Advertising){
					info = ((NearByAdvertising.Advertising)data).info;
					url = ((NearByAdvertising.Advertising)data).url;
				}
				storeTips.setText(info);
				if(StringUtils.isNotEmpty(url)){
					storeTipsUrl.setVisibility(View.VISIBLE);
					storeTipsUrl.setTag(url);
				}else{
					storeTipsUrl.setVisibility(View.GONE);
				}
			}
		});
		super.onRestart();	
	}

	void initAddress() {
		TextView addressTextView = (TextView) ((Activity) context)
				.findViewById(R.id.my_address);
		String address = BmLocationService.getAdd();
		// The address is shown only if it is already known; the updater registered next sets it
		// whenever the location service calls update.
		if (StringUtils.isNotEmpty(address))
			addressTextView.setText("我在" + address);
		observeLocation(addressTextView);
	}

	public void initButton() {
		// Category ids are matched to the views by index and stored as tags; the listener passes
		// the tag to NeaybySubTab as the categoryID extra.
		String[] categoryIDs = new String[] { "11", "22", "31", "45", "1" };
		int[] storeResources = new int[] { R.id.store_agourmet,
				R.id.store_entertainment, R.id.store_fashion_shopping,
				R.id.store_living_services, R.id.store_other,
				};
		View.OnClickListener categoryListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, NeaybySubTab.class).putExtra(
						"categoryID", v.getTag().toString()));
			}
		};
		for (int i = 0; i < storeResources.length; i++) {
			View view = ((Activity) context)
					.findViewById(storeResources[i]);
			view.setOnClickListener(categoryListener);
			view.setTag(categoryIDs[i]);
		}
		
		View recommendStore = ((Activity) context)
				.findViewById(R.id.store_recommend);
		recommendStore.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, RecommendStoresActivity.class));		
			}
		});
	}
	

	public static void RegisterLocationUpdater(BmLocationService.LocationUpdater _updater) {
        LocationCommanderList.add(_updater);
    }

	public static void unRegisterLocationUpdater(BmLocationService.LocationUpdater _updater) {
        LocationCommanderList.remove(_updater);
    }
	
	public void observeLocation(final TextView addressTextView){
		BmLocationService.LocationUpdater update=new BmLocationService.LocationUpdater(){

			@Override
			public void update() {
				String address = BmLocationService.getAdd();
				// Unlike initAddress, this writes the address even when it is empty or null.
				addressTextView.setText("我在" + address);		
			}
			
		};
		BmLocationService.RegisterLocationUpdater(update);
	}

	/** The stores near the user that match the search request, as the store search lists them (its default 500 m). */
	@Override
	public void refresh(String keyword) {
		context.startActivity(new Intent(context, SearchStoreListActivity.class).putExtra("key", keyword)
				.putExtra("distance", 500));
	}

	@Override
	public boolean isTopLevel() {
		return true;
	}
}
