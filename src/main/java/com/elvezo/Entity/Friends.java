/*
 * Models a user in a friend list, filled from an Object array or a decoded map, and opens that
 * user's FriendPage screen.
 */
package com.elvezo.Entity;

import android.content.Context;
import android.content.Intent;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.friend.FriendPage;

import java.util.HashMap;

public class Friends extends BymeEntity {

	private static final long serialVersionUID = 1L;

	public String id;
	public String username;
	public String avatar;
	public String last_activity;
	public String nickname;
	public boolean is_friend;
	public String autograph;

	public Friends(String name, String nickname) {
		this.is_friend = false;
		this.username = name;
		this.nickname = nickname;

	}

	public Friends() {
		this.is_friend = false;
	}

	public Friends(Object obj) {
		this();
		this.setParameter(obj);
	}

	@Override
	public void setParameter(Object obj) {
		// An array must hold at least two entries, username first and autograph second; any other
		// type leaves the fields as they were.
		if (obj instanceof Object[]) {
			this.setObjects((Object[]) obj);
		} else if (obj instanceof HashMap) {
			setHashMap((HashMap<String, Object>) obj);
		}

	}

	/**
	 * username must be present, since it is compared with the logged-in user; a match replaces the
	 * nickname with a fixed label.
	 */
	void setHashMap(HashMap<String, Object> map) {
		this.id = (String) map.get("id");
		this.username = (String) map.get("username");
		this.avatar = (String) map.get("avatar");
		this.nickname = (String) map.get("nickname");
		this.last_activity = (String) map.get("last_activity");
		Object is_friend = map.get("is_friend");
		// is_friend keeps its false default when the key is missing.
		if (is_friend != null) {
			this.is_friend = (Boolean) is_friend;
		}
		// 当好友用户名与登陆用户一致,设为我
		if (username.equals(LoginUser.getInstance().getUser()))
			nickname = "我";
		
	}

	public void setObjects(Object[] arr) {
		this.username = (String) arr[0];
		this.autograph = (String) arr[1];
	}

	public void show(Context mActivity) {
		// The page opens only when checkPrivileges returns false and the user is not the logged-in
		// one; username must be non-null here too.
		if (!LoginUser.getInstance().checkPrivileges(mActivity)
				&& !username.equals(LoginUser.getInstance().getUser())) {
			Intent intent = new Intent(mActivity, FriendPage.class);
			intent.putExtra("Friend", this);
			mActivity.startActivity(intent);
		}
	}
}
