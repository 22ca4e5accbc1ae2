/*
 * Wraps one activity map and keeps its "action" string; the map is stored as the same reference
 * that was passed in.
 */
package com.elvezo.activity;

import java.io.Serializable;
import java.util.HashMap;

public class ActivityEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	protected HashMap<String, Object> mActivity;
	protected String mAction;
	
	public ActivityEntity(HashMap<String, Object> activity) {
		mActivity = activity;
		mAction = (String) activity.get("action");
	}
	
}
