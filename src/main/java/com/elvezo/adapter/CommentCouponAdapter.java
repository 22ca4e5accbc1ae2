/*
 * Shows the comments on one coupon and opens the reply screen for a tapped comment. The
 * constructor sets the scope and ids for the inherited comment loader: the store is the item and
 * the coupon is the secondary item.
 */
package com.elvezo.adapter;

import android.content.Intent;

import com.elvezo.Entity.Comments;
import com.elvezo.Entity.Coupon;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.comment.ReplyCommentsActivity;

public class CommentCouponAdapter extends CommentsAdapter{

	Coupon mCoupon;
	public CommentCouponAdapter(ViewListData<Comments> view, Coupon coupon) {
		super(view);
		mCoupon = coupon;
		scope = "commented_coupon";
		item_id = Integer.valueOf(mCoupon.store_id);
		secondary_item_id = Integer.valueOf(mCoupon.id);
	}

	@Override
	public void listViewOnClick(int position) {
		Intent intent = new Intent(mActivity, ReplyCommentsActivity.class);
		intent.putExtra("comment", getItem(position));
		intent.putExtra("Coupon", mCoupon);
		mActivity.startActivity(intent);
	}
}
