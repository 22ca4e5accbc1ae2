/*
 * Comment screen for one coupon, received as a serialized extra. It fills the base class's hooks
 * with the coupon layout, the coupon adapter, a count label and the sns.commentCoupon remote call.
 */
package com.elvezo.comment;

import android.os.Bundle;
import android.widget.TextView;

import com.elvezo.Entity.Comments;
import com.elvezo.Entity.Coupon;
import com.elvezo.adapter.CommentCouponAdapter;
import com.elvezo.adapter.ListData;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.util.AllInfoInterface;

import org.elvezo.android.R;
import org.caltetec.android.XMLRPCThread;

public class CommentCouponActivity extends CommentObjectActivity {
	Coupon mCoupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, because the base setup refreshes the list, whose adapter
		// getAdapter builds from mCoupon.
		mCoupon = (Coupon) getIntent().getExtras().getSerializable("Coupon");
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, since findViews runs inside it.
		mCouponName.setText(mCoupon.name);
	}

	TextView mCommentNum;
	TextView mCouponName;

	@Override
	protected void findViews() {
		super.findViews();
		mCommentNum = (TextView) findViewById(R.id.comments_num);
		mCouponName = (TextView) findViewById(R.id.coupon_name);
	}

	@Override
	protected void submit(String description) {
		// Parameter order for this method is user, password, store id, coupon id, text. On success
		// the list reloads and the login user's info is refreshed before the base result handling.
		Object[] params = new Object[] { getUserName(), getPassword(), mCoupon.store_id, mCoupon.id, description };
		XMLRPCThread thread = new XMLRPCThread(this, "sns.commentCoupon", AllInfoInterface.URL_SNS) {
			@Override
			protected void onResult(Object result) {
				CommentCouponActivity.this.mViewListData.onRefresh();
				LoginUser.getInstance().updateUserInfo(CommentCouponActivity.this.mActivity);
				super.onResult(result);
			}
		};
		thread.call(params);
	}

	@Override
	protected void setCommentNumber() {
		mCommentNum.setText("" + mViewListData.mData.getCount());
	}

	@Override
	protected int getContentView() {
		return R.layout.coupon_comments;
	}

	@Override
	protected ListData<Comments> getAdapter(ViewListData<Comments> viewListData) {
		return new CommentCouponAdapter(viewListData, mCoupon);
	}
}
