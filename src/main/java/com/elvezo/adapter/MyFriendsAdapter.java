/*
 * Shows the user's friends from sns.getFriends as a grid of three per list row, nine per request.
 * getCount reports rows, not friends, and getView hands each row to bindUser, which maps row p to
 * items 3p to 3p+2. ViewHolder looks up the views of the three slots lazily and caches them.
 * Tapping an avatar opens that friend through friendListener, which reads the Friends stored in
 * the avatar's tag; row clicks do nothing.
 */
package com.elvezo.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.Entity.Friends;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.TimeOperator;

import java.util.ArrayList;
import java.util.HashMap;

import org.elvezo.android.R;

public class MyFriendsAdapter extends ListDataAdapter<Friends> {
	protected static final String TAG = "MyFriendsAdapter";
	int column = 3;
	protected int perpage = 9;

	public MyFriendsAdapter(ViewListData<Friends> view) {
		super(view);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_friends, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		bindUser(viewHolder, position);

		return convertView;
	}

	// Each row shows up to `column` friends; unused slots are hidden.
	void bindUser(ViewHolder viewHolder, int position) {
		Log.v(TAG, "count = " + getCount());
		int start = column * position;

		int size = mList.size();

		for (int i = 0; i < column; i++) {
			// Example: with 7 friends, row 2 starts at 6, so slot 0 is shown and slots 1 and 2 are
			// made invisible, keeping their space in the row.
			if (start + i < size) {
				viewHolder.getUser(i).getObject().setVisibility(View.VISIBLE);
				bindView(viewHolder, column * position + i, i);
			} else {
				viewHolder.getUser(i).getObject().setVisibility(View.INVISIBLE);
			}
		}
	}

	protected void bindView(ViewHolder viewHolder, int position, int index) {
		Friends friend = getItem(position);
		viewHolder.getUser(index).getName().setText(friend.nickname);
		// Clearing the image first keeps a recycled row from showing the previous friend's avatar
		// while the new one loads.
		viewHolder.getUser(index).getAvatart().setImageResource(0);
		updataImageView(viewHolder.getUser(index).getAvatart(), friend.avatar);
		// The user's own entry gets no listener and a null tag, so it cannot be opened from the
		// grid.
		if (!friend.username.equals(getUser()))
			bindFriend(viewHolder.getUser(index).getAvatart(), friend);
		else {
			viewHolder.getUser(index).getAvatart().setOnClickListener(null);
			viewHolder.getUser(index).getAvatart().setTag(null);
		}
	}

	@Override
	public void listViewOnClick(int position) {

	}

	View.OnClickListener friendListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Friends friend = (Friends) v.getTag();
			friend.show(mActivity);
		}

	};

	private void bindFriend(ImageView imageView, Friends friends) {
		imageView.setTag(friends);
		imageView.setOnClickListener(friendListener);
	}

	/**
	 * Rows needed, rounded up: 7 friends give 7/3 = 2 plus 1 for the remainder, so 3 rows; an
	 * empty list gives 0.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (mList.size() != 0) {
			count = mList.size() / column;
			if (mList.size() % column != 0) {
				count = count + 1;
			}
		}
		return count;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		int[] objectId = { R.id.uesr01, R.id.uesr02, R.id.uesr03 };
		int[] avaterId = { R.id.avatar01, R.id.avatar02, R.id.avatar03 };
		int[] nameId = { R.id.name01, R.id.name02, R.id.name03 };

		User[] users = new User[3];
		View convertView;

		public ViewHolder(View convertView) {
			this.convertView = convertView;
		}

		/**
		 * Indexes past the three slots return null.
		 */
		public User getUser(int index) {
			if (index < users.length) {
				if (users[index] == null) {
					users[index] = new User(objectId[index], nameId[index],
							avaterId[index]);
				}
				return users[index];
			} else {
				return null;
			}
		}

		class User {
			int objectId;
			int nameId;
			int avaterId;

			View object;
			TextView name;
			ImageView avater;

			public User(int objectId, int nameId, int avaterId) {
				this.objectId = objectId;
				this.nameId = nameId;
				this.avaterId = avaterId;
			}

			public View getObject() {
				if (object == null) {
					object = convertView.findViewById(objectId);
				}

				return object;
			}

			public TextView getName() {
				if (name == null) {
					name = (TextView) convertView.findViewById(nameId);
				}

				return name;
			}

			public ImageView getAvatart() {
				if (avater == null) {
					avater = (ImageView) convertView.findViewById(avaterId);
				}

				return avater;
			}

		}
	}

	@Override
	protected ArrayList<Friends> handleData(Object results) {
		ArrayList<Friends> array = new ArrayList<Friends>();

		Object[] listInfo = (Object[]) results;

		for (Object info : listInfo) {

			// Each element is cast to a HashMap. last_activity is converted by TimeZoneOperate and
			// written back before Friends reads the map, and a missing last_activity throws on
			// toString.
			HashMap<String, Object> temp = (HashMap<String, Object>) info;

			String lastLogin = TimeOperator
					.TimeZoneOperate(temp.get("last_activity").toString(),
							true);
			temp.put("last_activity", lastLogin);
			Friends friends = new Friends(temp);

			array.add(friends);
		}

		return array;
	}

	/**
	 * Returns this class's own perpage, 9, which the base copies into its perpage before calling
	 * getParams.
	 */
	@Override
	protected int getPerpage() {
		return perpage;
	}

	@Override
	protected Object[] getParams() {
		// Next page after the friends already held: 18 friends give 18/9 + 1 = page 3.
		int page = mList.size() / perpage + 1;

		Object[] params = new Object[] { getUser(), getPassword(), getUser(),
				page, perpage };

		return params;
	}

	@Override
	protected String getMethod() {
		return "sns.getFriends";
	}

	@Override
	protected String getURL() {
		return AllInfoInterface.URL_SNS;
	}

}
