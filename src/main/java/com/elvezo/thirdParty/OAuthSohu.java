/*
 * Sets up an OAuth 1 site with request, authorize and access-token URLs, then a signed
 * verify_credentials lookup for the user.
 */
package com.elvezo.thirdParty;

import android.app.Activity;

/**
 * 搜狐微博，OAuth 1
 */
public class OAuthSohu extends OAuth {

	public OAuthSohu(Activity activity) {
		super(activity, "sohu", "YOUR_SOHU_APP_KEY", "YOUR_SOHU_APP_SECRET",
				"http://api.t.sohu.com/oauth/request_token", "http://api.t.sohu.com/oauth/authorize",
				"http://api.t.sohu.com/oauth/access_token",
				"http://api.t.sohu.com/account/verify_credentials.json", "oob");
	}
}
