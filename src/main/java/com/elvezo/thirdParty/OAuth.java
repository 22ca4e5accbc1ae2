package com.elvezo.thirdParty;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import org.json.JSONObject;
import org.wordpress.android.WebViewActivity;

/**
 * 第三方站点授权。connect 打开站点的授权页（WebViewActivity，extra "url"），WebViewActivity 带回
 * "oauth_verifier"，getUserInfo 用它换取令牌和站点上的用户：HashMap 的 "userId"、"thirdPartyUId"、
 * "nickName"、"avatar" 和 "token"（OAuth 1 为 OAuthToken，OAuth 2 为 OAuth2Token）。
 *
 * An OAuth 1 site (no-one to call back: "oob") gives a request token, shows the verifier once the
 * user allows, and trades both for the access token; requests are signed by signpost. An OAuth 2
 * site sends its redirect page a code, traded for the token with the app's key and secret. The
 * sites' APIs are called over http on their own host names, also where a site serves https, so
 * that the same addresses reach the sign-in stand-in on this machine (stubs/backend/hosts).
 */
public abstract class OAuth {

	/** OAuth 1 令牌：token 与 secret */
	public static class OAuthToken {
		public String type;
		private String token;
		private String secret;

		OAuthToken(String type, String token, String secret) {
			this.type = type;
			this.token = token;
			this.secret = secret;
		}

		public String getToken() {
			return token;
		}

		public String getSecret() {
			return secret;
		}
	}

	/** OAuth 2 令牌：access token（getToken）、refresh token 与有效期（秒） */
	public static class OAuth2Token {
		public String type;
		public String refresh_token;
		public String expires_in;
		private String access_token;

		OAuth2Token(String type, String access_token, String refresh_token, String expires_in) {
			this.type = type;
			this.access_token = access_token;
			this.refresh_token = refresh_token;
			this.expires_in = expires_in;
		}

		public String getToken() {
			return access_token;
		}
	}

	private Activity activity;
	private String type;
	private String key;
	private String secret;
	/** null for an OAuth 2 site */
	private String requestTokenUrl;
	private String authorizeUrl;
	private String tokenUrl;
	private String userUrl;
	/** OAuth 1: the callback ("oob"); OAuth 2: the redirect page WebViewActivity waits for */
	private String callback;

	private OAuthConsumer consumer;
	private OAuthProvider provider;

	OAuth(Activity activity, String type, String key, String secret, String requestTokenUrl,
			String authorizeUrl, String tokenUrl, String userUrl, String callback) {
		this.activity = activity;
		this.type = type;
		this.key = key;
		this.secret = secret;
		this.requestTokenUrl = requestTokenUrl;
		this.authorizeUrl = authorizeUrl;
		this.tokenUrl = tokenUrl;
		this.userUrl = userUrl;
		this.callback = callback;
	}

	/**
	 * 在后台取得授权页地址，然后关闭进度条，打开授权页；出错时关闭进度条并提示。
	 */
	public void connect(final ProgressDialog pd) {
		new Thread() {
			@Override
			public void run() {
				String url = null;
				Exception error = null;
				try {
					url = getAuthorizeUrl();
				} catch (Exception e) {
					error = e;
				}
				final String authorizationUrl = url;
				final Exception failure = error;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						if (failure != null) {
							Toast.makeText(activity, OAuthExceptionHandler.getDescriptionId(failure),
									Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = new Intent(activity, WebViewActivity.class);
						intent.putExtra("url", authorizationUrl);
						activity.startActivityForResult(intent, 1);
					}
				});
			}
		}.start();
	}

	private String getAuthorizeUrl() throws Exception {
		if (requestTokenUrl != null) {
			consumer = new DefaultOAuthConsumer(key, secret);
			provider = new DefaultOAuthProvider(requestTokenUrl, tokenUrl, authorizeUrl);
			return provider.retrieveRequestToken(consumer, callback);
		}
		return authorizeUrl + "?client_id=" + encode(key) + "&redirect_uri=" + encode(callback)
				+ "&response_type=code";
	}

	/**
	 * 用授权页带回的 verifier（OAuth 2 为 code）换取令牌，再读取站点上的用户。
	 */
	public HashMap<String, Object> getUserInfo(String verifier) throws Exception {
		Object token;
		HttpURLConnection user;
		if (requestTokenUrl != null) {
			provider.retrieveAccessToken(consumer, verifier);
			token = new OAuthToken(type, consumer.getToken(), consumer.getTokenSecret());
			user = (HttpURLConnection) new URL(userUrl).openConnection();
			consumer.sign(user);
		} else {
			HttpURLConnection c = (HttpURLConnection) new URL(tokenUrl).openConnection();
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(("client_id=" + encode(key) + "&client_secret=" + encode(secret)
					+ "&grant_type=authorization_code&code=" + encode(verifier) + "&redirect_uri="
					+ encode(callback)).getBytes("UTF-8"));
			out.close();
			JSONObject t = read(c);
			token = new OAuth2Token(type, t.getString("access_token"), t.optString("refresh_token"),
					t.optString("expires_in"));
			user = (HttpURLConnection) new URL(userUrl + "?access_token="
					+ encode(t.getString("access_token"))).openConnection();
		}
		JSONObject json = read(user);
		HashMap<String, Object> userInfo = new HashMap<String, Object>();
		userInfo.put("userId", json.getString("id"));
		userInfo.put("thirdPartyUId", json.getString("id"));
		userInfo.put("nickName", json.getString("screen_name"));
		userInfo.put("avatar", json.optString("profile_image_url"));
		userInfo.put("token", token);
		return userInfo;
	}

	/** 站点拒绝（4xx）时抛出 OAuthNotAuthorizedException */
	private static JSONObject read(HttpURLConnection c) throws Exception {
		if (c.getResponseCode() / 100 == 4) {
			throw new OAuthNotAuthorizedException();
		}
		InputStream in = c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		in.close();
		return new JSONObject(body.toString("UTF-8"));
	}

	private static String encode(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}
}
