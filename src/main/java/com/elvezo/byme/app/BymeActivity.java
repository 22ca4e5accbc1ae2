/*
 * Base activity that hides the title bar and exposes the logged-in account's name, password and
 * nickname from the LoginUser singleton. While isShowLog is true, it logs when each resume and
 * pause happens and how long the screen stayed in front.
 */
package com.elvezo.byme.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.elvezo.byme.account.LoginUser;

public abstract class BymeActivity extends Activity {
	private static final boolean isShowLog = true;
	private static final String TAG = "BymeActivity";

	protected Activity mActivity;

	public String getUserName() {
		return LoginUser.getInstance().getUser();
	}
	
	public String getPassword() {
		return LoginUser.getInstance().getPwd();
	}

	public String getNickName() {
		return LoginUser.getInstance().getNickname();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// super.onCreate and any subclass setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mActivity = this;
		super.onCreate(savedInstanceState);

	}

	private long onResumeTime;
	private long onPauseTime;

	@Override
	protected void onResume() {
		if (isShowLog) {
			onResumeTime = System.currentTimeMillis();
			Log.v(TAG, "into TAG = " + getTag() + ";currentTimeMillis = "
					+ onResumeTime);
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		if (isShowLog) {
			onPauseTime = System.currentTimeMillis();
			Log.v(TAG, "leave TAG = " + getTag() + ";currentTimeMillis = "
					+ onPauseTime);
			// Reports whole seconds through integer division; for example, 2500 ms logs 2.
			Log.v(TAG, "waitting time  (TAG = " + getTag() + ") = "
					+ (onPauseTime - onResumeTime) / 1000 + "秒");
		}
		super.onPause();
	}

	protected String getTag() {
		return getClass().getSimpleName();
	}

}
