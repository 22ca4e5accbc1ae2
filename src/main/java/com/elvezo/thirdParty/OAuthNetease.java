/*
 * Sets up an OAuth 1 site: the non-null request-token URL sends OAuth down the signpost path, and
 * "oob" asks for a verifier shown on the page.
 */
package com.elvezo.thirdParty;

import android.app.Activity;

/**
 * 网易微博，OAuth 1
 */
public class OAuthNetease extends OAuth {

	public OAuthNetease(Activity activity) {
		super(activity, "netease", "YOUR_NETEASE_APP_KEY", "YOUR_NETEASE_APP_SECRET",
				"http://api.t.163.com/oauth/request_token", "http://api.t.163.com/oauth/authorize",
				"http://api.t.163.com/oauth/access_token",
				"http://api.t.163.com/account/verify_credentials.json", "oob");
	}
}
