/*
 * Stand-in for the Baidu map SDK v1 (com.baidu.mapapi), outside code that can't be had here.
 * A plain stand-in with the members the app calls: it keeps the centre and zoom it is given.
 */
package com.baidu.mapapi;

/** Moves the map of one MapView; animateTo ends where it goes, at once. */
public class MapController {

	GeoPoint center;
	int zoom;

	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public void setCenter(GeoPoint point) {
		center = point;
	}
}
