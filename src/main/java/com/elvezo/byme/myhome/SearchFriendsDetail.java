/*
 * An activity that searches friends by keyword and lists the matches through a
 * SearchFriendsAdapter. onCreate builds the ViewListData, whose getAdapter stores the adapter in
 * mAdapter, and then wires up the search button. If the launching intent carries a non-empty "key"
 * extra, that search runs at once and the keyword is copied into the input field. A manual search
 * trims the input and hides the keyboard, then shows a toast instead of searching when the input
 * is empty.
 */
package com.elvezo.byme.myhome;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.Entity.Friends;
import com.elvezo.adapter.ListData;
import com.elvezo.adapter.SearchFriendsAdapter;
import com.elvezo.byme.app.BymeActivity;
import com.elvezo.byme.app.PromptView;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.title.TitleWithReturn;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

public class SearchFriendsDetail extends BymeActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_friend_detail);
		// The field is assigned before startInit because the getAdapter override passes
		// mViewListData to the SearchFriendsAdapter constructor.
		mViewListData = getViewListData();
		mViewListData.startInit();
		new TitleWithReturn(this).setTitle("搜索好友");
		findViews();
		setOnClick();

		// imm must be set before the key branch below and before any search click, since both hide
		// the keyboard through it.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String key = extras.getString("key");
			if (StringUtils.isNotEmpty(key)) {
				imm.hideSoftInputFromWindow(searchInfo.getWindowToken(),0);
				mAdapter.search(key);
				searchInfo.setText(key);
			}
		}

	}

	private ViewListData<Friends> getViewListData() {
		return new ViewListData<Friends>(this) {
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
			public ListData<Friends> getAdapter() {
				mAdapter = new SearchFriendsAdapter(mViewListData, getListView());
				return mAdapter;
			}
		};
	}

	void findViews() {
		searchInfo = (TextView) findViewById(R.id.search_info);
		search = this.findViewById(R.id.search);
	}

	void setOnClick() {
		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search();
			}
		});
	}

	void search() {
		String key = searchInfo.getText().toString().trim();
		imm.hideSoftInputFromWindow(searchInfo.getWindowToken(), 0);
		if (StringUtils.isEmpty(key)) {
			Toast.makeText(this, "请填上关键字", Toast.LENGTH_SHORT).show();
		} else {
			mAdapter.search(key);
		}
	}

	InputMethodManager imm;
	SearchFriendsAdapter mAdapter;
	protected ViewListData<Friends> mViewListData;
	TextView searchInfo;
	View search;
}
