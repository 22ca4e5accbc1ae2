/*
 * Shows the current user's comment threads fetched with sns.getThreadsByUser ten at a time,
 * narrowed by the scope passed to the constructor. getAction turns each thread's activity type
 * into an HTML sentence naming the sender and a colored target, and bindView fills a recycled row
 * through ViewHolder. Tapping a row opens ReplyCommentsActivity with a Comments built from the
 * item and that same action text.
 */
package com.elvezo.adapter;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.Entity.Comments;
import com.elvezo.Entity.MyComments;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.ConfirmDialog;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.TimeOperator;
import com.elvezo.comment.ReplyCommentsActivity;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;
import org.caltetec.android.XMLRPCThread;

public class MyCommentsAdapter extends ListDataAdapter<MyComments> {
	/**
	 * Sent as the last request parameter in getParams.
	 */
	int scope = 1;

	public MyCommentsAdapter(ViewListData<MyComments> view, int scope) {
		super(view);
		this.scope = scope;
	}

	@Override
	public void listViewOnClick(final int position) {
		MyComments item = getItem(position);
		Comments comments = new Comments(item);
		// An empty sender gives the action sentence without a name for the reply screen.
		String type = getAction(item, "");
		comments.setAction(type);
		mActivity.startActivity(new Intent(mActivity,
				ReplyCommentsActivity.class).putExtra("comment", comments));
	}

	@Override
	public void listViewOnLongClick(int position) {
		ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
		confirmDialog.setContent("是否要删除此条评论？");
		confirmDialog.setConfirmButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}

		});

		confirmDialog.show();
	}

	/**
	 * The position is captured at call time, so onResult removes whatever row sits at that index
	 * when the reply arrives, then refreshes the list and the logged-in user's info.
	 */
	void deleteActivityComment(final int position) {
		int comment_id = 0;
		int thread_id = 0;
		int activity_id = 0;
		Object[] advFilter = new Object[] { getUser(), getPassword(),
				comment_id, thread_id, activity_id };

		XMLRPCThread getUserInfoThread = new XMLRPCThread(mActivity,
				"sns.deleteActivityComment", AllInfoInterface.URL_SNS) {

			@Override
			protected void onResult(Object result) {
				mList.remove(position);
				notifyDataSetChanged();
				LoginUser.getInstance().updateUserInfo(mActivity);
				super.onResult(result);
			}
		};

		getUserInfoThread.call(advFilter);
	}

	class ViewHolder {
		ImageView avatar;
		TextView action;
		TextView time;
		TextView comments_number;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_comment, parent,
					false);
			viewHolder = getViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		bindView(position, viewHolder);

		return convertView;
	}

	public void bindView(int position, ViewHolder viewHolder) {
		MyComments comment = getItem(position);

		// Own comments show a fixed first-person label instead of the nickname; isMyself compares
		// by username.
		String sender = "";
		if (LoginUser.getInstance().isMyself(comment.sender.username))
			sender = "我";
		else
			sender = comment.sender.nickname;

		String action = getAction(comment, sender);
		// getAction returns null for unknown activity types, and defaultString turns that into
		// empty row text.
		viewHolder.action.setText(Html.fromHtml(StringUtils.defaultString(action)));

		// The creation date is first converted by TimeZoneOperate, then rendered relative to the
		// current time.
		String timeZOne = TimeOperator.TimeZoneOperate(comment.thread.date_created, true);
		timeZOne = TimeOperator.getTime(TimeOperator.getCurrentTime(),timeZOne);
		viewHolder.time.setText(timeZOne);
		viewHolder.comments_number.setText(StringUtils.defaultString(
				comment.num_comments, "0"));

		updataImageView(viewHolder.avatar, comment.sender.thumb_image);
	}

	/**
	 * Matches six activity type strings. For example, user_checkin builds the sender, the store
	 * name in color and a check-in phrase. Any other type yields null. The coupon-comment case
	 * names the store, not the coupon.
	 */
	String getAction(MyComments comment, String sender) {
		String action = null;
		if ("user_checkin".equals(comment.thread.activity_type)) {
			action = sender + "在 " + changeColorBlue(comment.store.name)
					+ " 签到";
		} else if ("commented_store"
				.equals(comment.thread.activity_type)) {
			action = sender + "发表了对 " + changeColorBlue(comment.store.name)
					+ " 的评论";
		} else if ("recommended_coupon"
				.equals(comment.thread.activity_type)) {
			action = sender + "推荐了 " + changeColorBlue(comment.coupon.name)
					+ " 优惠券";
		} else if ("recommended_offer"
				.equals(comment.thread.activity_type)) {
			action = sender + "推荐了 " + changeColorBlue(comment.offer.title)
					+ " 优惠信息";
		} else if ("commented_storeevent"
				.equals(comment.thread.activity_type)) {
			action = sender + "发表了对 "
					+ changeColorBlue(comment.store.name + "发布信息") + " 的评论";
		} else if ("commented_coupon"
				.equals(comment.thread.activity_type)) {
			action = sender + "发表了对 "
					+ changeColorBlue(comment.store.name + "优惠券") + " 的评论";
		}
		return action;
	}

	/**
	 * Wraps text in an HTML font tag so Html.fromHtml in bindView renders it in a fixed color.
	 */
	String changeColorBlue(String s) {
		return "<font color='#239de7'>" + s + "</font>";
	}

	public ViewHolder getViewHolder(View view) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.avatar = (ImageView) view.findViewById(R.id.avatar);
		viewHolder.action = (TextView) view.findViewById(R.id.action);
		viewHolder.time = (TextView) view.findViewById(R.id.time);
		viewHolder.comments_number = (TextView) view
				.findViewById(R.id.comments_number);
		return viewHolder;
	}

	@Override
	protected ArrayList<MyComments> handleData(Object results) {
		ArrayList<MyComments> array = new ArrayList<MyComments>();
		if (results instanceof Object[]) {

			Object[] commentResult = (Object[]) results;
			for (Object info : commentResult) {
				array.add(new MyComments(info));
			}
		}
		return array;
	}

	@Override
	protected int getPerpage() {
		return 10;
	}

	@Override
	protected Object[] getParams() {
		int page;
		// offset 0 means a fresh load from page 1; otherwise the next page follows the rows
		// already held, e.g. 20 rows with perpage 10 gives page 3.
		if (offset == 0) {
			page = 1;
		} else {
			page = mList.size() / perpage + 1;
		}

		Object[] params = new Object[] { getUser(), getPassword(), page,
				perpage, scope };

		return params;
	}

	@Override
	protected String getMethod() {
		return "sns.getThreadsByUser";
	}

	@Override
	protected String getURL() {
		return AllInfoInterface.URL_SNS;
	}

}
