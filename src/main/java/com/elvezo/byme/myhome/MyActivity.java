/*
 * A tab list of the user's own activity items built on MyHomeTabList. onCreate wires three
 * buttons: two of them return a tab name through setResult and finish, and the third opens
 * SearchFriends. The adapter hides the avatar on each row and offers deletion on long press after
 * a confirm dialog. onRestart reloads the list once after an account switch.
 */
package com.elvezo.byme.myhome;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elvezo.adapter.ActivityAdapter;
import com.elvezo.adapter.ListData;
import com.elvezo.byme.app.ConfirmDialog;
import com.elvezo.byme.app.ViewListData;

import java.util.HashMap;

import org.elvezo.android.R;

public class MyActivity extends MyHomeTabList<HashMap<String, Object>>{

	public MyActivity(Context context, View layout, ViewGroup container) {
		super(context, layout, container);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		View goNearbyBtn = mActivity.findViewById(R.id.goNearby);
		goNearbyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The string passed to setResult names the tab the caller should show after this
				// screen closes.
				setResult("NearbyTab");
				finish();
			}
		});
		
		View goCouponBtn = mActivity.findViewById(R.id.goCoupon);
		goCouponBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult("CouponTab");
				finish();
			}
		});
		
		View goSearchFriendBtn = mActivity.findViewById(R.id.goSearchFriend);
		goSearchFriendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent searchFriend = new Intent(mActivity, SearchFriends.class);
				mActivity.startActivity(searchFriend);
			}
		});
	}
	
	@Override
	public String getTitleName() {
		return "我的动向";
	}

	@Override
	public ListData<HashMap<String, Object>> getCurrentAdapter(
			ViewListData<HashMap<String, Object>> viewListData) {
		return new ActivityAdapter(viewListData, getListView(), -1) {
			@Override
			public ViewHolder getViewHolder(View view) {
				// The avatar layout is hidden on each row before the base class builds its holder
				// from the view.
				View avatarImageView = view.findViewById(R.id.avatar_layout);
				avatarImageView.setVisibility(View.GONE);
				return super.getViewHolder(view);
			}
			@Override
			public void listViewOnLongClick(final int position) {
				ConfirmDialog confirmDialog = new ConfirmDialog(context);
				confirmDialog.setTitle("消息提示");
				confirmDialog.setContent("删除该动态？");
				confirmDialog.show();
				confirmDialog.setConfirmButtonOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteMyActivity(position);
					}
				});
			}
		};
	}

	@Override
	public View getNoDataView() {
		return mActivity.findViewById(R.id.noData);
	}

	@Override 
	public void onRestart() {
		// The flag is cleared right after the refresh, so later restarts do not reload; the
		// refresh happens before super.onRestart.
		if(switchingAccounts) {
			onRefresh(); 
			switchingAccounts = false;
		}
		
		super.onRestart();
	}	
}
