/*
 * Stand-in for the Baidu map SDK v1 (com.baidu.mapapi), outside code that can't be had here.
 * A plain stand-in with the members the app calls: no map engine runs behind it.
 */
package com.baidu.mapapi;

import android.content.Context;

/** The map engine's handle: the key is not checked and the listener may be null. */
public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String key, Object generalListener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}
}
