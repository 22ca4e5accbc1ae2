/*
 * An Activity base that builds its ViewListData when the content view is set and shows the
 * matching view again on each resume. setContentView must run before onResume, because onResume
 * dereferences mViewListData.
 */
package com.elvezo.byme.app;

public abstract class ViewListDataActivity<T> extends BymeActivity {
	protected ViewListData<T> mViewListData;

	@Override
	protected void onResume() {
		mViewListData.onStart();
		super.onResume();
	}

	@Override
	public void setContentView(int layoutResID) {
		// The layout must be in place before startInit looks up the views by id.
		super.setContentView(layoutResID);
		mViewListData = getViewListData();
		mViewListData.startInit();
	}

	public abstract ViewListData<T> getViewListData();



}
