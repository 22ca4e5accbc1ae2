/*
 * Records page-view durations in a static list while record is true. addPvStart stamps an end time
 * on the latest entry and then appends a new one, so each view ends when the next page starts.
 * loadPvs closes the last entry, turns the entries into PageView objects with durations in whole
 * seconds, and clears the list for the next batch.
 */
package com.elvezo.byme.util;

import android.content.Context;

import com.elvezo.thrift.PageView;
import com.elvezo.util.errlog.MyLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 进行页面访问统计
 * 
 *
 */

public class PvLog {

	private static final ArrayList<HashMap<String, Object>> pvLogs = new ArrayList<HashMap<String,Object>>();
	/**
	 * When false, addPvStart records nothing, but loadPvs still drains whatever is already in the
	 * list.
	 */
	public static boolean record = false;
	
	public static void addPvStart(final Context context, final String TAG){
		if(record && TAG!=null){
			
			if(pvLogs.size()!=0){
				addPvEnd(context);
			}
			HashMap<String, Object> pv=new HashMap<String, Object>();
			pv.put("page_name", TAG);
			pv.put("start_time", new Date().getTime());
			pvLogs.add(pv);
		}
		
	}

	private static void addPvEnd(Context context) {
		HashMap<String, Object> pv=pvLogs.get(pvLogs.size()-1);
		pv.put("end_time", (new Date().getTime()));
	}
	
	
	
	public static List<PageView> loadPvs(Context context){
		if (pvLogs.size() != 0) {
			addPvEnd(context);
		}
		List<PageView> PVs = new ArrayList<PageView>();
		for (int i = 0; i < pvLogs.size(); i++) {
			HashMap<String, Object> pv = pvLogs.get(i);
			PageView pageView = new PageView();
			
			// Milliseconds are divided down to whole seconds. Example: start 10000 and end 12500
			// give 2. Views of zero seconds or less are dropped, except for mainTab.
			if (pv.get("end_time") != null) {// 可能有脏的数据，结束时间为空
				pageView.page = pv.get("page_name").toString();
				pageView.view = (short) (((Long) pv.get("end_time") - (Long) pv
						.get("start_time")) / 1000);
				if (pageView.view > 0 || pageView.page.equals("mainTab")) {
					PVs.add(pageView);
					MyLog.d("pageView", pageView.page);
					MyLog.d("pageView", pageView.view + "");
				}
			}
		}
		pvLogs.clear();
		
		return PVs;
	}


	
}
