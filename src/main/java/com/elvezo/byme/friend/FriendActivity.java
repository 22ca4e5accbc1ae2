/*
 * Shows an ActivityAdapter list for the user named in the "username" extra, inside the store_list
 * layout. A ViewListData wrapper finds the list, loading and error views by id and builds the
 * adapter from this list view and the user name. The list is refreshed once the layout is set, and
 * then the return title bar is attached.
 */
package com.elvezo.byme.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elvezo.adapter.ActivityAdapter;
import com.elvezo.byme.app.IListData;
import com.elvezo.byme.app.PromptView;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.app.ViewListDataActivity;
import com.elvezo.byme.title.TitleWithReturn;

import java.util.HashMap;

import org.elvezo.android.R;

public class FriendActivity extends ViewListDataActivity<HashMap<String, Object>> {

	String username;
	String nickName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bd = getIntent().getExtras();
		// Without extras the user name stays null and reaches the adapter as null.
		if(bd != null){
			username = bd.getString("username");
			nickName = bd.getString("nickName");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_list);
		mViewListData.onRefresh();
		new TitleWithReturn(this);
	}
	
	@Override
	public ViewListData<HashMap<String, Object>> getViewListData() {
		return new ViewListData<HashMap<String, Object>>(this){

			@Override
			public PromptView getPromptView() {
				return (PromptView)FriendActivity.this.findViewById(R.id.info_error);
			}

			@Override
			public ListView getListView() {
				return (ListView)FriendActivity.this.findViewById(R.id.listview);
			}

			@Override
			public View getDataLoading() {
				return FriendActivity.this.findViewById(R.id.loading);
			}

			// Unlike UsersReservedActivity, no empty-list view is supplied here.
			@Override
			public IListData getAdapter() {
				ActivityAdapter adapter = new ActivityAdapter(this, getListView(), -2, username);
				adapter.setIsSave(false);
				return adapter;
			}
			
		};
	}
}
