/*
 * Abstract coupon-tab state that forwards constructors to State and gives onActivityResult an
 * empty body, so results are ignored unless a subclass overrides it.
 */
package com.elvezo.tabview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

public abstract class TabCoupon extends State{
	
	public TabCoupon(Context context, ViewGroup container, View parentView){
		super(context, container, parentView);
	}

	public TabCoupon(Context context) {
		super(context);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}
}
