/*
 * Comment screen for one store, passed as a serialized extra. It supplies the store layout and
 * adapter and posts new comments through sns.commentStore. It keeps the base no-op
 * setCommentNumber, so no count is shown.
 */
package com.elvezo.comment;

import android.os.Bundle;

import com.elvezo.Entity.Comments;
import com.elvezo.Entity.Store;
import com.elvezo.adapter.CommentStoreAdapter;
import com.elvezo.adapter.ListData;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.util.AllInfoInterface;

import org.elvezo.android.R;
import org.caltetec.android.XMLRPCThread;

public class CommentStoreActivity extends CommentObjectActivity {
	Store mStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the store is available during the base setup, which
		// refreshes the list.
		mStore = (Store) getIntent().getExtras().getSerializable("Store");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void submit(String description) {
		// Unlike the other comment calls, the store id comes first, ahead of user and password.
		Object[] params = new Object[] { mStore.id, getUserName(), getPassword(), description };
		XMLRPCThread thread = new XMLRPCThread(this, "sns.commentStore", AllInfoInterface.URL_SNS) {
			@Override
			protected void onResult(Object result) {
				CommentStoreActivity.this.mViewListData.onRefresh();
				LoginUser.getInstance().updateUserInfo(CommentStoreActivity.this.mActivity);
				super.onResult(result);
			}
		};
		thread.call(params);
	}

	@Override
	protected int getContentView() {
		return R.layout.store_comments;
	}

	@Override
	protected ListData<Comments> getAdapter(ViewListData<Comments> viewListData) {
		return new CommentStoreAdapter(viewListData, mStore);
	}
}
