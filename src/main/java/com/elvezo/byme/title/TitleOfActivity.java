/*
 * Keeps only the activity reference from Title, adding no views or behaviour.
 */
package com.elvezo.byme.title;

import android.app.Activity;

public class TitleOfActivity extends Title {
	
	
	public TitleOfActivity(Activity activity) {
		super(activity);
	}

}
