/*
 * Binds a title bar made of a back button and title text; by default, pressing back finishes the
 * activity.
 */
package com.elvezo.byme.title;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.elvezo.android.R;

public class TitleWithReturn extends Title {
      
	  //View instances
		private TextView mTitle;
		
		//View
		private View mBack;
		

		private View.OnClickListener mBackOnClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		};
		
		
		public TitleWithReturn(Activity activity) {
			super(activity);
			
			mBack = activity.findViewById(R.id.btn_back);
			mTitle=(TextView) activity.findViewById(R.id.title);
			
			
			mBack.setOnClickListener(mBackOnClickListener);
		}

		public void setTitle(String title) {
			mTitle.setText(title);
		}
		
		/**
		 * Replaces the finishing listener set in the constructor, so back no longer closes the
		 * activity unless the new listener does so.
		 */
		public void setBackOnClickListener(View.OnClickListener listener) {
			mBack.setOnClickListener(listener);
		}
		
		
}
