/*
 * Base for list pages under the home tab that use the home-page title bar and keep its change-info
 * view so it can be hidden.
 */
package com.elvezo.byme.myhome;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvezo.byme.app.TabList;
import com.elvezo.byme.title.TitleBack;
import com.elvezo.byme.title.TitleOfMyHomePage;

/**
 * 我的页面中央的“】用于展示的TabList
 */
public abstract class MyHomeTabList<T> extends TabList<T> {
	View mChangeMyInfo;
	
	public MyHomeTabList(Context context, View layout, ViewGroup container) {
		super(context, layout, container);
	}
	
	@Override
	protected TitleBack getTitle(){
		TitleOfMyHomePage to = new TitleOfMyHomePage(mActivity);
		mChangeMyInfo = to.mChangeMyInfo;
		return to;
	}

	/**
	 * Hides the change-info view on pages that are not the directory; the null check covers the
	 * case where getTitle has not run yet.
	 */
	@Override
	public void onNotDirectory() {
		if(mChangeMyInfo != null)
		mChangeMyInfo.setVisibility(View.INVISIBLE);
	}
}
