/*
 * Process-wide holder, created lazily by getInstance, for the tab State in front and a list of
 * registered States. MainTab sends refresh, back, menu and result events to getState.
 * updateUserInfo and switchingState reach every State added through registrationState.
 */
package com.elvezo.byme.app;

import com.elvezo.tabview.State;
import com.elvezo.util.errlog.MyLog;

import java.util.ArrayList;

public class MainTabManage {
	
	private boolean isFirst = false;
	private State state;
	private String name = "xiao";
	private State viewState;
	private ArrayList<State> allStates = new ArrayList<State>();
	private static MainTabManage tvm = null;
	private static final String TAG = "TabViewManage";
	
	private MainTabManage() {

	}
	
	public static MainTabManage getInstance(){
		if(tvm == null){
			tvm = new MainTabManage();
		}
		return tvm;
	}
	
	public State getViewState() {
		return viewState;
	}
	
	public void setViewState(State viewState) {
		this.viewState = viewState;
	}
	
	/**
	 * Of the three setState overloads, only this one refreshes the new State immediately and
	 * replaces name.
	 */
	public void setState(State s, boolean isFirst, String name){
		this.isFirst = isFirst;
		state = s;
		this.name = name;
		s.refresh();
	}
	
	public void setState(State s, boolean isFirst){
		this.isFirst = isFirst;
		state = s;
	}
	
	public void setState(State currentstate) {
		state = currentstate;
	}
	
	public State getState(){
		return state;
	}
	
	public String getName(){
		return name;
	}
	
	/**
	 * Returns true while isFirst is set; otherwise the current State handles this manager and the
	 * result is false.
	 */
	public boolean request(){
		if(isFirst){
			return true;
		}else{
			state.handle(MainTabManage.this);
			return false;
		}
	}
	
	public  void registrationState(State state){
		this.allStates.add(state);
	}
	
	public ArrayList<State> getAllStates(){
		return allStates;
	}
	
	public void updateUserInfo(){
		MyLog.v(TAG, "updateUserInfo start ");
		int num = 0;
		for (State state : allStates) {
			state.updateUserInfo();
			++num;
		}
		MyLog.v(TAG, "updateUserInfo end num = "+num);
	}
	/**
	 * Sets the switchingAccounts flag on every registered State, with nothing clearing it here.
	 */
	public void switchingState(){
		for (State state : allStates) {
			state.switchingAccounts = true;
		}
	}
}
