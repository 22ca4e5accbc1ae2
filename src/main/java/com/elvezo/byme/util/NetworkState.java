package com.elvezo.byme.util;

// 网络状态。 
public enum NetworkState {
	/**
	 * 网络异常
	 */
	EXCEPTION,
	/**
	 * 网络不可用。
	 */
	UNAVAILABLE,
	/**
	 * 网络正常
	 */
	AVAILABLE
}
