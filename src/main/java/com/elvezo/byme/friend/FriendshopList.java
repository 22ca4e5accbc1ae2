/*
 * Lists the stores of the user named in the launching Intent, using the generic list activity this
 * class extends. The "username" and "nickName" extras are read before super.onCreate, so mUserName
 * is already set even if the base class builds its list data during its own onCreate. The adapter
 * receives that username and loads that user's stores, and the first load starts as soon as the
 * layout is in place.
 */
package com.elvezo.byme.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elvezo.Entity.Store;
import com.elvezo.adapter.ListData;
import com.elvezo.adapter.MyStoreAdapter;
import com.elvezo.byme.app.PromptView;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.app.ViewListDataActivity;
import com.elvezo.byme.title.TitleWithReturn;

import org.elvezo.android.R;

public class FriendshopList extends ViewListDataActivity<Store>{

	String mUserName;
	String mNickName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		mUserName = extras.getString("username");
		mNickName = extras.getString("nickName");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_list);
		new TitleWithReturn(this);
		// Starts the first load right after the layout and title are set, so the list fills as the
		// page opens.
		mViewListData.onRefresh();
	}

	@Override
	public ViewListData<Store> getViewListData() {
		// Ties the list machinery to the loading, error and list views of the store_list layout.
		return new ViewListData<Store>(this){

			@Override
			public PromptView getPromptView() {
				return (PromptView) findViewById(R.id.info_error);
			}

			@Override
			public ListView getListView() {
				return (ListView) findViewById(R.id.listview);
			}

			@Override
			public View getDataLoading() {
				return findViewById(R.id.loading);
			}

			@Override
			public ListData<Store> getAdapter() {
				// The ViewListData itself, not the activity, is passed as this, together with the
				// username captured from the Intent.
				return new MyStoreAdapter(this, mUserName);
			}
		};
	}

}
