/*
 * Fetches the user's third-party sync settings through the "sns.getSyncSettings" XML-RPC call and
 * mirrors them into ThirdPartyInfo's static arrays and the local oauth table; guests are skipped.
 * The result map is keyed by each ThirdPartyInfo.type entry. Every entry but the last two carries
 * token and secret, while the last two carry access_token, refresh_token and expires_in. After the
 * flags are set, linked types with no local row are inserted and unlinked types are deleted, and
 * then ThirdPartyInfo.initFlags runs.
 */
package com.elvezo.byme.more;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.myhome.ThirdPartyInfo;
import com.elvezo.byme.util.AllInfoInterface;

import java.util.HashMap;
import java.util.Vector;

import org.wordpress.android.WordPress;
import org.wordpress.android.WordPressDB;
import org.caltetec.android.XMLRPCThread;

public class UpdateOauth {
	/**
	 * One flag per ThirdPartyInfo.type index, true when the server returned a non-empty token; it
	 * is static and overwritten on each result.
	 */
	static boolean[] mSynSettings = new boolean[5];

	public static void run() {
		if (!LoginUser.getInstance().isGuest()) {
			// The login user name and password are the call's parameters.
			Object[] params = { LoginUser.getInstance().getUser(), LoginUser.getInstance().getPwd()};
			String XMLRPCUrl = AllInfoInterface.URL_SNS;
			XMLRPCThread synSettingThread = new XMLRPCThread(WordPress.getContext(), "sns.getSyncSettings", XMLRPCUrl) {
				@Override
				public void onResult(Object result) {
					HashMap<Object, Object> contentHash = (HashMap<Object, Object>) result;
					int i;
					HashMap<Object, Object> sync_setting;
					WordPressDB oauthDB = new WordPressDB(WordPress.getContext());
					
					// token/secret 类型的授权
					for (i = 0; i < ThirdPartyInfo.type.length-2; i ++) {
						sync_setting = (HashMap<Object, Object>) contentHash.get(ThirdPartyInfo.type[i]); 
						if (sync_setting != null) {
						    // An empty token marks the service as unlinked; the userKey and
						    // userSecret already held for it are left unchanged.
						    if (sync_setting.get("token").toString().equals("")) {
						    	mSynSettings[i] = false;
						    } else {
						    	mSynSettings[i] = true;
						    	ThirdPartyInfo.userKey[i] = sync_setting.get("token").toString();
						    	ThirdPartyInfo.userSecret[i] = sync_setting.get("secret").toString();
						    }
						} else {
							mSynSettings[i] = false;
						}
					}
					// 最后两种为 access_token/refresh_token 类型的授权
					for (i = ThirdPartyInfo.type.length-2; i < ThirdPartyInfo.type.length; i ++) {
						sync_setting = (HashMap<Object, Object>) contentHash.get(ThirdPartyInfo.type[i]);
						if (sync_setting != null) {
							if (sync_setting.get("access_token").toString().equals("")) {
								mSynSettings[i] = false;
							} else {
								mSynSettings[i] = true;
								// For these two types, userKey holds the refresh_token and
								// userSecret the access_token, unlike the pair in the loop above.
								ThirdPartyInfo.userKey[i] = sync_setting.get("refresh_token").toString();
								ThirdPartyInfo.userSecret[i] = sync_setting.get("access_token").toString();							
								ThirdPartyInfo.expires_in[i] = sync_setting.get("expires_in").toString();							
							}
						} else {
							mSynSettings[i] = false;
						}
					}
					
					for (i = 0; i < ThirdPartyInfo.type.length; i ++) {
						if (mSynSettings[i]) {
							Vector<HashMap<String, Object>> oauthSettings = oauthDB.getOauth(WordPress.getContext(), ThirdPartyInfo.type[i]);
							// A row that already exists is kept as it is even when the server sent
							// new tokens; only missing rows are inserted.
							if (oauthSettings.isEmpty()) {
								oauthDB.addOauth(WordPress.getContext(), ThirdPartyInfo.userKey[i], ThirdPartyInfo.userSecret[i], LoginUser.getInstance().getUser(), ThirdPartyInfo.type[i], ThirdPartyInfo.expires_in[i]);
							}
						} else {
							oauthDB.deleteOauth(WordPress.getContext(), ThirdPartyInfo.type[i]);
						}
					}
					// Runs only after all inserts and deletes for this result are done.
					ThirdPartyInfo.initFlags(WordPress.getContext());
				}
	
				@Override
				protected void onFinish() {
	
				}
			};
			synSettingThread.call(params);
		}
	}
}
