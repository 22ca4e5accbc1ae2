/*
 * Inflates each given layout id with no parent and returns the views in the same order as the ids;
 * an empty argument list gives an empty array.
 */
package com.elvezo.byme.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ViewOperator  {
	public static View[] getViews(Context context,int...layout){
		
		View[] views = new View[layout.length];
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < layout.length; i++) {
			views[i] = mInflater.inflate(layout[i], null);
		}
		return views;
	}
}
