/*
 * Lists Store items through MyStoreAdapter. When the list is empty, the go_nearby button in the
 * noData view moves the main tab bar to index 0 and shows the NearbyTab state.
 */
package com.elvezo.byme.myhome;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvezo.Entity.Store;
import com.elvezo.adapter.ListData;
import com.elvezo.adapter.MyStoreAdapter;
import com.elvezo.byme.app.MainTab;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.nearby.NearbyTab;
import com.elvezo.tabview.State;

import org.elvezo.android.R;

public class MyStore extends MyHomeTabList<Store> {

	public MyStore(Context context, View view, ViewGroup container) {
		super(context, view, container);
	}

	public String getTitleName() {
		return "我的商铺";
	}

	public ListData<Store> getCurrentAdapter(ViewListData<Store> mViewListData) {
		return new MyStoreAdapter(mViewListData);
	}

	@Override
	public View getNoDataView() {
		View noData = mActivity.findViewById(R.id.noData);
		View go_nearby = noData.findViewById(R.id.go_nearby);
		
		go_nearby.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MainTab)mActivity).tabOnClickListener.setDefault(0);
				State state = ((MainTab)mActivity).getActivity(NearbyTab.class);
				state.showMySelf();
			}
		});
		return noData;
	}

}
