/*
 * Stores the screen density once and converts dip values to pixels with it.
 */
package com.elvezo.byme.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕密度：启动时由Welcome记下，format把dip换算成像素。
 */
public class DensityUtil {
	/**
	 * Stays 1.0 until setDensity runs, so format returns the dip value unchanged before then.
	 */
	private static float density = 1.0f;

	public static void setDensity(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
	}

	/** dip转像素，四舍五入 */
	public static int format(int dip) {
		// At density 1.5, 15 dip gives 22.5 + 0.5, truncated to 23 px.
		return (int) (dip * density + 0.5f);
	}
}
