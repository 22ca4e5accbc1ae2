/*
 * Abstract comment-tab state that only forwards constructors to State; the one-argument form
 * leaves container and parentView unset.
 */
package com.elvezo.tabview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class TabComments extends State{

	public TabComments(Context context, ViewGroup container,
			View parentView) {
		super(context, container, parentView);		
	}
	
	public TabComments(Context context){
		super(context);
	}
	
}
