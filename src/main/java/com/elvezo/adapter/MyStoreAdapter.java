/*
 * Lists the stores returned by the paged "sns.getMyStores" XML-RPC call for mUsername, turning
 * each result map into a Store marked as one of the user's own. Each row shows a two-digit number,
 * the store's name and address, and its coupon, event and follower counts. Tapping the row
 * background shows the store. Three shortcut views open StoreListActivity on the tab index stored
 * in their tag. The Store being shown is passed to listeners through view tags and the
 * JumpToTargetOnClickListener instance.
 */
package com.elvezo.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvezo.Entity.Store;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.nearby.StoreListActivity;
import com.elvezo.byme.util.AllInfoInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

public class MyStoreAdapter extends ListDataAdapter<Store> {

	/**
	 * The user whose stores are requested, sent as the third call parameter.
	 */
	String mUsername;
	View.OnClickListener mListViewOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Store store = (Store) v.getTag();
			store.show(mActivity);
		}
	};

	/**
	 * this(view) runs first, and it sets mUsername to the logged-in user, because the field is
	 * still null at that point. The given username then overwrites it, so passing null leaves
	 * mUsername null.
	 */
	public MyStoreAdapter(ViewListData<Store> view, String username) {
		this(view);
		mUsername = username;
	}

	public MyStoreAdapter(ViewListData<Store> view) {
		super(view);
		if (mUsername == null) {
			mUsername = getUser();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_store, parent,
					false);
			holder = getViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(position, holder);
		return convertView;
	}

	void bindView(int position, ViewHolder holder) {
		String index;
		// Pads to two digits for the first nine rows: position 0 shows "01", position 8 shows "09"
		// and position 9 shows "10".
		if (position < 9) {
			index = "0" + (position + 1);
		} else {
			index = "" + (position + 1);
		}
		holder.mNumber.setText(index);
		Store store = getItem(position);
		// A missing count is shown as "0".
		String coupon_num = StringUtils.defaultString(store.coupon_num, "0");
		String num_storeevents = StringUtils.defaultString(
				store.num_storeevents, "0");
		String num_followers = StringUtils.defaultString(store.num_followers,
				"0");
		holder.mName.setText(store.name);
		holder.mAddress.setText(store.address);
		holder.mCouponNumber.setText(coupon_num);
		holder.mActivityNumber.setText(num_storeevents);
		holder.mFollowNumber.setText(num_followers);
		holder.mBackground.setTag(store);
		holder.mBackground.setOnClickListener(mListViewOnClick);

		// A new listener per bind fixes the store this row shows. The tab index is kept on each
		// view instead, so one listener serves all three views.
		JumpToTargetOnClickListener jumpListener = new JumpToTargetOnClickListener(
				store);

		View[] views = { holder.mStoreActivity, holder.mStoreCoupon,
				holder.mStoreFollowed };

		// Paired by position with views: activity goes to tab 0, coupon to tab 1 and followed to
		// tab 3.
		int[] tabNums = { 0, 1, 3 };

		for (int i = 0; i < views.length; i++) {
			views[i].setOnClickListener(jumpListener);
			views[i].setTag(tabNums[i]);
		}
	}

	public ViewHolder getViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.mName = (TextView) convertView.findViewById(R.id.name);
		holder.mAddress = (TextView) convertView.findViewById(R.id.address);
		holder.mCouponNumber = (TextView) convertView
				.findViewById(R.id.coupon_number);
		holder.mActivityNumber = (TextView) convertView
				.findViewById(R.id.activity_number);
		holder.mFollowNumber = (TextView) convertView
				.findViewById(R.id.follow_number);

		holder.mBackground = convertView.findViewById(R.id.item_background);
		holder.mStoreCoupon = convertView.findViewById(R.id.view_store_coupon);
		holder.mStoreActivity = convertView
				.findViewById(R.id.view_store_activity);
		holder.mStoreFollowed = convertView
				.findViewById(R.id.view_store_followed);
		holder.mNumber = (TextView) convertView.findViewById(R.id.number);
		return holder;
	}

	static class ViewHolder {
		TextView mName;
		TextView mAddress;
		TextView mCouponNumber;
		TextView mActivityNumber;
		TextView mFollowNumber;
		TextView mNumber;
		View mBackground;
		View mStoreCoupon;
		View mStoreActivity;
		View mStoreFollowed;
	}

	public void listViewOnClick(int position) {

	}

	@Override
	protected ArrayList<Store> handleData(Object object) {
		ArrayList<Store> list = new ArrayList<Store>();
		// The result is cast to Object[] without a check. Elements that are not maps are skipped,
		// and every Store built here is flagged as the user's own.
		Object[] temp = (Object[]) object;
		for (Object o : temp) {
			if (o instanceof HashMap) {
				HashMap<String, Object> storeData = (HashMap<String, Object>) o;
				Store store = new Store(storeData);
				store.isMyStore = true;
				list.add(store);
			}
		}
		return list;
	}

	@Override
	protected Object[] getParams() {
		// Converts the running offset to a 1-based page number. For example, offset 20 with
		// perpage 10 gives page 3.
		int page = offset / perpage + 1;
		Object[] params = new Object[] { getUser(), getPassword(), mUsername,
				page, perpage };
		return params;
	}

	@Override
	protected String getMethod() {
		return "sns.getMyStores";
	}

	@Override
	protected int getPerpage() {
		return perpage;
	}

	@Override
	protected String getURL() {
		return AllInfoInterface.URL_SNS;
	}

	class JumpToTargetOnClickListener implements View.OnClickListener {

		Store store;

		public JumpToTargetOnClickListener(Store store) {
			this.store = store;
		}

		public void onClick(View v) {
			// The tag set in bindView, one of 0, 1 or 3.
			int index = ((Integer) v.getTag()).intValue();
			mActivity.startActivity(new Intent(mActivity,
					StoreListActivity.class).putExtra("store", store)
					.putExtra("index", index));
		}
	}
}
