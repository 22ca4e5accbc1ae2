package com.elvezo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.LoginInfoContentProvider;
import com.elvezo.byme.app.MainTab;
import com.elvezo.byme.myhome.MyMessage;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.util.errlog.MyLog;

import java.util.HashMap;
import java.util.Vector;

import org.elvezo.android.R;
import org.wordpress.android.WordPressDB;
import org.caltetec.android.XMLRPCClient;
import org.caltetec.android.XMLRPCException;

/**
 * Background check for new messages, started by broadcastReceiver on each alarm. It asks
 * sns.getNotifications for the current account's system and friend messages; those with a
 * notification_id above the last one seen make a status-bar notification that opens MainTab on
 * My messages. Sound, vibration and light follow the account's settings (SystemConfig).
 */
public class CommentService extends Service {
	private static final String TAG = "CommentService";
	static final int NOTIFICATION_ID = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread() {
			public void run() {
				try {
					check();
				} catch (XMLRPCException e) {
					e.printStackTrace();
				} finally {
					stopSelf(startId);
				}
			}
		}.start();
		return START_NOT_STICKY;
	}

	void check() throws XMLRPCException {
		// Outside the app's process LoginUser is empty, so the account comes from the provider,
		// as in MainTab.
		String id = LoginUser.getInstance().getId();
		if (id == null || "".equals(id)) {
			Cursor cur = getContentResolver().query(LoginInfoContentProvider.CONTENT_URI, null, null, null, null);
			if (cur.moveToFirst())
				id = cur.getString(1);
			cur.close();
		}
		WordPressDB db = new WordPressDB(this);
		Vector<?> settings = db.loadSettings(this, id);
		// No saved account (a guest has none): nothing to check.
		if (settings == null)
			return;
		String user = settings.get(2).toString();
		String pwd = settings.get(3).toString();

		XMLRPCClient client = new XMLRPCClient(AllInfoInterface.URL_SNS);
		SharedPreferences prefs = getSharedPreferences("BymeConfig", Context.MODE_PRIVATE);
		int count = 0;
		int scopes = MyMessage.SYSTEM;
		for (int scope : new int[] { MyMessage.SYSTEM, MyMessage.FRIEND }) {
			Object result = client.call("sns.getNotifications", new Object[] { user, pwd, user, scope });
			// An error status comes back as a struct: nothing new then.
			if (!(result instanceof Object[]))
				continue;
			String key = "lastNotification_" + id + "_" + scope;
			long last = prefs.getLong(key, 0);
			long newest = last;
			for (Object item : (Object[]) result) {
				long nid = Long.parseLong(((HashMap<?, ?>) item).get("notification_id").toString());
				if (nid > last) {
					count++;
					newest = Math.max(newest, nid);
					// With news in both, the friend messages open, since they wait for an answer.
					scopes = scope;
				}
			}
			prefs.edit().putLong(key, newest).commit();
		}
		MyLog.v(TAG, "new notifications: " + count);
		if (count > 0)
			notify(db, id, count, scopes);
	}

	void notify(WordPressDB db, String id, int count, int scopes) {
		Intent intent = new Intent(this, MainTab.class);
		intent.putExtra("fromHBNotification", true);
		intent.putExtra("scopes", scopes);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		String text = "您有" + count + "条新消息";
		Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.notifications)
				.setTicker(text).setContentTitle(getString(R.string.app_name)).setContentText(text)
				.setContentIntent(pIntent).setAutoCancel(true).setWhen(System.currentTimeMillis());

		// As in SystemConfig: with no options row all three are on, and "0" turns one off.
		HashMap<String, Object> options = db.getNotificationOptions(this, id);
		int defaults = 0;
		if (options == null || !"0".equals(options.get("sound").toString()))
			defaults |= Notification.DEFAULT_SOUND;
		if (options == null || !"0".equals(options.get("vibrate").toString()))
			defaults |= Notification.DEFAULT_VIBRATE;
		builder.setDefaults(defaults);
		if (options == null || !"0".equals(options.get("light").toString()))
			builder.setLights(0xff00ff00, 500, 1000);

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID, builder.getNotification());
	}
}
