/*
 * Runs the account jobs through the real screens with AppHost, checking results against StandIn's
 * model, WordPressDB and LoginInfoContentProvider. Each test begins with firstRun, taps through
 * AddAccount, Signup or ThirdPartyLogin, and mostly finishes with logIn or an await for MainTab;
 * entered then checks that the account reached all three stores. Edits to the model are made under
 * its lock, and a changed password is undone in finally. Third-party login posts to the site's
 * authorize page directly and hands the redirect to the WebView's client.
 */
package com.elvezo.byme.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvezo.autoupdate.BymeConfig;
import com.elvezo.byme.app.LoginInfoContentProvider;
import com.elvezo.byme.app.MainTab;

import org.elvezo.android.AppHost;
import org.elvezo.android.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.wordpress.android.WebViewActivity;
import org.wordpress.android.WordPressDB;

import standin.Model;
import standin.StandIn;

/**
 * Jobs 3-9 from the app's start on a new install: the first-run choice, saved accounts, log in,
 * reset a password, sign up, the guest tour and third-party login. Each way in ends in MainTab for
 * that account, kept in WordPressDB and LoginInfoContentProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	final AppHost host = new AppHost();
	final WordPressDB db = new WordPressDB(host.app);
	Model model;

	/**
	 * Starts StandIn before each test and keeps its model for direct reads and edits.
	 */
	@Before
	public void backend() {
		StandIn.start();
		model = StandIn.model();
	}

	/**
	 * Waits up to 20 s for the condition, which host.runUntil polls.
	 */
	private void until(Callable<Boolean> condition) {
		host.runUntil(condition, 20000);
	}

	/**
	 * Matches only the latest toast, so an earlier toast with the same text no longer counts once
	 * another has replaced it.
	 */
	private void untilToast(final String text) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private String string(int id) {
		return host.app.getString(id);
	}

	private NewAccount firstRun() {
		host.launch(0);
		return host.await(NewAccount.class, 15000);
	}

	/**
	 * Fills both fields, taps save, then waits up to 20 s for MainTab, so it is only for logins
	 * expected to succeed.
	 */
	private MainTab logIn(String user, String password) {
		host.type(R.id.username, user);
		host.type(R.id.password, password);
		host.tap(R.id.save);
		return host.await(MainTab.class, 20000);
	}

	/** The entered account: kept in WordPressDB and LoginInfoContentProvider, the user and server id in LoginUser. */
	private HashMap<String, Object> entered(String user, String nickname, Object serverId) {
		// Picks the saved account whose username is exactly user; the typed name may differ, as "
		// LiLi " is kept as "lili".
		HashMap<String, Object> account = null;
		for (HashMap<String, Object> a : db.getAccounts(host.app))
			if (a.get("username").equals(user))
				account = a;
		// The nickname is kept as blogName and the server's user id as blogId, compared as strings
		// since either side may be a number.
		assertEquals(nickname, account.get("blogName"));
		assertEquals(serverId.toString(), account.get("blogId").toString());
		Cursor c = host.app.getContentResolver().query(LoginInfoContentProvider.CONTENT_URI, null, null, null, null);
		// The provider's first row holds the account's local id in column 1 and the nickname in
		// column 2.
		assertTrue(c.moveToFirst());
		assertEquals(account.get("id"), c.getString(1));
		assertEquals(nickname, c.getString(2));
		c.close();
		assertEquals(user, LoginUser.getInstance().getUser());
		assertEquals(serverId.toString(), LoginUser.getInstance().getUserID());
		return account;
	}

	/** 3 */
	@Test
	public void firstRunOffersFourWaysIn_aCancelledOneComesBackToTheChoice() {
		NewAccount choice = firstRun();
		for (int id : new int[] { R.id.dotcomExisting, R.id.createWPAccount, R.id.dotorgExisting, R.id.experience_relative })
			assertEquals(View.VISIBLE, choice.findViewById(id).getVisibility());
		// Signup, one of the four ways in, is opened and backed out of; the same NewAccount
		// instance must be on top again, not a new one.
		host.tap(R.id.createWPAccount);
		host.await(Signup.class, 5000);
		host.tap(R.id.btn_back);
		assertSame(choice, host.await(NewAccount.class, 5000));
	}

	/** 4 */
	@Test
	public void savedAccounts_removeOne_pickOne_theDefaultIsEnteredAtOnce() {
		firstRun();
		host.tap(R.id.dotcomExisting);
		host.await(AddAccount.class, 5000);
		logIn("xiaoming", "xm123456");
		// a second account, not made the default
		shadowOf(host.top()).clickMenuItem(0);
		host.await(AccountManagement.class, 5000);
		host.tap(R.id.login);
		host.await(AddAccount.class, 5000);
		// With auto_login tapped, lili is not made the default, so after her login the app asks
		// whether to make her so.
		host.tap(R.id.auto_login);
		logIn("lili", "lili2013");
		host.run(500);
		assertEquals("该账户不是默认账户，是否设置为默认账户？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
		// two_button declines, so xiaoming stays the default.
		host.tap(R.id.two_button);

		shadowOf(host.top()).clickMenuItem(0);
		AccountManagement accounts = host.await(AccountManagement.class, 5000);
		ListView list = (ListView) accounts.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
		shadowOf(list).populateItems();
		View xiaoming = list.getChildAt(0), lili = list.getChildAt(1);
		assertEquals("xiaoming", ((TextView) xiaoming.findViewById(R.id.username)).getText().toString());
		assertEquals(View.VISIBLE, xiaoming.findViewById(R.id.default_user).getVisibility());
		assertEquals(View.GONE, lili.findViewById(R.id.default_user).getVisibility());
		// remove lili by the row's context menu
		assertTrue(lili.performLongClick());
		host.run(200);
		// Item 0 of the long-press menu is removal; one_button then confirms it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		host.run(200);
		host.tap(R.id.one_button);
		assertEquals(string(R.string.account_removed_successfully), ShadowToast.getTextOfLatestToast());
		assertEquals(1, db.getAccountsCount(host.app));
		list = (ListView) accounts.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
		// pick xiaoming
		View row = list.getAdapter().getView(0, null, list);
		list.performItemClick(row, 0, 0);
		host.await(MainTab.class, 5000);
		entered("xiaoming", "小明", 1);

		// the next start enters the default account at once
		host.launch(0);
		// No other screen comes in between: the start goes straight to MainTab as the default
		// account.
		host.await(MainTab.class, 15000);
		assertEquals("xiaoming", LoginUser.getInstance().getUser());
	}

	/** 4: the default account was never kept (记住密码 off); the next start lists the kept one. */
	@Test
	public void aDefaultAccountThatWasNotKeptLeavesTheListOfSavedAccounts() {
		firstRun();
		host.tap(R.id.dotcomExisting);
		host.await(AddAccount.class, 5000);
		// Tapping remember_password turns 记住密码 off for lili, so she enters without being kept.
		host.tap(R.id.remember_password);
		logIn("lili", "lili2013");
		// switch account: none kept, so the first-run choice opens; xiaoming is kept, not made the default
		shadowOf(host.top()).clickMenuItem(0);
		host.await(NewAccount.class, 5000);
		host.tap(R.id.dotcomExisting);
		host.await(AddAccount.class, 5000);
		host.tap(R.id.auto_login);
		logIn("xiaoming", "xm123456");
		host.run(500);
		host.tap(R.id.two_button);

		host.launch(0);
		// The default account lili was never kept, so the start shows AccountManagement listing
		// only xiaoming instead of entering MainTab.
		ListView list = (ListView) host.await(AccountManagement.class, 15000).findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
	}

	/** 5 */
	@Test
	public void logInKeepsTheAccountAndOpensMainTab_emptyFieldsAndAWrongPasswordRefused() {
		firstRun();
		host.tap(R.id.dotcomExisting);
		host.await(AddAccount.class, 5000);
		// With both fields empty, the refusal is an alert dialog rather than a toast, so the test
		// polls until one is showing.
		host.tap(R.id.save);
		until(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing();
			}
		});
		assertEquals(string(R.string.url_username_password_required), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Spaces and case in the name do not change the outcome: the wrong password is refused,
		// the user stays on AddAccount and nothing is saved.
		host.type(R.id.username, " LiLi ");
		host.type(R.id.password, "lili2012");
		host.tap(R.id.save);
		untilToast("用户名密码错");
		host.top(AddAccount.class);
		assertEquals(0, db.getAccountsCount(host.app));

		logIn(" LiLi ", "lili2013");
		final String id = entered("lili", "莉莉", 2).get("id").toString();
		// sns.getSyncSettings after the login keeps lili's bound sites, sns.getMyInfo her profile
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !db.getOauth(host.app, "qq").isEmpty() && !db.queryMyHome(host.app, id).isEmpty();
			}
		});
		// The profile row is looked up by the account's local id, not by the server id 2.
		assertEquals("45", db.queryMyHome(host.app, id).get(7));
	}

	/** 5: with 记住密码 off the user enters as that user, and no account is kept. */
	@Test
	public void logInWithoutRememberingThePasswordKeepsNoAccount() {
		firstRun();
		host.tap(R.id.dotcomExisting);
		host.await(AddAccount.class, 5000);
		host.tap(R.id.remember_password);
		logIn("lili", "lili2013");
		// The user and server id are set in LoginUser even though nothing is written to
		// WordPressDB.
		assertEquals("lili", LoginUser.getInstance().getUser());
		assertEquals("2", LoginUser.getInstance().getUserID());
		assertEquals(0, db.getAccountsCount(host.app));
	}

	/** 5: a saved account whose password was changed elsewhere logs in with the new one and keeps it. */
	@Test
	public void logInWithAChangedPasswordKeepsTheNewPassword() {
		firstRun();
		host.tap(R.id.dotcomExisting);
		host.await(AddAccount.class, 5000);
		logIn("zhaolei", "zl666666");
		// The local id is taken before the password changes, so the same row is checked after the
		// second login.
		String id = db.getAccountId(host.app, "zhaolei");
		// The password is changed in the model only, as if elsewhere; finally puts the old one
		// back so later runs find it.
		synchronized (model) {
			model.user("zhaolei").put("password", "zl777777");
		}
		try {
			shadowOf(host.top()).clickMenuItem(0);
			host.await(AccountManagement.class, 5000);
			host.tap(R.id.login);
			host.await(AddAccount.class, 5000);
			logIn("zhaolei", "zl777777");
			// Column 3 of the saved settings holds the password; a count of 1 shows the account
			// was updated, not added a second time.
			assertEquals("zl777777", db.loadSettings(host.app, id).get(3));
			assertEquals(1, db.getAccountsCount(host.app));
		} finally {
			synchronized (model) {
				model.user("zhaolei").put("password", "zl666666");
			}
		}
	}

	/** 6 */
	@Test
	public void resetAPassword_anUnknownNameOrMailIsRefused() {
		firstRun();
		host.tap(R.id.dotcomExisting);
		host.await(AddAccount.class, 5000);
		List<HashMap<String, Object>> resets;
		int before;
		// The list and its size are read under the model's lock, since the reset request appends
		// to it.
		synchronized (model) {
			resets = model.list("password_resets");
			before = resets.size();
		}
		requestReset("nobody");
		untilToast("用户名或邮箱输入有误");
		// A mail address is accepted as the key, and the reset is recorded under the matching user
		// name.
		requestReset("wangwei@mail.example");
		untilToast("后台已接受您的请求，请注意查收邮件");
		synchronized (model) {
			assertEquals(before + 1, resets.size());
			assertEquals("wangwei", resets.get(before).get("name"));
		}
	}

	private void requestReset(String key) {
		host.tap(R.id.reset_password);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.reset_key)).setText(key);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(200);
	}

	/** 7 */
	@Test
	public void signUp_eachFieldRuleRefusesBadInput_aTakenNameIsRefusedByTheBackend() {
		firstRun();
		host.tap(R.id.createWPAccount);
		host.await(Signup.class, 5000);
		// Empty fields give one alert naming all four, each name followed by spaces.
		signUp("", "", "", "");
		assertEquals("请输入 用户名  密码  重复密码  邮箱 ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Each later call breaks exactly one rule while the other fields stay valid: j8u trips the
		// name length, j8-user the allowed name characters, j8pas the password length, j8 pass the
		// allowed password characters, j8pass1 the repeat, and j8@mail the mail check.
		assertEquals(string(R.string.need_agree_eula), signUp("j8user", "j8pass", "j8pass", "j8@mail.example"));
		// The EULA box must be ticked and its dialog confirmed before any other rule is reached.
		host.tap(R.id.agree);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(string(R.string.username_length_ineligible), signUp("j8u", "j8pass", "j8pass", "j8@mail.example"));
		assertEquals(string(R.string.username_ineligible), signUp("j8-user", "j8pass", "j8pass", "j8@mail.example"));
		assertEquals(string(R.string.password_length_ineligible), signUp("j8user", "j8pas", "j8pas", "j8@mail.example"));
		assertEquals(string(R.string.password_ineligible), signUp("j8user", "j8 pass", "j8 pass", "j8@mail.example"));
		assertEquals(string(R.string.password_inconformity), signUp("j8user", "j8pass", "j8pass1", "j8@mail.example"));
		assertEquals(string(R.string.email_ineligible), signUp("j8user", "j8pass", "j8pass", "j8@mail"));
		// XiaoMing passes every local rule; only the backend refuses it, since xiaoming exists
		// whatever the case.
		signUp("XiaoMing", "j8pass", "j8pass", "j8@mail.example");
		untilToast(string(R.string.username_already_exists));
		host.top(Signup.class);

		// J8user is kept as j8user, the name the model and WordPressDB then hold.
		signUp("J8user", "j8pass", "j8pass", "j8@mail.example");
		host.await(MainTab.class, 20000);
		synchronized (model) {
			HashMap<String, Object> user = model.user("j8user");
			assertEquals("j8pass", user.get("password"));
			assertEquals("j8@mail.example", user.get("email"));
			entered("j8user", "j8user", user.get("id"));
		}
	}

	/** Types the four fields, taps 注册 and gives the toast it shows. */
	private String signUp(String name, String password, String repeat, String mail) {
		// The toast is cleared first, so a tap that shows no toast gives null rather than the
		// previous text.
		ShadowToast.reset();
		host.type(R.id.id, name);
		host.type(R.id.pwd, password);
		host.type(R.id.pwd1, repeat);
		host.type(R.id.mail, mail);
		host.tap(R.id.signup);
		return ShadowToast.getTextOfLatestToast();
	}

	/** 8 */
	@Test
	public void guestTour_aGuestOnlyActionAsksToRegisterOrLogIn() {
		firstRun();
		// The device id keys the guest's row in the model.
		final String device = BymeConfig.getDeviceID(host.app);
		final int visits = visits(device);
		host.tap(R.id.experience_relative);
		host.await(MainTab.class, 5000);
		assertTrue(LoginUser.getInstance().isGuest());
		Cursor c = host.app.getContentResolver().query(LoginInfoContentProvider.CONTENT_URI, null, null, null, null);
		assertTrue(c.moveToFirst());
		// A guest enters with local id -1 and the nickname 游客.
		assertEquals("-1", c.getString(1));
		assertEquals("游客", c.getString(2));
		c.close();
		// Entering as a guest records one more visit for this device in the model.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return visits(device) == visits + 1;
			}
		});
		host.tap(R.id.button_coupon_tab);
		host.tap(R.id.btn_collect_coupon);
		// Collecting a coupon is for accounts only; the prompt's one_button leads back to the
		// first-run choice.
		assertEquals("请您先注册或登录账号", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
		host.tap(R.id.one_button);
		NewAccount choice = host.await(NewAccount.class, 5000);
		// After the tour, the guest option is no longer offered.
		assertEquals(View.GONE, choice.findViewById(R.id.experience_relative).getVisibility());
	}

	private int visits(String device) {
		synchronized (model) {
			HashMap<String, Object> guest = model.find("guests", "device_id", device);
			// A device not yet seen has no row and counts as 0 visits.
			return guest == null ? 0 : (Integer) guest.get("visits");
		}
	}

	/** 9: OAuth 1 */
	@Test
	public void thirdPartyLoginWithAnOAuth1Site() throws Exception {
		signInWith(R.id.oauth_login_tencent, "j8qq", "@qq", "qq");
	}

	/** 9: OAuth 2 */
	@Test
	public void thirdPartyLoginWithAnOAuth2Site() throws Exception {
		signInWith(R.id.oauth_login_sina, "j8sina", "@sina", "sinav2");
	}

	/** From the first-run choice through the site's sign-in to MainTab as "<site's id><suffix>", the site's token kept. */
	private void signInWith(int button, String nameOnSite, String suffix, String type) throws Exception {
		firstRun();
		host.tap(R.id.dotorgExisting);
		host.await(ThirdPartyLogin.class, 5000);
		host.tap(button);
		// The site's sign-in page is not rendered; allowOnTheSite answers it.
		allowOnTheSite(nameOnSite);
		host.await(MainTab.class, 20000);
		String name;
		Object id;
		synchronized (model) {
			// The new user is found by the site's nickname, since the user's name is the site's id
			// plus the suffix.
			HashMap<String, Object> user = model.find("users", "nickname", nameOnSite);
			name = user.get("name").toString();
			id = user.get("id");
		}
		assertTrue(name.endsWith(suffix));
		entered(name, nameOnSite, id);
		// The kept OAuth entry for type names this account; qq is the OAuth 1 site and sinav2 the
		// OAuth 2 one.
		assertEquals(name, ((HashMap<?, ?>) db.getOauth(host.app, type).get(0)).get("username"));
	}

	/** The web page's part: the user allows on the site's authorize page as name, the page finishes where the site sends it. */
	private void allowOnTheSite(String name) throws Exception {
		WebViewActivity web = host.await(WebViewActivity.class, 10000);
		// The URL the app opened is posted to directly, with redirects off so that the 302's
		// Location header can be read.
		HttpURLConnection post = (HttpURLConnection) new URL(web.getIntent().getStringExtra("url")).openConnection();
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		OutputStream out = post.getOutputStream();
		out.write(("name=" + name).getBytes("UTF-8"));
		out.close();
		assertEquals(302, post.getResponseCode());
		WebView wv = (WebView) web.findViewById(R.id.wv);
		// Telling the WebViewClient that the redirect target has loaded lets the app finish the
		// sign-in.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, post.getHeaderField("Location"));
	}
}
