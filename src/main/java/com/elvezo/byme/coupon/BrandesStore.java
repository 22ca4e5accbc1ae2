/*
 * Branded-store tab of the coupon tab list: it sets its log tag, replaces the no-data tip text
 * after the base onCreate, supplies a BrandedStoresAdapter over the list data and returns its tab
 * title.
 */
package com.elvezo.byme.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvezo.Entity.BrandedStore;
import com.elvezo.adapter.BrandedStoresAdapter;
import com.elvezo.adapter.ListData;
import com.elvezo.byme.app.ViewListData;

import org.elvezo.android.R;

public class BrandesStore extends CouponTabList<BrandedStore>{

	public BrandesStore(Context context, View layout, ViewGroup container) {
		super(context, layout, container);
		TAG = "BrandStoreCoupon";
	}

	@Override
	public void onCreate() {
		super.onCreate();
		TextView textView = (TextView)mActivity.findViewById(R.id.nodata_tips);
		textView.setText("暂无品牌店信息，敬请期待");
	}

	@Override
	public ListData<BrandedStore> getCurrentAdapter(ViewListData<BrandedStore> viewListData) {
		return new BrandedStoresAdapter(viewListData);
	}

	@Override
	public String getTitleName() {
		return "品牌";
	}
}
