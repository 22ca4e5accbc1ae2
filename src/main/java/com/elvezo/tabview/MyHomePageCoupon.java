package com.elvezo.tabview;

/**
 * 我的模块下的优惠券的适配器
 */
public interface MyHomePageCoupon{
	
}
