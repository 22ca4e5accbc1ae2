/*
 * Screen that lists the user's own coupons, either the available or the unavailable ones, chosen
 * by the "tag" extra. The list, loading view, empty view and error prompt are looked up through
 * the ViewListData built in getViewListData, and its adapter is given the chosen tag. The list
 * loads on resume while it is empty and reloads when a screen started with request code 1 returns
 * RESULT_OK.
 */
package com.elvezo.byme.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elvezo.Entity.Coupon;
import com.elvezo.adapter.ListData;
import com.elvezo.adapter.MyCouponAdapter;
import com.elvezo.byme.app.PromptView;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.app.ViewListDataActivity;

import org.elvezo.android.R;

public class MyCoupon extends ViewListDataActivity<Coupon> {

	/**
	 * Defaults to AVAILABLE when the intent has no extras or no "tag" entry.
	 */
	int mTag = AVAILABLE;
	public static final int UNAVAILABLE = 0;
	public static final int AVAILABLE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		if( bundle != null ) {
			mTag = bundle.getInt("tag", AVAILABLE);
		}
		
		setContentView(R.layout.my_coupon_listview);
		
		// The finish button sits inside the no-data view, so it closes the screen from the empty
		// state.
		View btnFinish = mViewListData.mNoDataView.findViewById(R.id.btn_finish);
		btnFinish.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCoupon.this.finish();
			}
		} );
	}

	@Override
	protected void onResume() {
		// Loads only when the list is empty, so returning to a screen that already has rows keeps
		// them instead of reloading.
		if( this.mViewListData.mData.getCount() == 0 ) {
			this.mViewListData.onRefresh();
		}
		super.onResume();
	}
	@Override
	public ViewListData<Coupon> getViewListData() {
		return new ViewListData<Coupon>( this ) {

			@Override
			public ListData<Coupon> getAdapter() {
				// The tag is read when the adapter is built, so it must be set before this runs.
				return new MyCouponAdapter( this, MyCoupon.this.mTag );
			}

			@Override
			public ListView getListView() {
				return (ListView)MyCoupon.this.findViewById( R.id.listview );
			}

			@Override
			public View getDataLoading() {
				return MyCoupon.this.findViewById( R.id.loading );
			}

			@Override
			public View getNoDataView() {
				return MyCoupon.this.findViewById( R.id.noData );
			}

			@Override
			public PromptView getPromptView() {
				return (PromptView)MyCoupon.this.findViewById( R.id.info_error );
			}};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, or a result other than RESULT_OK, leave the list as it is.
		if( requestCode == 1 && resultCode == RESULT_OK ) {
			this.mViewListData.request = 0;//强行刷新
			this.mViewListData.onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
