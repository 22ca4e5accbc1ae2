/*
 * Adapter contract usable by both lists and spinners. It adds network loading, paging, refresh and
 * loading state, clearing, and item click handling by position.
 */
package com.elvezo.byme.app;

import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

public interface IListData extends ListAdapter, SpinnerAdapter {

	public abstract void loadFromNet();

	public abstract void refresh();

	public abstract void loadMoreData();

	public abstract void listViewOnLongClick(int position);

	public abstract void listViewOnClick(int position);

	public abstract void clearData();

	public abstract boolean hasMore();

	public abstract boolean isLoading();

	public abstract boolean isRefreshing();
	
	public abstract void notifyDataSetChanged();

}
