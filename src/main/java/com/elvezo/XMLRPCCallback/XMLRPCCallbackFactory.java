/*
 * Turns a networkBaseElement callbackType into a new callback object.
 */
package com.elvezo.XMLRPCCallback;

public class XMLRPCCallbackFactory {
	public static final int USE_COUPON = 0;
	public static final int UPDATE_COUPON_PV = 1;
	
	public static XMLRPCCallback createCallBack(int type){
		XMLRPCCallback callback = null;
		switch(type){
		case USE_COUPON:
			callback = new useCouponCallback();break;
		case UPDATE_COUPON_PV:
			callback = new updateCouponsPVCallback();break;
		// Any type other than USE_COUPON or UPDATE_COUPON_PV returns null.
		default :break;
			
		}
		return callback;
	}

}
