/*
 * Shows a list of recommended stores under a "推荐商铺" title with a return button. onCreate sets the
 * layout and refreshes the list, and getViewListData supplies the layout's views and a
 * RecommendStoreAdapter.
 */
package com.elvezo.byme.nearby;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elvezo.Entity.Store;
import com.elvezo.adapter.ListData;
import com.elvezo.adapter.RecommendStoreAdapter;
import com.elvezo.byme.app.PromptView;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.app.ViewListDataActivity;
import com.elvezo.byme.title.TitleWithReturn;

import org.elvezo.android.R;

/**
 * 推荐商铺
 */
public class RecommendStoresActivity extends ViewListDataActivity<Store> {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_store_list);
		mViewListData.onRefresh();
		new TitleWithReturn(this).setTitle("推荐商铺");
	}

	@Override
	public ViewListData<Store> getViewListData() {
		return new ViewListData<Store>(this) {

			@Override
			public PromptView getPromptView() {
				return (PromptView) RecommendStoresActivity.this.findViewById(R.id.info_error);
			}

			@Override
			public ListView getListView() {
				ListView list= (ListView) RecommendStoresActivity.this.findViewById(R.id.listview);
				// Inflated with no parent, so the footer layout's own root layout attributes are
				// not applied; it is added again each time getListView is called.
				View v=RecommendStoresActivity.this.getLayoutInflater().inflate(R.layout.more_recomment, null);
				list.addFooterView(v);
				return list;
			}

			@Override
			public View getDataLoading() {
				return RecommendStoresActivity.this.findViewById(R.id.loading);
			}

			@Override
			public ListData<Store> getAdapter() {
				return new RecommendStoreAdapter(this);
			}

			@Override
			public View getNoDataView() {
				return RecommendStoresActivity.this.findViewById(R.id.noData);
			}
		};
	}

}
