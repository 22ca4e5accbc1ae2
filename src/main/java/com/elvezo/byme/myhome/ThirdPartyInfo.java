/*
 * A static table of five third-party platforms held in parallel arrays indexed 0 to 4, with
 * display names, type keys, checkbox ids and per-platform credential slots. initFlags asks
 * WordPressDB for each type and records in flags whether a stored authorization exists. As a side
 * effect it fills userKey and userSecret, and also expires_in for indices 3 and 4.
 */
package com.elvezo.byme.myhome;

import android.content.Context;

import java.util.HashMap;
import java.util.Vector;

import org.elvezo.android.R;
import org.wordpress.android.WordPressDB;

public class ThirdPartyInfo {

	public static String[] NAMES = { "搜狐微博", "腾讯微博", "网易微博", "新浪微博", "人人网" };
	public static boolean[] flags = new boolean[NAMES.length];
	
	public static String[] userKey = { "", "", "", "", "" };
	public static String[] userIds = { "", "", "", "", "" };
	public static String[] userSecret = { "", "", "", "", "" };

	public static String[] type = { "sohu", "qq", "netease", "sinav2", "renren" };

	public static String[] expires_in = { "", "", "", "", "" };

	public static int[] synSettingsId = { R.id.sohu_checkbox, R.id.qq_checkbox,
			R.id.netease_checkbox, R.id.sina_checkbox, R.id.renren_checkbox };
	
	public static void initFlags(Context context){
		//逐个检查各平台是否已授权
		for (int i = 0; i < flags.length; i++){
			flags[i] = checkIfOauth(context,i);
		}
	}
	
	@SuppressWarnings({"unchecked","rawtypes"})
	public static boolean checkIfOauth(Context context, int choice) {
		WordPressDB wdb = new WordPressDB(context);
		Vector oauth = wdb.getOauth(context, type[choice]);
		boolean authorize = false;
		// Only the first stored row is read. With no rows, false is returned and the credential
		// arrays keep their earlier values.
		if (!oauth.isEmpty()) {
			HashMap oauthMap = (HashMap) oauth.get(0);
			ThirdPartyInfo.userKey[choice] = oauthMap.get("user_key")
					.toString();
			ThirdPartyInfo.userSecret[choice] = oauthMap.get("user_secret")
					.toString();
			// 新浪和人人网的授权带有过期时间
			if (choice >= 3)
				ThirdPartyInfo.expires_in[choice] = oauthMap
						.get("expires_in").toString();
			authorize = true;
		}
		return authorize;
	}

}
