/*
 * Pairs a creation callback with a tag naming the implementer.
 */
package com.elvezo.tabview;

/**
 * Activity第一次以创建时调用.
 * 
 */
public interface OnCreate {

	void onCreate();

	String getTAG();

}
