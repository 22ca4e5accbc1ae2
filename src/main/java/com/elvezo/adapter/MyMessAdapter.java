/*
 * Shows the signed-in user's notifications in a list and acts on them, using rows that are
 * string-keyed maps. getMethod, getURL and getParams describe the "sns.getNotifications" XML-RPC
 * call, and handleData turns its Object[] result into rows. bindView picks the title, detail text
 * and avatar from each row's "action" value, and ViewOnClick dispatches a tap on that same value.
 * Friend-request replies and deletions go through handleNotification, which makes an XML-RPC call
 * and, on its result, posts the row to _handler_remove to drop it. The fields title, message,
 * method and toastMsg are shared between ViewOnClick, its dialog listeners and the subclass.
 */
package com.elvezo.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.Entity.Coupon;
import com.elvezo.Entity.Friends;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.ConfirmDialog;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.coupon.CollectCoupon;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.Network;
import com.elvezo.byme.util.TimeOperator;
import com.elvezo.comment.CommentCouponActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;
import org.caltetec.android.XMLRPCThread;

public class MyMessAdapter extends ListBaseAdapter<HashMap<String, Object>> {

	/**
	 * Possible values of a row's "action" entry; bindView, ViewOnClick and listViewOnLongClick
	 * branch on them with equals, so an unknown action falls through every branch.
	 */
	protected static final String ASSOC_COUPON_RESERVED = "assoc_coupon_reserved";

	protected static final String ILLEGAL_FIELD = "illegal_field";

	protected static final String USEC_COUPON = "used_coupon";

	protected static final String USER_ENABLED = "user_enabled";

	protected static final String USER_DISABLED = "user_disabled";

	protected static final String FRIEND_REQUEST = "friendship_request";

	/**
	 * Sent as the fourth parameter of sns.getNotifications by getParams.
	 */
	protected int mScope;
	
	/**
	 * One listener shared by every avatar. openFriends stores the row map as the view's tag, and
	 * this listener reads it back to build a Friends from the "who" and "name" entries. When no
	 * network is available it only shows a toast.
	 */
	protected View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (Network.getInstance(context).isAvailable()) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> data = (HashMap<String, Object>) v
						.getTag();
				Friends friend = new Friends();
				friend.username = data.get("who").toString();
				friend.nickname = data.get("name").toString();
				friend.show(context);
			} else {
				Toast.makeText(context, "对不起,网络暂时不通畅!", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	public MyMessAdapter(ViewListData<HashMap<String, Object>> view, int scope) {
		super(view);
		mScope = scope;
	}

	void testAssocCouponReserved(ArrayList<HashMap<String, Object>> list) {
		HashMap<String, Object> m1 = new HashMap<String, Object>();
		m1.put("notification_id", "2156");
		m1.put("action", "assoc_coupon_reserved");
		m1.put("time_created", "2012-08-17 08:46:29");
		Object[] couponNames = new Object[3];
		couponNames[0] = "优惠1";
		couponNames[1] = "优惠2";
		couponNames[2] = "优惠3";
		m1.put("coupon_names", couponNames);
		list.add(m1);
	}

	/**
	 * A new row layout is inflated only when no recycled view is offered, and its child views are
	 * looked up once and cached in a ViewHolder kept as the tag. Every call then rebinds through
	 * bindView, so a recycled view never shows stale data.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_message, parent,
					false);
			viewHolder = new ViewHolder();

			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.details = (TextView) convertView
					.findViewById(R.id.details);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.time_create);
			viewHolder.blavatar = (ImageView) convertView
					.findViewById(R.id.avatar);
			viewHolder.event = convertView.findViewById(R.id.event);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		bindView(viewHolder, position);
		return convertView;
	}

	protected void bindView(ViewHolder viewHolder, int position) {
		// The avatar source starts as the app icon resource id, an Integer. A friend request can
		// replace it with a thumbnail URL, a String, and the type check further down chooses how
		// it is loaded.
		Object o = R.drawable.app_icon;
		HashMap<String, Object> itemData = mData.get(position);
		if (itemData != null) {
			String typeMsg = "";// 根据活动的类型显示消息
			String title = "系统消息";// 根据活动的类型显示消息
			String time = TimeOperator.TimeZoneOperate(
					(String) itemData.get("time_created"), true);
			String action = (String) itemData.get("action");
			// Reset on each bind because a friend request without a comment hides this view, and
			// the view may be recycled for another row.
			viewHolder.details.setVisibility(View.VISIBLE);
			if (FRIEND_REQUEST.equals(action)) {//添加好友
				String name = "xx";
				if (itemData.get("sender") != null) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> sender = (HashMap<String, Object>) itemData
							.get("sender");
					if (sender.get("nickname") != null) {
						name = (String) sender.get("nickname");
					}
					if (sender.get("thumb_image") != null) {
						o = (String) sender.get("thumb_image");
					}
				}
				title = name + "要求加你为好友";

				if (itemData.get("comment") != null) {
					typeMsg = itemData.get("comment").toString();
				} else {
					viewHolder.details.setVisibility(View.GONE);
				}
				openFriends(viewHolder.blavatar, itemData);
			} else if (ILLEGAL_FIELD.equals(action)) {//屏蔽内容非法
				// The numeric "field" code chooses which kind of blocked content is named, from 1
				// to 5; any other code leaves the detail text empty.
				switch (Integer.valueOf(itemData.get("field").toString())) {

				case 1:
					typeMsg = "由于某些原因您的昵称已被屏蔽";
					break;
				case 2:
					typeMsg = "由于某些原因您的个人签名已被屏蔽";
					break;
				case 3:
					typeMsg = "由于某些原因您的头像已被屏蔽";
					break;
				case 4:
					typeMsg = "由于某些原因您的某次签到已被屏蔽";
					break;
				case 5:
					typeMsg = "由于某些原因您的某次推荐描述已被屏蔽";
					break;
				default:
					break;
				}
			} else if (USER_DISABLED.equals(action)) {
				typeMsg = "您的账户目前处于被审核状态，部分功能将无法使用";
			} else if (USER_ENABLED.equals(action)) {
				typeMsg = "您的账户已审核完毕，可以正常使用";
			} else if (USEC_COUPON.equals(action)) {//使用优惠券
				String coupon_name = (String) itemData.get("coupon_name");
				typeMsg = "亲，这次使用优惠券(" + coupon_name + ")的体验还好吗？快把您的体验分享出来吧！";
			} else if (ASSOC_COUPON_RESERVED.equals(action)) {//绑定优惠券
				// Joins the non-null names with ";". For example, {"A", null, "B"} gives "A;B",
				// and a missing array gives an empty string.
				Object[] coupons = (Object[]) itemData.get("coupon_names");
				StringBuffer couponNames = new StringBuffer();
				if (coupons != null) {
					for (int i = 0; i < coupons.length; i++) {
						if (coupons[i] != null) {
							if (couponNames.length() > 0) {
								couponNames.append(";");
							}
							couponNames.append(coupons[i]);
						}
					}
				}
				typeMsg = "恭喜你获得优惠券 " + couponNames + ",你可以到收藏去看看！";
			}
			viewHolder.title.setText(title);
			viewHolder.details.setText(typeMsg);
			// Shows the time converted at the top of this method relative to the current time.
			viewHolder.time.setText(TimeOperator.getTime(
					TimeOperator.getCurrentTime(), time));
			// An empty thumbnail string falls back to the default avatar. An Integer is a drawable
			// resource id.
			if (o instanceof String) {
				if (StringUtils.isNotEmpty((String) o)) {
					setViewImage(viewHolder.blavatar, (String) o);
				} else {
					viewHolder.blavatar
							.setImageResource(R.drawable.activity_default_avatar);
				}
			} else if (o instanceof Integer) {
				viewHolder.blavatar.setImageResource((Integer) o);
			}

			// A new listener is set on each bind so that a recycled row always reports the
			// position it now shows.
			viewHolder.event.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ViewOnClick(position);
				}
			});
		}
	}
	/**
	 * Keeps the row on the view so the shared clickListener can find the sender.
	 */
	protected void openFriends(View v, HashMap<String, Object> data) {
		v.setTag(data);
		v.setOnClickListener(clickListener);
	}
	/**
	 * Reads the row from mList rather than mData. For a friend request it fills the shared fields
	 * first, because the dialog's listeners pass method and toastMsg on when a button is pressed.
	 */
	public void ViewOnClick(int position) {
		HashMap<String, Object> data = mList.get(position);
		Object action = data.get("action");
		if (FRIEND_REQUEST.equals(action)) {//添加好友
			title = "好友请求";
			message = "是否同意添加好友";
			method = "sns.friendshipResponse";
			toastMsg = "好友添加成功";
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
			dialogBuilder.setTitle(title);
			dialogBuilder.setMessage(message);
			dialogBuilder.setPositiveButton(context.getResources().getText(
					R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Code 0 accepts the request and code 1 declines it; both use
					// sns.friendshipResponse.
					handleNotification(0, position, method, toastMsg);
				}

			});
			dialogBuilder.setNegativeButton("拒绝",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							handleNotification(1, position, method, "");
						}
					});
			dialogBuilder.setCancelable(true);
			dialogBuilder.create().show();
		} else if (ILLEGAL_FIELD.equals(action)) {//屏蔽内容
		} else if (ASSOC_COUPON_RESERVED.equals(action)) {//关联优惠券
			context.startActivity(new Intent(context, CollectCoupon.class));
		} else if (USEC_COUPON.equals(action)) {//使用优惠券
			// A missing store or coupon id is sent as "0" to the comment screen.
			String store_id = null, coupon_id = null;
			if (data.get("store_id") != null)
				store_id = data.get("store_id").toString();
			if (data.get("coupon_id") != null)
				coupon_id = data.get("coupon_id").toString();
			String coupon_name = (String) data.get("coupon_name");
			Coupon coupon = new Coupon();
			coupon.store_id = StringUtils.defaultString(store_id, "0");
			coupon.id = StringUtils.defaultString(coupon_id, "0");
			coupon.name = coupon_name;
			context.startActivity(new Intent(context, CommentCouponActivity.class)
					.putExtra("Coupon", coupon));
		}
	}

	/**
	 * Asks for confirmation before deleting. A friend request is deleted through code 1, which
	 * also sends the "0" flag and shows no toast; any other row uses code 2, which sends only the
	 * notification id and shows the toast.
	 */
	@Override
	public void listViewOnLongClick(final int position) {
		final ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.setTitle("消息提示");
		dialog.setContent("删除该消息？");
		dialog.show();
		dialog.setConfirmButtonOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (FRIEND_REQUEST.equals(mList.get(position).get("action"))) {
					handleNotification(1, position, "sns.deleteNotification",
							"成功删除消息");
				} else {
					handleNotification(2, position, "sns.deleteNotification",
							"成功删除消息");
				}
			}
		});
	}

	@Override
	protected ArrayList<HashMap<String, Object>> handleData(Object object) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		if (object instanceof Object[]) {
			Object[] temp = (Object[]) object;
			list.addAll(new ArrayList(Arrays.asList(temp)));
		}
		return list;
	}

	@Override
	protected Object[] getParams() {
		// The user name is sent twice: first as the login credential together with the password,
		// and then as the user whose notifications are fetched.
		Object[] params = new Object[] { getUser(), getPassword(), getUser(),
				mScope };
		return params;
	}

	@Override
	protected String getMethod() {
		return "sns.getNotifications";
	}

	@Override
	protected String getURL() {
		return AllInfoInterface.URL_SNS;
	}

	@Override
	public boolean hasMore() {
		return false;
	}

	/**
	 * State shared between ViewOnClick, its dialog listeners and MyMessageFriendsAdapter, which
	 * sets method itself.
	 */
	String title = "";
	String message = "";
	String method = "";
	String toastMsg = "";

	/**
	 * which chooses the request: 0 sends the notification id with "1", 1 sends it with "0", and 2
	 * sends only the id. Any other value sends nothing. The row is captured before the
	 * asynchronous call, and the handler removes that object rather than an index, so rows that
	 * shift in the meantime do not cause the wrong one to be dropped.
	 */
	protected void handleNotification(int which, final int position,
			final String method, final String toastMsg) {
		Object[] params;
		final HashMap<String, Object> row = mList.get(position);

		switch (which) {
		case 0:// 同意好友请求，删除消息
			params = new Object[] { getUser(), getPassword(),
					mList.get(position).get("notification_id"), "1" };
			XMLRPCThread xmlrpcThread = new XMLRPCThread(context, method,
					AllInfoInterface.URL_SNS) {

				@Override
				protected void onResult(Object result) {
					Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT)
							.show();
					_handler_remove.obtainMessage(position, row).sendToTarget();
				}
			};
			xmlrpcThread.call(params);
			break;
		case 1:// 拒绝好友请求，删除消息
			params = new Object[] { getUser(), getPassword(),
					mList.get(position).get("notification_id"), "0" };
			xmlrpcThread = new XMLRPCThread(context, method,
					AllInfoInterface.URL_SNS) {

				@Override
				protected void onResult(Object result) {
					_handler_remove.obtainMessage(position, row).sendToTarget();
				}
			};
			xmlrpcThread.call(params);
			break;
		case 2:// 删除单条消息
			params = new Object[] { getUser(), getPassword(),
					mList.get(position).get("notification_id") };
			xmlrpcThread = new XMLRPCThread(context, method,
					AllInfoInterface.URL_SNS) {

				@Override
				protected void onResult(Object result) {
					Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT)
							.show();
					_handler_remove.obtainMessage(position, row).sendToTarget();
				}
			};
			xmlrpcThread.call(params);
		}

	}

	/**
	 * msg.obj carries the row to remove. User info is refreshed before the row is dropped
	 * and the list redrawn.
	 */
	private Handler _handler_remove = new Handler() {
		public void handleMessage(Message msg) {
			LoginUser.getInstance().updateUserInfo(mActivity);
			mList.remove(msg.obj);
			notifyDataSetChanged();
		}
	};

	/**
	 * Caches the child views of one item_message row.
	 */
	class ViewHolder {
		public TextView title = null;
		public TextView details = null;
		public TextView time = null;
		public ImageView blavatar = null;
		public View event = null;
	}
}
