/*
 * Binds the coupon page's title bar to the activity's views. It looks up the back, logo, title and
 * collect-coupon views, wires their clicks, and offers setters for the title text, the collected
 * count and back-button visibility. Back clicks go to whatever BymeState setCurrentState last
 * stored.
 */
package com.elvezo.byme.title;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.BymeState;
import com.elvezo.byme.coupon.CollectCoupon;

import org.elvezo.android.R;

public class TitleOfCoupon extends Title implements TitleBack    {
	
	//View instances
	private TextView mTitle;
	
	//View
	private View mBack;
	private View mLogo;
	
	private BymeState mBymeState;
	
	/**
	 * Does nothing until setCurrentState has supplied a state.
	 */
	private View.OnClickListener mBackOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mBymeState!=null) {
				mBymeState.onBackPressed();
			}
		}
	};
	
	private TextView mCollectCoupon;
	
	private View.OnClickListener mCollectCouponListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens CollectCoupon only when checkPrivileges returns false.
			if (!LoginUser.getInstance().checkPrivileges(v.getContext())) {
				mActivity.startActivity(new Intent(mActivity,CollectCoupon.class));
			}
			
		}
	};
	
	/**
	 * The activity's layout must already hold these ids; a missing back or collect view makes
	 * findViewById return null, and the listener calls below then throw.
	 */
	public TitleOfCoupon(Activity activity) {
		super(activity);
		
		mBack = activity.findViewById(R.id.btn_back);
		mLogo=activity.findViewById(R.id.img_logo);
		mTitle=(TextView) activity.findViewById(R.id.title);
		mCollectCoupon=(TextView)activity.findViewById(R.id.btn_collect_coupon);
		
		mBack.setOnClickListener(mBackOnClickListener);
		mCollectCoupon.setOnClickListener(mCollectCouponListener);
	}

	@Override
	public void setTitle(String title) {
		mTitle.setText(title);
	}
	
	/**
	 * set device activity state
	 * 
	 * @param bymeState
	 */
	public void setCurrentState(BymeState bymeState) {
		mBymeState=bymeState;
	}
	
	public void HiddenButtonOfBack() {
		mBack.setVisibility(View.INVISIBLE);
		mLogo.setVisibility(View.VISIBLE);
	}
	
	//设置收藏的个数
	public void setCollectNumber(String collectNumber)  {
		 // Wraps the count in the label; for example, "5" gives "收藏(5)".
		 mCollectCoupon.setText("收藏"+"("+collectNumber+")");
	}
	
}
