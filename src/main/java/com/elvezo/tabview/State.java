/*
 * Base for tab screens that swap their own layout into a shared container, and every constructor
 * registers the instance with MainTabManage. States link backwards through lastState.
 * onBackPressed offers to exit at the top level and otherwise redisplays the previous state.
 * finish goes back and then hands any result set by setResult to that previous state.
 */
package com.elvezo.tabview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elvezo.byme.app.MainTabManage;

public abstract class State implements Refresh,OnCreate
{
	protected Context context;
	
	protected View mMyLayout;
	
	public View parentView;
	
	protected ViewGroup container;
	
	private State lastState;
	
	/**
	 * Set by setResult and delivered to lastState only when finish runs.
	 */
	Object mResult;
	
	protected View.OnClickListener activityTypeListener;
	
	public boolean switchingAccounts = false; 

	
	/**
	 * 1、在Tab切换的时候使用
	 * 2、第一次首屏的时候
	 * 两种情况适应
	 * 
	 * @param context
	 */
	public State(Context context){
		this.context = context;
		MainTabManage.getInstance().registrationState(this);
	}
	
	public State(Context context, View layout, ViewGroup container){
		this.context = context;
		this.mMyLayout = layout;
		this.container = container;
		MainTabManage.getInstance().registrationState(this);
	}
	/**
	 * 在Activity之间的切换的时候
	 * @param context
	 * @param container
	 * @param parentView
	 */
	public State(Context context, ViewGroup container, View parentView){
		this.context = context;
		this.parentView = parentView;
		this.container = container;
		MainTabManage.getInstance().registrationState(this);
	}
	
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}
	
	public State getLastState() {
		return lastState;
	}

	public void setLastState(State lastState) {
		this.lastState = lastState;
	}

	/**
	 * Since isTopLevel returns false by default, only subclasses overriding it trigger the exit
	 * dialog, and a non-top state with no lastState does nothing.
	 */
	public void onBackPressed(){
		if(isTopLevel()){
			QuitManager.exit((Activity) context);
		}else{
			if(lastState != null){
				lastState.showState();
			}
		}
	}
	
	public boolean isTopLevel(){
		return false;
	}
	/**
	 * 在finish的时候做相应的处理
	 */
	public void finish(){
		// Going back first means the previous state is already shown and refreshed before its
		// onResult receives the result.
		onBackPressed();
		if(mResult!=null && lastState != null){
			lastState.onResult(mResult);
		}
	}
	
	/**
	 * 等待Other State 返回结果
	 */
	public void onResult(Object object){

	}
	
	public void setResult(Object object){
		this.mResult = object;
	}
	
	public void showMySelf(){
		showState();
	}
	
	/**
	 * The state is displayed before onRestart gets obj, so onRestart runs against the visible
	 * layout.
	 */
	public void showMyself(Object obj){
		showMySelf();
		onRestart(obj);
	}

	protected void onRestart(Object object) {
		
	}
	
	/**
	 * Requires container and mMyLayout to be set; the -1 sizes are MATCH_PARENT for width and
	 * height, and the state becomes current before refresh runs.
	 */
	private void showState(){
		container.removeAllViews();
		container.addView(mMyLayout,-1,-1);
		MainTabManage.getInstance().setState(this);
		refresh();
	}

	public abstract void handle(MainTabManage mainTabManage);
	
	public abstract void initialization();

	public abstract void updateUserInfo();
}
