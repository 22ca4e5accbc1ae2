/*
 * Drives the More tab's screens after login and checks their effects in SharedPreferences,
 * WordPressDB, AlarmManager, the model behind StandIn and the intents sent outside the app. more()
 * logs in and opens the tab; row() finds a row of the tab by its label and clicks its R.id.type
 * view. Binding a site goes through allowOnTheSite, which posts to the sign-in URL the app opened
 * and hands the redirect target to the WebView's client as a page load would. Waits poll with
 * until, and noCallsOut tells when no XMLRPCThread is still running.
 */
package com.elvezo.byme.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elvezo.agreement.HelpInterFace;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.MainTab;
import com.elvezo.maps.Maps;

import org.caltetec.android.XMLRPCThread;
import org.elvezo.android.AppHost;
import org.elvezo.android.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.wordpress.android.WebViewActivity;
import org.wordpress.android.WordPressDB;
import org.wordpress.android.broadcastReceiver;

import standin.StandIn;

/** Jobs 63-69: the More tab's screens, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreJobsTest {
	final AppHost host = new AppHost();

	@Before
	public void backend() {
		// Starts the backend for each test, before any login.
		StandIn.start();
	}

	private void more(String user, String password) {
		host.logInFromStart(user, password);
		host.tap(R.id.button_more_tab);
	}

	/** Taps the More tab's row of that name. */
	private void row(String name) {
		// The rows are children of R.id.parent in MainTab; each row's label is in R.id.text and
		// its click target is R.id.type, and the first row whose label matches is used.
		ViewGroup rows = (ViewGroup) host.top(MainTab.class).findViewById(R.id.parent);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (((TextView) row.findViewById(R.id.text)).getText().toString().equals(name)) {
				row.findViewById(R.id.type).performClick();
				host.run(300);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private <T extends View> T view(int id) {
		// Unchecked cast: a view of another type fails with a ClassCastException at the caller,
		// not here.
		return (T) host.top().findViewById(id);
	}

	private String text(int id) {
		return this.<TextView> view(id).getText().toString();
	}

	private void until(Callable<Boolean> condition) {
		host.runUntil(condition, 15000);
	}

	private static boolean noCallsOut() {
		// Looks at every live thread and reports false while any XMLRPCThread still runs, i.e.
		// while an XML-RPC call has not finished.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof XMLRPCThread && t.isAlive())
				return false;
		return true;
	}

	private Map<?, ?> sync(String user) {
		// Copied under the model's lock so the check reads a stable shallow snapshot while the
		// app's requests change the map.
		synchronized (StandIn.model()) {
			return new HashMap<Object, Object>((Map<?, ?>) StandIn.model().user(user).get("sync"));
		}
	}

	/** The sign-in page's part: the user allows there under a name, and the page finishes where the site sends it. */
	private void allowOnTheSite(String name) throws Exception {
		WebViewActivity web = host.await(WebViewActivity.class, 15000);
		// The sign-in URL is whatever the app put in the WebViewActivity's "url" extra.
		HttpURLConnection post = (HttpURLConnection) new URL(web.getIntent().getStringExtra("url")).openConnection();
		// Redirects are not followed, so the 302 and its Location header stay readable.
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		post.getOutputStream().write(("name=" + name).getBytes("UTF-8"));
		assertEquals(302, post.getResponseCode());
		WebView wv = (WebView) web.findViewById(R.id.wv);
		// Telling the WebView's client that the redirect target finished loading is how the app
		// learns the sign-in's outcome; host.run then lets it act on it.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, post.getHeaderField("Location"));
		host.run(300);
	}

	/** 63: the sites bound on the server come down after login; a site is bound and unbound through its sign-in. */
	@Test
	public void syncSettingsBindAndUnbindSites() throws Exception {
		// Snapshot of the account's bindings, put back at the end of the test.
		final Map<?, ?> before = sync("zhaolei");
		more("zhaolei", "zl666666");
		final WordPressDB db = new WordPressDB(host.app);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The bound sites come down after login; the sina token showing up locally means
				// they have arrived.
				return !db.getOauth(host.app, "sinav2").isEmpty();
			}
		});
		assertTrue(db.getOauth(host.app, "sohu").isEmpty());
		row("同步设置");
		host.await(SynSetting.class, 5000);
		assertTrue(this.<CheckBox> view(R.id.sina_checkbox).isChecked());

		// Each pair is a site key and its checkbox id as a string, parsed back below.
		for (final String[] site : new String[][] { { "sohu", "" + R.id.sohu_checkbox }, { "renren", "" + R.id.renren_checkbox } }) {
			final int box = Integer.parseInt(site[1]);
			host.tap(box);
			allowOnTheSite("zhao");
			host.await(SynSetting.class, 5000);
			until(new Callable<Boolean>() {
				public Boolean call() {
					// and the app has its answers: its "please wait" dialog is gone, and the screen's own check on resume is back
					return sync("zhaolei").containsKey(site[0]) && host.showingDialog() == null && noCallsOut();
				}
			});
			// A further 100 ms lets the screen's check on resume settle before the box is read.
			host.run(100);
			assertTrue(this.<CheckBox> view(box).isChecked());
			// Binding leaves exactly one local token row for the site.
			assertEquals(1, db.getOauth(host.app, site[0]).size());
			assertFalse(((Map<?, ?>) sync("zhaolei").get(site[0])).get("third_party_uid").toString().isEmpty());

			// Tapping the checked box again unbinds the site.
			host.tap(box);
			until(new Callable<Boolean>() {
				public Boolean call() {
					// the app drops its local row when the backend's answer arrives
					return !sync("zhaolei").containsKey(site[0]) && db.getOauth(host.app, site[0]).isEmpty() && host.showingDialog() == null;
				}
			});
			assertFalse(this.<CheckBox> view(box).isChecked());
		}
		// The sina binding is kept through both sites' bind and unbind.
		assertTrue(sync("zhaolei").containsKey("sinav2"));
		synchronized (StandIn.model()) {
			StandIn.model().user("zhaolei").put("sync", new HashMap<Object, Object>(before));
		}
	}

	private ScheduledAlarm check() {
		// Finds the alarm whose PendingIntent targets broadcastReceiver; null means no background
		// check is scheduled.
		for (ScheduledAlarm a : shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (i.getComponent() != null && i.getComponent().getClassName().equals(broadcastReceiver.class.getName()))
				return a;
		}
		return null;
	}

	private void serviceSettings(int interval, boolean on) {
		row("服务配置");
		host.await(SystemConfig.class, 5000);
		// The interval is chosen by spinner position, and the same on or off value goes to both
		// vibrate and list images.
		this.<Spinner> view(R.id.heart_beat_time).setSelection(interval);
		this.<CheckBox> view(R.id.phone_vibrator).setChecked(on);
		this.<CheckBox> view(R.id.download_list_image).setChecked(on);
		host.tap(R.id.setting_save);
		host.await(MainTab.class, 5000);
	}

	/** 64: the interval and options are kept and shown again; an interval starts the check, "无提示" stops it. */
	@Test
	public void serviceSettingsStartAndStopTheBackgroundCheck() {
		more("lili", "lili2013");
		serviceSettings(2, false);
		// Position 2 gives a 5-minute check, position 0 (无提示) removes it, position 3 gives 10
		// minutes.
		assertEquals(5 * 60 * 1000, check().interval);
		serviceSettings(0, true);
		assertNull(check());
		// Choosing no check also clears the notification flag stored for the logged-in user.
		assertFalse(new WordPressDB(host.app).getNotificationFlag(host.app, LoginUser.getInstance().getId()));
		serviceSettings(3, false);
		assertEquals(10 * 60 * 1000, check().interval);

		row("服务配置");
		host.await(SystemConfig.class, 5000);
		// The saved settings come back when the screen opens again; the prompt tone, never touched
		// here, stays checked.
		assertEquals("10  分钟", this.<Spinner> view(R.id.heart_beat_time).getSelectedItem());
		assertFalse(this.<CheckBox> view(R.id.phone_vibrator).isChecked());
		assertTrue(this.<CheckBox> view(R.id.play_prompt_tone).isChecked());
		assertFalse(this.<CheckBox> view(R.id.download_list_image).isChecked());
	}

	/** 65 */
	@Test
	public void locationSourceIsKept() {
		more("lili", "lili2013");
		row("定位设置");
		host.await(LocationSettingActivity.class, 5000);
		assertTrue(this.<RadioButton> view(R.id.baiduRadioButton).isChecked());
		host.tap(R.id.google);
		// Choosing the second source stores locate = 1 in the BymeConfig preferences, and the map
		// type follows it.
		assertEquals(1, host.app.getSharedPreferences("BymeConfig", 0).getInt("locate", 0));
		assertEquals(1, Maps.getMapType(host.app));
		host.tap(R.id.btn_back);
		host.await(MainTab.class, 5000);
		row("定位设置");
		host.await(LocationSettingActivity.class, 5000);
		assertTrue(this.<RadioButton> view(R.id.googleRadioButton).isChecked());
		assertFalse(this.<RadioButton> view(R.id.baiduRadioButton).isChecked());
	}

	private String dialogText() {
		// Reads the message of the most recently shown dialog.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
	}

	/** 66: empty feedback is refused; feedback is posted with the system, version and nickname. */
	@Test
	public void feedbackIsPostedToTheForm() {
		more("lili", "lili2013");
		row("意见反馈");
		host.await(FeedBackAct.class, 5000);
		// Counted first, so that both the refusal and the later post can be checked by size.
		final int posted = StandIn.model().list("feedback").size();
		host.tap(R.id.btn_feed_back_send);
		assertEquals("请输入内容", dialogText());
		assertEquals(posted, StandIn.model().list("feedback").size());
		ShadowDialog.getLatestDialog().dismiss();

		host.type(R.id.edit_feed_back_message, "地图加载有点慢");
		host.tap(R.id.btn_feed_back_send);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return StandIn.model().list("feedback").size() > posted;
			}
		});
		HashMap<String, Object> form = StandIn.model().list("feedback").get(posted);
		assertEquals("lili", form.get("username"));
		// The posted content is "Android <release>, Byme <version>, <nickname>: <message>".
		assertEquals("Android " + android.os.Build.VERSION.RELEASE + ", Byme 1.0.0, 莉莉: 地图加载有点慢", form.get("content"));
		assertEquals("感谢您的反馈", dialogText());
		host.tap(R.id.confirm);
		host.await(MainTab.class, 5000);
	}

	/** 67 */
	@Test
	public void aboutShowsTheVersion() {
		more("lili", "lili2013");
		row("关于百米");
		host.await(AboutBymeAct.class, 5000);
		assertEquals("版本号:1.0.0", text(R.id.text_about_byme_version));
		assertTrue(text(R.id.text_about_byme).contains("Version Code:10"));
	}

	private void recommendBy(int option) {
		row("推荐给好友");
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.list_dialog_idea);
		// Clicks by position with no row view: 0 is text message, 1 is mail; each choice must
		// close the dialog.
		list.performItemClick(null, option, option);
		host.run(300);
		assertFalse(dialog.isShowing());
	}

	/** 68: the SMS app and the mail chooser get the text. */
	@Test
	public void recommendByTextOrMail() {
		more("lili", "lili2013");
		recommendBy(0);
		// The host keeps outgoing intents in order, so the second recommendation is at index 1.
		Intent sms = host.outside.get(0);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").endsWith("http://m.mobile.example"));
		recommendBy(1);
		Intent chooser = host.outside.get(1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the mail intent in EXTRA_INTENT.
		Intent mail = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://m.mobile.example"));
	}

	private void swipeLeft() {
		// Moves 300 px to the left in three steps, from x 400 to x 100.
		touch(400, 320, 200, 100);
	}

	/** A finger down at 300 px high, moved through the given x positions and lifted. */
	private void touch(float... xs) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++) {
			// The first position is a down, the last an up and any between are moves, so two equal
			// positions, as in touch(150, 150), make a tap.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Events are 15 ms apart at the same height of 300 px.
			MotionEvent e = MotionEvent.obtain(t, t + 15 * i, action, xs[i], 300, 0);
			host.top().dispatchTouchEvent(e);
			e.recycle();
		}
		host.run(300);
	}

	/** 69: the help pages turn by swipes, and a swipe past the last one or a tap closes them. */
	@Test
	public void helpPagesTurnAndClose() {
		more("lili", "lili2013");
		row("使用帮助");
		HelpInterFace help = host.await(HelpInterFace.class, 5000);
		View first = ((ViewFlipper) help.findViewById(R.id.container)).getCurrentView();
		// Four swipes turn to pages 2 to 5 and the help screen stays on top.
		for (int page = 2; page <= 5; page++) {
			swipeLeft();
			assertTrue(host.top() == help);
		}
		assertTrue(first != ((ViewFlipper) help.findViewById(R.id.container)).getCurrentView());
		// A fifth swipe, past the last page, closes the help.
		swipeLeft();
		host.await(MainTab.class, 5000);
		row("使用帮助");
		host.await(HelpInterFace.class, 5000);
		touch(150, 150);
		host.await(MainTab.class, 5000);
	}
}
