/*
 * Lists the friends of the user named in the launching Intent, paging requests through a
 * MyFriendsAdapter whose parameters are built when each request is made. The list loads in
 * onResume only while the adapter holds no items, so returning from another screen keeps the pages
 * already loaded. The page number comes from how many items are already held.
 */
package com.elvezo.byme.friend;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.elvezo.Entity.Friends;
import com.elvezo.adapter.ListData;
import com.elvezo.adapter.MyFriendsAdapter;
import com.elvezo.byme.app.PromptView;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.app.ViewListDataActivity;
import com.elvezo.byme.title.TitleWithReturn;

import org.elvezo.android.R;

public class ShowMyBuddyList extends ViewListDataActivity<Friends> {

	String username = "";
	String nickname = "";

	@Override
	public void onCreate(Bundle icicle) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐去标题栏
		super.onCreate(icicle);
		setContentView(R.layout.buddylist);
		// The view with id change_my_info is hidden on this list.
		findViewById(R.id.change_my_info).setVisibility(View.INVISIBLE);
		// 获取信息
		Bundle extras = getIntent().getExtras();
		// These extras are read after super.onCreate; that works because username is only read in
		// getParams when a request is made.
		username = extras.getString("username");
		nickname = extras.getString("nickName");

		// 标题设置
		TitleWithReturn title = new TitleWithReturn(this);
		// A nickname of "Ann" gives the title "Ann的好友"; a null nickname shows as "null".
		title.setTitle(new StringBuilder(String.valueOf(nickname)).append("的好友").toString());
	}

	@Override
	protected void onResume() {
		// Refreshes only when the adapter holds nothing, so a resume after the first load does not
		// reload the list.
		if (mViewListData.mData.getCount() == 0) {
			mViewListData.onRefresh();
		}
		super.onResume();
	}

	@Override
	public ViewListData<Friends> getViewListData() {
		return new ViewListData<Friends>(this) {

			@Override
			public View getNoDataView() {
				return findViewById(R.id.noData);
			}

			@Override
			public ListData<Friends> getAdapter() {
				return new MyFriendsAdapter(this) {
					@Override
					protected Object[] getParams() {
						// Next page from items held: with perpage 20, 0 items gives page 1 and 40
						// gives page 3; 45 also gives 3 because of integer division.
						int page = (mList.size() / perpage) +1;
						// Credentials first, then the listed user's username, the page and the
						// page size.
						return new Object[]{getUser(), getPassword(), ShowMyBuddyList.this.username, page, perpage};
					}

				};
			}

			@Override
			public View getDataLoading() {
				return findViewById(R.id.loading);
			}

			@Override
			public ListView getListView() {
				return (ListView) findViewById(R.id.listview);
			}

			@Override
			public PromptView getPromptView() {
				return (PromptView)findViewById(R.id.info_error);
			}
			
		};
	}
}
