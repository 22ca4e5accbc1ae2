/*
 * Base for the store user lists. getView inflates store_user_item for each new row and caches its
 * views in a ViewHolder tag. bindView then fills the avatar, name and action text from the User
 * that each subclass builds in getUser. Clicking a row asks the subclass for a Friends through
 * getFriend and shows it with the adapter's activity.
 */
package com.elvezo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.Entity.Friends;
import com.elvezo.byme.app.ViewListData;

import org.elvezo.android.R;

public abstract class UserAdapter<T> extends ListDataAdapter<T>{

	public UserAdapter(ViewListData<T> view) {
		super(view);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.store_user_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			// A recycled row already carries its ViewHolder, so findViewById runs only when a row
			// is first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		
		bindView(holder, position);
		return convertView;
	}

	void bindView(ViewHolder holder,int position) {
		User user = getUser(position);
		updataImageView(holder.avatar, user.avatar);
		holder.name.setText(user.name);
		holder.action.setText(user.action);
		
		getCount();
	}
	
	@Override
	protected int getPerpage() {
		return 10;
	}

	@Override
	public void listViewOnClick(int position) {
		// 进入 好友界面
		Friends friend = getFriend(position);
		friend.show(mActivity);
	}
	
	abstract public Friends getFriend(int position);
	
	abstract protected User getUser(int position);
	
	/**
	 * Display record that getUser builds for each position, where action holds the time text
	 * followed by a phrase.
	 */
	protected class User {
		String avatar;
		String name;
		String action;
	}
	
	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView action;
		View line;
		public ViewHolder(View convertView) {
			avatar = (ImageView) convertView.findViewById(R.id.avatar);
			name = (TextView) convertView.findViewById(R.id.name);
			action = (TextView) convertView.findViewById(R.id.action);
			line = convertView.findViewById(R.id.line);
		}
	}
}
