package com.elvezo.byme.title;

import android.app.Activity;

/**
 * Responisble for a common title which could provide some operations to the another page. 
 */
public class Title {

	/**
	 * activity which could contain the title
	 */
	protected Activity mActivity;
	
	/**
	 * Keeps the activity so subclasses can find views and start activities from it.
	 */
	public Title(Activity activity){
		mActivity=activity;
	}
}
