/*
 * Shows the comments on one store event, keyed by its activity_id in the commented_storeevent
 * scope, and opens the reply screen for a tapped comment.
 */
package com.elvezo.adapter;

import android.content.Intent;

import com.elvezo.Entity.Comments;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.comment.ReplyCommentsActivity;

import java.util.HashMap;

public class CommentStoreEventAdapter extends CommentsAdapter {

	HashMap<String, Object> mStoreEvent;
	public CommentStoreEventAdapter(
			ViewListData<Comments> view, HashMap<String, Object> storeEvent) {
		super(view);
		scope = "commented_storeevent";
		mStoreEvent = storeEvent;
		// activity_id must be a String holding an integer. Anything else throws during
		// construction.
		item_id = Integer.valueOf((String)mStoreEvent.get("activity_id"));
	}

	public void listViewOnClick(int position) {
		
		String address = (String)mStoreEvent.get("store_address");
		Intent intent = new Intent(mActivity, ReplyCommentsActivity.class);
		intent.putExtra("comment", getItem(position));
		intent.putExtra("storeAddress", address);
		mActivity.startActivity(intent);		
	}

}
