/*
 * Lists the users who have reserved one coupon. The "storeID" and "couponID" extras are kept in
 * fields and passed to UsersReservedAdapter, which supplies the rows for the ViewListData wrapper.
 * The wrapper finds its list, loading, error and empty views by id in the only_one_list_title_back
 * layout.
 */
package com.elvezo.byme.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvezo.Entity.Friends;
import com.elvezo.adapter.ListData;
import com.elvezo.adapter.UsersReservedAdapter;
import com.elvezo.byme.app.PromptView;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.app.ViewListDataActivity;
import com.elvezo.byme.title.TitleWithReturn;

import org.elvezo.android.R;

public class UsersReservedActivity extends ViewListDataActivity<Friends> {

	/* 传入的参数 包括店铺ID 优惠券ID */
	String mStoreId;
	String mCouponId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bd = getIntent().getExtras();
		// With no extras both IDs stay null and reach the adapter as null.
		if(bd != null){
			mStoreId = bd.getString("storeID");
			mCouponId = bd.getString("couponID");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.only_one_list_title_back);
		new TitleWithReturn(this).setTitle("");
		// The refresh comes after setContentView because the wrapper's view getters call
		// findViewById on that layout.
		mViewListData.onRefresh();
	}
	@Override
	public ViewListData<Friends> getViewListData() {
		return new ViewListData<Friends>(this){

			@Override
			public PromptView getPromptView() {
				return (PromptView)UsersReservedActivity.this.findViewById(R.id.info_error);
			}

			@Override
			public ListView getListView() {
				return (ListView)UsersReservedActivity.this.findViewById(R.id.listview);
			}

			@Override
			public View getDataLoading() {
				return UsersReservedActivity.this.findViewById(R.id.loading);
			}

			@Override
			public View getNoDataView() {
				// The empty-list view gets its fixed prompt text each time it is requested.
				TextView noData = (TextView)UsersReservedActivity.this.findViewById(R.id.noData);
				noData.setText("现在还没有人预订此优惠券，您快来预订吧！");
				return noData;
			}

			@Override
			public ListData<Friends> getAdapter() {
				return new UsersReservedAdapter(this, mStoreId, mCouponId);
			}
			
		};
	}
}
