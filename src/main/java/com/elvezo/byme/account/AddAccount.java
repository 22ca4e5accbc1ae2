/*
 * Runs the login screen. The save button starts a worker thread that checks the typed username and
 * password. It then logs in over either a Thrift client or an XML-RPC thread, picked by
 * thriftRPCClient.isEnable(). A successful login adds or updates the account in the local
 * WordPressDB, depending on the remember-password box, and returns the account details to the
 * caller through setResult before finishing. A second button opens a dialog that sends a
 * password-reset request over the same two transports. Both flows share the progress dialog pd: a
 * click creates it, and the request's finish callback dismisses it.
 */
package com.elvezo.byme.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.elvezo.byme.title.TitleWithReturn;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.PvLog;
import com.elvezo.thrift.LoginResult;
import com.elvezo.thrift.thriftClient;
import com.elvezo.thrift.thriftRPCClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.thrift.TException;
import org.elvezo.android.R;
import org.wordpress.android.WordPressDB;
import org.wordpress.android.escapeUtils;
import org.caltetec.android.XMLRPCThread;

public class AddAccount extends Activity {

	private static final String TAG = "login";
	private CheckBox rememberPassword;
	private CheckBox autoLogin;

	/**
	 * Stored as the account URL when newAccount adds a record.
	 */
	String sURLLogin = AllInfoInterface.URL_SNS;
	/**
	 * newAccount appends the HTML-unescaped display name here.
	 */
	public ArrayList<CharSequence> aBlogNames = new ArrayList<CharSequence>();

	public boolean success = false;
	/**
	 * Replaced on every save or reset request. Dismissed by that request's finish callback, or by
	 * configureAccount when a field is empty.
	 */
	public ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // remove title bar
		setContentView(R.layout.add_account);

		new TitleWithReturn(this).setTitle("登录账户");

		PvLog.addPvStart(this, TAG);

		setTitle("ByMe - " + getResources().getText(R.string.add_account));

		// display settings from an existing account, if applicable
		Bundle extras = this.getIntent().getExtras();
		// When opened for an existing account, fills in its name and moves focus to the password
		// field.
		if (extras != null) {
			EditText username = (EditText) findViewById(R.id.username);
			username.setText(extras.getString("accountName"));
			EditText password = (EditText) findViewById(R.id.password);
			password.requestFocus();
		}

		final Button saveButton = (Button) findViewById(R.id.save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Blocks repeat taps. The worker thread re-enables the button as soon as
				// configureAccount returns.
				v.setClickable(false);
				pd = ProgressDialog.show(AddAccount.this, getResources().getText(
						R.string.account_setup), getResources().getText(
						R.string.attempting_configure), true, false);
				pd.setCancelable(true);

				Thread action = new Thread() {
					public void run() {
						// Gives the worker thread a message queue, so the dialog and toasts built
						// off the main thread in configureAccount and its callbacks can be
						// created. Looper.loop then keeps this thread alive to process them.
						Looper.prepare();
						configureAccount();// 登录认证
						v.setClickable(true);
						Looper.loop();
					}
				};
				action.start();
			}
		});
		
		final Button resetPassword = (Button) findViewById(R.id.reset_password);
		resetPassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				v.setClickable(false);
				
				// 获取自定义的对话框使用的view
				LayoutInflater factoryInflater = getLayoutInflater();
				// The key field in this layout is read only when the positive button is pressed.
				View viewDialog = factoryInflater.inflate(R.layout.reset_password, 
				  (ViewGroup) AddAccount.this.findViewById(R.id.dialog));
				final EditText key = (EditText)viewDialog.findViewById(R.id.reset_key);
				
				// init dialog
				Dialog dialog = new AlertDialog.Builder(AddAccount.this)
				.setTitle("重置密码")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(viewDialog)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						pd = ProgressDialog.show(AddAccount.this, "", "请求已发出", true, false);
						pd.setCancelable(true);

						Thread action = new Thread() {
							public void run() {
								Looper.prepare();
								// Uses the same transport choice as login.
								if(thriftRPCClient.isEnable()) {
									resetPasswordThrift(key.getText().toString());// 取回密码
								} else {
									resetPassword(key.getText().toString());// 取回密码
								}
								v.setClickable(true);
								Looper.loop();
							}
						};
						action.start();
						
					}
				})
				.setNegativeButton("取消", null)
				.show();
				// Re-enables the reset button when the dialog closes any way, including the cancel
				// button.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						v.setClickable(true);
					}
				});
			}
		});

		autoLogin = (CheckBox) findViewById(R.id.auto_login);
		rememberPassword = (CheckBox) findViewById(R.id.remember_password);
		// Both boxes start checked, so by default the account is saved and becomes the auto-login
		// user.
		rememberPassword.setChecked(true);
		autoLogin.setChecked(true);

		// Auto-login is allowed only while the password is remembered. Unchecking clears and
		// disables it, while rechecking only re-enables it and leaves it unchecked.
		rememberPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					autoLogin.setEnabled(true);
				} else {
					autoLogin.setChecked(false);
					autoLogin.setEnabled(false);
				}
			}
		});
	}

	/**
	 * Sends the key to the Thrift resetPassword call. A result shows a toast, an error code shakes
	 * the form, and onFinished closes pd whatever the outcome.
	 */
	protected void resetPasswordThrift(final String key) {
		new thriftRPCClient(this) {
			
			@Override
			public Object invoke(thriftClient tc) throws TException {
				return tc.getThriftClient().resetPassword(key);
			}
			
			@Override
			public void onResult(Object result) {
				Toast.makeText(AddAccount.this, "后台已接受您的请求，请注意查收邮件", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onErrorCode(int errorcode, String msg) {
				resetPasswordError();// 用户名或邮箱输入有误
			}
			
			@Override
			public void onFinished(Object result) {
				pd.dismiss();
			}
		}.execute();
	}

	/**
	 * XML-RPC version of the reset request: calls "sns.resetPassword" with the key as its only
	 * parameter.
	 */
	protected void resetPassword(String key) {
		Object[] params = new Object[] { key };
		XMLRPCThread xmlrpcThread = new XMLRPCThread(this, "sns.resetPassword", AllInfoInterface.URL_SNS) {

			@Override
			protected void onResult(Object result) {
				Toast.makeText(AddAccount.this, "后台已接受您的请求，请注意查收邮件", Toast.LENGTH_LONG).show();
			}

			@Override
			protected void onErrorCode(int errorCode, String msg) {
				resetPasswordError();// 用户名或邮箱输入有误
			}

			@Override
			protected void onFinish() {
				pd.dismiss();
			}
			
		};  
		xmlrpcThread.call(params);
	}

	/**
	 * 用户名或邮箱输入有误
	 */
	private void resetPasswordError() {
		// Posted to the UI thread because the callbacks that reach here may run elsewhere.
		Thread shake = new Thread() {
			@Override
			public void run() {
				Animation shakeAnimation = AnimationUtils.loadAnimation(AddAccount.this,
						R.anim.shake);
				findViewById(R.id.section1).startAnimation(shakeAnimation);
				Toast.makeText(AddAccount.this, "用户名或邮箱输入有误", Toast.LENGTH_SHORT).show();
			}
		};
		runOnUiThread(shake);
	}

	/**
	 * The username is trimmed and lowercased, while the password is only trimmed. For example, "
	 * Alice " becomes "alice", and " pw " becomes "pw".
	 */
	protected void configureAccount() {
		EditText usernameET = (EditText) findViewById(R.id.username);
		String username = usernameET.getText().toString().trim().toLowerCase();
		EditText passwordET = (EditText) findViewById(R.id.password);
		String password = passwordET.getText().toString().trim();

		if (!username.equals("") && !password.equals("")) {
			if (thriftRPCClient.isEnable()) {
				userLoginThrift(username, password);
			} else {
				userLogin(username, password);
			}
		} else {// 有值为空
			// Neither login call is made in this branch, so pd must be closed here.
			pd.dismiss();

			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(getResources().getText(R.string.required_fields));
			dialogBuilder.setMessage(getResources().getText(
					R.string.url_username_password_required));
			// The listener does nothing; pressing OK simply closes the dialog.
			dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			dialogBuilder.setCancelable(true);
			dialogBuilder.create().show();
		}
	}

	private void userLoginThrift(final String username, final String password) {
		new thriftRPCClient(this) {
			
			@Override
			public Object invoke(thriftClient tc) throws TException {
				return tc.getThriftClient().userLogin(username, password);
			}
			
			@Override
			public Object dataPreProcess(Object result) {
				// 数据预处理：非200时返回状态码
				int status_code = Integer.valueOf(((LoginResult) result).status_code);
				if(200 == status_code) return result;
				else return status_code;
			}
			
			@Override
			public void onFinished(Object result) {
				pd.dismiss();
			}
			
			@Override
			public void onResult(Object result) {
				LoginResult loginResult = (LoginResult) result;
				WordPressDB settingsDB = new WordPressDB(AddAccount.this);
				String blogName = loginResult.getNickname();
				// An empty nickname falls back to the typed username.
				if (loginResult.getNickname().equals(""))
					blogName = username;
				String my_username = loginResult.getName();
				// The local lookup uses the name returned by the server, not the typed text.
				boolean match = settingsDB.checkMatch(AddAccount.this, my_username);
				// user_id must be numeric; otherwise parseInt throws NumberFormatException.
				int blogId = Integer.parseInt(loginResult.getUser_id());

				// Decides among three cases. An unknown account is added. A known account whose
				// stored password differs is updated. A known account with a matching password
				// logs in directly.
				if (!match) {// 数据库中尚无该账户
					newAccount(settingsDB, blogName, my_username, password, blogId);
				} else if (!checkPassword(settingsDB, password, my_username)) {
					updateAccount(settingsDB, blogName, my_username, password, blogId);// 更新密码
				} else {
					// 直接登录
					loginSuccess(my_username, password, blogName, settingsDB, blogId);
				}
			}

			@Override
			public void unAnthorized(Context context) {
				loginError();
			}
			
		}.execute();
	}

	/** 用户名密码校验
	 * @param username
	 * @param password
	 */
	private void userLogin(final String username, final String password) {
		Object[] params = new Object[] { username, password };
		XMLRPCThread xmlrpcThread = new XMLRPCThread(this, "sns.userLogin", AllInfoInterface.URL_SNS) {

			@Override
			protected void onResult(Object result) {
				// The XML-RPC result is a map read by the keys "nickname", "name" and "id". It
				// follows the same three-way decision as the Thrift path.
				HashMap<?, ?> contentHash = (HashMap<?, ?>) result;
				WordPressDB settingsDB = new WordPressDB(AddAccount.this);
				String blogName = contentHash.get("nickname").toString();
				if (contentHash.get("nickname").toString().equals(""))
					blogName = username;
				String my_username = contentHash.get("name").toString();
				boolean match = settingsDB.checkMatch(AddAccount.this, contentHash.get("name")
						.toString());
				int blogId = Integer.parseInt(contentHash.get("id").toString());

				if (!match) {// 数据库中尚无该账户
					newAccount(settingsDB, blogName, my_username, password, blogId);
				} else if (!checkPassword(settingsDB, password, my_username)) { // the
																				// password
																				// may
																				// have
																				// been
																				// changed
					updateAccount(settingsDB, blogName, my_username, password, blogId);
				} else { // password is correct and the setup has already been
							// completed before
					// all work done here,so this Activity can be ended
					loginSuccess(my_username, password, blogName, settingsDB, blogId);
				}

			}

			@Override
			protected void onFinish() {
				// 结束动画
				pd.dismiss();
			}

			@Override
			protected void unAnthorized(Context context) {
				loginError();
			}
			
		};
		xmlrpcThread.call(params);
	}
	
	/**
	 * @param username
	 * @param password
	 * @param blogName
	 * @param settingsDB
	 * @param blogId
	 */
	protected void loginSuccess(String username, String password, String blogName,
			WordPressDB settingsDB, int blogId) {
		SharedPreferences settings = this.getSharedPreferences("BymeConfig", MODE_PRIVATE);
		// The stored auto-login user changes only when the box is checked or none is stored yet.
		// Example: stored "bob", box unchecked, login as "alice" → "bob" stays.
		if (autoLogin.isChecked() || settings.getString("autoLogin", null) == null) {
			// 只有在未指定自动登陆用户名或自动登陆复选框被选中时才能设置
			settings.edit().putString("autoLogin", username).commit();
		}

		Bundle mBundle = new Bundle();
		// Keys read by the calling activity; the id is looked up after any add or update has run.
		mBundle.putString("returnStatus", "SAVE");
		mBundle.putString("username", username);
		mBundle.putString("password", password);
		mBundle.putString("blogName", blogName);
		mBundle.putInt("blogId", blogId);
		mBundle.putString("id", settingsDB.getAccountId(this, username));// 登陆成功的一系列属性

		Intent mIntent = new Intent();
		mIntent.putExtras(mBundle);
		setResult(RESULT_OK, mIntent);
		// Ends the screen; the caller receives RESULT_OK with the bundle.
		finish();
	}
	
	/**
	 * 用户名或密码出错
	 */
	protected void loginError() {
		Thread shake = new Thread() {
			@Override
			public void run() {
				Animation shakeAnimation = AnimationUtils.loadAnimation(AddAccount.this,
						R.anim.shake);
				findViewById(R.id.section1).startAnimation(shakeAnimation);
				Toast.makeText(AddAccount.this, "用户名密码错", Toast.LENGTH_SHORT).show();
			}
		};
		runOnUiThread(shake);
	}
	
	protected boolean checkPassword(WordPressDB settingsDB, String password, String username) {
		// Compares against element 3 of the stored settings list for this account's id. Any
		// difference means the password is treated as changed.
		return password.equals(settingsDB.loadSettings(this,
				settingsDB.getAccountId(this, username)).get(3));
	}

	protected void updateAccount(WordPressDB settingsDB, String blogName, String username,
			String password, int blogId) {
		// Both flags start true. With remember-password unchecked, the database is left untouched
		// and login still succeeds.
		boolean successpwd = true;
		boolean successnickname = true;

		if (rememberPassword.isChecked()) {
			successpwd = settingsDB.updateSettingsPwd(this, settingsDB.getAccountId(this, username), password);
			successnickname = settingsDB.updateAccount(this, username, blogName);
		}
		// If either update fails, loginSuccess is not called, and the screen stays open after pd
		// is dismissed.
		if (successpwd && successnickname)
			loginSuccess(username, password, blogName, settingsDB, blogId);
	}

	private void newAccount(WordPressDB settingsDB, String blogName, String my_username,
			String password, int blogId) {
		// The list gets the unescaped name, while the database receives blogName as given.
		aBlogNames.add(escapeUtils.unescapeHtml(blogName));
		boolean success = true;
		// The account is saved only when remember-password is checked; the literal settings are
		// passed unchanged.
		if (rememberPassword.isChecked())
			success = settingsDB.addAccount(this, sURLLogin, blogName, my_username, password,
					"Above Text", true, false, "500", 5, false, 
					blogId, false, "3.0");
		if (success)
			loginSuccess(my_username, password, blogName, settingsDB, blogId);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
