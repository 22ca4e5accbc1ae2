/*
 * Shows friend-request notifications with separate accept and decline controls, reusing
 * MyMessAdapter's data loading, avatar click handling and handleNotification. Each bind stores
 * "sns.friendshipResponse" in the inherited method field, and addFriend and removeFriend pass that
 * field on with codes 0 and 1. On a reply's result the parent's handler removes the row and
 * redraws the list.
 */
package com.elvezo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.byme.app.ViewListData;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

public class MyMessageFriendsAdapter extends MyMessAdapter {

	public MyMessageFriendsAdapter(
			ViewListData<HashMap<String, Object>> view, int scope) {
		super(view, scope);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyMessageFriendsAdapter.ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.my_message_friend_item, null);

			viewHolder = new MyMessageFriendsAdapter.ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyMessageFriendsAdapter.ViewHolder) convertView.getTag();
		}
		bindView(viewHolder, position);
		return convertView;
	}

	protected void bindView(MyMessageFriendsAdapter.ViewHolder viewHolder, int position) {
		HashMap<String, Object> itemData = mData.get(position);
		if (itemData != null) {
			String name = "xx";
			String details = "要求加你为好友";
			String action = (String) itemData.get("action");
			// Set before any button can be tapped, since the button listeners are only attached
			// further down in this method.
			method = "sns.friendshipResponse";
			String avatar = null;
			// Cleared because a recycled view may carry the listener of an earlier friend-request
			// row; only friend requests attach it again.
			viewHolder.avatar.setOnClickListener(null);
			if (FRIEND_REQUEST.equals(action)) {//好友请求
				if (itemData.get("sender") != null) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> sender = (HashMap<String, Object>) itemData
							.get("sender");
					if (sender.get("nickname") != null) {
						name = (String) sender.get("nickname");
					}
					if (sender.get("thumb_image") != null) {
						avatar = (String) sender.get("thumb_image");
					}
				}
				// A non-empty comment is added on a new line. For example, "hi" gives the fixed
				// request text, then "\n", then "hi".
				if (itemData.get("comment") != null) {
					if (StringUtils.isNotEmpty(itemData.get("comment").toString()))
						details = details + "\n" + itemData.get("comment").toString();
				}
				openFriends(viewHolder.avatar, itemData);
			}
			viewHolder.name.setText(name);
			viewHolder.details.setText(details);
			if (StringUtils.isNotEmpty(avatar)) {
				setViewImage(viewHolder.avatar, avatar);
			} else {
				viewHolder.avatar
						.setImageResource(R.drawable.activity_default_avatar);
			}

			viewHolder.removeFriend.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeFriend(position);
				}
			});

			viewHolder.addFriend.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					addFriend(position);
				}
			});
		}
	}

	/**
	 * Code 0 sends the accept flag "1" and shows the toast.
	 */
	void addFriend(int position) {
		handleNotification(0, position, method, "好友添加成功");
	}

	/**
	 * Code 1 sends the decline flag "0" and shows no toast.
	 */
	void removeFriend(int position) {
		handleNotification(1, position, method, "");
	}
	
	public void listViewOnClick(int position) {
		
	}

	/**
	 * Looks up the row's child views once, when the holder is created.
	 */
	class ViewHolder {
		public TextView name = null;
		public TextView details = null;
		public ImageView avatar = null;
		public View addFriend = null;
		public View removeFriend = null;

		public ViewHolder(View convertView) {
			name = (TextView) convertView.findViewById(R.id.name);
			details = (TextView) convertView.findViewById(R.id.details);
			avatar = (ImageView) convertView.findViewById(R.id.avatar);
			addFriend = convertView.findViewById(R.id.add);
			removeFriend = convertView.findViewById(R.id.remove);
		}

	}
}
