/*
 * Shows a friend's profile using the logged-in user's credentials and the friend's username from
 * the intent extras, fetching basic info over Thrift when that client is enabled and over XML-RPC
 * otherwise. Both paths fill the shared string fields, putting placeholder text in place of an
 * empty autograph, sex or city, and then call refreshUI to copy the fields into five text views.
 */
package com.elvezo.byme.friend;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.thrift.BasicInfo;
import com.elvezo.thrift.BasicInfoResult;
import com.elvezo.thrift.thriftClient;
import com.elvezo.thrift.thriftRPCClient;

import java.util.HashMap;

import org.apache.thrift.TException;
import org.elvezo.android.R;
import org.caltetec.android.XMLRPCThread;

public class FriendInfo extends Activity {

	private String nickname;
	private String sUsername;
	private String sPassword;
	private String username;
	private String gender;
	private String date;
	private String autograph;
	private String city;

	private String[] list_array;
	/**
	 * Holds five views whose indexes must match the order in which refreshUI fills list_array.
	 */
	private TextView[] text_buddy_Info = new TextView[5];

	public static final String TAG = "buddyInfo";

	public void onCreate(Bundle savedInstanceStage) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceStage);
		setContentView(R.layout.buddy_info);

		LoginUser me = LoginUser.getInstance();
		sUsername = me.getUser();
		sPassword = me.getPwd();

		// Without extras, nickname and username stay null, and the null username is still sent as
		// the friend to look up.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			nickname = extras.getString("nickName");
			username = extras.getString("username");
		}

		text_buddy_Info[0] = (TextView) findViewById(R.id.text_buddy_nickname);
		text_buddy_Info[1] = (TextView) findViewById(R.id.text_buddy_autograph);
		text_buddy_Info[2] = (TextView) findViewById(R.id.text_buddy_sex);
		text_buddy_Info[3] = (TextView) findViewById(R.id.text_buddy_birthday);
		text_buddy_Info[4] = (TextView) findViewById(R.id.text_buddy_city);

		// Only one transport runs per creation, and each one ends by calling refreshUI.
		if (thriftRPCClient.isEnable()) {
			getBuddyInfoThrift();
		} else {
			getBuddyInfo();
		}
	}

	/**
	 * Builds list_array with the same index order as text_buddy_Info: nickname, autograph, gender,
	 * date, city.
	 */
	private void refreshUI() {
		int i = 0;
		list_array = new String[text_buddy_Info.length];
		list_array[i++] = nickname;
		list_array[i++] = autograph;
		list_array[i++] = gender;
		list_array[i++] = date;
		list_array[i++] = city;

		for (i = 0; i < text_buddy_Info.length; i++) {
			text_buddy_Info[i].setText(list_array[i]);
		}
	}

	private void getBuddyInfoThrift() {

		new thriftRPCClient(this) {
			@Override
			public Object invoke(thriftClient tc) throws TException {
				BasicInfoResult basicInfoResult = tc.getThriftClient()
						.getBasicInfo(sUsername, sPassword, username);
				return basicInfoResult;
			}

			@Override
			public Object dataPreProcess(Object result) {

				// Only status 200 updates the fields; any other code replaces the result with the
				// boxed status.
				int status_code = Integer
						.valueOf(((BasicInfoResult) result).status_code);

				if (200 == status_code) {
					BasicInfo basicInfo = ((BasicInfoResult) result).basic_info;
					nickname = basicInfo.getNickname();

					// Placeholder text replaces an empty autograph, sex or city, but the birthday
					// is copied as is.
					if (basicInfo.getAutograph().equals(""))
						autograph = "这家伙很懒，什么也没留下";
					else
						autograph = basicInfo.getAutograph();

					date = basicInfo.getBirthday();

					if (basicInfo.getSex().equals(""))
						gender = "不知道是个帅哥还是美女";
					else
						gender = basicInfo.getSex();

					if (basicInfo.getCity().equals(""))
						city = "对方未填写";
					else
						city = basicInfo.getCity();
				} else {
					result = status_code;
				}

				return result;
			}

			@Override
			public void onResult(Object result) {
				// Refreshes whatever the status was, so a non-200 reply shows the nickname from
				// the extras and null for the other fields.
				refreshUI();
			}
		}.execute();

	}

	private void getBuddyInfo() {

		Object[] params = new Object[3];
		params[0] = sUsername;
		params[1] = sPassword;
		params[2] = username;

		XMLRPCThread request = new XMLRPCThread(FriendInfo.this,
				"sns.getBasicInfo", AllInfoInterface.URL_SNS) {

			protected void onResult(Object obj) {
				// Each value is read through toString, and an empty nickname falls back to the
				// friend's username.
				HashMap<?, ?> result = (HashMap) obj;

				if (!"".equals(result.get("nickname").toString()))
					nickname = result.get("nickname").toString();
				else
					nickname = username;

				if (!"".equals(result.get("autograph").toString()))
					autograph = result.get("autograph").toString();
				else
					autograph = "这家伙很懒，什么也没留下";

				date = result.get("birthday").toString();

				if (!"".equals(result.get("sex").toString()))
					gender = result.get("sex").toString();
				else
					gender = "不知道是个帅哥还是美女";

				if (!"".equals(result.get("city").toString()))
					city = result.get("city").toString();
				else
					city = "对方未填写";

				refreshUI();
			}
		};
		// The parameter order is the user, the password, then the friend's username, as the
		// sns.getBasicInfo call receives them.
		request.call(params);
	}
}
