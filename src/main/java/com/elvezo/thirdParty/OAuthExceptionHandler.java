/*
 * Picks the message resource for a failed third-party sign-in, the one OAuth.connect shows in its
 * toast.
 */
package com.elvezo.thirdParty;

import com.elvezo.Entity.ExceptionHandler;

import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import org.elvezo.android.R;

/**
 * 第三方授权的异常描述：站点拒绝授权为“请求有误或权限不足”，其余（网络等）同 ExceptionHandler。
 */
public class OAuthExceptionHandler {

	public static int getDescriptionId(Exception e) {
		// A 4xx answer, which OAuth.read turns into OAuthNotAuthorizedException, ends here; any
		// other failure goes on to ExceptionHandler.
		if (e instanceof OAuthNotAuthorizedException || e instanceof OAuthExpectationFailedException) {
			return R.string.authority_limit;
		}
		return ExceptionHandler.getDescriptionId(e);
	}
}
