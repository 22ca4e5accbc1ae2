/*
 * Declares a single select action for implementers to perform.
 */
package com.elvezo.tabview;

public interface Switch {
	
	public void select();
	
}
