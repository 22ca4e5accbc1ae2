/*
 * Lets the user sign in through one of five third-party OAuth providers and turns the granted
 * token into a local account. A button click picks the provider object and starts its connect flow
 * under a progress dialog. The authorization comes back in onActivityResult, which reads the user
 * info and token, builds the username and registers the user on the server: through Thrift when
 * thriftRPCClient.isEnable() is true, otherwise through XML-RPC. Each server callback stores the
 * returned id and calls loginResult, which writes the account and OAuth rows to WordPressDB and
 * finishes. The fields are shared state across these steps, so onActivityResult must fill them
 * before any add call reads them.
 */
package com.elvezo.byme.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.elvezo.autoupdate.BymeConfig;
import com.elvezo.byme.app.ConfirmDialog;
import com.elvezo.byme.title.TitleWithReturn;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.PvLog;
import com.elvezo.thirdParty.OAuth;
import com.elvezo.thirdParty.OAuth.OAuth2Token;
import com.elvezo.thirdParty.OAuth.OAuthToken;
import com.elvezo.thirdParty.OAuthExceptionHandler;
import com.elvezo.thirdParty.OAuthNetease;
import com.elvezo.thirdParty.OAuthQq;
import com.elvezo.thirdParty.OAuthRenren;
import com.elvezo.thirdParty.OAuthSina;
import com.elvezo.thirdParty.OAuthSohu;
import com.elvezo.thrift.LoginResult;
import com.elvezo.thrift.thriftClient;
import com.elvezo.thrift.thriftRPCClient;

import java.util.HashMap;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TException;
import org.elvezo.android.R;
import org.wordpress.android.WordPressDB;
import org.caltetec.android.XMLRPCThread;

/**
 * 第三方登录
 */
public class ThirdPartyLogin extends Activity {

	/** 页面统计标识 */
	public static final String	TAG	= "thirdPartyLogin";

	/** 进度条 */
	public ProgressDialog pd;

	/** UI控件 */
	private View[] loginBtn = new View[5];

	/** 服务地址 */
	private String sURL = AllInfoInterface.URL_SNS;
	
	/** 构造OAuth对象 */
	private OAuth oauth;

	/** 账号信息 */
	private String title;
	/**
	 * userId holds the id from the server's registration reply; userLocalId holds the WordPressDB
	 * account id looked up after saving.
	 */
	private String userId;
	private String username;
	/**
	 * For OAuth1, userKey is the token and userSecret its secret. For OAuth2, userKey is the
	 * refresh token and userSecret the access token. In both cases userSecret is also passed back
	 * as the password in finish.
	 */
	private String userSecret;
	private String userKey;
	private String expires_in;
	private String nickName;
	private String avatar;
	private String userLocalId;
	
	/** 是否为OAuth2 */
	private boolean oauth2 = false;
	/** 登录是否成功 */
	private boolean loginSuccess = false;

	/**
	 * Order and length must match loginBtn (5 entries), because loginBtn[i] is looked up from
	 * btnId[i].
	 */
	private int[] btnId = { R.id.oauth_login_sina, R.id.oauth_login_sohu, R.id.oauth_login_tencent,
			R.id.oauth_login_renren, R.id.oauth_login_netease, };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oauth);
		new TitleWithReturn(this).setTitle("第三方登录 ");
		PvLog.addPvStart(this, TAG);
		
		for (int i = 0; i < loginBtn.length; i++) {
			loginBtn[i] = findViewById(btnId[i]);
		}

		// 设置监听
		OnClickListener myClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示进度条
				pd = ProgressDialog.show(ThirdPartyLogin.this, "登录提示信息", "正在创建连接，即将转入授权页面", true, false);
				pd.setCancelable(true);
				// Reset on every click so an earlier choice does not carry over. Sina and Renren
				// set true and the other three false, and onActivityResult uses this flag to
				// choose the token type to cast to.
				oauth2 = false;
				switch (v.getId()) {
				case R.id.oauth_login_sina:
					oauth2 = true;
					oauth = new OAuthSina(ThirdPartyLogin.this);
					break;

				case R.id.oauth_login_sohu:
					oauth2 = false;
					oauth = new OAuthSohu(ThirdPartyLogin.this);
					break;
				case R.id.oauth_login_tencent:
					oauth2 = false;
					oauth = new OAuthQq(ThirdPartyLogin.this);
					break;
				case R.id.oauth_login_renren:
					oauth2 = true;
					oauth = new OAuthRenren(ThirdPartyLogin.this);
					break;
				case R.id.oauth_login_netease:
					oauth2 = false;
					oauth = new OAuthNetease(ThirdPartyLogin.this);
					break;
				}
				oauth.connect(pd);
			}
		};
		for (int i = 0; i < loginBtn.length; i++) {
			loginBtn[i].setOnClickListener(myClickListener);
		}
	}

	private void showMyDialog(int msgId) {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitle("错误提示");
		dialog.setContent(getResources().getString(msgId));
		dialog.show();
	}
	
	/**
	 * 返回键关闭进度条
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses any open dialog but still falls through to the default key handling, so
		// the activity closes as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pd != null)
				pd.dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			try {
				// The verifier extra completes the provider exchange. userId is read twice, and
				// the second copy is sent only as the last XML-RPC parameter.
				HashMap<String, Object> userInfo = oauth.getUserInfo(data.getStringExtra("oauth_verifier"));
				String thirdPartyId = userInfo.get("userId").toString();
				nickName = userInfo.get("nickName").toString();
				avatar = userInfo.get("avatar").toString();
				String thirdPartyUId = userInfo.get("userId").toString();

				if (!oauth2) {
					OAuthToken token = (OAuthToken) userInfo.get("token");
					// The token type becomes title, which forms the username suffix, the OAuth row
					// key and the label in the progress message.
					title = token.type;
					// key-value
					userKey = token.getToken();
					userSecret = token.getSecret();
					// 登录成功
					if (thirdPartyId != null) {
						// 账号：第三方ID@类型
						username = thirdPartyId + "@" + title;
						// Example: id 12345 with token type abc gives username 12345@abc.
						if (thriftRPCClient.isEnable()) {
							addThirdPartyUserThrift(BymeConfig.getClientInfo(ThirdPartyLogin.this).channel,
									BymeConfig.getDeviceID(ThirdPartyLogin.this));
						} else {
							addThirdPartyUser(thirdPartyUId, BymeConfig.getClientInfo(ThirdPartyLogin.this).channel,
									BymeConfig.getDeviceID(ThirdPartyLogin.this));
						}
					}
				} else {
					OAuth2Token token = (OAuth2Token) userInfo.get("token");
					title = token.type;
					// key-value
					userKey = token.refresh_token;
					userSecret = token.getToken();
					expires_in = token.expires_in;
					// 登录成功
					if (thirdPartyId != null) {
						// 账号：第三方ID@类型，sinav2 记为 sina
						if (title.equals("sinav2")) {
							username = thirdPartyId + "@" + "sina";
						} else {
							username = thirdPartyId + "@" + title;
						}
						if (thriftRPCClient.isEnable()) {
							addOauth2UserThrift(BymeConfig.getClientInfo(ThirdPartyLogin.this).channel,
									BymeConfig.getDeviceID(ThirdPartyLogin.this));
						} else {
							addOauth2User(thirdPartyUId, BymeConfig.getClientInfo(ThirdPartyLogin.this).channel,
									BymeConfig.getDeviceID(ThirdPartyLogin.this));
						}
					}
				}
			} catch (Exception e) { // 第三方登录异常处理
				e.printStackTrace();
				pd.dismiss();
				showMyDialog(OAuthExceptionHandler.getDescriptionId(e));
				return;
			}
			String message = "成功获取" + title + "账号授权，正在为您配置账户";
			if (userKey != null) {
				// pd now points at this second dialog, which loginResult dismisses once the
				// account is stored.
				pd = ProgressDialog.show(this, "登录提示信息", message, true, false);
				pd.setCancelable(true);
			}
		}
	}

	/*
	 * 通过XMLRPC添加OAuth1第三方账号
	 */
	private void addThirdPartyUser(String thirdPartyId, String market, String deviceId) {
		// The OAuth1 order puts the token before its secret and ends with the device type id and
		// the third-party id.
		Object[] params = { username, title, userKey, userSecret, nickName, avatar, market,
				deviceId, BymeConfig.getDevice_type_id(ThirdPartyLogin.this), thirdPartyId };
		String XMLRPCUrl = AllInfoInterface.URL_SNS;
		XMLRPCThread addThirdPartyUserThread = new XMLRPCThread(this, "sns.addThirdPartyUser", XMLRPCUrl) {
			@Override
			public void onException(int exceptionInfoId) {
				showMyDialog(exceptionInfoId);
			}

			@Override
			public void onResult(Object result) {
				// The server reply is a map, and only a non-empty id value leads on to saving the
				// account.
				userId = ((HashMap) result).get("id").toString();
				if (StringUtils.isNotEmpty(userId)) {
					loginResult();
				}
			}
		};
		addThirdPartyUserThread.call(params);
	}
	
	/*
	 * 通过Thrift添加OAuth1第三方账号
	 */
	private void addThirdPartyUserThrift(String market, String deviceId) {
		new thriftRPCClient(this) {
			@Override
			public Object invoke(thriftClient tc) throws TException {
				LoginResult loginResult = tc.getThriftClient().addThirdPartyUser(username,
                        title, userKey, userSecret, nickName,
                        avatar, market, deviceId);
				return loginResult;
			}

			@Override
			public Object dataPreProcess(Object result) {
				// A non-numeric status_code makes Integer.valueOf throw. When the code is 200 the
				// LoginResult is returned; any other code returns the integer code instead of the
				// result.
				int status_code = Integer.valueOf(((LoginResult) result).status_code);
				return 200 != status_code ? status_code : result;
			}

			@Override
			public void onResult(Object result) {
				userId = ((LoginResult) result).user_id;
				if (StringUtils.isNotEmpty(userId)) {
					loginResult();
				}
			}
        }.execute();
	}
	
	/*
	 * 通过XMLRPC添加OAuth2第三方账号
	 */
	private void addOauth2User(String thirdPartyId, String market, String deviceId) {
		// Unlike the OAuth1 call, the access token (userSecret) comes before the refresh token
		// (userKey), and expires_in follows them.
		Object[] params = { username, title, userSecret, userKey, expires_in, nickName, avatar, market,
				deviceId, BymeConfig.getDevice_type_id(ThirdPartyLogin.this), thirdPartyId };
		String XMLRPCUrl = AllInfoInterface.URL_SNS;
		XMLRPCThread addOauth2UserThread = new XMLRPCThread(this, "sns.addOauth2User", XMLRPCUrl) {
			@Override
			public void onException(int exceptionInfoId) {
				showMyDialog(exceptionInfoId);
			}

			@Override
			public void onResult(Object result) {
				userId = ((HashMap) result).get("id").toString();
				if (StringUtils.isNotEmpty(userId)) {
					loginResult();
				}
			}
		};
		addOauth2UserThread.call(params);
	}
	
	/*
	 * 通过Thrift添加OAuth2第三方账号
	 */
	private void addOauth2UserThrift(String market, String deviceId) {
		new thriftRPCClient(this) {
			@Override
			public Object invoke(thriftClient tc) throws TException {
				LoginResult loginResult = tc.getThriftClient().addOauth2User(username,
                        title, userSecret, userKey, expires_in, nickName,
                        avatar, market, deviceId);
				return loginResult;
			}

			@Override
			public Object dataPreProcess(Object result) {
				int status_code = Integer.valueOf(((LoginResult) result).status_code);
				return 200 != status_code ? status_code : result;
			}

			@Override
			public void onException(int exceptionInfoId) {
                showMyDialog(exceptionInfoId);
			}

			@Override
			public void onResult(Object result) {
				// The Thrift reply carries the server id in user_id rather than in a map.
				userId = ((LoginResult) result).user_id;
				if (StringUtils.isNotEmpty(userId)) {
					loginResult();
				}
			}
        }.execute();
	}

	/*
	 * 第三方登录成功，同步本地WordPressDB中的账号和oauth信息
	 */
	private void loginResult() {
		WordPressDB settingsDB = new WordPressDB(this);
		// 判断用户是否已经登录过，用于对数据库进行取舍
		if (settingsDB.checkMatch(this, username)==false) {
			settingsDB.addAccount(this, sURL, nickName, username, userSecret, 
			"Above Text",
					true, false,
					"500", 5,
					false, Integer.valueOf(userId), false, "3.0");
			// OAuth rows are looked up by title, so at most one row per provider type is added
			// here.
			Vector oauthInfo = settingsDB.getOauth(this, title);
            // 防止重复添加
			if (oauthInfo.isEmpty()) {
				settingsDB.addOauth(this, userKey, userSecret, username, title, expires_in);
			}
			pd.dismiss();
			userLocalId = settingsDB.getAccountId(this, username);
			loginSuccess = true;
			finish();
		} else {
			// For a known account, the password and nickname are refreshed, and the OAuth row for
			// this title is replaced by a delete followed by an add.
			userLocalId = settingsDB.getAccountId(this, username);
			pd.dismiss();
			// 已登录过的账号需要更新最新的密码和昵称
			boolean successpwd = settingsDB.updateSettingsPwd(this, userLocalId, userSecret);
			boolean successnickname = settingsDB.updateAccount(this, username, nickName);
			// 更新oauth
			settingsDB.deleteOauth(this,title);
			settingsDB.addOauth(this, userKey, userSecret, username, title, expires_in);

			// If either update returns false, loginSuccess stays false and the activity stays open
			// with its dialog already dismissed.
			if (successpwd && successnickname) {
				loginSuccess = true;
				finish();
			}
		}
	}

	@Override
	public void finish() {
		// Only a completed login returns RESULT_OK with data. Any other finish, such as Back,
		// leaves the result unset.
		if (loginSuccess) {
			/*
			 * 当前登录账号写入缓存，用于自动登录
			 */
			SharedPreferences sharedPreferences = getSharedPreferences("BymeConfig", Context.MODE_PRIVATE);
			String autoLogin = sharedPreferences.getString("autoLogin", null);
			// Only the first account to log in is stored for auto-login; later logins leave the
			// stored name alone.
			if (autoLogin == null) {
				sharedPreferences.edit().putString("autoLogin", username).commit();
			}
			Bundle bundle = new Bundle();
			bundle.putString("returnStatus", "SAVE");
			bundle.putBoolean("ChangeAccount", false);
			bundle.putString("username", username);
			bundle.putString("password", userSecret);
			// blogId carries the server-side id and id carries the local database id.
			bundle.putString("blogId", userId);
			bundle.putString("id", userLocalId);
			bundle.putString("blogName", nickName);
			Intent mIntent = new Intent();
			mIntent.putExtras(bundle);
			setResult(Activity.RESULT_OK, mIntent);
		}
		super.finish();
	}
}
