/*
 * Sets up an OAuth 1 site whose user URL, unlike the others, carries its own query string, which
 * signpost signs with the rest of the request.
 */
package com.elvezo.thirdParty;

import android.app.Activity;

/**
 * 腾讯微博，OAuth 1
 */
public class OAuthQq extends OAuth {

	public OAuthQq(Activity activity) {
		super(activity, "qq", "YOUR_QQ_APP_KEY", "YOUR_QQ_APP_SECRET",
				"http://open.t.qq.com/cgi-bin/request_token", "http://open.t.qq.com/cgi-bin/authorize",
				"http://open.t.qq.com/cgi-bin/access_token", "http://open.t.qq.com/api/user/info?format=json",
				"oob");
	}
}
