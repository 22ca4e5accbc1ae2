/*
 * A comment list page like MyReplyComments but with the adapter built in mode 0, and it also has
 * no title bar. If nothing loads, the to_nearby button in the noData view sets the result to
 * "NearbyTab" and finishes this page.
 */
package com.elvezo.byme.myhome;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvezo.Entity.MyComments;
import com.elvezo.adapter.ListData;
import com.elvezo.adapter.MyCommentsAdapter;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.title.TitleBack;

import org.elvezo.android.R;

public class MySponsorComments extends MyHomeTabList<MyComments> {

	public MySponsorComments(Context context, View view, ViewGroup container) {
		super(context, view, container);
	}

	@Override
	public ListData<MyComments> getCurrentAdapter(
			ViewListData<MyComments> mViewListData) {
		return new MyCommentsAdapter(mViewListData, 0);
	}

	@Override
	public View getNoDataView() {
		View noData = mActivity.findViewById(R.id.noData);
		View to_nearby = noData.findViewById(R.id.to_nearby);
		
		// Every call to getNoDataView replaces the previous click listener on the same button.
		to_nearby.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult("NearbyTab");
				finish();
			}
		});
		return noData;
	}

	@Override
	protected TitleBack getTitle() {
		return null;
	}

}
