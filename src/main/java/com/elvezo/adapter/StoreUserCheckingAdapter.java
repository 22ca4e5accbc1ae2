/*
 * Shows the users who checked in at a store in the shared user row. getParams builds the paged
 * sns.getUsersCheckin request, and handleData copies the returned array into the list of record
 * maps. getUser and getFriend then read each record's nested "user" map, and getUser also reads
 * the "comments" map for the check-in date.
 */
package com.elvezo.adapter;

import com.elvezo.Entity.Friends;
import com.elvezo.Entity.Store;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.TimeOperator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class StoreUserCheckingAdapter extends UserAdapter<HashMap<String,Object>> {

	int storeid;
	int perpage=10;
	public StoreUserCheckingAdapter(ViewListData<HashMap<String, Object>> view, Store store) {
		super(view);
		// An empty store id leaves storeid at 0, and a non-numeric one makes Integer.parseInt
		// throw.
		if(StringUtils.isNotEmpty(store.id)) storeid = Integer.parseInt(store.id);
	}
	
	@Override
	protected User getUser(int position) {
		
		HashMap<String,Object> checking = mList.get(position);
		HashMap<String,Object> userInfo = (HashMap<String, Object>) checking.get("user");
		HashMap<String,Object> comments = (HashMap<String, Object>) checking.get("comments");
		
		User user = new User();
		user.avatar = (String) userInfo.get("avatar");
		user.name = (String) userInfo.get("nickname");
		// The recorded date goes through TimeZoneOperate, then getTime compares it with the
		// current time, and the check-in phrase is appended to the result.
		String time = TimeOperator.TimeZoneOperate((String)comments.get("date_recorded"), true);
		user.action = TimeOperator.getTime(TimeOperator.getCurrentTime(), time) + " " + "在此签到！";
		
		return user;
	}

	@Override
	protected ArrayList<HashMap<String,Object>> handleData(Object object) {
		// 转换object
		ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
		// A response that is not an array yields an empty list instead of an error.
		if(object instanceof Object[]) {
			list.addAll(new ArrayList((Arrays.asList((Object[]) object))));
		}

		return list;
	}

	@Override
	protected Object[] getParams() {
		int page = 1;
		// The next page follows from the rows already loaded: with 20 rows and perpage 10, page is
		// 20/10+1 = 3, while a zero offset requests page 1.
		if(offset!=0) page = mList.size()/perpage + 1;
		
		return new Object[]{LoginUser.getInstance().getUser(),LoginUser.getInstance().getPwd(),storeid,page,perpage};
	}

	@Override
	protected String getMethod() {
		return "sns.getUsersCheckin";
	}

	@Override
	protected String getURL() {
		return AllInfoInterface.URL_SNS;
	}

	@Override
	public Friends getFriend(int position) {
		HashMap<String, Object> userInfo = (HashMap<String, Object>) mList.get(position).get("user");
		
		String username = (String) userInfo.get("name");
		String nickname = (String) userInfo.get("nickname");
		
		return new Friends(username, nickname);
	}

}
