/*
 * Runs WordPressDB against Robolectric's SQLite under a bare Application, and checks each group of
 * tables through the calls and read-back shapes the app's screens use. The groups are accounts and
 * their settings, background-check options, queued network missions, local drafts, per-site OAuth
 * rows, image URL-to-file mappings, store categories, and profile and badge rows. openDatabase
 * runs before every test, so ActivityDataBase always creates the file before WordPressDB opens it.
 * The counts asserted, such as two accounts after two adds, rely on each test starting with empty
 * tables.
 */
package org.wordpress.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.elvezo.Entity.Coupon;
import com.elvezo.NetworkQueue.networkBaseElement;
import com.elvezo.activity.ActivityDataBase;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.model.MyCouponLocalModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Robolectric supplies the Android classes and SQLite in the JVM, and the config puts a plain
 * Application in place of any the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WordPressDBTest {
	/**
	 * Every call below takes this context, and the database classes open their file through it.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Set anew before each test by openDatabase.
	 */
	private WordPressDB db;

	/**
	 * Every test sees a database first created by ActivityDataBase and then opened by WordPressDB.
	 */
	@Before
	public void openDatabase() {
		// the other classes on the database may open it first, at the same version
		new ActivityDataBase(ctx).getWritableDatabase().close();
		db = new WordPressDB(ctx);
	}

	/**
	 * The reverse of openDatabase's order: ActivityDataBase and MyCouponLocalModel must still find
	 * their tables after WordPressDB has been made, and read back what they insert.
	 */
	@Test
	public void otherClassesFindTheirTablesOnceWordPressDBIsMade() {
		// A second WordPressDB on a file that is already open; building it must leave the other
		// tables usable.
		new WordPressDB(ctx);
		// The LoginUser singleton gets an id before ActivityDataBase is used. clear() at the end
		// resets it, because a static instance outlives this test.
		LoginUser.getInstance().setId("1");
		ActivityDataBase activities = new ActivityDataBase(ctx);
		HashMap<String, Object> activity = new HashMap<String, Object>();
		activity.put("action", "user_checkin");
		// One row is inserted under the list name "mine", so the count is 1 and the first row of
		// the page from 0, size 10, holds the action.
		activities.insertActivities("mine", Arrays.asList(activity));
		assertEquals(1, activities.getActivityCount("mine"));
		assertEquals("user_checkin", activities.loadActivities("mine", 0, 10).get(0).get("action"));

		MyCouponLocalModel coupons = new MyCouponLocalModel(ctx);
		Coupon coupon = new Coupon();
		coupon.name = "Half price";
		// Coupons are stored under a status name, "available" here, and loaded back by that name.
		coupons.insertCoupon(coupon, "available");
		assertEquals("Half price", coupons.loadCoupons("available", 0, 10).get(0).name);
		LoginUser.clear();
	}

	/**
	 * Fixed site, option and version values; only nickname, user name, password and user id vary.
	 * A failed insert fails the test at once.
	 */
	private void addAccount(String nickname, String username, String password, int userId) {
		assertTrue(db.addAccount(ctx, "http://sns", nickname, username, password, "Above Text", true,
				false, "500", 5, false, userId, false, "3.0"));
	}

	@Test
	public void accountsAreAddedMatchedUpdatedAndRemoved() {
		addAccount("Ann", "ann", "pw1", 41);
		addAccount("Bob", "bob", "pw2", 42);
		assertTrue(db.checkMatch(ctx, "ann"));
		assertFalse(db.checkMatch(ctx, "carl"));
		// An unknown user name gives null, not an empty id.
		assertNull(db.getAccountId(ctx, "carl"));

		// as AccountManagement lists them
		Vector<HashMap<String, Object>> accounts = db.getAccounts(ctx);
		assertEquals(2, db.getAccountsCount(ctx));
		// Accounts list in insertion order, so Bob, added second, is at index 1. The nickname
		// reads back as blogName and the user id as blogId, an Integer.
		HashMap<String, Object> bob = accounts.get(1);
		assertEquals("bob", bob.get("username"));
		assertEquals("Bob", bob.get("blogName"));
		assertEquals("pw2", bob.get("password"));
		assertEquals(42, ((Integer) bob.get("blogId")).intValue());
		// The row id as text is the key that the update, read and delete calls take, and
		// getAccountId must return the same value.
		String bobId = bob.get("id").toString();
		assertEquals(bobId, db.getAccountId(ctx, "bob"));

		// A password change is keyed by row id and a nickname change by user name. updateAccount
		// returns false when no row matches.
		assertTrue(db.updateSettingsPwd(ctx, bobId, "new"));
		assertTrue(db.updateAccount(ctx, "bob", "Bobby"));
		assertFalse(db.updateAccount(ctx, "carl", "Carl"));
		assertEquals("new", db.getAccount(ctx, bobId).get(0).get("password"));
		assertEquals("Bobby", db.getAccount(ctx, bobId).get(0).get("blogName"));

		assertTrue(db.deleteAccount(ctx, bobId));
		// A second delete of the same id returns false, so the result tells whether a row was
		// removed.
		assertFalse(db.deleteAccount(ctx, bobId));
		assertFalse(db.checkMatch(ctx, "bob"));
		assertEquals(1, db.getAccountsCount(ctx));
	}

	@Test
	public void settingsReadBackByPositionAsMainTabReadsThem() {
		addAccount("Ann", "ann", "pw1", 41);
		// loadSettings returns a positional Vector, read by index: 1 nickname, 2 user name, 3
		// password, 10 user id (41 comes back as text).
		Vector<?> settings = db.loadSettings(ctx, db.getAccountId(ctx, "ann"));
		assertEquals("Ann", settings.get(1).toString());
		assertEquals("ann", settings.get(2).toString());
		assertEquals("pw1", settings.get(3).toString());
		assertEquals("41", settings.get(10).toString());
		// An id with no row gives null, not an empty Vector.
		assertNull(db.loadSettings(ctx, "99"));
	}

	@Test
	public void backgroundCheckSettingsOfAnAccount() {
		addAccount("Ann", "ann", "pw1", 41);
		String id = db.getAccountId(ctx, "ann");
		// a first login turns the check on, as AccountManagement does
		assertFalse(db.getEULA(ctx, id));
		assertFalse(db.getNotificationFlag(ctx, id));
		// After these two calls getEULA and checkEULA both return true, and the account's
		// runService column reads 1.
		db.updateNotificationFlag(ctx, id, true);
		db.setEULA(ctx, id);
		assertTrue(db.getEULA(ctx, id) && db.checkEULA(ctx, id));
		assertTrue(db.getNotificationFlag(ctx, id));
		assertEquals(1, ((Integer) db.getAccount(ctx, id).get(0).get("runService")).intValue());
		// Before any settings are saved, the interval is empty text; an id with no account gives
		// null instead.
		assertEquals("", db.getInterval(ctx, id));
		assertNull(db.getInterval(ctx, "99"));

		// The interval text is stored exactly as given, double space included. The first three
		// booleans come back as sound 1, vibrate 0 and light 1.
		db.updateNotificationSettings(ctx, "5  分钟", true, false, true, true, "", id);
		assertEquals("5  分钟", db.getInterval(ctx, id));
		HashMap<String, Object> options = db.getNotificationOptions(ctx, id);
		assertEquals("1", options.get("sound").toString());
		assertEquals("0", options.get("vibrate").toString());
		assertEquals("1", options.get("light").toString());
	}

	/**
	 * A queue entry in the shape saveMission takes: an int missionID and a networkBaseElement
	 * carrying client type 1, the user name and password as params, and the method name.
	 */
	private HashMap<String, Object> mission(int id, String method) {
		HashMap<String, Object> mission = new HashMap<String, Object>();
		mission.put("missionID", id);
		mission.put("networkBaseElement", new networkBaseElement(1, new Object[] { "ann", "pw" },
				method, 0, 0));
		return mission;
	}

	@Test
	public void missionsAreLoadedInOrderOnceEachAndDeletedById() {
		ArrayList<HashMap<String, Object>> missions = new ArrayList<HashMap<String, Object>>();
		missions.add(mission(3, "updateCouponsPV"));
		missions.add(mission(1, "useCoupon"));
		db.saveMission(ctx, missions);
		// QuitManager saves the queue again with the missions already stored
		db.saveMission(ctx, missions);

		// Rows come back ordered by missionID (1 before 3, though 3 was saved first) and are not
		// doubled by the repeated save. The networkBaseElement comes back with its method, client
		// type and params.
		ArrayList<HashMap<String, Object>> loaded = db.loadMission(ctx);
		assertEquals(2, loaded.size());
		assertEquals(1, loaded.get(0).get("missionID"));
		assertEquals(3, loaded.get(1).get("missionID"));
		networkBaseElement nbe = (networkBaseElement) loaded.get(0).get("networkBaseElement");
		assertEquals("useCoupon", nbe.method);
		assertEquals(1, nbe.clientType);
		assertEquals("pw", nbe.params[1]);

		// Deletion is by missionID, not by position in the list.
		db.deleteMission(ctx, 1);
		loaded = db.loadMission(ctx);
		assertEquals(1, loaded.size());
		assertEquals(3, loaded.get(0).get("missionID"));
	}

	/**
	 * Fixed post fields; only the owner id, title and latitude vary, and a null latitude covers a
	 * draft with no position.
	 */
	private boolean saveDraft(String userId, String title, Double latitude) {
		return db.saveLocalDraft(ctx, userId, "ann", "Ann", false, title, "text", "a.jpg,b.jpg",
				"2013-05-06-07-08-09", "Shop", "17", "Road 1", latitude, 121.5);
	}

	@Test
	public void draftsAreSavedLoadedListedAndDeleted() {
		// With no drafts for the user, the latest id is -1.
		assertEquals(-1, db.getLatestDraftID(ctx, "1"));
		assertTrue(saveDraft("1", "first", 31.2));
		assertTrue(saveDraft("2", "other user", 31.2));
		assertTrue(saveDraft("1", "second", null));

		// The latest id for user 1 is the draft "second", even though user 2 saved one in between.
		int latest = db.getLatestDraftID(ctx, "1");
		assertEquals("second", db.loadPost(ctx, latest).get(0).get("title"));

		// as MyDraft reads them, newest first
		Vector<HashMap<String, Object>> drafts = db.loadPosts(ctx, "1");
		// Only user 1's two drafts are listed, and newest first puts "first" at index 1.
		assertEquals(2, drafts.size());
		HashMap<String, Object> first = drafts.get(1);
		assertEquals("first", first.get("title"));
		assertEquals("1", first.get("userID").toString());
		// uploaded comes back as a value whose text parses as a boolean.
		assertFalse(Boolean.parseBoolean(first.get("uploaded").toString()));
		assertEquals("a.jpg,b.jpg", first.get("picturePaths"));
		assertEquals("2013-05-06-07-08-09", first.get("time"));
		assertEquals("17", first.get("storeId"));
		assertEquals("Shop", first.get("storename"));
		assertEquals("Road 1", first.get("address"));
		assertEquals(31.2, (Double) first.get("latitude"), 0);
		// The draft saved with a null latitude reads back 0.0.
		assertEquals(0.0, (Double) drafts.get(0).get("latitude"), 0);

		assertTrue(db.deletePost(ctx, latest));
		// The second delete returns false; afterwards loadPost gives an empty list, not null.
		assertFalse(db.deletePost(ctx, latest));
		assertEquals(1, db.loadPosts(ctx, "1").size());
		assertTrue(db.loadPost(ctx, latest).isEmpty());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void oauthRowsAreKeptPerSite() {
		// A site with no row gives an empty Vector.
		assertTrue(db.getOauth(ctx, "sinav2").isEmpty());
		// Arguments are key, secret, user name, site and expires_in; they read back as user_key,
		// user_secret and expires_in.
		db.addOauth(ctx, "refresh", "access", "ann", "sinav2", "3600");
		db.addOauth(ctx, "key", "secret", "ann", "qq", "");

		Vector<HashMap<String, Object>> sina = db.getOauth(ctx, "sinav2");
		assertEquals(1, sina.size());
		assertEquals("refresh", sina.get(0).get("user_key"));
		assertEquals("access", sina.get(0).get("user_secret"));
		assertEquals("3600", sina.get(0).get("expires_in"));

		// Deleting by site name removes only that site's rows, so the qq row stays.
		db.deleteOauth(ctx, "sinav2");
		assertTrue(db.getOauth(ctx, "sinav2").isEmpty());
		assertEquals(1, db.getOauth(ctx, "qq").size());
	}

	@Test
	public void imageUrlsMapToTheirLocalFiles() {
		String url = "http://img/a.png";
		// The URL goes in a one-element array; with no mapping the result is null.
		assertNull(db.queryUriCondition(ctx, new String[] { url }));
		db.insertUriMappingSingle(ctx, "file:///sdcard/byme/old.png", url);
		// After the same URL is mapped twice, the query returns the newer file, a.png.
		db.insertUriMappingSingle(ctx, "file:///sdcard/byme/a.png", url);
		assertEquals(Uri.parse("file:///sdcard/byme/a.png"), db.queryUriCondition(ctx, new String[] { url }));

		HashMap<String, Uri> files = new HashMap<String, Uri>();
		files.put("http://img/b.png", Uri.parse("file:///sdcard/byme/b.png"));
		files.put("http://img/c.png", Uri.parse("file:///sdcard/byme/c.png"));
		List<String> keys = Arrays.asList("http://img/b.png");
		// Only URLs listed in keys are stored from the map, so c.png stays unmapped.
		db.insertUriMapping(ctx, files, keys);
		assertEquals(Uri.parse("file:///sdcard/byme/b.png"),
				db.queryUriCondition(ctx, new String[] { "http://img/b.png" }));
		assertNull(db.queryUriCondition(ctx, new String[] { "http://img/c.png" }));

		// deleteUriData clears every mapping.
		db.deleteUriData(ctx);
		assertNull(db.queryUriCondition(ctx, new String[] { url }));
	}

	@Test
	public void storeCategoriesAreReplacedWithTheirVersionAndReadByParent() {
		// Before any save, the version list is empty.
		assertTrue(db.loadCategoryVersion(ctx).isEmpty());
		ArrayList<HashMap<String, Object>> categories = new ArrayList<HashMap<String, Object>>();
		// Each row is category id, parent id (0 for top level) and name. category_id is put in as
		// an Integer but read back as text.
		String[][] rows = { { "2", "0", "Food" }, { "3", "0", "Shops" }, { "21", "2", "Tea" } };
		for (String[] row : rows) {
			HashMap<String, Object> category = new HashMap<String, Object>();
			category.put("category_id", Integer.valueOf(row[0]));
			category.put("parent_id", row[1]);
			category.put("name", row[2]);
			category.put("desc", "about " + row[2]);
			category.put("version", "7");
			categories.add(category);
		}
		db.saveCategoryVersion(ctx, "perimeter", categories);
		// Saving the same list twice must replace rows, not append them; otherwise the counts
		// below would double.
		db.saveCategoryVersion(ctx, "perimeter", categories);
		assertEquals("7", db.loadCategoryVersion(ctx).get(0).get("version"));

		// as NearbyDate reads them
		String[] columns = { "category_id", "parent_id", "name" };
		// Rows are picked by one column's value and only the named columns are returned. Parent 0
		// gives Food and then Shops, in insertion order.
		ArrayList<HashMap<String, Object>> top = db.loadData(ctx, "perimeter", "parent_id", "0", columns);
		assertEquals(2, top.size());
		assertEquals("2", top.get(0).get("category_id"));
		assertEquals("Shops", top.get(1).get("name"));
		assertEquals("Tea", db.loadData(ctx, "perimeter", "parent_id", "2", columns).get(0).get("name"));
		// A parent with no children gives null, not an empty list.
		assertNull(db.loadData(ctx, "perimeter", "parent_id", "21", columns));
	}

	@Test
	public void profileRowsReadBackAsMyHomeAndMyBadgeReadThem() {
		// The eighth argument, "9", is the key queried below and is left out of the twelve values
		// returned. The second insert for that key replaces the nickname "old".
		db.insertMyHome(ctx, "1", "2", "3", "4", "5", "6", "7", "9", "8", "old", "10", "11", "12");
		db.insertMyHome(ctx, "1", "2", "3", "4", "5", "6", "7", "9", "8", "Ann", "10", "11", "12");
		// MyHome.setParameter(List): 4 groups, 6 badges, 7 points, 8 nickname, 11 comments
		List<String> home = db.queryMyHome(ctx, "9");
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "Ann", "10", "11", "12"), home);
		// An unknown key gives an empty list.
		assertTrue(db.queryMyHome(ctx, "1").isEmpty());

		// The profile reads back as a map keyed by column, checked here for autograph and gender;
		// an unknown user gives an empty list.
		db.saveBasicInfo(ctx, "ann", "Ann", "hi", "female", "1990-01-02", "Shanghai");
		HashMap<String, String> info = db.getBasicInfo(ctx, "ann").get(0);
		assertEquals("hi", info.get("autograph"));
		assertEquals("female", info.get("gender"));
		assertTrue(db.getBasicInfo(ctx, "bob").isEmpty());

		db.addMyBadge(ctx, "ann", "5");
		// Adding the same badge twice for a user keeps one row.
		db.addMyBadge(ctx, "ann", "5");
		db.addBadge(ctx, "5", "Explorer", "t.png", "f.png", "checkin", "ten check-ins");
		assertEquals(1, db.getMyBadge(ctx, "ann").size());
		// getBadge, called with null and the badge id from getMyBadge, returns the badge's type,
		// full image and description.
		HashMap<?, ?> badge = db.getBadge(ctx, null, db.getMyBadge(ctx, "ann").get(0).get("badge_id").toString()).get(0);
		assertEquals("checkin", badge.get("type"));
		assertEquals("f.png", badge.get("full"));
		assertEquals("ten check-ins", badge.get("description"));
	}
}
