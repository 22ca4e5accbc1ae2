package com.elvezo.byme.title;

import com.elvezo.byme.app.BymeState;

/**
 * Title operations a page can call without knowing which concrete title it holds.
 */
public interface TitleBack {
	/**
	 * set device activity state
	 * @param bymeState
	 */
	public void setCurrentState(BymeState bymeState);
	
	public void setTitle(String title);
	
	public void HiddenButtonOfBack();
}
