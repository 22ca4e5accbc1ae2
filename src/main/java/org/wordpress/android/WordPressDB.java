package org.wordpress.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.elvezo.DBOperation.CouponsCache;
import com.elvezo.DBOperation.DBOpenHelper;
import com.elvezo.DBOperation.OperateDataBase;
import com.elvezo.DBOperation.OperateDataThrift;
import com.elvezo.activity.ActivityDataBase;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.util.BymeSerialization;
import com.elvezo.model.MyCouponLocalModel;
import com.elvezo.thrift.snsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The app's local store in the "wordpress" database (version 21, opened through DBOpenHelper):
 * saved accounts with their settings, OAuth rows, the my-home counters, basic info, badges,
 * drafts, the map from image URLs to cached local files, queued network missions and the store
 * categories. Each call opens and closes its own connection while holding _writeLock, the lock
 * that the other classes on this database share.
 */
public class WordPressDB {

	public static final Object _writeLock = new Object();

	private static final String ACCOUNTS = "accounts";
	private static final String OAUTH = "oauth";
	private static final String MY_HOME = "my_home";
	private static final String BASIC_INFO = "basic_info";
	private static final String BADGES = "badges";
	private static final String MY_BADGES = "my_badges";
	private static final String POSTS = "posts";
	private static final String URI_MAP = "uri_map";
	private static final String MISSIONS = "missions";
	private static final String CATEGORIES = "perimeter";

	/** The settings in addAccount's order, which is the order that loadSettings returns. */
	private static final String[] SETTINGS = { "url", "blogName", "username", "password",
			"imagePlacement", "centerThumbnail", "fullSizeImage", "maxImageWidth",
			"maxImageWidthId", "runService", "blogId", "hosted", "apiVersion" };

	private static final String[] MY_HOME_COUNTS = { "activities", "friends", "stores", "coupons",
			"groups", "notifications", "badges", "points", "nickname", "level", "autograph",
			"comments" };

	private static final String[] CREATE_TABLES = {
			"create table if not exists " + ACCOUNTS + " (id integer primary key autoincrement, "
					+ "url text, blogName text, username text, password text, imagePlacement text, "
					+ "centerThumbnail boolean, fullSizeImage boolean, maxImageWidth text, "
					+ "maxImageWidthId integer, runService boolean, blogId integer, hosted boolean, "
					+ "apiVersion text, eula integer default 0, updateInterval text default '', "
					+ "sound integer default 1, vibrate integer default 1, light integer default 1);",
			"create table if not exists " + OAUTH + " (id integer primary key autoincrement, "
					+ "user_key text, user_secret text, username text, type text, expires_in text);",
			"create table if not exists " + MY_HOME + " (id text primary key, activities text, "
					+ "friends text, stores text, coupons text, groups text, notifications text, "
					+ "badges text, points text, nickname text, level text, autograph text, comments text);",
			"create table if not exists " + BASIC_INFO + " (username text primary key, nickname text, "
					+ "autograph text, gender text, birthday text, city text);",
			"create table if not exists " + BADGES + " (badge_id text primary key, name text, "
					+ "thumb text, full text, type text, description text);",
			"create table if not exists " + MY_BADGES + " (username text, badge_id text, "
					+ "primary key (username, badge_id));",
			"create table if not exists " + POSTS + " (id integer primary key autoincrement, "
					+ "userID text, username text, nickname text, uploaded boolean, title text, "
					+ "content text, picturePaths text, time text, storename text, storeId text, "
					+ "address text, latitude real, longitude real);",
			"create table if not exists " + URI_MAP + " (url text primary key, uri text);",
			"create table if not exists " + MISSIONS + " (missionID integer primary key, "
					+ "networkBaseElement blob);",
			"create table if not exists " + CATEGORIES + " (id integer primary key autoincrement, "
					+ "category_id text, parent_id text, name text, description text, version text);" };

	/** The tables of the other classes on this database, which they never create themselves. */
	private static final String[] GIVEN_TABLES = { MyCouponLocalModel.CREATE_TABLE,
			ActivityDataBase.CREATE_TABLE_ACTIVITY, CouponsCache.CREATE_TABLE_COUPON_LIST,
			OperateDataThrift.CREATE_TABLE_ACTIVITIES, OperateDataBase.CREATE_TABLE_LIST_MAIN,
			OperateDataBase.CREATE_TABLE_FRIENDSHIP_CREATED, OperateDataBase.CREATE_TABLE_FOLLOWED_STORE,
			OperateDataBase.CREATE_TABLE_USER_CHECKIN, OperateDataBase.CREATE_TABLE_RESERVED_COUPON,
			OperateDataBase.CREATE_TABLE_USED_COUPON, OperateDataBase.CREATE_TABLE_RECOMMENDED_COUPON,
			OperateDataBase.CREATE_TABLE_PUBLISH_MESSAGE, OperateDataBase.CREATE_TABLE_PUBLISH_COUPON,
			OperateDataBase.CREATE_TABLE_GET_PROMPTION, OperateDataBase.CREATE_TABLE_GET_BADGE,
			OperateDataBase.CREATE_TABLE_SYSTEM_BROADCAST, OperateDataBase.CREATE_TABLE_UNICAST_EVENT,
			OperateDataBase.CREATE_TABLE_SHARED_LOCATION };

	/** The columns that OperateDataBase adds to its tables, run once, when they are created. */
	private static final String[] GIVEN_COLUMNS = { OperateDataBase.ADD_LIST_MAIN_COMMENTS,
			OperateDataBase.ADD_FOLLOWED_STORE_LEVEL, OperateDataBase.ADD_USER_CHECKIN_COMMENTS,
			OperateDataBase.ADD_USER_CHECKIN_STORE_LEVEL, OperateDataBase.ADD_RESERVED_COUPON_STORE_LEVEL,
			OperateDataBase.ADD_USED_COUPON_STORE_LEVEL, OperateDataBase.ADD_RECOMMENDED_COUPON_COMMENTS,
			OperateDataBase.ADD_RECOMMENDED_COUPON_TYPE, OperateDataBase.ADD_RECOMMENDED_COUPON_DESCRIPTION,
			OperateDataBase.ADD_RECOMMENDED_COUPON_STORE_LEVEL, OperateDataBase.ADD_PUBLISH_MESSAGE_STORE_LEVEL,
			OperateDataBase.ADD_PUBLISH_MESSAGE_THUMB_IMAGE, OperateDataBase.ADD_PUBLISH_COUPON_STORE_LEVEL,
			OperateDataBase.ADD_SYSTEM_BROADCAST_NAME };

	/**
	 * Creates the tables that are missing, so that the other classes on this database find them
	 * too. They may have opened it at version 21 first, so the version says nothing of the tables.
	 */
	public WordPressDB(Context ctx) {
		synchronized (_writeLock) {
			SQLiteDatabase db = open(ctx);
			boolean fresh = DatabaseUtils.queryNumEntries(db, "sqlite_master", "name = ?",
					new String[] { "list_main" }) == 0;
			for (String sql : CREATE_TABLES) {
				db.execSQL(sql);
			}
			for (String sql : GIVEN_TABLES) {
				db.execSQL(sql);
			}
			for (int i = 0; fresh && i < GIVEN_COLUMNS.length; i++) {
				db.execSQL(GIVEN_COLUMNS[i]);
			}
			db.close();
		}
	}

	private static SQLiteDatabase open(Context ctx) {
		return new DBOpenHelper(ctx).getWritableDatabase();
	}

	/** The values as text: a null id reads as "null", which names no row. */
	private static String[] args(Object... values) {
		String[] strings = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			strings[i] = String.valueOf(values[i]);
		}
		return strings;
	}

	private static String string(Object value) {
		return value == null ? null : value.toString();
	}

	private long count(Context ctx, String table, String where, String... whereArgs) {
		synchronized (_writeLock) {
			SQLiteDatabase db = open(ctx);
			Cursor c = db.query(table, new String[] { "count(*)" }, where, args(whereArgs), null, null, null);
			c.moveToFirst();
			long count = c.getLong(0);
			c.close();
			db.close();
			return count;
		}
	}

	private boolean update(Context ctx, String table, ContentValues values, String where,
			String... whereArgs) {
		synchronized (_writeLock) {
			SQLiteDatabase db = open(ctx);
			int rows = db.update(table, values, where, args(whereArgs));
			db.close();
			return rows > 0;
		}
	}

	private boolean delete(Context ctx, String table, String where, String... whereArgs) {
		synchronized (_writeLock) {
			SQLiteDatabase db = open(ctx);
			int rows = db.delete(table, where, whereArgs);
			db.close();
			return rows > 0;
		}
	}

	private long insert(Context ctx, String table, ContentValues values) {
		synchronized (_writeLock) {
			SQLiteDatabase db = open(ctx);
			long id = db.insert(table, null, values);
			db.close();
			return id;
		}
	}

	private void replace(Context ctx, String table, ContentValues values) {
		synchronized (_writeLock) {
			SQLiteDatabase db = open(ctx);
			db.replace(table, null, values);
			db.close();
		}
	}

	/** The first column of each row that matches, as text. */
	private List<String> column(Context ctx, String table, String column, String where,
			String... whereArgs) {
		synchronized (_writeLock) {
			List<String> values = new ArrayList<String>();
			SQLiteDatabase db = open(ctx);
			Cursor c = db.query(table, new String[] { column }, where, args(whereArgs), null, null, null);
			while (c.moveToNext()) {
				values.add(c.getString(0));
			}
			c.close();
			db.close();
			return values;
		}
	}

	/** Rows keyed by column name, each value as text. */
	private Vector<HashMap<String, Object>> rows(Context ctx, String table, String[] columns,
			String where, String[] whereArgs, String orderBy) {
		synchronized (_writeLock) {
			Vector<HashMap<String, Object>> rows = new Vector<HashMap<String, Object>>();
			SQLiteDatabase db = open(ctx);
			Cursor c = db.query(table, columns, where, whereArgs, null, null, orderBy);
			while (c.moveToNext()) {
				HashMap<String, Object> row = new HashMap<String, Object>();
				for (int i = 0; i < c.getColumnCount(); i++) {
					row.put(c.getColumnName(i), c.getString(i));
				}
				rows.add(row);
			}
			c.close();
			db.close();
			return rows;
		}
	}

	// accounts

	public boolean addAccount(Context ctx, String url, String blogName, String username,
			String password, String imagePlacement, boolean centerThumbnail, boolean fullSizeImage,
			String maxImageWidth, int maxImageWidthId, boolean runService, int blogId,
			boolean hosted, String apiVersion) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("blogName", blogName);
		values.put("username", username);
		values.put("password", password);
		values.put("imagePlacement", imagePlacement);
		values.put("centerThumbnail", centerThumbnail);
		values.put("fullSizeImage", fullSizeImage);
		values.put("maxImageWidth", maxImageWidth);
		values.put("maxImageWidthId", maxImageWidthId);
		values.put("runService", runService);
		values.put("blogId", blogId);
		values.put("hosted", hosted);
		values.put("apiVersion", apiVersion);
		return insert(ctx, ACCOUNTS, values) > 0;
	}

	/**
	 * Rows with "id" (text), "blogName", "username", "password", "blogId" and "runService"
	 * (Integer).
	 */
	private Vector<HashMap<String, Object>> accounts(Context ctx, String where, String... whereArgs) {
		Vector<HashMap<String, Object>> accounts = rows(ctx, ACCOUNTS, new String[] { "id",
				"blogName", "username", "password", "blogId", "runService" }, where, whereArgs, "id");
		for (HashMap<String, Object> account : accounts) {
			account.put("blogId", Integer.valueOf((String) account.get("blogId")));
			account.put("runService", Integer.valueOf((String) account.get("runService")));
		}
		return accounts;
	}

	public Vector<HashMap<String, Object>> getAccounts(Context ctx) {
		return accounts(ctx, null);
	}

	public Vector<HashMap<String, Object>> getAccount(Context ctx, String id) {
		return accounts(ctx, "id = ?", id);
	}

	public int getAccountsCount(Context ctx) {
		return (int) count(ctx, ACCOUNTS, null);
	}

	/**
	 * The account's settings by position, in addAccount's order (1 blog name, 2 username, 3
	 * password, 9 runService, 10 blogId), each as text; null when there is no such account.
	 */
	public Vector<Object> loadSettings(Context ctx, String id) {
		synchronized (_writeLock) {
			Vector<Object> settings = null;
			SQLiteDatabase db = open(ctx);
			Cursor c = db.query(ACCOUNTS, SETTINGS, "id = ?", args(id), null, null, null);
			if (c.moveToFirst()) {
				settings = new Vector<Object>();
				for (int i = 0; i < SETTINGS.length; i++) {
					settings.add(c.getString(i));
				}
			}
			c.close();
			db.close();
			return settings;
		}
	}

	public boolean checkMatch(Context ctx, String username) {
		return count(ctx, ACCOUNTS, "username = ?", username) > 0;
	}

	/** The local id of the account with that username, or null. */
	public String getAccountId(Context ctx, String username) {
		List<String> ids = column(ctx, ACCOUNTS, "id", "username = ?", username);
		return ids.isEmpty() ? null : ids.get(0);
	}

	public boolean updateSettingsPwd(Context ctx, String id, String password) {
		ContentValues values = new ContentValues();
		values.put("password", password);
		return update(ctx, ACCOUNTS, values, "id = ?", id);
	}

	public boolean updateAccount(Context ctx, String username, String blogName) {
		ContentValues values = new ContentValues();
		values.put("blogName", blogName);
		return update(ctx, ACCOUNTS, values, "username = ?", username);
	}

	public boolean deleteAccount(Context ctx, String id) {
		return delete(ctx, ACCOUNTS, "id = ?", id);
	}

	// the background check: EULA flag, runService, interval and notification options

	/** Whether the account's first-login setup (setEULA) has been done. */
	public boolean getEULA(Context ctx, String id) {
		return count(ctx, ACCOUNTS, "id = ? and eula != 0", id) > 0;
	}

	public void setEULA(Context ctx, String id) {
		ContentValues values = new ContentValues();
		values.put("eula", 1);
		update(ctx, ACCOUNTS, values, "id = ?", id);
	}

	public boolean checkEULA(Context ctx, String id) {
		return count(ctx, ACCOUNTS, "id = ? and eula = 1", id) > 0;
	}

	/** Sets the flag of every saved account. */
	public void changeEULA(Context ctx, int eula) {
		ContentValues values = new ContentValues();
		values.put("eula", eula);
		update(ctx, ACCOUNTS, values, null);
	}

	public boolean getNotificationFlag(Context ctx, String id) {
		return count(ctx, ACCOUNTS, "id = ? and runService != 0", id) > 0;
	}

	public void updateNotificationFlag(Context ctx, String id, boolean runService) {
		ContentValues values = new ContentValues();
		values.put("runService", runService);
		update(ctx, ACCOUNTS, values, "id = ?", id);
	}

	/** The interval label that was saved ("" before any), or null without such an account. */
	public String getInterval(Context ctx, String id) {
		List<String> intervals = column(ctx, ACCOUNTS, "updateInterval", "id = ?", id);
		return intervals.isEmpty() ? null : intervals.get(0);
	}

	/** "sound", "vibrate" and "light" as "1" or "0"; null without such an account. */
	public HashMap<String, Object> getNotificationOptions(Context ctx, String id) {
		Vector<HashMap<String, Object>> options = rows(ctx, ACCOUNTS, new String[] { "sound",
				"vibrate", "light" }, "id = ?", args(id), null);
		return options.isEmpty() ? null : options.get(0);
	}

	/**
	 * Saves the interval label and the three options. The fifth and sixth values that the settings
	 * screen passes (true and "") are not stored: nothing reads them.
	 */
	public void updateNotificationSettings(Context ctx, String interval, boolean sound,
			boolean vibrate, boolean light, boolean unused, String unusedText, String id) {
		ContentValues values = new ContentValues();
		values.put("updateInterval", interval);
		values.put("sound", sound);
		values.put("vibrate", vibrate);
		values.put("light", light);
		update(ctx, ACCOUNTS, values, "id = ?", id);
	}

	// third-party sign-in

	/** The rows of that site, each with "user_key", "user_secret", "username" and "expires_in". */
	@SuppressWarnings("rawtypes")
	public Vector getOauth(Context ctx, String type) {
		return rows(ctx, OAUTH, new String[] { "user_key", "user_secret", "username", "type",
				"expires_in" }, "type = ?", args(type), "id");
	}

	public void addOauth(Context ctx, String userKey, String userSecret, String username,
			String type, String expiresIn) {
		ContentValues values = new ContentValues();
		values.put("user_key", userKey);
		values.put("user_secret", userSecret);
		values.put("username", username);
		values.put("type", type);
		values.put("expires_in", expiresIn);
		insert(ctx, OAUTH, values);
	}

	public void deleteOauth(Context ctx, String type) {
		delete(ctx, OAUTH, "type = ?", type);
	}

	// my home

	/** Keeps one row of counters for each local account id, the latest. */
	public void insertMyHome(Context ctx, String activities, String friends, String stores,
			String coupons, String groups, String notifications, String badges, String id,
			String points, String nickname, String level, String autograph, String comments) {
		String[] counts = { activities, friends, stores, coupons, groups, notifications, badges,
				points, nickname, level, autograph, comments };
		ContentValues values = new ContentValues();
		values.put("id", id);
		for (int i = 0; i < counts.length; i++) {
			values.put(MY_HOME_COUNTS[i], counts[i]);
		}
		replace(ctx, MY_HOME, values);
	}

	/** The 12 values in insertMyHome's order, the id left out; empty when there is no row. */
	public List<String> queryMyHome(Context ctx, String id) {
		List<String> values = new ArrayList<String>();
		Vector<HashMap<String, Object>> rows = rows(ctx, MY_HOME, MY_HOME_COUNTS, "id = ?",
				args(id), null);
		if (!rows.isEmpty()) {
			for (String column : MY_HOME_COUNTS) {
				values.add((String) rows.get(0).get(column));
			}
		}
		return values;
	}

	// basic info

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Vector<HashMap<String, String>> getBasicInfo(Context ctx, String username) {
		return (Vector) rows(ctx, BASIC_INFO, new String[] { "nickname", "autograph", "gender",
				"birthday", "city" }, "username = ?", args(username), null);
	}

	public void saveBasicInfo(Context ctx, String username, String nickname, String autograph,
			String gender, String birthday, String city) {
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("nickname", nickname);
		values.put("autograph", autograph);
		values.put("gender", gender);
		values.put("birthday", birthday);
		values.put("city", city);
		replace(ctx, BASIC_INFO, values);
	}

	// badges

	public void addBadge(Context ctx, String badgeId, String name, String thumb, String full,
			String type, String description) {
		ContentValues values = new ContentValues();
		values.put("badge_id", badgeId);
		values.put("name", name);
		values.put("thumb", thumb);
		values.put("full", full);
		values.put("type", type);
		values.put("description", description);
		replace(ctx, BADGES, values);
	}

	public void addMyBadge(Context ctx, String username, String badgeId) {
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("badge_id", badgeId);
		replace(ctx, MY_BADGES, values);
	}

	/** The user's badges, each with "badge_id". */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Vector<HashMap> getMyBadge(Context ctx, String username) {
		return (Vector) rows(ctx, MY_BADGES, new String[] { "badge_id" }, "username = ?",
				args(username), null);
	}

	/**
	 * The badge with "name", "thumb", "full", "type" and "description", of the given type, or of
	 * any type when type is null.
	 */
	public Vector<HashMap<String, Object>> getBadge(Context ctx, String type, String badgeId) {
		String[] columns = { "name", "thumb", "full", "type", "description" };
		if (type == null) {
			return rows(ctx, BADGES, columns, "badge_id = ?", args(badgeId), null);
		}
		return rows(ctx, BADGES, columns, "badge_id = ? and type = ?", args(badgeId, type), null);
	}

	// drafts

	public boolean saveLocalDraft(Context ctx, String userID, String username, String nickname,
			boolean uploaded, String title, String content, String picturePaths, String time,
			String storeName, String storeId, String address, Double latitude, Double longitude) {
		ContentValues values = new ContentValues();
		values.put("userID", userID);
		values.put("username", username);
		values.put("nickname", nickname);
		values.put("uploaded", uploaded);
		values.put("title", title);
		values.put("content", content);
		values.put("picturePaths", picturePaths);
		values.put("time", time);
		values.put("storename", storeName);
		values.put("storeId", storeId);
		values.put("address", address);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		return insert(ctx, POSTS, values) > 0;
	}

	/** The id of the account's newest draft, or -1. */
	public int getLatestDraftID(Context ctx, String userID) {
		List<String> ids = column(ctx, POSTS, "max(id)", "userID = ?", userID);
		return ids.get(0) == null ? -1 : Integer.parseInt(ids.get(0));
	}

	/** Drafts with "id" (Integer), "uploaded" (Boolean), "latitude"/"longitude" (Double). */
	private Vector<HashMap<String, Object>> posts(Context ctx, String where, String whereArg) {
		Vector<HashMap<String, Object>> posts = rows(ctx, POSTS, null, where,
				new String[] { whereArg }, "id desc");
		for (HashMap<String, Object> post : posts) {
			post.put("id", Integer.valueOf((String) post.get("id")));
			post.put("uploaded", Boolean.valueOf(!"0".equals(post.get("uploaded"))));
			post.put("latitude", toDouble(post.get("latitude")));
			post.put("longitude", toDouble(post.get("longitude")));
		}
		return posts;
	}

	private static Double toDouble(Object value) {
		return value == null ? 0.0 : Double.valueOf((String) value);
	}

	public Vector<HashMap<String, Object>> loadPost(Context ctx, int id) {
		return posts(ctx, "id = ?", String.valueOf(id));
	}

	/** The account's drafts, newest first. */
	public Vector<HashMap<String, Object>> loadPosts(Context ctx, String userID) {
		return posts(ctx, "userID = ?", userID);
	}

	public boolean deletePost(Context ctx, int id) {
		return delete(ctx, POSTS, "id = ?", String.valueOf(id));
	}

	// image cache: remote URL to local file

	/** The local file saved for the URL in urls[0], or null. */
	public Uri queryUriCondition(Context ctx, String[] urls) {
		List<String> uris = column(ctx, URI_MAP, "uri", "url = ?", urls[0]);
		return uris.isEmpty() ? null : Uri.parse(uris.get(0));
	}

	public void insertUriMappingSingle(Context ctx, String uri, String url) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("uri", uri);
		replace(ctx, URI_MAP, values);
	}

	/** Maps each URL in urls to its file in uris. */
	public void insertUriMapping(Context ctx, Map<String, Uri> uris, List<String> urls) {
		synchronized (_writeLock) {
			SQLiteDatabase db = open(ctx);
			for (String url : urls) {
				ContentValues values = new ContentValues();
				values.put("url", url);
				values.put("uri", uris.get(url).toString());
				db.replace(URI_MAP, null, values);
			}
			db.close();
		}
	}

	public void deleteUriData(Context ctx) {
		delete(ctx, URI_MAP, null);
	}

	// network missions

	/**
	 * Saves each mission ("missionID" Integer, "networkBaseElement") under its id; a mission saved
	 * again replaces the earlier row.
	 */
	public void saveMission(Context ctx, ArrayList<HashMap<String, Object>> missions) {
		synchronized (_writeLock) {
			SQLiteDatabase db = open(ctx);
			for (HashMap<String, Object> mission : missions) {
				ContentValues values = new ContentValues();
				values.put("missionID", (Integer) mission.get("missionID"));
				values.put("networkBaseElement",
						BymeSerialization.serialize(mission.get("networkBaseElement")));
				db.replace(MISSIONS, null, values);
			}
			db.close();
		}
	}

	/** The saved missions in the order of their ids. */
	public ArrayList<HashMap<String, Object>> loadMission(Context ctx) {
		synchronized (_writeLock) {
			ArrayList<HashMap<String, Object>> missions = new ArrayList<HashMap<String, Object>>();
			SQLiteDatabase db = open(ctx);
			Cursor c = db.query(MISSIONS, new String[] { "missionID", "networkBaseElement" }, null,
					null, null, null, "missionID");
			while (c.moveToNext()) {
				HashMap<String, Object> mission = new HashMap<String, Object>();
				mission.put("missionID", c.getInt(0));
				mission.put("networkBaseElement", BymeSerialization.deserialize(c.getBlob(1)));
				missions.add(mission);
			}
			c.close();
			db.close();
			return missions;
		}
	}

	public void deleteMission(Context ctx, int missionID) {
		delete(ctx, MISSIONS, "missionID = ?", String.valueOf(missionID));
	}

	// store categories

	/** The version of each saved category (all alike); no row when none are saved. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Vector<HashMap<String, String>> loadCategoryVersion(Context ctx) {
		return (Vector) rows(ctx, CATEGORIES, new String[] { "version" }, null, null, null);
	}

	/**
	 * Replaces the categories in table with the given rows ("category_id", "parent_id", "name",
	 * "desc", "version").
	 */
	public void saveCategoryVersion(Context ctx, String table,
			ArrayList<HashMap<String, Object>> categories) {
		synchronized (_writeLock) {
			SQLiteDatabase db = open(ctx);
			db.beginTransaction();
			db.delete(table, null, null);
			for (HashMap<String, Object> category : categories) {
				ContentValues values = new ContentValues();
				values.put("category_id", string(category.get("category_id")));
				values.put("parent_id", string(category.get("parent_id")));
				values.put("name", string(category.get("name")));
				values.put("description", string(category.get("desc")));
				values.put("version", string(category.get("version")));
				db.insert(table, null, values);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}

	/** The given columns of the rows where column equals value; null when none match. */
	public ArrayList<HashMap<String, Object>> loadData(Context ctx, String table, String column,
			String value, String[] columns) {
		Vector<HashMap<String, Object>> rows = rows(ctx, table, columns, column + " = ?",
				args(value), null);
		return rows.isEmpty() ? null : new ArrayList<HashMap<String, Object>>(rows);
	}

	// OperateDataBase's and OperateDataThrift's activity tables, kept for the logged-in account

	/**
	 * Writes the rows' values of the given columns for the logged-in account; replace first drops
	 * the account's earlier rows of that table.
	 */
	public void saveData(Context ctx, String table, String[] columns,
			ArrayList<HashMap<String, Object>> rows, boolean replace) {
		String userId = LoginUser.getInstance().getId();
		synchronized (_writeLock) {
			SQLiteDatabase db = open(ctx);
			if (replace) {
				db.delete(table, "user_id = ?", args(userId));
			}
			for (HashMap<String, Object> row : rows) {
				ContentValues values = new ContentValues();
				values.put("user_id", userId);
				for (String column : columns) {
					values.put(column, string(row.get(column)));
				}
				db.insert(table, null, values);
			}
			db.close();
		}
	}

	/** As above, each activity kept whole in the "activity" column. */
	public void saveData(Context ctx, String table, List<snsActivity> activities, boolean replace) {
		String userId = LoginUser.getInstance().getId();
		synchronized (_writeLock) {
			SQLiteDatabase db = open(ctx);
			if (replace) {
				db.delete(table, "user_id = ?", args(userId));
			}
			for (snsActivity activity : activities) {
				ContentValues values = new ContentValues();
				values.put("user_id", userId);
				values.put("activity", BymeSerialization.serialize(activity));
				db.insert(table, null, values);
			}
			db.close();
		}
	}
}
