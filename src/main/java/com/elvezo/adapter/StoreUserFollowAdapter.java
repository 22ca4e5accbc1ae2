/*
 * Lists the users who follow a store, working like the check-in list but with flat records.
 * getParams pages the sns.getUsersFollowed call and handleData copies the returned array. getUser
 * shows the avatar, the name and the last activity, and getFriend builds the click-through Friends
 * from the same record.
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

/**
 * @description 查询关注 商家的所有用户
 */
public class StoreUserFollowAdapter extends UserAdapter<HashMap<String,Object>>{

	int storeid;
	int num = 10;
	public StoreUserFollowAdapter(ViewListData<HashMap<String, Object>> view, Store store) {
		super(view);
		// An empty store id leaves storeid at 0, and a non-numeric one makes Integer.parseInt
		// throw.
		if(StringUtils.isNotEmpty(store.id)) storeid = Integer.parseInt(store.id);
	}

	@Override
	protected User getUser(int position) {
		
		HashMap<String,Object> obj = mList.get(position);
		
		User user = new User();
		user.avatar = (String)obj.get("avatar");
		
		// When the record's name belongs to the logged-in user, the row shows "我" instead of the
		// nickname.
		boolean isMyself = LoginUser.getInstance().isMyself(obj.get("name"));
		if(isMyself) user.name = "我";
		else user.name = (String) obj.get("nickname");
		
		// The time shown before the follow phrase comes from last_activity, not from a follow
		// date.
		String time = TimeOperator.TimeZoneOperate((String)obj.get("last_activity"), true);
		user.action = TimeOperator.getTime(TimeOperator.getCurrentTime(), time) + " " + "关注此商铺！";
		return user;
	}

	@Override
	protected ArrayList<HashMap<String, Object>> handleData(Object object) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// A response that is not an array gives an empty list.
		if(object instanceof Object[]) {
			list.addAll(new ArrayList((Arrays.asList((Object[]) object))));
		}
		return list;
	}

	@Override
	protected Object[] getParams() {
		
		int page = 1;
		// With 30 rows loaded and num 10, the request asks for page 30/10+1 = 4, while a zero
		// offset asks for page 1.
		if(offset!=0) page = mList.size()/num + 1;
		
		Object[] params = new Object[]{
				LoginUser.getInstance().getUser(),LoginUser.getInstance().getPwd(),storeid,page,num
		};
		return params;
	}

	@Override
	protected String getMethod() {
		return "sns.getUsersFollowed";
	}

	@Override
	protected String getURL() {
		return AllInfoInterface.URL_SNS;
	}

	@Override
	public Friends getFriend(int position) {
		HashMap<String, Object> user = mList.get(position);
		String username = (String) user.get("name");
		String nickname = (String) user.get("nickname");
		return new Friends(username, nickname);
	}

}
