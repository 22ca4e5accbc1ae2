/*
 * Lists coupons that match the key and distance passed in by SearchCoupon. onCreate stores both
 * extras, sets the layout and triggers a refresh. The ViewListData built here looks up its list,
 * loading, empty and error views in that layout. Its adapter sends each page request with the
 * current location, paging values, distance and keyword.
 */
package com.elvezo.byme.search;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elvezo.Entity.Coupon;
import com.elvezo.adapter.ListData;
import com.elvezo.adapter.NearbyCouponAdapter;
import com.elvezo.bmlocation.BmLocationService;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.PromptView;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.app.ViewListDataActivity;
import com.elvezo.byme.title.TitleWithReturn;

import java.util.HashMap;

import org.elvezo.android.R;

public class SearchCouponListActivity extends
		ViewListDataActivity<Coupon> {
	int distance;
	String key;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so key and distance are already set if the
		// base class builds the adapter during that call. A missing distance falls back to 0.
		key = getIntent().getStringExtra("key");
		distance = getIntent().getIntExtra("distance", 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list);
		// Runs after setContentView, so the views that ViewListData finds by id exist when the
		// first load starts.
		mViewListData.onRefresh();
		new TitleWithReturn(this);
		findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SearchCouponListActivity.this.finish();
					}
				});
	}

	@Override
	public ViewListData<Coupon> getViewListData() {
		return new ViewListData<Coupon>(this) {

			@Override
			public PromptView getPromptView() {
				// Looked up on each call rather than cached, so the lookup works only once the
				// search_list layout is set.
				return (PromptView) SearchCouponListActivity.this.findViewById(R.id.info_error);
			}

			@Override
			public ListView getListView() {
				return (ListView) SearchCouponListActivity.this.findViewById(R.id.listview);
			}

			@Override
			public View getDataLoading() {
				return SearchCouponListActivity.this.findViewById(R.id.loading);
			}

			@Override
			public ListData<Coupon> getAdapter() {
				return SearchCouponListActivity.this
						.getAdapter(this);
			}

			@Override
			public View getNoDataView() {
				return SearchCouponListActivity.this.findViewById(R.id.noData);
			}

		};
	}

	public ListData<Coupon> getAdapter(
			ViewListData<Coupon> viewListData) {
		NearbyCouponAdapter adapter = new NearbyCouponAdapter(
				viewListData) {

			@Override
			protected Object[] getParams() {
				// The location is read again for every request, so each page uses the latest
				// position.
				mostRecentLocation = BmLocationService.getLocation();
				latitude = mostRecentLocation.getLatitude();
				longitude = mostRecentLocation.getLongitude();
				HashMap<String, Comparable> hPost = new HashMap<String, Comparable>();
				// 构造post数据
				hPost.put("offset", offset);
				hPost.put("num", perpage);
				hPost.put("latitude", latitude);
				hPost.put("longitude", longitude);
				// Uses the activity's distance field, the same value that setDistance passes to
				// the adapter below.
				hPost.put("distance", SearchCouponListActivity.this.distance);
				hPost.put("category", mCategory);
				hPost.put("keyword", keyword);
				// Sent as the call arguments in this order: user name, password, then the post
				// map.
				Object[] params = {
						LoginUser.getInstance().getUser(),
						LoginUser.getInstance().getPwd(), hPost };
				return params;
			}

		};
		adapter.setDistance(distance);
		adapter.setKeyword(key);
		return adapter;
	}

}
