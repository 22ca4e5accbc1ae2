/*
 * Shows third-party friend suggestions and lets the user send friend requests. The getMethod,
 * getURL and getParams overrides describe the sns.getThirdPartyFriends request, and handleData
 * turns the returned Object[] of maps into Friends with a converted last_activity. getView reuses
 * row views through ViewHolder, and bindView points each add button at a dialog that collects a
 * note before sns.addFriend is sent. A successful request marks both the friend and its button as
 * added.
 */
package com.elvezo.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.Entity.Friends;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.TimeOperator;
import com.elvezo.customview.BymeTextWatcher;
import com.elvezo.customview.DialogMethod;

import java.util.ArrayList;
import java.util.HashMap;

import org.elvezo.android.R;
import org.caltetec.android.XMLRPCThread;

public class AddFriendsAdapter extends ListDataAdapter<Friends> {

	/**
	 * Note typed in the request dialog; each confirm overwrites it.
	 */
	String comment = "";
	public AddFriendsAdapter(ViewListData<Friends> view) {
		super(view);
	}
	public AddFriendsAdapter(ViewListData<Friends> view, AbsListView absListView) {
		super(view, absListView);
	}
	
	/**
	 * The type is sent as the third argument of the list request.
	 */
	public AddFriendsAdapter(ViewListData<Friends> view,String type) {
		
		super(view);
		mType = type;
	}

	@Override
	public void listViewOnClick(int position) {
		Friends friend=getItem(position);
		friend.show(mActivity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Views are inflated and looked up only for new rows; recycled rows reuse the holder kept
		// in their tag.
		if(convertView==null)
		{
			convertView=mInflater.inflate(R.layout.item_add_friend, parent,false);
			holder = getViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder) convertView.getTag();
		}
		bindView(position, holder);
		
		return convertView;
	}

	public void bindView(int position, ViewHolder holder)
	{
		Friends friends = getItem(position);
		holder.name.setText(friends.nickname);
		holder.autograph.setText(friends.last_activity);
		updataImageView(holder.avatar, friends.avatar);
		// The tag carries the Friends object, so the single shared click listener knows which
		// friend was tapped.
		holder.addFriend.setTag(friends);
		holder.addFriend.setOnClickListener(addFriendOnClick);
		// Rows are recycled, so both branches set clickability and background; otherwise a reused
		// row would keep the previous friend's state.
		if (!friends.is_friend) 
		{
			holder.addFriend.setClickable(true);
			holder.addFriend.setBackgroundResource(R.drawable.add_friend_selector);
		} 
		else 
		{
			holder.addFriend.setClickable(false);
			holder.addFriend.setBackgroundResource(R.drawable.add_friend_press);
		}
	}


	View.OnClickListener addFriendOnClick = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			Friends friend =(Friends) v.getTag();
			Log.v("ListData", "发起添加好友请求");
			add(friend, v);

		}
	};
	
	class ViewHolder 
	{
		ImageView avatar;
		TextView name;
		TextView autograph;
		View addFriend;
	}

	public ViewHolder getViewHolder(View convertView)
	{
		ViewHolder holder = new ViewHolder();
		holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.autograph = (TextView) convertView.findViewById(R.id.autograph);
		holder.addFriend = convertView.findViewById(R.id.add);
		return holder;
	}
	
	public void add(final Friends friend, final View v) 
	{
		View dialogLayout = LayoutInflater.from(mActivity).inflate(R.layout.input_autograph, null);
		final EditText text_meassage = (EditText) dialogLayout.findViewById(R.id.edit_autograph);
		text_meassage.setHint("对他说点什么，更容易通过申请哦");
		TextView check_len = (TextView) dialogLayout.findViewById(R.id.text_autograph_len);
		// The counter starts from the current text length, for example "0/30", and the watcher is
		// given the same limit of 30.
		check_len.setText(text_meassage.getText().length() + "/" + 30);
		text_meassage.addTextChangedListener(new BymeTextWatcher(mActivity,text_meassage,check_len,30));
		AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle("好友申请").setIcon(android.R.drawable.ic_dialog_info)
		.setView(dialogLayout).setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						comment = text_meassage.getText().toString();
						addfriend(friend, comment, v);
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
	}
	
	private void addfriend(final Friends friend, String comment, final View v) {
		
		final AlertDialog dialog = DialogMethod.createToastDialog(mActivity,"请求已发出,请等待...");
		
		// Arguments in order: user, password, target username, 0, and the typed note.
		Object[] params = {getUser(), getPassword(), friend.username, 0, comment };
		XMLRPCThread xmlrpcThread = new XMLRPCThread(mActivity, "sns.addFriend", AllInfoInterface.URL_SNS){
				// On success the tapped button is disabled and friend.is_friend is set, so
				// bindView shows the row as added when it is bound again.
				@Override
				protected void onResult(Object result) {
					AddFriendsAdapter.this.showToast("已发出好友申请,请等待对方确认");
					v.setClickable(false);
					v.setBackgroundResource(R.drawable.add_friend_press);
					friend.is_friend = true;
					}
				@Override
				protected void onErrorCode(int errorCode, String msg) {
					AddFriendsAdapter.this.showToast(msg);
					}
				@Override
				protected void onFinish() {
					dialog.cancel();
					}
				};
				xmlrpcThread.call(params);

	}

	private void showToast(String info) {
		Toast.makeText(mActivity, info, Toast.LENGTH_LONG).show();
	}

	@Override
	protected ArrayList<Friends> handleData(Object object) 
	{
		ArrayList<Friends> list = new ArrayList<Friends>();
		// Each map's last_activity string is converted by TimeOperator.TimeZoneOperate and written
		// back into the map before the Friends object is built.
		for (Object item : (Object[]) object) 
		{
			HashMap<String, Object> hashentry = (HashMap<String, Object>) item;
			String time = TimeOperator.TimeZoneOperate(hashentry.get("last_activity").toString(), true);
			hashentry.put("last_activity", time);
			list.add(new Friends(hashentry));
		}
		return list;
	}

	@Override
	protected int getPerpage() 
	{
		return perpage;
	}
	
	String mType;
	@Override
	protected Object[] getParams()
	{
		return new Object[]{ getUser(), getPassword(),mType};
	}
	
	@Override
	protected String getMethod()
	{
		return "sns.getThirdPartyFriends";
	}
	
	@Override
	protected String getURL()
	{
		return AllInfoInterface.URL_SNS;
	}

	@Override
	public boolean hasMore()
	{
		return false;
	}


}
