/*
 * Shows another user's home page for the Friends object passed in the launching Intent under
 * "Friend", and fetches that user's home data over Thrift when thriftRPCClient.isEnable() is true,
 * or over an XML-RPC thread otherwise. Both fetch paths end the same way: store the reply in
 * myFriendData, fill the counts and profile text, load the avatar, then set the friendship button.
 * The button's label and listener switch among edit-profile, add-friend and remove-friend, and the
 * add and remove requests choose their transport again when they run. All listeners are built in
 * onCreate before getFriendInfo is called, so they exist by the time setFriendshipButton attaches
 * one. Tapping the activity, friend, store or badge counts opens a list page for this user.
 */
package com.elvezo.byme.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.Entity.Friends;
import com.elvezo.Entity.MyHome;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.BaseDialog;
import com.elvezo.byme.app.TwoButtonDialog;
import com.elvezo.byme.myhome.ChangeMyInfo;
import com.elvezo.byme.title.TitleWithReturn;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.ImageOperator;
import com.elvezo.customview.BymeTextWatcher;
import com.elvezo.customview.DialogMethod;
import com.elvezo.thrift.UserInfo;
import com.elvezo.thrift.thriftClient;
import com.elvezo.thrift.thriftRPCClient;
import com.elvezo.util.errlog.MyLog;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TException;
import org.elvezo.android.R;
import org.caltetec.android.XMLRPCThread;

public class FriendPage extends Activity {
	public static final String TAG = "BuddyPage";

	/** 好友头像 */
	private ImageView avatar;

	/** 等级显示文字框 */
	private TextView levelText;

	/** 分数显示文字框 */
	private TextView gradeText;

	/** 用户名显示文字框 */
	private TextView usernameText;

	/** 个性签名显示文字 */
	private TextView autographText;

	/** 好友关系按钮 */
	private Button buttonfriend;

	/**
	 * The add-friend dialog, reassigned on each add tap and kept so onKeyDown can dismiss it; the
	 * remove dialog is a local and is not stored here.
	 */
	private AlertDialog dialog;

	/** 显示好友信息显示页面 */
	View.OnClickListener friendInfo_listener = null;

	/** 添加好友监听器 */
	View.OnClickListener addfriend_listener = null;

	/** 解除朋友关系监听器 */
	View.OnClickListener removefriend_listener = null;

	/** 修改个人信息 */
	View.OnClickListener changeinfo_listener = null;

	/**
	 * The five count strings, in the same order as TextsForButton; upDateUI must fill this before
	 * setText reads it.
	 */
	private String[] list_array;

	/**
	 * Views for the activity, friend, store, notification and badge counts; upDateUI fills
	 * list_array in this same index order.
	 */
	private int[] TextsForButton = new int[]{R.id.activity_text, R.id.friend_text, R.id.store_text, R.id.notification_text, R.id.badge_text};

	/** 确定当前用户是否是本人 */
	Boolean myself = false;

	/** 填写中的好友申请 */
	String comment = "";

	/** 得到当前用户信息 */
	LoginUser loginUser = LoginUser.getInstance();

	/** 好友的主页数据 */
	MyHome myFriendData = new MyHome();
	/**
	 * The page's subject; its username is the key sent with every request on this page.
	 */
	Friends friend;

	@Override
	public void onCreate(Bundle icicle) {
		// The theme is set before super.onCreate so it is in place before the window and content
		// view are created.
		setTheme(android.R.style.Theme_Light_NoTitleBar);
		super.onCreate(icicle);
		setContentView(R.layout.buddypage);

		View btn_homepage_trend = findViewById(R.id.activity);
		View btn_homepage_friends = findViewById(R.id.friend);
		View btn_homepage_shops = findViewById(R.id.store);
		View btn_homepage_message = findViewById(R.id.notification);
		View btn_homepage_badges = findViewById(R.id.badge);

		// One listener serves all five count areas; switchButton picks the target page from the
		// view id.
		MyOnClick onClickListener = new MyOnClick();
		btn_homepage_trend.setOnClickListener(onClickListener);
		btn_homepage_friends.setOnClickListener(onClickListener);
		btn_homepage_shops.setOnClickListener(onClickListener);
		btn_homepage_message.setOnClickListener(onClickListener);
		btn_homepage_badges.setOnClickListener(onClickListener);

		// The Intent must carry extras holding a Serializable Friends under "Friend"; without
		// extras getExtras returns null and this line throws.
		friend = (Friends) getIntent().getExtras().getSerializable("Friend");

		TitleWithReturn title = new TitleWithReturn(this);
		// String.valueOf turns a null nickname into "null"; a nickname of "Ann" gives the title
		// "Ann的主页".
		title.setTitle(new StringBuilder(String.valueOf(friend.nickname)).append("的主页").toString());

		autographText = (TextView) findViewById(R.id.autograph);
		levelText = (TextView) findViewById(R.id.level);
		gradeText = (TextView) findViewById(R.id.grade);
		usernameText = (TextView) findViewById(R.id.name);
		// Falls back to the username when the nickname is null or empty; upDateUI may replace this
		// once the server replies.
		if (StringUtils.isNotEmpty(friend.nickname)) {
			usernameText.setText(friend.nickname);
		} else {
			usernameText.setText(friend.username);
		}
		avatar = (ImageView) findViewById(R.id.avatar);
		friendInfo_listener = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(FriendPage.this, FriendInfo.class);
				Bundle buddy = new Bundle();
				buddy.putString("nickName", friend.nickname);
				buddy.putString("username", friend.username);
				intent.putExtras(buddy);
				FriendPage.this.startActivity(intent);
			}
		};

		buttonfriend = (Button) findViewById(R.id.friendship);
		addfriend_listener = new View.OnClickListener() {
			public void onClick(final View v) {
				// Disabling the button stops a second tap from opening another dialog; the
				// positive button, the negative button and the dismiss listener all re-enable it.
				v.setClickable(false);
				LayoutInflater pwInflater = getLayoutInflater();
				View dialogLayout = pwInflater.inflate(R.layout.input_autograph, (ViewGroup) findViewById(R.id.dialog));

				final EditText text_meassage = (EditText) dialogLayout.findViewById(R.id.edit_autograph);
				text_meassage.setHint("对他说点什么，更容易通过申请哦");
				TextView check_len = (TextView) dialogLayout.findViewById(R.id.text_autograph_len);
				// The counter starts from the input's length against a limit of 30, showing "0/30"
				// for the empty field.
				check_len.setText(new StringBuilder(String.valueOf(text_meassage.getText().length())).append("/").append(30).toString());
				text_meassage.addTextChangedListener(new BymeTextWatcher(FriendPage.this, text_meassage, check_len, 30));

				dialog = new AlertDialog.Builder(FriendPage.this).setTitle("好友申请").setIcon(android.R.drawable.ic_dialog_info).setView(dialogLayout)
														.setPositiveButton("确定", new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {
																v.setClickable(true);
																// The text is stored in the field because addfriend
																// and addfriendThrift both read comment, not a
																// parameter.
																comment = text_meassage.getText().toString();
																if (thriftRPCClient.isEnable()) {
																	addfriendThrift();
																} else {
																	addfriend();
																}
															}
														}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {
																v.setClickable(true);
															}
														}).create();
				// Dismissing by Back or by tapping outside hits neither button, so this listener
				// also re-enables the button in those cases.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface d) {
						v.setClickable(true);
					}
				});
				dialog.show();
			}
		};

		removefriend_listener = new View.OnClickListener() {
			public void onClick(final View v) {
				v.setClickable(false);
				// This local shadows the dialog field, so onKeyDown never sees the remove
				// confirmation.
				TwoButtonDialog dialog = new TwoButtonDialog(FriendPage.this);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface d) {
						v.setClickable(true);
					}
				});
				dialog.setTitle("消息提示");
				dialog.setContent("确定要解除好友关系？");
				dialog.setOneButton("确定");
				dialog.setTwoButton("取消");
				// Only the first button, labelled "确定", sends the removal, and it checks the
				// transport at the moment of the tap.
				dialog.setOneButtonListener(new BaseDialog.CallBack() {

					@Override
					public void call() {
						if (thriftRPCClient.isEnable()) {
							removeFriendThrift();
						} else {
							removeFriend();
						}
					}
				});
				dialog.show();
			}
		};

		// Opens ChangeMyInfo with no extras; setFriendshipButton attaches it only when myself is
		// true.
		changeinfo_listener = new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(FriendPage.this, ChangeMyInfo.class);
				FriendPage.this.startActivity(i);
			}
		};
		// 获取好友信息
		getFriendInfo();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes the add-friend dialog if it is showing, and still passes the key on to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (dialog != null) && dialog.isShowing()) {
			dialog.dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setText() {
		// A slot with neither bracket is shown as plain trimmed text; a slot with either bracket
		// goes to changeColor, so "好友(12)" shows the 12 in blue.
		for (int i = 0; i < TextsForButton.length; i++) {
			TextView t = (TextView) findViewById(TextsForButton[i]);
			if (list_array[i].trim().indexOf("(") == -1 && list_array[i].trim().indexOf(")") == -1) {
				t.setText(list_array[i].trim());
			} else {
				t.setText(changeColor(list_array[i].trim()));
			}
		}
	}

	/** 获取好友信息，根据是否使用thriftRPC选择函数 */
	private void getFriendInfo() {
		// The transport is checked on each call, so a change in isEnable affects the next fetch.
		if (thriftRPCClient.isEnable()) {
			getMyInfoThrift();
		} else {
			getMyInfo();
		}
	}

	private void getMyInfo() {
		// Positional arguments for sns.getMyInfo: the logged-in user, their password, then the
		// username of the user being viewed.
		Object[] params = new Object[]{loginUser.getUser(), loginUser.getPwd(), friend.username};
		// The waiting dialog is cancelled in onFinish; the Thrift path shows no dialog of its own
		// here.
		final AlertDialog dialog = DialogMethod.createToastDialog(this, "请求已发出,请等待...");

		XMLRPCThread xmlrpcThread = new XMLRPCThread(this, "sns.getMyInfo", AllInfoInterface.URL_SNS) {

			@Override
			protected void onResult(Object result) {
				// The reply is taken as a HashMap, and setParameter copies it into myFriendData
				// before any UI step reads that object.
				HashMap<?, ?> contentHash = (HashMap<?, ?>) result;
				myFriendData.setParameter(contentHash);
				// This order matters: upDateUI, loadAvatar and setFriendshipButton all read
				// myFriendData, which setParameter filled just above.
				upDateUI();
				loadAvatar(myFriendData.avatar);
				setFriendshipButton();
			}

			@Override
			protected void onFinish() {
				dialog.cancel();
			}
		};
		xmlrpcThread.call(params);
	}

	private void getMyInfoThrift() {
		// invoke makes the call, dataPreProcess screens the status code, and onResult applies the
		// data.
		new thriftRPCClient(this) {

			@Override
			public Object invoke(thriftClient tc) throws TException {
				return tc.getThriftClient().getMyInfo(loginUser.getUser(), loginUser.getPwd(), friend.username);
			}

			@Override
			public Object dataPreProcess(Object result) {
				UserInfo myInfo = (UserInfo) result;
				// Any status other than 200 is returned as an Integer in place of the UserInfo, so
				// 404 yields Integer 404; only a 200 reply passes the UserInfo through.
				int status_code = Integer.valueOf(myInfo.status_code);
				if (200 != status_code) {
					return Integer.valueOf(status_code);
				} else {
					return result;
				}
			}

			@Override
			public void onResult(Object result) {
				// This runs the same sequence as the XML-RPC path, using the setParameter that
				// takes a UserInfo.
				UserInfo myInfo = (UserInfo) result;
				myFriendData.setParameter(myInfo);
				upDateUI();
				loadAvatar(myFriendData.avatar);
				setFriendshipButton();
			}
		}.execute();
	}

	/** 更新界面 */
	public void upDateUI() {
		// A fresh array is built on each refresh, sized from TextsForButton, which gives five
		// slots.
		list_array = new String[TextsForButton.length];
		//按顺序指定list_array
		int index = 0;
		// Activities, friends, stores, notifications, badges: this order must match the view ids
		// in TextsForButton.
		list_array[index++] = myFriendData.getActivities();
		list_array[index++] = myFriendData.getFriends();
		list_array[index++] = myFriendData.getStores();
		list_array[index++] = myFriendData.getNotifications();
		list_array[index++] = myFriendData.getBadges();
		setText();

		gradeText.setText(myFriendData.points);
		levelText.setText(myFriendData.level);
		// Replaces the name set in onCreate with the nickname from the server when it sends one.
		if (StringUtils.isNotEmpty(myFriendData.nickname)) {
			usernameText.setText(myFriendData.nickname);
		}
		// 改个性签名
		String screen_autograph = myFriendData.autograph;
		// A null or empty signature shows the placeholder in the minor colour, otherwise the text
		// in gray; both branches set the colour because the view may already show either one.
		if (StringUtils.isEmpty(screen_autograph)) {
			autographText.setTextColor(getResources().getColor(R.color.minor));
			autographText.setText("这个家伙很懒，什么都没留下");
		} else {
			autographText.setTextColor(getResources().getColor(R.color.gray));
			autographText.setText(screen_autograph);
		}
	}

	/** 设置按钮出现状况 */
	protected void setFriendshipButton() {
		// In edit-profile mode isFriend is ignored; otherwise isFriend from the fetched data picks
		// between the remove and add states.
		if (myself) {
			buttonfriend.setText("修改资料");
			buttonfriend.setOnClickListener(changeinfo_listener);
		} else {
			if (myFriendData.isFriend) {
				friendRemove();
			} else {
				friendAdd();
			}
		}

	}

	/* 删除好友 */
	void friendRemove() {
		// Sets the label, background and listener for an existing friend, and refreshes the
		// logged-in user's info each time this state is applied.
		buttonfriend.setText("解除好友");
		buttonfriend.setBackgroundResource(R.drawable.friend_remove_selector);
		buttonfriend.setOnClickListener(removefriend_listener);

		LoginUser.getInstance().updateUserInfo(this);
	}

	/* 添加好友 */
	void friendAdd() {
		buttonfriend.setText("加为好友");
		buttonfriend.setBackgroundResource(R.drawable.friend_add_selector);
		// On Android, setOnClickListener also makes the view clickable, so a button disabled by
		// the remove tap becomes tappable again here after a successful removal.
		buttonfriend.setOnClickListener(addfriend_listener);

		LoginUser.getInstance().updateUserInfo(this);
	}

	/** 载入头像 */
	private void loadAvatar(String avatarUrl) {
		// Only the empty string selects the bundled default avatar; any other value, null
		// included, goes to ImageOperator.
		if (!"".equals(avatarUrl)) {
			ImageOperator.loadImage(this, avatarUrl, avatar);
			MyLog.w("Get avatar OK", avatarUrl);
		} else {
			avatar.setImageResource(R.drawable.activity_default_avatar);
		}
	}

	/** 请求添加好友 */
	private void addfriendThrift() {
		new thriftRPCClient(this) {

			@Override
			public Object invoke(thriftClient tc) throws TException {
				// Same arguments as addfriend, with the fourth value passed as a byte and the text
				// typed in the dialog last.
				return tc.getThriftClient().addFriend(loginUser.getUser(), loginUser.getPwd(), friend.username, (byte) 0, comment);
			}

			@Override
			public void onResult(Object result) {
				handleAddfriendResultOK();
			}

			@Override
			public void onErrorCode(int errorcode, String msg) {
				// Errors go to the handler shared with the XML-RPC path, so both transports show
				// failures the same way.
				handleAddfriendResultError(errorcode, msg);
			}
		}.execute();
	}

	/** 请求添加好友 */
	private void addfriend() {
		final AlertDialog dialog = DialogMethod.createToastDialog(this, "请求已发出,请等待...");
		// Positional arguments for sns.addFriend; the fourth is the int 0, where the Thrift call
		// passes a byte.
		Object[] params = new Object[]{loginUser.getUser(), loginUser.getPwd(), friend.username, 0, comment};
		XMLRPCThread xmlrpcThread = new XMLRPCThread(this, "sns.addFriend", AllInfoInterface.URL_SNS) {
			@Override
			protected void onResult(Object result) {
				handleAddfriendResultOK();
			}

			@Override
			protected void onErrorCode(int errorCode, String msg) {
				handleAddfriendResultError(errorCode, msg);
			}

			@Override
			protected void onFinish() {
				dialog.cancel();
			}
		};
		xmlrpcThread.call(params);
	}

	private void handleAddfriendResultOK() {
		showToast("已发出好友申请,请等待对方确认");
		// After a request is sent, the label changes to "好友申请中" and the listener is cleared, so
		// taps do nothing until the page is fetched again.
		buttonfriend.setText("好友申请中");
		buttonfriend.setOnClickListener(null);
	}

	private void handleAddfriendResultError(int errorcode, String msg) {
		// The label and listener are left unchanged so the user can try again, and the server's
		// message is shown as a toast.
		buttonfriend.setClickable(true);
		showToast(msg);
	}

	/* 用户删除好友 */
	private void removeFriendThrift() {
		new thriftRPCClient(this) {

			@Override
			public Object invoke(thriftClient tc) throws TException {
				return tc.getThriftClient().removeFriend(loginUser.getUser(), loginUser.getPwd(), friend.username);
			}

			@Override
			public void onResult(Object result) {
				showToast("成功删除好友");
				// On success the button switches to the add state locally, without fetching the
				// page again.
				friendAdd();
			}
		}.execute();
	}

	/**
	 * XML-RPC counterpart of removeFriendThrift, with the same success steps and a waiting dialog
	 * closed in onFinish.
	 */
	private void removeFriend() {
		final AlertDialog dialog = DialogMethod.createToastDialog(this, "请求已发出,请等待...");
		Object[] params = new Object[]{loginUser.getUser(), loginUser.getPwd(), friend.username};
		XMLRPCThread xmlrpcThread = new XMLRPCThread(this, "sns.removeFriend", AllInfoInterface.URL_SNS) {
			@Override
			protected void onResult(Object result) {
				showToast("成功删除好友");
				friendAdd();
			}

			@Override
			protected void onFinish() {
				dialog.cancel();
			}
		};
		xmlrpcThread.call(params);
	}

	/** 长时间显示提示 */
	private void showToast(String info) {
		Toast.makeText(FriendPage.this, info, Toast.LENGTH_LONG).show();
	}

	// 单击主页上的按钮进入对应列表界面
	private class MyOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Passes only the view id, so switchButton decides the target page.
			FriendPage.this.switchButton(v.getId());
		}
	}

	private void switchButton(int id) {
		// The notification id has no case, so tapping it opens nothing; each case starts its page
		// only when myself is false.
		switch (id) {
			case R.id.activity :
				Intent intentBuddyAct = new Intent(this, FriendActivity.class);
				if (!myself) {
					Bundle bundleAct = new Bundle();
					bundleAct.putBoolean("myself", myself);
					bundleAct.putString("username", friend.username);
					bundleAct.putString("nickName", friend.nickname);
					intentBuddyAct.putExtras(bundleAct);

					startActivity(intentBuddyAct);
				}
				break;
			case R.id.friend :
				// ShowMyBuddyList reads the "username" and "nickName" extras put in below.
				Intent intentFriend = new Intent(this, ShowMyBuddyList.class);
				if (!myself) {
					Bundle bundleFriend = new Bundle();
					bundleFriend.putBoolean("myself", myself);
					bundleFriend.putString("username", friend.username);
					bundleFriend.putString("nickName", friend.nickname);
					intentFriend.putExtras(bundleFriend);

					startActivity(intentFriend);
				}
				break;
			case R.id.store :
				// FriendshopList reads "username" and "nickName" from these extras.
				Intent intentBuddyShop = new Intent(this, FriendshopList.class);
				if (!myself) {
					Bundle bundleShop = new Bundle();
					bundleShop.putBoolean("myself", myself);
					bundleShop.putString("username", friend.username);
					bundleShop.putString("nickName", friend.nickname);
					intentBuddyShop.putExtras(bundleShop);

					startActivity(intentBuddyShop);
				}
				break;
			case R.id.badge :
				Intent intentBuddyBadge = new Intent(this, FriendBadgeList.class);
				if (!myself) {
					Bundle bundleBadge = new Bundle();
					bundleBadge.putBoolean("myself", myself);
					bundleBadge.putString("username", friend.username);
					bundleBadge.putString("nickName", friend.nickname);
					intentBuddyBadge.putExtras(bundleBadge);

					startActivity(intentBuddyBadge);
				}
				break;
		}
	}

	private Spanned changeColor(String str) {
		int start = str.indexOf("(");
		int end = str.indexOf(")");
		// Colours the text between the first "(" and the first ")". For "商店(3)", start is 2 and
		// end is 4, giving "商店(", the 3 in blue, then ")".
		return Html.fromHtml(str.substring(0, start + 1) + "<font color='#239de7'>" + str.substring(start + 1, end) + "</font>" + str.substring(end, str.length()));
	}
}
