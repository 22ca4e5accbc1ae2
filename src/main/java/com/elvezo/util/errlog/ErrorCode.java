/*
 * Holds the numeric status codes the server returns and maps those with user-facing text to string
 * resource ids. The map is built lazily by getErrorCodeMessage on first use, and any code without
 * an entry falls back to the generic error string. thriftRPCClient turns a non-OK status into an
 * int, handles 401 itself before any lookup, and shows the looked-up text in a toast.
 */
package com.elvezo.util.errlog;

import java.util.HashMap;

import org.elvezo.android.R;

public class ErrorCode {
	public final static int OK = 200; //the request was successfully performed
	public static final int UNAUTHORIZED = 401; // The Unauthorized access request was denied.
	public static final int BAD_REQUEST=400; //the request is lack of the necessary arguments
	public static final int FORBIDDEN=403;
	public static final int INTERNAL_SERVER_ERROR=500;
	public static final int BLACKLIST=406;
	public static final int USERNAME_EXISTS=4001;
	public static final int EMAIL_EXISTS=4002;
	public static final int OAUTH_OVERDUE=4003;
	
	public static final int STORE_FOLLOWED=4011;
	public static final int STORE_NOT_FOLLOWED=4012;
	public static final int COUPON_RESERVED=4013;
	public static final int COUPON_NOT_RESERVED=4014;
	public static final int COUPON_ROBBED=4015;
	public static final int COUPON_USED=4016;
	public static final int COUPON_BLOCK=4017;
	public static final int COUPON_OVERDUE=4018;
	public static final int FAKE_CHECKIN=4019;
	
	public static final int FRIENDSHIP_EXISTS=4021;
	public static final int SAME_AS_REQUESTER=4022;
	public static final int FRIENDSHIP_NOT_EXISTS=4023;
	public static final int FRIENDSHIP_REQUEST=4024;
	public static final int FRIENDSHIP_NOTIFICATION_EXIST=4025;
	
	public static final int GROUP_EXISTS=4031;
	
	/**
	 * Keyed by status code and valued by string resource id; it stays null until initialize runs.
	 */
	public static HashMap<Integer, Integer> statuscodeToString;
	/**
	 * Calling this again replaces the map with a fresh one holding the same entries.
	 */
	public static void initialize() {
		statuscodeToString = new HashMap<Integer, Integer>();
		// OK, FORBIDDEN, INTERNAL_SERVER_ERROR, OAUTH_OVERDUE and GROUP_EXISTS get no entry here,
		// so they resolve to the generic message.
		statuscodeToString.put(BAD_REQUEST, R.string.authority_limit);
		statuscodeToString.put(ErrorCode.UNAUTHORIZED, R.string.password_error);
		statuscodeToString.put(BLACKLIST, R.string.pullblack);
		statuscodeToString.put(USERNAME_EXISTS, R.string.username_already_exists);
		statuscodeToString.put(EMAIL_EXISTS, R.string.email_already_exists);
		statuscodeToString.put(STORE_FOLLOWED, R.string.alreadyFollowStore);
		statuscodeToString.put(STORE_NOT_FOLLOWED, R.string.notYetFollowStore);
		statuscodeToString.put(COUPON_RESERVED, R.string.coupon_reserved);
		statuscodeToString.put(COUPON_NOT_RESERVED, R.string.coupon_not_reserved);
		statuscodeToString.put(COUPON_ROBBED, R.string.coupon_robbed);
		statuscodeToString.put(COUPON_USED, R.string.coupon_used);
		statuscodeToString.put(COUPON_BLOCK, R.string.coupon_block);
		statuscodeToString.put(COUPON_OVERDUE, R.string.coupon_overdue);
		statuscodeToString.put(FAKE_CHECKIN, R.string.fake_checkin);
		statuscodeToString.put(FRIENDSHIP_EXISTS, R.string.friendship_exists);
		statuscodeToString.put(SAME_AS_REQUESTER, R.string.same_as_requester);
		statuscodeToString.put(FRIENDSHIP_NOT_EXISTS, R.string.friendship_not_exists);
		statuscodeToString.put(FRIENDSHIP_REQUEST, R.string.friendship_request);
		statuscodeToString.put(FRIENDSHIP_NOTIFICATION_EXIST, R.string.friendship_notification_exists);
	}
	
	/**
	 * Returns a resource id, not text, which the caller passes to getString; for example 4013
	 * gives R.string.coupon_reserved while 500 gives R.string.error.
	 */
	public static int getErrorCodeMessage(int errorCode){
		if(null == statuscodeToString){
			initialize();	
		}
		// The map lookup runs twice, once for the null check and again to read the value.
		return statuscodeToString.get(errorCode)==null?R.string.error:statuscodeToString.get(errorCode);
	}
}
