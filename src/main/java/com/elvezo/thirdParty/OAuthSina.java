/*
 * Sets up an OAuth 2 site; "sinav2" becomes the OAuth2Token type, and its redirect page stays
 * https while the API calls use http.
 */
package com.elvezo.thirdParty;

import android.app.Activity;

/**
 * 新浪微博（接口 v2），OAuth 2
 */
public class OAuthSina extends OAuth {

	public OAuthSina(Activity activity) {
		super(activity, "sinav2", "YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", null,
				"http://api.weibo.com/oauth2/authorize", "http://api.weibo.com/oauth2/access_token",
				"http://api.weibo.com/2/users/show.json", "https://api.weibo.com/oauth2/default.html");
	}
}
