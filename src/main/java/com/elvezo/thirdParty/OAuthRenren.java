/*
 * Sets up an OAuth 2 site: the null request-token URL selects the code flow, and the login_success
 * page is the redirect_uri sent with both requests.
 */
package com.elvezo.thirdParty;

import android.app.Activity;

/**
 * 人人网，OAuth 2
 */
public class OAuthRenren extends OAuth {

	public OAuthRenren(Activity activity) {
		super(activity, "renren", "YOUR_RENREN_APP_KEY", "YOUR_RENREN_APP_SECRET", null,
				"http://graph.renren.com/oauth/authorize", "http://graph.renren.com/oauth/token",
				"http://api.renren.com/v2/user/login/get",
				"http://graph.renren.com/oauth/login_success.html");
	}
}
