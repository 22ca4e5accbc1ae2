/*
 * Binds the home page's title bar. It looks up the back, title, change-info and logo views, wires
 * their clicks, and lets callers set the title, hide the back button and supply the BymeState that
 * receives back clicks.
 */
package com.elvezo.byme.title;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.BymeState;
import com.elvezo.byme.myhome.ChangeMyInfo;

import org.elvezo.android.R;

public class TitleOfMyHomePage extends Title implements TitleBack {

	// View instances
	private TextView mTitle;

	// View
	private View mBack;
	
	public View mChangeMyInfo;

	private BymeState mBymeState;
	
	private View mLogo;

	private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Does nothing until setCurrentState has supplied a state.
			if (mBymeState != null) {
				mBymeState.onBackPressed();
			}
		}
	};
	
	private View.OnClickListener mChangeMyInfoListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
				//如果没登陆，不能改自己的首页
			if(!LoginUser.getInstance().checkPrivileges(mActivity)) {
				// Reached only when checkPrivileges returns false; the result comes back to the
				// activity's onActivityResult with request code 7.
				Intent i=new Intent(mActivity,ChangeMyInfo.class);
				mActivity.startActivityForResult(i, 7);
			}
			
			}
		
	};

	/**
	 * The layout must already contain these ids, since setOnClickListener is called on the back
	 * and change-info views right away.
	 */
	public TitleOfMyHomePage(Activity activity) {
		super(activity);

		mBack = activity.findViewById(R.id.btn_back);
		mTitle = (TextView) activity.findViewById(R.id.title);
		mChangeMyInfo=activity.findViewById(R.id.change_my_info);
		mLogo=activity.findViewById(R.id.img_logo);

		mBack.setOnClickListener(mBackOnClickListener);
		mChangeMyInfo.setOnClickListener(mChangeMyInfoListener);
	}

	@Override
	public void setTitle(String title) {
		mTitle.setText(title);
	}

	
	/**
	 * 把按钮隐藏
	 */
	public void HiddenButtonOfBack(){
		// INVISIBLE keeps the back button's space in the layout while the logo shows in its place.
		mBack.setVisibility(View.INVISIBLE);
		mLogo.setVisibility(View.VISIBLE);
	}

	/**
	 * set device activity state
	 * 
	 * @param bymeState
	 */
	public void setCurrentState(BymeState bymeState) {
		mBymeState = bymeState;
	}

}
