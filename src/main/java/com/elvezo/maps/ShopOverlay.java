/*
 * Builds a Baidu map overlay with the user's marker first and then one marker per store. Each
 * store's string coordinates are parsed, shifted by two fixed offsets and converted to integer
 * microdegrees, and populate lets the overlay fetch items by index.
 */
package com.elvezo.maps;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;
import com.elvezo.Entity.Store;

import java.util.ArrayList;
import java.util.List;

class ShopOverlay extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
	/**
	 * Subtracted from each store's longitude and latitude; both values are negative, so the shift
	 * raises both coordinates.
	 */
	double longAdjust_baidu = -0.0071034440754402794;
	double latiAdjust_baidu = -0.0063459151529912106;
	
	public ShopOverlay(GeoPoint myGeoPoint,
			ArrayList<Store> shopGeoPointList,
			Drawable selfMark, Drawable shopMark) {
		super(null);

		OverlayItem myOverlayItem = new OverlayItem(myGeoPoint, null, null);
		myOverlayItem.setMarker(selfMark);
		boundCenterBottom(selfMark);
		overlayItems.add(myOverlayItem);
		for(int i = 0; i < shopGeoPointList.size(); i++) {
			Store store = shopGeoPointList.get(i);
			// A store whose coordinate strings are not numeric makes parseDouble throw, and the
			// constructor fails.
			double baidu_la = Double.parseDouble(store.latitude);
			double baidu_lo = Double.parseDouble(store.longitude);
			baidu_lo -= longAdjust_baidu;
			baidu_la -= latiAdjust_baidu;
			// The cast truncates: a latitude of 31.0 becomes 31.0063459151… after the shift and
			// then 31006345.
			GeoPoint shopGeoPoint = new GeoPoint((int)(1e6*baidu_la), (int)(1e6*baidu_lo));
			OverlayItem shopOverlayItem = new OverlayItem(shopGeoPoint, store.name, store.address);
			shopOverlayItem.setMarker(shopMark);
			boundCenterBottom(shopMark);
			overlayItems.add(shopOverlayItem);
			
		}
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return overlayItems.get(i);
	}

	@Override
	public int size() {
		return overlayItems.size();
	}
}
