/*
 * Posts replies to the comment received from the previous screen and lists them with a
 * ReplyCommentsAdapter bound to that comment. The base activity calls submit only with non-empty
 * text. The reply goes out as an XML-RPC call; once it answers, the list reloads and the signed-in
 * user's info is refreshed.
 */
package com.elvezo.comment;

import com.elvezo.Entity.ReplyComments;
import com.elvezo.adapter.ListData;
import com.elvezo.adapter.ReplyCommentsAdapter;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.util.AllInfoInterface;

import org.caltetec.android.XMLRPCThread;

/**
 * 在前一个页面点击一条评论项后，跳转到该页,用于回复评论
 */

public class ReplyCommentsActivity extends CommentsActivity<ReplyComments> {

	@Override
	protected String getTitleName() {
		return "回复评论";
	}
	@Override
	protected ListData<ReplyComments> getAdapter(ViewListData<ReplyComments> viewListData) {
		return new ReplyCommentsAdapter(viewListData, mComment);
	}
	@Override
	protected void submit(String content) {

		final int  thread_id = mComment.thread_id;
		XMLRPCThread method =new XMLRPCThread(this,"sns.addActivityComment",AllInfoInterface.URL_SNS){
			@Override
			protected void onResult(Object result) {
				// Reloading makes the new reply appear, and the count label follows through the
				// base activity's post-result hook.
				ReplyCommentsActivity.this.mViewListData.onRefresh();
				LoginUser.getInstance().updateUserInfo(ReplyCommentsActivity.this.mActivity);
				super.onResult(result);
			}
		};
		// Parameter order for sns.addActivityComment: user name, password, 0, the reply text, then
		// the thread id of the comment being answered.
		Object[] params = { getUserName(), getPassword(), 0, content, thread_id };
		method.call(params);
	}
 

}
