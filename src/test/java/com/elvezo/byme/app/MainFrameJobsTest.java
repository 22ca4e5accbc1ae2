/*
 * Drives the app through AppHost, with StandIn.start called before each test, covering the main
 * tab frame and its background work: tabs and the cached profile, search, quitting, crash
 * handling, location, store categories, queued network missions and message notifications. Most
 * tests log in from the start with host.logInFromStart. They then poll with runUntil until the
 * asynchronous work shows up in WordPressDB, the StandIn model, a Robolectric shadow or a view.
 * Helpers find a scheduled alarm by its receiver, search a view tree for text, and build and queue
 * mission maps in the shape the coupon screens save through WordPressDB.saveMission.
 */
package com.elvezo.byme.app;

import static org.elvezo.android.AppHost.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.elvezo.NetworkQueue.NetworkBroadcastRecevier;
import com.elvezo.NetworkQueue.NetworkQueueService;
import com.elvezo.NetworkQueue.networkBaseElement;
import com.elvezo.bmlocation.BmLocationService;
import com.elvezo.byme.account.AccountManagement;
import com.elvezo.byme.account.AddAccount;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.coupon.CouponTabDirectory;
import com.elvezo.byme.more.MoreTab;
import com.elvezo.byme.myhome.MyHomeTabDirectory;
import com.elvezo.byme.myhome.MyMessage;
import com.elvezo.byme.nearby.NearbyTab;
import com.elvezo.byme.search.SearchActivity;
import com.elvezo.byme.search.SearchStoreListActivity;
import com.elvezo.byme.util.FileOperation;
import com.elvezo.service.CommentService;
import com.elvezo.service.StoreCategoryService;
import com.elvezo.util.errlog.ActErrorReport;

import org.elvezo.android.AppHost;
import org.elvezo.android.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowProcess;
import org.wordpress.android.WordPress;
import org.wordpress.android.WordPressDB;

import standin.StandIn;

/** Jobs 10-17 (issue 9): the main tab frame and the app's background work, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainFrameJobsTest {
	/**
	 * JUnit builds a new instance for each test method, so every test gets its own AppHost; alarms
	 * comes from that host's application, so its shadow lists the alarms the app schedules.
	 */
	private final AppHost host = new AppHost();
	private final AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);

	@Before
	public void backend() {
		StandIn.start();
	}

	/**
	 * The screen that MainTabManage's singleton reports as current; tests check its type to tell
	 * which tab or sub-screen main is showing.
	 */
	private static Object state() {
		return MainTabManage.getInstance().getState();
	}

	/** The alarm the app set for the receiver, or null. */
	private ScheduledAlarm alarm(Class<?> receiver) {
		// Matches the class name of the component in each PendingIntent's saved intent; the first
		// match in the shadow's list is returned, so only one alarm per receiver is ever found.
		for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms())
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
				return a;
		return null;
	}

	/** Whether a text view under the view shows the text. */
	private static boolean shows(View v, String text) {
		// Depth-first: a TextView whose text contains the string matches at once; otherwise each
		// child of a ViewGroup is searched in order.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return true;
		// The loop condition rechecks instanceof, so for a view that is not a ViewGroup the body
		// never runs and the method returns false.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (shows(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	/**
	 * A queued mission is a map with its id under missionID and its networkBaseElement under that
	 * same name; the fourth constructor argument is 0 only for useCoupon and 1 for every other
	 * method.
	 */
	private static HashMap<String, Object> mission(int id, String method, Object... params) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("missionID", id);
		m.put("networkBaseElement", new networkBaseElement(1, params, method, method.equals("useCoupon") ? 0 : 1, 0));
		return m;
	}

	/** Job 10: the five tabs, my profile fetched and kept, the last tab across a switch, the default prompt. */
	@Test
	public void mainTabsProfileLastTabAndAccountSwitch() throws Exception {
		// Login lands on NearbyTab. The loop then taps each other tab button, pairing buttons[i]
		// with tabs[i] and checking main.mState; the last tap leaves MyHomeTabDirectory shown.
		final MainTab main = host.logInFromStart("xiaoming", "xm123456");
		assertTrue(state() instanceof NearbyTab);
		int[] buttons = { R.id.button_coupon_tab, R.id.button_search_tab, R.id.button_more_tab, R.id.button_myhome_tab };
		Class<?>[] tabs = { CouponTabDirectory.class, SearchActivity.class, MoreTab.class, MyHomeTabDirectory.class };
		for (int i = 0; i < buttons.length; i++) {
			host.tap(buttons[i]);
			assertTrue(tabs[i].isInstance(main.mState));
		}
		// sns.getMyInfo kept with insertMyHome, and the avatar cached
		final WordPressDB db = new WordPressDB(main);
		final String id = LoginUser.getInstance().getId();
		// The profile row and the file checked by isExist(0) are written after login without the
		// test waiting, so it polls up to 10 s for both before reading the row.
		host.runUntil(() -> !db.queryMyHome(main, id).isEmpty() && new FileOperation(main, "xiaoming").isExist(0), 10000);
		assertEquals("120", db.queryMyHome(main, id).get(7));
		assertEquals("小明", db.queryMyHome(main, id).get(8));
		assertNotNull(db.queryUriCondition(main, new String[] { "http://api.service-host.example/files/avatar1.png" }));

		// switch to another account, not made the default: the last tab again, and the prompt
		shadowOf(main).clickMenuItem(0);
		host.await(AccountManagement.class, 5000);
		host.tap(R.id.login);
		host.await(AddAccount.class, 5000);
		host.type(R.id.username, "lili");
		host.type(R.id.password, "lili2013");
		host.tap(R.id.auto_login);
		host.tap(R.id.save);
		// The new MainTab reopens on MyHomeTabDirectory, the tab last shown before the switch. It
		// also asks whether to make this account the default.
		assertTrue(host.await(MainTab.class, 20000) != main);
		assertTrue(state() instanceof MyHomeTabDirectory);
		assertEquals("该账户不是默认账户，是否设置为默认账户？",
				((TextView) host.showingDialog().findViewById(R.id.content)).getText().toString());
		// Confirming with the dialog's one button stores lili under autoLogin in the BymeConfig
		// preferences.
		host.tap(R.id.one_button);
		assertEquals("lili", main.getSharedPreferences("BymeConfig", Context.MODE_PRIVATE).getString("autoLogin", null));
	}

	/**
	 * Job 11: on the nearby tab 搜索 opens the platform's search; the query is kept as a recent suggestion and lists
	 * the stores near the user that match it. Other tabs hide 搜索.
	 */
	@Test
	public void searchRequestIsKeptAsARecentSuggestionAndListsTheStoresNearby() throws Exception {
		// The position is set before login. The test then waits until BmLocationService reports
		// exactly 116.3380, so the search runs from that point.
		host.positionFix(39.9925, 116.3380);
		final MainTab main = host.logInFromStart("wangwei", "ww888888");
		host.runUntil(() -> BmLocationService.getLocation() != null && BmLocationService.getLocation().getLongitude() == 116.3380, 10000);
		// Menu item 1 shows the platform search dialog; its SearchView is looked up by the
		// framework's search_view id, not the app's R.
		shadowOf(main).clickMenuItem(1);
		SearchView search = (SearchView) host.showingDialog().findViewById(Resources.getSystem().getIdentifier("search_view", "id", "android"));
		// Submitting with true both records 咖啡 in the suggestions provider, polled below, and
		// opens SearchStoreListActivity.
		search.setQuery("咖啡", true);
		final Uri suggestions = Uri.parse("content://com.elvezo.provider.searchprovider/suggestions");
		host.runUntil(() -> {
			Cursor c = main.getContentResolver().query(suggestions, new String[] { "query" }, null, null, null);
			boolean kept = c.moveToFirst() && c.getString(0).equals("咖啡");
			c.close();
			return kept;
		}, 5000);
		final ListView stores = (ListView) host.await(SearchStoreListActivity.class, 5000).findViewById(R.id.listview);
		final List<String> names = new ArrayList<String>();
		// Each poll clears names and rebuilds it by asking the adapter for every row's view. Rows
		// without a store_name view are skipped, and polling stops once one name is found.
		host.runUntil(() -> {
			names.clear();
			for (int i = 0; stores.getAdapter() != null && i < stores.getAdapter().getCount(); i++) {
				TextView name = (TextView) stores.getAdapter().getView(i, null, stores).findViewById(R.id.store_name);
				if (name != null)
					names.add(name.getText().toString());
			}
			return !names.isEmpty();
		}, 10000);
		assertEquals("[豆香咖啡(五道口店)]", names.toString());

		// Finishing the store list returns to main. On the coupon tab the prepared options menu
		// must hide item 1, and onSearchRequested must return false.
		host.top().finish();
		host.await(MainTab.class, 5000);
		host.tap(R.id.button_coupon_tab);
		RoboMenu menu = new RoboMenu();
		main.onCreateOptionsMenu(menu);
		main.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(1).isVisible());
		assertFalse(main.onSearchRequested());
	}

	/** Backs out of the current top-level tab and confirms the quit. */
	private void quit(MainTab main) {
		// Back on a top-level tab raises the confirm dialog instead of leaving. The positive
		// button confirms, and host.run(200) gives the shutdown steps time to run.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog confirm = (AlertDialog) host.showingDialog();
		assertEquals("请确认是否退出", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.run(200);
	}

	/** Job 12: Back on a top-level tab, confirmed: the page views sent, the screens, services and alarms stopped. */
	@Test
	public void quitFromATopLevelTab() throws Exception {
		final MainTab main = host.logInFromStart("wangwei", "ww888888");
		// views is the model's live list, and before marks where entries from this quit begin. The
		// poll reads that tail while holding the model's monitor, so the list is not read while it
		// changes.
		final List<HashMap<String, Object>> views = StandIn.model().list("page_views");
		final int before = views.size();
		quit(main);
		host.runUntil(() -> {
			synchronized (StandIn.model()) {
				for (HashMap<String, Object> view : views.subList(before, views.size()))
					if (view.get("page").equals("mainTab"))
						return true;
			}
			return false;
		}, 10000);
		// After the quit no activity is on top, no alarm remains scheduled and BmLocationService
		// is no longer running.
		assertNull(host.top());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertFalse(host.running(BmLocationService.class));
	}

	/** Job 13: an uncaught exception off the main thread opens the error report; on the main thread it is logged. */
	@Test
	public void crashesAreReportedOrLogged() throws Exception {
		host.launch(500);
		// An exception thrown on a worker thread reaches the app's default handler, which opens
		// ActErrorReport with the exception text; join makes sure the throw has happened before
		// the test waits for the screen.
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("worker failed");
		});
		worker.start();
		worker.join();
		ActErrorReport report = host.await(ActErrorReport.class, 5000);
		assertTrue(((TextView) report.findViewById(R.id.txtErrorHint)).getText().toString()
				.startsWith("An error occurred when the app running."));
		assertTrue(((TextView) report.findViewById(R.id.editErrorContent)).getText().toString()
				.contains("IllegalStateException: worker failed"));
		// Cancelling the report sets need2Exit on the WordPress application.
		host.tap(R.id.btnCANCEL);
		assertTrue(((WordPress) host.app).need2Exit());

		Thread main = null;
		// The thread with id 1 is passed to the default handler directly as the main thread. For
		// it, the handler writes a start time and the exception to PATH_ERROR_LOG and kills the
		// process, as ShadowProcess records.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getId() == 1)
				main = t;
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(main, new IllegalStateException("main failed"));
		String log = new String(Files.readAllBytes(new File(WordPress.PATH_ERROR_LOG).toPath()), "UTF-8");
		assertTrue(log.contains("start time") && log.contains("IllegalStateException: main failed"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** Job 14: the device's fix and its street address on the nearby tab; relocate looks again. */
	@Test
	public void locationFixAddressAndRelocate() throws Exception {
		final MainTab main = host.logInFromStart("wangwei", "ww888888");
		// The test waits for BmLocationService to run so the simulated fix reaches its listener.
		// That fix must set both the address text and getLocation's longitude.
		host.runUntil(() -> host.running(BmLocationService.class), 10000);
		LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix(39.9926, 116.3375));
		final TextView address = (TextView) main.findViewById(R.id.my_address);
		host.runUntil(() -> address.getText().toString().startsWith("我在五道口"), 10000);
		assertEquals("我在五道口成府路1号", address.getText().toString());
		assertEquals(116.3375, BmLocationService.getLocation().getLongitude(), 1e-9);

		// the device moved without a report: relocate restarts the service, which reads the last fix
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(39.9128, 116.3751));
		host.tap(R.id.reset_location);
		host.runUntil(() -> address.getText().toString().startsWith("我在西单"), 10000);
		assertEquals("我在西单西单北大街131号", address.getText().toString());
	}

	/** Job 15: the store categories saved on entry, and fetched again only for another version. */
	@Test
	public void storeCategoriesFollowTheVersion() throws Exception {
		final MainTab main = host.logInFromStart("wangwei", "ww888888");
		final WordPressDB db = new WordPressDB(main);
		// The test waits until category versions are saved on entry. The top level is the
		// perimeter rows with parent_id 0, and the first one's name and version must match the
		// model.
		host.runUntil(() -> db.loadCategoryVersion(main).size() > 0, 10000);
		ArrayList<HashMap<String, Object>> top = db.loadData(main, "perimeter", "parent_id", "0", new String[] { "name", "version" });
		assertEquals("美食餐饮", top.get(0).get("name"));
		assertEquals(StandIn.model().data.get("category_version"), top.get(0).get("version"));
		int all = db.loadCategoryVersion(main).size();
		assertEquals(StandIn.model().list("store_categories").size(), all);

		// The saved versions are cut to one row at the current version, and a new
		// StoreCategoryService leaves the count at 1. After that row's version is set to 0 and
		// saved, the next service restores the full count all.
		ArrayList<HashMap<String, Object>> one = new ArrayList<HashMap<String, Object>>();
		one.add(top.get(0));
		db.saveCategoryVersion(main, "perimeter", one);
		new StoreCategoryService(main);
		assertEquals(1, db.loadCategoryVersion(main).size());
		top.get(0).put("version", "0");
		db.saveCategoryVersion(main, "perimeter", one);
		new StoreCategoryService(main);
		assertEquals(all, db.loadCategoryVersion(main).size());
	}

	/**
	 * A coupon's page-view count in the model; a missing pv counts as 0, otherwise its text is
	 * parsed as an int.
	 */
	private static int pv(Object coupon) {
		Object pv = StandIn.model().find("coupons", "id", coupon).get("pv");
		return pv == null ? 0 : Integer.parseInt(pv.toString());
	}

	/** Queues a mission as the coupon screens do. */
	private static void queue(Context c, String method, Object... params) {
		// Each call saves a one-element list whose mission takes a fresh id from
		// NetworkQueueService.getMissionId.
		ArrayList<HashMap<String, Object>> queued = new ArrayList<HashMap<String, Object>>();
		queued.add(mission(NetworkQueueService.getMissionId(), method, params));
		new WordPressDB(c).saveMission(c, queued);
	}

	/**
	 * The single views entry for updateCouponsPV holds the coupon's store_id from the model, the
	 * coupon id as a string and a count of 1.
	 */
	private static HashMap[] views(int coupon) {
		HashMap<String, Object> pv = new HashMap<String, Object>();
		pv.put("store_id", StandIn.model().find("coupons", "id", coupon).get("store_id").toString());
		pv.put("coupon_id", String.valueOf(coupon));
		pv.put("pv", 1);
		return new HashMap[] { pv };
	}

	/**
	 * Job 16: the queue alarm sends each queued mission once and its callback deletes it; one the
	 * backend refuses stays queued, through a quit, and a new one does not take its place.
	 */
	@Test
	public void queuedMissionsAreSentOnceAndDeleted() throws Exception {
		final MainTab main = host.logInFromStart("zhaolei", "zl666666");
		// the splash's queue alarm has run once, with nothing queued
		host.runUntil(() -> alarm(NetworkBroadcastRecevier.class).getTriggerAtMs() > System.currentTimeMillis() + 60000
				&& !host.running(NetworkQueueService.class), 10000);
		// pv1 and pv2 are read only after the splash's queue run has ended, so that run cannot
		// send the missions queued next.
		int pv1 = pv(1), pv2 = pv(2);
		queue(main, "updateCouponsPV", "zhaolei", "zl666666", views(1));
		queue(main, "updateCouponsPV", "zhaolei", "zl666666", views(2));
		queue(main, "useCoupon", "zhaolei", "zl666666", "no-such-code"); // a form the backend refuses
		final WordPressDB db = new WordPressDB(main);
		// The alarm is fired by hand to send the queue. Once only the refused useCoupon is left,
		// the test runs 500 ms more, then expects each page-view count up by exactly 1.
		shadowOf(alarms).fireAlarm(alarm(NetworkBroadcastRecevier.class));
		host.runUntil(() -> db.loadMission(main).size() == 1, 10000);
		host.run(500);
		assertEquals(pv1 + 1, pv(1));
		assertEquals(pv2 + 1, pv(2));
		// The new mission joins the refused one, giving 2, and quitting leaves both in the
		// database.
		queue(main, "updateCouponsPV", "zhaolei", "zl666666", views(3));
		assertEquals(2, db.loadMission(main).size());
		quit(main);
		assertEquals(2, db.loadMission(main).size());
	}

	/** Job 17: new messages on the backend post a notification; its tap opens My messages. */
	@Test
	public void newMessagesPostANotificationThatOpensMyMessages() throws Exception {
		// The notification is added under the model's monitor before login, so the first check
		// finds it. The finally removes it, so later tests do not see it.
		HashMap<String, Object> request;
		synchronized (StandIn.model()) {
			request = StandIn.model().addNotification("chenjing", "friendship_request", "sender", "zhaolei", "comment", "周末一起去看电影");
		}
		try {
			final MainTab main = host.logInFromStart("chenjing", "cj123123");
			final NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
			// The test allows up to 15 s for the check to post. The text only has to fit the count
			// pattern, not a fixed number.
			host.runUntil(() -> shadowOf(nm).size() == 1, 15000);
			Notification n = shadowOf(nm).getAllNotifications().get(0);
			assertTrue(shadowOf(n).getContentText().toString().matches("您有\\d+条新消息"));
			// Cancelling before sending the intent means the later count of 0 shows that the next
			// check posted nothing.
			nm.cancelAll();
			n.contentIntent.send();
			host.run(500);
			// The intent brings the existing main back to the top with MyMessage as its state, and
			// its list must show the sender's comment.
			assertSame(main, host.top());
			assertTrue(state() instanceof MyMessage);
			host.runUntil(() -> shows(main.findViewById(R.id.listview), "周末一起去看电影"), 10000);

			// the next check finds nothing new
			shadowOf(alarms).fireAlarm(alarm(org.wordpress.android.broadcastReceiver.class));
			// Firing broadcastReceiver's alarm runs the check again through CommentService. Once
			// that service stops, no notification may have been posted.
			host.runUntil(() -> !host.running(CommentService.class), 10000);
			assertEquals(0, shadowOf(nm).size());
		} finally {
			synchronized (StandIn.model()) {
				StandIn.model().list("notifications").remove(request);
			}
		}
	}
}
