/*
 * Stand-in for the Baidu map SDK v1 (com.baidu.mapapi), outside code that can't be had here.
 * A plain stand-in with the members the app calls.
 */
package com.baidu.mapapi;

import android.app.Activity;

/** An Activity that shows a MapView. */
public abstract class MapActivity extends Activity {

	public boolean initMapActivity(BMapManager manager) {
		return true;
	}

	protected abstract boolean isRouteDisplayed();
}
