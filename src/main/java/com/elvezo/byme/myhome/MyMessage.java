/*
 * A message list page whose scope, SYSTEM or FRIEND, picks both the text shown when the list is
 * empty and the adapter that fills the list. MyMessageTab uses this one class for both of its
 * tabs, passing a different scope to each. The list data is reloaded every time the page is
 * restarted.
 */
package com.elvezo.byme.myhome;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvezo.adapter.ListData;
import com.elvezo.adapter.MyMessAdapter;
import com.elvezo.adapter.MyMessageFriendsAdapter;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.title.TitleBack;

import java.util.HashMap;

import org.elvezo.android.R;

public class MyMessage extends MyHomeTabList<HashMap<String,Object>> {

	public static final int SYSTEM = 0;
	public static final int FRIEND = 1;
	/**
	 * Set only in the constructor. Any value other than 0 or 1 leaves the empty-list text
	 * unchanged and falls through to MyMessAdapter.
	 */
	int mScope;
	public MyMessage(Context context, View view, ViewGroup container, int scope) {
		super(context, view, container);
		mScope = scope;
	}
	@Override
	public View getNoDataView() {
		TextView textView = (TextView)mActivity.findViewById(R.id.noData);
		if(mScope == SYSTEM){
			textView.setText("系统暂时没有发消息！");
		}else if (mScope == FRIEND){
			textView.setText("您的好友还没有给你发消息！");
		}
		return textView;
	}
	@Override
	protected TitleBack getTitle() {
		return null;
	}
	@Override
	protected void onRestart(Object data) {
		// The reload runs before the superclass handles the restart.
		onRefresh();
		super.onRestart(data);
	}
	@Override
	public ListData<HashMap<String, Object>> getCurrentAdapter(
			ViewListData<HashMap<String, Object>> mViewListData) {
		return  FRIEND == mScope?
				new MyMessageFriendsAdapter(mViewListData, mScope):
				new MyMessAdapter(mViewListData, mScope);
	}
	
}
