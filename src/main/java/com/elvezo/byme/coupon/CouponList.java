/*
 * Shows a plain list of coupons that another screen passes in through the starting intent.
 * onCreate sets the layout and title bar, then calls showList, which reads the coupons through
 * getCoupons, binds them to an adapter and opens a coupon's own view when its row is tapped. The
 * list has pull-to-refresh turned off, so it only ever shows what the intent carried.
 */
package com.elvezo.byme.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvezo.Entity.Coupon;
import com.elvezo.adapter.CouponListAdapter;
import com.elvezo.byme.app.BymeActivity;
import com.elvezo.byme.app.XListView;
import com.elvezo.byme.title.TitleWithReturn;

import java.util.ArrayList;

import org.elvezo.android.R;

public class CouponList extends BymeActivity {

	
	/**
	 * The click listener reads from the same list object the adapter was built with, so a row
	 * position maps straight to an index into it.
	 */
	void showList() {
		ArrayList<Coupon> list = getCoupons();
		final CouponListAdapter adapter = new CouponListAdapter( this, list );
		final XListView listView = (XListView)findViewById( R.id.listview );
		listView.setPullRefreshEnable( false );
		listView.setAdapter( adapter );

		final ArrayList<Coupon> data = list;
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// pos for adapter
				final int HEADER_COUNT = listView.getHeaderViewsCount();
				final int ADAPTER_COUNT = adapter.getCount();
				// ListView positions include header rows, so the header count is subtracted. With
				// one header and three coupons, positions 1 to 3 become indexes 0 to 2, while
				// position 0 (the header) and position 4 (a footer) fail the range check and do
				// nothing.
				int index = position - HEADER_COUNT;
				if( position >= HEADER_COUNT && position < ADAPTER_COUNT + HEADER_COUNT ) {
					Coupon coupon = data.get( index );
					coupon.show( CouponList.this );
				}
			}
		});
	}
	
	/**
	 * Never returns null: with no extras, or no "coupons" entry, it returns an empty list so the
	 * adapter and the click handler still work.
	 */
	ArrayList<Coupon> getCoupons() {
		ArrayList<Coupon> list = null;
		Bundle bundle = getIntent().getExtras();
		if( bundle != null ) {
			list = (ArrayList<Coupon>)bundle.getSerializable("coupons");
		}
		if( list == null ) {
			list = new ArrayList<Coupon>();
		}
		return list;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.only_one_list_title_back );
		TitleWithReturn title = new TitleWithReturn( this );
		title.setTitle( "" );

		showList();
	}

}
