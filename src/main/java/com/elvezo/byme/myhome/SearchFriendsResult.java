/*
 * An activity listing the contacts on one third-party platform who use the app, where the "index"
 * extra selects an entry of ThirdPartyInfo. The index gives the platform's display name for the
 * tips line and its type string for the AddFriendsAdapter. onCreate refreshes the list and shows
 * tips with a count of 0. When results arrive, onPostResult rewrites the tips with the number of
 * loaded items.
 */
package com.elvezo.byme.myhome;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvezo.Entity.Friends;
import com.elvezo.adapter.AddFriendsAdapter;
import com.elvezo.adapter.ListData;
import com.elvezo.byme.app.PromptView;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.app.ViewListDataActivity;
import com.elvezo.byme.title.TitleWithReturn;

import org.elvezo.android.R;

public class SearchFriendsResult extends ViewListDataActivity<Friends> {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// getExtras is used without a null check, so the intent must carry extras. An index
		// outside 0 to 4 throws ArrayIndexOutOfBoundsException on the next line.
		mIndex = bundle.getInt("index", 0);
		mName = ThirdPartyInfo.NAMES[mIndex];
		setContentView(R.layout.search_friends_result);
		mViewListData.onRefresh();
		
		new TitleWithReturn(this).setTitle("搜索好友");
		tips = (TextView) findViewById(R.id.tips);
		tips.setText(getDefaultTips());
	}

	Spanned getDefaultTips() {
		return getTips("0");
	}

	Spanned getTips(String number) {
		String info = "你在" + mName + "联系人中有 "
				+ "<s><font color='#1F8BD7' >" + number + "</font></s>"
				+ " 位在使用百米";
		return Html.fromHtml(info);
	}

	TextView tips;
	String mName;
	int mIndex;

	@Override
	public ViewListData<Friends> getViewListData() {
		return new ViewListData<Friends>(this) {

			public void onPostResult() {
				tips.setText(getTips("" + mData.getCount()));
				super.onPostResult();
			}

			@Override
			public ListData<Friends> getAdapter() {
				return new AddFriendsAdapter(this, ThirdPartyInfo.type[mIndex]);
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
				return (PromptView) findViewById(R.id.info_error);
			}
		};
	}

}
