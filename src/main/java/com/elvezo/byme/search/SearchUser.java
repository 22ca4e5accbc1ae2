/*
 * User search tab: it reuses the shared text field and submit flow, and for a non-empty key opens
 * SearchFriendsDetail with that key, but only when checkPrivileges returns false.
 */
package com.elvezo.byme.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.myhome.SearchFriendsDetail;

import org.apache.commons.lang3.StringUtils;

public class SearchUser extends Search {

	public SearchUser(Context context, View v, ViewGroup container) {
		super(context, v, container);
	}

	/**
	 * Only shows the empty-key toast; a non-empty key does nothing here.
	 */
	public void toSearchUserList(String key) {
		if (StringUtils.isEmpty(key)) {
			Toast.makeText(getActivity(), "请填上关键字", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void toSearch(String key) {
		// Reached only with a non-empty key, after the base class check.
		if (!LoginUser.getInstance().checkPrivileges(context)) {
			getActivity().startActivity(
					new Intent(getActivity(), SearchFriendsDetail.class)
							.putExtra("key", key));
		}
	}
}
