/*
 * Keeps static references to the two "my coupons" adapters so other screens can update them.
 * useCoupon moves a coupon from the available list to the unavailable one, and refresh reloads
 * both; a side whose adapter is null is skipped.
 */
package com.elvezo.byme.coupon;

import com.elvezo.Entity.Coupon;
import com.elvezo.adapter.ListData;

public class MyCouponManager {
	public static ListData<Coupon> availableAdapter; 
	public static ListData<Coupon> unavailableAdapter;
	/*
	 * 当用户使用了优惠券时, 对我的优惠券界面进行维护
	 * */
	public static void useCoupon( Coupon coupon ) {
		// Each adapter is checked on its own, so using a coupon still works when only one of the
		// two lists exists.
		if( availableAdapter != null ) {
			availableAdapter.removeData( coupon );
			availableAdapter.notifyDataSetChanged();
		}
		if( unavailableAdapter != null ) {
			unavailableAdapter.addData( coupon );
			unavailableAdapter.notifyDataSetChanged();
		}
	}
	/*
	 * 当领取了一个优惠券，应该刷新
	 * */
	public static void refresh() {
		if( availableAdapter != null ) {
			availableAdapter.refresh();
		}
		if( unavailableAdapter != null ) { 
			unavailableAdapter.refresh();
		}
	}
}
