/*
 * Shows two markers on a Baidu map: one for the user's position, and one for a shop with its name
 * and address as title and snippet. The constructor fills the list and then calls populate, after
 * which the overlay reads items back through createItem and size.
 */
package com.elvezo.maps;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

class MyOverlay extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();

	public MyOverlay(GeoPoint myGeoPoint, GeoPoint shopGeoPoint,
			Drawable selfMark, Drawable shopMark, String name, String address) {
		super(null);

		OverlayItem myOverlayItem = new OverlayItem(myGeoPoint, null, null);
		myOverlayItem.setMarker(selfMark);
		boundCenterBottom(selfMark);

		OverlayItem shopOverlayItem = new OverlayItem(shopGeoPoint, name,
				address);
		shopOverlayItem.setMarker(shopMark);
		boundCenterBottom(shopMark);

		overlayItems.add(myOverlayItem);
		overlayItems.add(shopOverlayItem);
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
