/*
 * Coupon tab that lists recommended coupons. onCreate sets the text shown when nothing is found
 * and adds a footer view below the list.
 */
package com.elvezo.byme.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvezo.Entity.Coupon;
import com.elvezo.adapter.ListData;
import com.elvezo.adapter.RecommendCouponAdapter;
import com.elvezo.byme.app.ViewListData;

import org.elvezo.android.R;

public class RecommendCoupons extends CouponTabList<Coupon> {
	
	public RecommendCoupons( Context context, View rootView, ViewGroup container ) {
        super( context, rootView, container );
        this.TAG = "RecommendCoupon";
    }

	@Override
	public void onCreate() {
		// Runs after the parent's onCreate, which the tips view and list view lookups here depend
		// on.
		super.onCreate();
		TextView tipsTextView = (TextView)mActivity.findViewById( R.id.nodata_tips );
		tipsTextView.setText( "百米暂时不能为您推荐优惠券，敬请期待 " );
		View more = LayoutInflater.from( mActivity ).inflate( R.layout.more_recomment, null );
		// The footer is added once, in onCreate, so it stays under the list every time the tab is
		// shown.
		this.getListView().addFooterView( more );
	}

	RecommendCouponAdapter mAdapter;
	@Override
	public ListData<Coupon> getCurrentAdapter(ViewListData<Coupon> viewListData) {
		// The adapter is created on the first call and kept, so the list's data survives repeat
		// calls.
		if( mAdapter == null ) {
			mAdapter = new RecommendCouponAdapter( viewListData );
		}
		return mAdapter;
	}

	@Override
	public String getTitleName() {
		return "推荐";
	}

}
