/*
 * Shows the comments on one store, keyed by the store's id in the commented_store scope, and opens
 * the reply screen for a tapped comment.
 */
package com.elvezo.adapter;

import android.content.Intent;

import com.elvezo.Entity.Comments;
import com.elvezo.Entity.Store;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.comment.ReplyCommentsActivity;

public class CommentStoreAdapter extends CommentsAdapter {

	Store mStore;
	public CommentStoreAdapter(ViewListData<Comments> view, Store store) {
		super(view);
		mStore = store;
		scope = "commented_store";
		item_id = Integer.valueOf(mStore.id);
	}

	public void bindView(int postion, ViewHolder holder) {
		super.bindView(postion, holder);
		
	}
	
	public void listViewOnClick(int position) {
		// Reads the store from the hosting activity's Store extra, not from mStore. That extra
		// must be present, or this line throws.
		Store store = (Store) mActivity.getIntent().getExtras().get("Store");
		Intent intent = new Intent(mActivity, ReplyCommentsActivity.class);
		intent.putExtra("comment", getItem(position));
		intent.putExtra("storeAddress", store.address);
		mActivity.startActivity(intent);
	}
}
