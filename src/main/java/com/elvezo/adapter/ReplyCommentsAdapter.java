/*
 * Loads the replies of one comment thread page by page over XML-RPC and draws them as rows.
 * getMethod, getURL and getParams describe each request from the login, the page and the thread id
 * of the comment given to the constructor. handleData turns the returned array into ReplyComments
 * items, and getView fills a recycled row from each item.
 */
package com.elvezo.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.Entity.Comments;
import com.elvezo.Entity.ReplyComments;
import com.elvezo.byme.app.Methods;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.TimeOperator;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

/**
 * Lists the replies in one comment thread, 10 per page, from sns.getActivityComments.
 */
public class ReplyCommentsAdapter extends ListDataAdapter<ReplyComments> {

	/**
	 * The thread whose replies are listed; only its thread_id is read, in getParams.
	 */
	Comments mComment;

	public ReplyCommentsAdapter(ViewListData<ReplyComments> view, Comments comment) {
		super(view);
		mComment = comment;
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView time;
		TextView content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views are looked up once. A recycled row brings its
		// holder back through its tag, so findViewById is not repeated while scrolling.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_reply_comment, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReplyComments reply = getItem(position);
		holder.name.setText(reply.sender.nickname);
		// The recorded time is first converted by TimeZoneOperate, then formatted against the
		// current time by getTime.
		String time = TimeOperator.TimeZoneOperate(reply.date_recorded, true);
		holder.time.setText(TimeOperator.getTime(TimeOperator.getCurrentTime(), time));
		// defaultString turns a null comment into an empty string before its HTML is rendered.
		holder.content.setText(Html.fromHtml(StringUtils.defaultString(reply.comment)));
		updataImageView(holder.avatar, reply.sender.thumb_image);
		return convertView;
	}

	@Override
	public void listViewOnClick(int position) {
		// A reply is answered in the same thread, through the box below the list.
	}

	@Override
	protected ArrayList<ReplyComments> handleData(Object results) {
		ArrayList<ReplyComments> array = new ArrayList<ReplyComments>();
		// A result that is not an array yields an empty list rather than an error.
		if (results instanceof Object[]) {
			for (Object info : (Object[]) results) {
				array.add(new ReplyComments(info));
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
		// The thread id goes last, as in sns.addActivityComment.
		int page = 1;
		// The first request (offset 0) asks for page 1. Later pages follow from how many replies
		// are held: 20 held at 10 per page asks for page 3, and 25 held also gives 3 by integer
		// division.
		if (offset != 0)
			page = mList.size() / perpage + 1;
		return new Object[] { getUser(), getPassword(), page, perpage, mComment.thread_id };
	}

	@Override
	protected String getMethod() {
		return Methods.SNS_GET_ACTIVITY_COMMENTS;
	}

	@Override
	protected String getURL() {
		return AllInfoInterface.URL_SNS;
	}
}
