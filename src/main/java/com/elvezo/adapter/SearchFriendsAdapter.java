/*
 * Searches users through the method "sns.searchUsers" on the URL_SNS address. search stores the
 * key and asks the view to start and refresh, and getParams sends the user, the password and that
 * key. hasMore is false, so results come as one page.
 */
package com.elvezo.adapter;

import android.widget.AbsListView;

import com.elvezo.Entity.Friends;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.util.AllInfoInterface;

public class SearchFriendsAdapter extends AddFriendsAdapter {
	String key = "";
	public SearchFriendsAdapter(ViewListData<Friends> view) {
		super(view);
	}
	
	public SearchFriendsAdapter(ViewListData<Friends> view, AbsListView absListView) {
		super(view, absListView);
	}
	
	/**
	 * 查询
	 * @param key
	 */
	public void search(String key) {
		// The key is stored before the refresh, so a request built afterwards carries it.
		this.key = key;
		mView.onStart();
		mView.onRefresh();
	}
	
	@Override
	protected Object[] getParams() {
		return new Object[]{ getUser(), getPassword(), key };
	}

	@Override
	protected String getMethod() {
		return "sns.searchUsers";
	}

	@Override
	protected String getURL() {
		return AllInfoInterface.URL_SNS;
	}
	
	//不需要分页
	@Override
	public boolean hasMore() {
		return false;
	}
}
