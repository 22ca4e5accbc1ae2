/*
 * Collects a username, password, repeated password and email, validates them, and registers a new
 * account either through a Thrift client or through an XML-RPC thread, chosen by
 * thriftRPCClient.isEnable(). Focus listeners check each field when it loses focus and pull focus
 * back to a field that failed. The submit handler copies the field text into shared string fields,
 * which checkText and the request methods then read. On success the account is saved in
 * WordPressDB, the username may be stored in SharedPreferences, and the activity finishes with
 * RESULT_OK and the credentials; on failure the form shakes and shows the server message.
 */
package com.elvezo.byme.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.elvezo.autoupdate.BymeConfig;
import com.elvezo.byme.title.TitleWithReturn;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.PvLog;
import com.elvezo.customview.DialogMethod;
import com.elvezo.thrift.LoginResult;
import com.elvezo.thrift.thriftClient;
import com.elvezo.thrift.thriftRPCClient;
import com.elvezo.util.errlog.MyLog;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TException;
import org.elvezo.android.R;
import org.wordpress.android.WordPressDB;
import org.caltetec.android.XMLRPCThread;

public class Signup extends Activity {
	private final String TAG = "signup";
	EditText idtext, pwdtext, pwdtext1, mailtext;
	CheckBox ckboxAgree;
	Button buttonfriend; // 注册Button
	/**
	 * Shared input snapshot, written by the submit handler and by every focus change; the request
	 * callbacks read idstr and pwdstr when the response arrives, so they hold whatever was copied
	 * in last.
	 */
	String idstr = "", pwdstr = "", pwdstr1 = "", emailstr = "";
	String sURL = AllInfoInterface.URL_SNS;

	/**
	 * Set to a field that failed its check on blur; the next field that gains focus hands focus
	 * back to it and clears it.
	 */
	private View loseFocusEditText; // 失去焦点的editText

	/**
	 * Both this and rememberPassword are set true in onCreate and not assigned elsewhere in this
	 * class, so signupSuccess saves the account and overwrites the autoLogin preference.
	 */
	private boolean autoLogin = true;

	String error_prompt;
	private boolean rememberPassword; // 记住用户名密码

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.signup);
		PvLog.addPvStart(this, TAG);
		new TitleWithReturn(this).setTitle("注册账户");
		buttonfriend = (Button) findViewById(R.id.signup);
		idtext = (EditText) findViewById(R.id.id);
		pwdtext = (EditText) findViewById(R.id.pwd);
		pwdtext1 = (EditText) findViewById(R.id.pwd1);
		mailtext = (EditText) findViewById(R.id.mail);
		ckboxAgree = (CheckBox) findViewById(R.id.agree);
		rememberPassword = true;
		autoLogin = true;
		ckboxAgree.setClickable(true);

		// 填完用户名、密码、重复密码、E-mail后离开输入框时，检查格式是否得当
		idtext.setOnFocusChangeListener(new myOnFocusChangeListener());
		pwdtext.setOnFocusChangeListener(new myOnFocusChangeListener());
		pwdtext1.setOnFocusChangeListener(new myOnFocusChangeListener());
		mailtext.setOnFocusChangeListener(new myOnFocusChangeListener());

		View.OnClickListener listener4Submit = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are blocked while the input is read and the request is dispatched, and
				// restored at the end of this handler whether or not checkText passed.
				v.setClickable(false);
				// Only the username is normalised: "  Alice " becomes "alice". Passwords and email
				// are taken exactly as typed.
				idstr = idtext.getText().toString().trim().toLowerCase();
				pwdstr = pwdtext.getText().toString();
				pwdstr1 = pwdtext1.getText().toString();
				emailstr = mailtext.getText().toString();
				if (checkText()) {// 全部格式检查正确
					if (thriftRPCClient.isEnable()) {
						newAccountThrift(BymeConfig.getClientInfo(Signup.this).channel, BymeConfig.getDeviceID(Signup.this));
					} else {
						newAccount(BymeConfig.getClientInfo(Signup.this).channel, BymeConfig.getDeviceID(Signup.this));
					}
				}
				v.setClickable(true);
			}
		};
		buttonfriend.setOnClickListener(listener4Submit);

		View.OnClickListener listener4Agree = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e("TEST", "Click");
				// The checkbox has already toggled by the time this runs; the dialog answer then
				// forces it checked (agree) or unchecked (refuse). Dismissing the dialog any other
				// way leaves the toggled state.
				View agreeView = LayoutInflater.from(Signup.this).inflate(R.layout.alert_text, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(Signup.this);
				builder.setTitle(getResources().getString(R.string.byme_eula));
				builder.setView(agreeView);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ckboxAgree.setChecked(true);
					}
				};
				builder.setPositiveButton(getResources().getString(R.string.agree), listener);
				builder.setNegativeButton(getResources().getString(R.string.refuse), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ckboxAgree.setChecked(false);
					}
				});
				AlertDialog ad = builder.create();
				ad.show();
			}
		};

		ckboxAgree.setOnClickListener(listener4Agree);
	}

	/**
	 * Empty fields are reported together in one dialog: with only password and email empty, the
	 * message is "请输入 密码  邮箱 ". Next the EULA box must be ticked. Then the Check calls
	 * short-circuit, so only the first failing field is reported; the third argument is 0 for the
	 * username, 1 for the password and 2 for the email.
	 */
	protected boolean checkText() {
		String app = "";
		if (StringUtils.isEmpty(idstr) || StringUtils.isEmpty(pwdstr) || StringUtils.isEmpty(pwdstr1) || StringUtils.isEmpty(emailstr)) {
			app = "请输入";
			if (StringUtils.isEmpty(idstr)) {
				app += " 用户名 ";
			}
			if (StringUtils.isEmpty(pwdstr)) {
				app += " 密码 ";
			}
			if (StringUtils.isEmpty(pwdstr1)) {
				app += " 重复密码 ";
			}
			if (StringUtils.isEmpty(emailstr)) {
				app += " 邮箱 ";
			}
			showDialog(app);
			return false;
		}
		if (!ckboxAgree.isChecked()) {
			showToast(R.string.need_agree_eula);
			return false;
		}
		if (Check.check(idstr, this, 0) && Check.check(pwdstr, this, 1) && Check.checkPwd2(this, pwdstr, pwdstr1) && Check.check(emailstr, this, 2)) {
			return true;
		}
		return false;
	}

	private void showDialog(String mess) {
		new AlertDialog.Builder(this).setTitle(getString(R.string.system_prompt)).setMessage(mess).setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	// 新建账户线程
	private void newAccountThrift(final String market, final String deviceId) {
		final AlertDialog dialog = DialogMethod.createToastDialog(this, "请求已发出,请等待...");
		new thriftRPCClient(this) {
			@Override
			public Object invoke(thriftClient tc) throws TException {
				return tc.getThriftClient().addUser(idstr, pwdstr, emailstr, market, deviceId);
			}

			@Override
			public Object dataPreProcess(Object result) {
				// status_code is parsed as an int. Any value other than 200 is returned as that
				// Integer in place of the LoginResult, for example 500 becomes Integer 500; a 200
				// result is passed on unchanged.
				int status_code = Integer.valueOf(((LoginResult) result).status_code);
				return (200 != status_code) ? status_code : result;
			}

			@Override
			public void onFinished(Object result) {
				// Closes the "please wait" dialog opened above.
				dialog.cancel();
			}

			@Override
			public void onResult(Object result) {
				showToast(R.string.signup_success);
				signupSuccess(((LoginResult) result).user_id);
			}

			@Override
			public void onErrorCode(int errorcode, String msg) {
				signupFailed(errorcode, msg);
			}
		}.execute();
	}

	private void newAccount(String market, String deviceId) {
		// Same fields as the Thrift path plus the device type id, in the positional order the
		// sns.addUser call takes.
		final Object[] params = { idstr, pwdstr, emailstr, market, deviceId, BymeConfig.getDevice_type_id(Signup.this) };
		final AlertDialog dialog = DialogMethod.createToastDialog(this, "请求已发出,请等待...");
		XMLRPCThread xmlrpcThread = new XMLRPCThread(this, "sns.addUser", AllInfoInterface.URL_SNS) {
			@Override
			protected void onResult(Object result) {
				// The XML-RPC reply is read as a map whose "id" entry is the new user id.
				signupSuccess(((HashMap) result).get("id").toString());
				showToast(R.string.signup_success);
			};

			@Override
			protected void onErrorCode(int errorCode, String msg) {
				signupFailed(errorCode, msg);
			};

			@Override
			protected void onFinish() {
				dialog.cancel();
			};
		};
		xmlrpcThread.call(params);
	}

	private void signupFailed(int errorCode, final String msg) {
		// Although it is declared as a Thread, it is never started. runOnUiThread executes run on
		// the UI thread, which the animation and Toast need when the error callback arrives on
		// another thread.
		Thread shake = new Thread() {
			@Override
			public void run() {
				Animation shake = AnimationUtils.loadAnimation(Signup.this, R.anim.shake);
				findViewById(R.id.linelayout).startAnimation(shake);
				Toast.makeText(Signup.this, msg, Toast.LENGTH_LONG).show();
			}
		};
		this.runOnUiThread(shake);
	}

	private void signupSuccess(String user_id) {
		WordPressDB signupDB = new WordPressDB(this);
		// 记住密码时把账户保存到数据库
		if (rememberPassword) {
			// user_id is parsed with Integer.valueOf, so an id that is not numeric throws
			// NumberFormatException before anything is saved.
			signupDB.addAccount(this, sURL, idstr, idstr, pwdstr, "Above Text", true, false, "500", 5, false, Integer.valueOf(user_id), false, "3.0");
		}
		// save username in preference
		SharedPreferences sharedPreferences = getSharedPreferences("BymeConfig", MODE_PRIVATE);
		// The preference is written when autoLogin is set, or when no autoLogin value is stored
		// yet.
		if (autoLogin || sharedPreferences.getString("autoLogin", null) == null) {
			sharedPreferences.edit().putString("autoLogin", idstr).commit();
		}
		Bundle bundle = new Bundle();
		bundle.putString("returnStatus", "SAVE");
		bundle.putString("username", idstr);
		bundle.putString("password", pwdstr);
		bundle.putString("blogName", idstr);
		// The row id is looked up by username after addAccount, so the caller gets the stored
		// account's id.
		bundle.putString("id", signupDB.getAccountId(this, idstr));

		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		// setResult must come before finish so that the calling activity receives the bundle.
		setResult(RESULT_OK, mIntent);
		finish();
	}
	/**
	 * Validates a field on blur, clears it if it fails, and redirects the next focus gain back to
	 * that failed field.
	 */
	private class myOnFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// All four values are refreshed on every focus change, so checkPwd2 compares the
			// current password with the current repeat.
			idstr = idtext.getText().toString().trim().toLowerCase();
			pwdstr = pwdtext.getText().toString();
			pwdstr1 = pwdtext1.getText().toString();
			emailstr = mailtext.getText().toString();
			final int id = v.getId();
			if (hasFocus) {
				// A field failed earlier: focus is sent back to it, the pending marker is dropped
				// and the newly focused view lets go of focus.
				if (loseFocusEditText != null) {
					// 把焦点还给上次校验失败的输入框
					loseFocusEditText.requestFocus();
					loseFocusEditText = null;
					v.clearFocus();
				}
			} else {
				switch (id) {
				case R.id.id:
					if (!Check.check(idstr, Signup.this, 0)) {
						// The rejected text is cleared and the view is remembered, so the user is
						// sent back to it.
						idtext.setText("");
						loseFocusEditText = v;
					}
					return;
				case R.id.pwd:
					if (!Check.check(pwdstr, Signup.this, 1)) {
						pwdtext.setText("");
						loseFocusEditText = v;
					}
					return;
				case R.id.pwd1:
					if (!Check.checkPwd2(Signup.this, pwdstr, pwdstr1)) {
						pwdtext1.setText("");
						loseFocusEditText = v;
					}
					return;
				case R.id.mail:
					if (!Check.check(emailstr, Signup.this, 2)) {
						mailtext.setText("");
						loseFocusEditText = v;
					}
					return;
				}
			}
		}
	}

	private void showToast(int info_id) {
		Toast.makeText(Signup.this, getResources().getString(info_id), Toast.LENGTH_LONG).show();
	}
}
