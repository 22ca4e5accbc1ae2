/*
 * Contract for reloading content, optionally from a URL or drawable ID, bracketed by start and end
 * calls.
 */
package com.elvezo.tabview;

public interface Refresh {
	
	public void refresh();
	
	public void refresh(String urlOrDrawableID);
	
	public void start();
	
	public void end();
	
}
