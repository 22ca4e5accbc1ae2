/*
 * Lists stores that match the key and distance passed in by SearchStore. The extras are stored
 * before the base class sets up, then the layout is set and a refresh is triggered. The
 * ViewListData finds its views in that layout, and its StoreAdapter is given the distance and
 * keyword.
 */
package com.elvezo.byme.search;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elvezo.Entity.Store;
import com.elvezo.adapter.ListData;
import com.elvezo.adapter.StoreAdapter;
import com.elvezo.byme.app.PromptView;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.app.ViewListDataActivity;
import com.elvezo.byme.title.TitleWithReturn;

import org.elvezo.android.R;

public class SearchStoreListActivity extends
		ViewListDataActivity<Store> {
	int distance;
	String key;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Read before super.onCreate so both values are set if the adapter is built during that
		// call.
		key = getIntent().getStringExtra("key");
		distance = getIntent().getIntExtra("distance", 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list);
		// Starts loading only after setContentView, when the list and status views can be found.
		mViewListData.onRefresh();
		new TitleWithReturn(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchStoreListActivity.this.finish();
			}
		});
	}

	@Override
	public ViewListData<Store> getViewListData() {
		return new ViewListData<Store>(this) {

			@Override
			public PromptView getPromptView() {
				return (PromptView) SearchStoreListActivity.this.findViewById(R.id.info_error);
			}

			@Override
			public ListView getListView() {
				return (ListView) SearchStoreListActivity.this.findViewById(R.id.listview);
			}

			@Override
			public View getDataLoading() {
				return SearchStoreListActivity.this.findViewById(R.id.loading);
			}

			@Override
			public ListData<Store> getAdapter() {
				return SearchStoreListActivity.this.getAdapter(this);
			}

			@Override
			public View getNoDataView() {
				return SearchStoreListActivity.this.findViewById(R.id.noData);
			}

		};
	}

	public ListData<Store> getAdapter(
			ViewListData<Store> viewListData) {
		StoreAdapter adapter = new StoreAdapter(viewListData);
		// StoreAdapter gets the same distance and keyword; distance is 0 when the intent carried
		// none.
		adapter.setDistance(distance);
		adapter.setKeyword(key);
		return adapter;
	}
}
