/*
 * Base tab state with empty hooks. refresh drives them: it calls beforeOnCreate and onCreate only
 * on the first call, beforeOnRestart and onRestart on every call, and finally records a page view
 * under getTAG.
 */
package com.elvezo.byme.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvezo.byme.util.PvLog;
import com.elvezo.tabview.State;

public class BymeState extends State{
	public String TAG;

	public BymeState(Context context, View view, ViewGroup viewGroup ) {
		super(context, view, viewGroup);
	}

	private boolean isFirst = true;

	public Activity getActivity() {
		return (Activity) context;
	}

	@Override
	public void handle(MainTabManage tvm) {

	}

	@Override
	public void initialization() {

	}

	@Override
	public void updateUserInfo() {

	}

	@Override
	public void end() {

	}

	public void onRestart() {

	}

	@Override
	public void refresh(String Keyword) {

	}

	@Override
	public void start() {

	}

	@Override
	public void onCreate() {

	}

	protected void beforeOnCreate() {

	}

	protected void beforeOnRestart() {

	}

	@Override
	public final void refresh() {
		if (isFirst) {
			beforeOnCreate();
			onCreate();
			isFirst = false;
		}
		beforeOnRestart();
		onRestart();
		// TAG is null unless a subclass sets it; setting it in onCreate, as AllActivity does,
		// covers the first call.
		PvLog.addPvStart(context, getTAG());
	}

	public String getTAG() {
		return TAG;
	}

	
}
