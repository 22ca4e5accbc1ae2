/*
 * Checks that CommentService posts one notification for messages it has not counted before. A
 * WordPressDB account with notification settings, whose id is given to LoginUser, supplies the
 * user. A Messages object registered on Backend and served by a JDK HttpServer on a free local
 * port answers sns.getNotifications. AllInfoInterface.URL_SNS points at that server for the test
 * and is restored afterwards. Each check clears notifications, starts the service once and waits
 * for it to stop itself.
 */
package com.elvezo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.MainTab;
import com.elvezo.byme.util.AllInfoInterface;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.wordpress.android.WordPressDB;

import standin.Backend;
import standin.Model;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentServiceTest {

	/** The user's messages by scope (0 system, 1 friend), as sns.getNotifications lists them. */
	public static class Messages {
		public final HashMap<Integer, Object[]> byScope = new HashMap<Integer, Object[]>();

		public Object[] getNotifications(String user, String pwd, String who, int scope) {
			// A scope with no entry answers an empty array rather than null.
			return byScope.containsKey(scope) ? byScope.get(scope) : new Object[0];
		}
	}

	/**
	 * Each message is a map with only notification_id and a friend_request action. The ids are
	 * what the repeated checks vary.
	 */
	private static Object[] messages(int... ids) {
		Object[] list = new Object[ids.length];
		for (int i = 0; i < ids.length; i++) {
			HashMap<String, Object> m = new HashMap<String, Object>();
			m.put("notification_id", ids[i]);
			m.put("action", "friend_request");
			list[i] = m;
		}
		return list;
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** One alarm's check, run to its end. */
	private void check() throws InterruptedException {
		// Cancelling first makes size() count only what this check posts.
		nm.cancelAll();
		ServiceController<CommentService> service = Robolectric.buildService(CommentService.class).create()
				.startCommand(0, 1);
		// Polls every 10 ms, up to 500 times (about 5 s), until the service calls stopSelf with
		// start id 1, the id given to startCommand(0, 1).
		for (int i = 0; i < 500 && shadowOf(service.get()).getStopSelfId() != 1; i++)
			Thread.sleep(10);
	}

	@Test
	public void onlyNewMessagesPostANotificationThatOpensMyMessages() throws Exception {
		WordPressDB db = new WordPressDB(app);
		db.addAccount(app, "http://sns", "Ann", "ann", "pw", "Above Text", true, false, "500", 5, true, 41, false, "3.0");
		String id = db.getAccountId(app, "ann");
		// sound off, vibrate and light on
		db.updateNotificationSettings(app, "1 分钟", false, true, true, true, "", id);
		LoginUser.getInstance().setId(id);

		Messages sns = new Messages();
		sns.byScope.put(0, messages(1, 2));
		sns.byScope.put(1, messages(3));
		Backend backend = new Backend(new Model());
		backend.register(Backend.SNS, "sns.", sns);
		// Port 0 lets the system pick a free port, which is read back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", backend);
		server.start();
		String url = AllInfoInterface.URL_SNS;
		// URL_SNS is a static field, so the finally block puts it back even when an assertion
		// fails.
		AllInfoInterface.URL_SNS = "http://127.0.0.1:" + server.getAddress().getPort() + Backend.SNS;
		try {
			check();
			// One notification covers all three messages: two from scope 0 and one from scope 1.
			assertEquals(1, shadowOf(nm).size());
			Notification n = shadowOf(nm).getAllNotifications().get(0);
			assertEquals("您有3条新消息", shadowOf(n).getContentText().toString());
			// The defaults hold only DEFAULT_VIBRATE, matching the settings with sound off.
			assertEquals(Notification.DEFAULT_VIBRATE, n.defaults);
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(MainTab.class.getName(), open.getComponent().getClassName());
			assertTrue(open.getBooleanExtra("fromHBNotification", false));
			// friend messages wait for an answer, so they open first
			assertEquals(1, open.getIntExtra("scopes", -1));

			// the same messages again: nothing new
			check();
			assertEquals(0, shadowOf(nm).size());

			// Only id 4 is new and it is in scope 0, so the text counts one message and scopes is
			// 0.
			sns.byScope.put(0, messages(1, 2, 4));
			check();
			n = shadowOf(nm).getAllNotifications().get(0);
			assertEquals("您有1条新消息", shadowOf(n).getContentText().toString());
			assertEquals(0, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("scopes", -1));
		} finally {
			AllInfoInterface.URL_SNS = url;
			server.stop(0);
		}
	}
}
