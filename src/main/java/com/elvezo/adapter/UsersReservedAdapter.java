/*
 * Lists the users who reserved a coupon at a store, keeping Friends objects rather than raw maps.
 * handleData turns each returned map into a Friends after converting its last_activity time.
 * getUser reads the avatar, nickname and that time back out, and getFriend returns the stored
 * object as it is.
 */
package com.elvezo.adapter;

import com.elvezo.Entity.Friends;
import com.elvezo.autoupdate.BymeConfig;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.TimeOperator;

import java.util.ArrayList;
import java.util.HashMap;

public class UsersReservedAdapter extends UserAdapter<Friends> {

	protected static final String TAG = "UsersReservedAdapter";
	String mStoreId;
	String mCouponId;
	public UsersReservedAdapter(ViewListData<Friends> view, 
			String storeId,String couponId) {
		super(view);
		mStoreId = storeId;
		mCouponId = couponId;
	}

	@Override
	public Friends getFriend(int position) {
		return mList.get(position);
	}
	
	@Override
	protected User getUser(int position) {
		Friends friend = getFriend(position);
		
		User user = new User();
		user.avatar = friend.avatar;
		user.name = friend.nickname;
		user.action = TimeOperator.getTime(TimeOperator.getCurrentTime(), friend.last_activity) + " " + "最后登录！";
		return user;
	}

	@Override
	protected ArrayList<Friends> handleData(Object object) {
		// object 转换
		ArrayList<Friends> list = new ArrayList<Friends>();
		// The response must be an array of maps that each hold last_activity. A non-array throws
		// ClassCastException, and a missing key throws NullPointerException.
		Object[] objs = (Object[]) object;
		for(Object obj:objs) {
			HashMap<String,Object> map = (HashMap<String, Object>) obj;
			String last_activity = TimeOperator.TimeZoneOperate(map.get("last_activity").toString(), true);
			// The converted time is written back into the map, so Friends and later getUser calls
			// use it.
			map.put("last_activity", last_activity);
			Friends friend = new Friends(map);
			list.add(friend);
		}
		return list;
	}

	@Override
	protected Object[] getParams() {
		int page = mList.size()/perpage + 1;
		// A zero offset overrides the computed page, so that request asks for page 1.
		if(offset==0) page = 1;
		// Besides the paging values, the call sends the store and coupon ids and the device type
		// and id read from the activity.
		Object[] params = new Object[]{
				LoginUser.getInstance().getUser(),LoginUser.getInstance().getPwd(),
				mStoreId,
				mCouponId,
				page,perpage,
				BymeConfig.getDevice_type_id(mActivity),
				BymeConfig.getDeviceID(mActivity)
		};
		return params;
	}

	@Override
	protected String getMethod() {
		return "sns.getUsersReserved";
	}

	@Override
	protected String getURL() {
		return AllInfoInterface.URL_SNS;
	}

}
