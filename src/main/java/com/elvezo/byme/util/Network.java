/*
 * Wraps connectivity checks and the response to a failed login around a Context held in a static
 * field. getInstance replaces that context on every call, so every instance's methods use the
 * context from the most recent getInstance call.
 */
package com.elvezo.byme.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.elvezo.byme.account.AccountManagement;
import com.elvezo.byme.account.LoginUser;

import org.elvezo.android.R;

public class Network {
	private static Network net = null;
	private static Context mContext = null;
	
	private Network() {
	}

	public static Network getInstance(Context context) {
		mContext = context;
		
		return net == null ? new Network() : net;
	}

	/**
	 * 检查是否有已连接的网络。
	 */
	public boolean isAvailable() {
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as unavailable. Roaming does
		// not change the result.
		if (networkinfo == null || !networkinfo.isConnected()) {
			return false;
		}
		if (networkinfo.isRoaming()) {

		}
		return true;
	}
	
	/**授权失败时，提示密码错误并跳转到账户管理
	 * 
	 */
	public void unAnthorizedOperate() {
		Toast.makeText(mContext, R.string.password_error, Toast.LENGTH_SHORT).show();
		// FLAG_ACTIVITY_NEW_TASK allows the start from a non-Activity context. The extras pass
		// ChangeAccount=true and the current user name to the account screen.
		mContext.startActivity(new Intent(mContext, AccountManagement.class).putExtra("ChangeAccount", true)
				.putExtra("userName", LoginUser.getInstance().getUser())
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
	
	
	/** 判断是否移动网络
	 * 
	 * @return true when is mobile;
	 */
	public boolean isMobile() {
		boolean flag_isMobile = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		// Only an available active network of TYPE_MOBILE gives true. Any other type, or no
		// network, gives false.
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			int netType = activeNetInfo.getType();
			if (netType == ConnectivityManager.TYPE_MOBILE) {
				flag_isMobile = true;
			}
		}
		return flag_isMobile;
	}
}
