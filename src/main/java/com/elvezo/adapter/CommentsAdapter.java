/*
 * Feeds a paged list of comment threads to the list screen: getParams builds each request,
 * handleData turns the XML-RPC answer into Comments, and getView with bindView draws each row.
 * Rows are recycled through a ViewHolder kept in the view's tag. Subclasses must set scope,
 * item_id and secondary_item_id before a page is requested, since getParams sends them as they
 * stand.
 */
package com.elvezo.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.Entity.Comments;
import com.elvezo.byme.app.Methods;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.TimeOperator;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

/**
 * Lists the comment threads on one object, 10 per page, from sns.getThreadsByObject. Subclasses set
 * the object: scope is the comment type ("commented_store", "commented_coupon",
 * "commented_storeevent"), item_id the object's id and secondary_item_id a second id where the
 * scope needs one (0 otherwise).
 */
public abstract class CommentsAdapter extends ListDataAdapter<Comments> {

	String scope;
	int item_id;
	int secondary_item_id;

	public CommentsAdapter(ViewListData<Comments> view) {
		super(view);
	}

	/**
	 * Holds a row's child views so that a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView time;
		TextView content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views looked up once; a recycled row brings its holder
		// back through the tag set below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_store_comment, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(position, holder);
		return convertView;
	}

	public void bindView(int position, ViewHolder holder) {
		Comments comment = getItem(position);
		holder.name.setText(comment.sender.nickname);
		// The recorded date is first passed through TimeZoneOperate, then shown relative to the
		// current time.
		String time = TimeOperator.TimeZoneOperate(comment.date_recorded, true);
		holder.time.setText(TimeOperator.getTime(TimeOperator.getCurrentTime(), time));
		// defaultString turns a null description into "", so fromHtml never gets null, and the
		// description's markup is rendered.
		holder.content.setText(Html.fromHtml(StringUtils.defaultString(comment.description)));
		updataImageView(holder.avatar, comment.sender.thumb_image);
	}

	@Override
	protected ArrayList<Comments> handleData(Object results) {
		ArrayList<Comments> array = new ArrayList<Comments>();
		// Only an array answer yields rows; any other answer gives an empty list.
		if (results instanceof Object[]) {
			for (Object info : (Object[]) results) {
				array.add(new Comments(info));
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
		// Pages are 1-based, as for sns.getThreadsByUser; the object's ids follow the scope.
		int page = 1;
		// Later pages follow from the rows already held: with 20 rows and perpage 10, page is 20 /
		// 10 + 1 = 3.
		if (offset != 0)
			page = mList.size() / perpage + 1;
		return new Object[] { getUser(), getPassword(), page, perpage, scope, item_id, secondary_item_id };
	}

	@Override
	protected String getMethod() {
		return Methods.SNS_GET_THREADS_BYOBJECT;
	}

	@Override
	protected String getURL() {
		return AllInfoInterface.URL_SNS;
	}
}
