/*
 * Stand-in for the backend's data (a test-time stand-in, see README "Stand-ins"): an in-memory
 * model seeded from stubs/backend/data.json. Every table is a list of rows (HashMap); the handlers
 * read and write them, so a later call sees what an earlier one wrote. Its times are text in the
 * backend's zone, GMT+8 (ZONE), as the seed writes them and the app reads them, whatever the
 * machine's zone.
 */
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class Model {
	public static final String DATA = "stubs/backend/data.json";
	/** The backend's zone, in which it writes and reads its times. */
	public static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");

	/** data.json's top level: tables (lists of rows) and single rows such as "update". */
	public final HashMap<String, Object> data;

	public Model() {
		try {
			data = (HashMap<String, Object>) toJava(new JSONObject(
					new String(Files.readAllBytes(new File(DATA).toPath()), StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(DATA, e);
		}
	}

	/** The table of that name; an absent one is created empty. */
	public ArrayList<HashMap<String, Object>> list(String name) {
		Object l = data.get(name);
		if (l == null) {
			data.put(name, l = new ArrayList<Object>());
		}
		return (ArrayList<HashMap<String, Object>>) l;
	}

	/** The single row of that name (for example "update"). */
	public HashMap<String, Object> row(String name) {
		return (HashMap<String, Object>) data.get(name);
	}

	/** The first row of the table whose key holds the value (compared as text), or null. */
	public HashMap<String, Object> find(String table, String key, Object value) {
		for (HashMap<String, Object> row : list(table)) {
			if (row.get(key) != null && value != null
					&& row.get(key).toString().equalsIgnoreCase(value.toString())) {
				return row;
			}
		}
		return null;
	}

	/** One more than the largest numeric "id" of the table. */
	public int nextId(String table) {
		int max = 0;
		for (HashMap<String, Object> row : list(table)) {
			max = Math.max(max, Integer.parseInt(row.get("id").toString()));
		}
		return max + 1;
	}

	public HashMap<String, Object> user(String name) {
		return find("users", "name", name);
	}

	/** The user whose name and password match, or null. */
	public HashMap<String, Object> login(String name, String password) {
		HashMap<String, Object> user = user(name);
		return user != null && user.get("password").equals(password) ? user : null;
	}

	/**
	 * Adds an activity to the feeds ("activities", the newest last) and returns it. user is the
	 * acting user's name (null for a store's or the system's activity); the pairs name what it
	 * concerns: store_id, coupon_id, offer_id, receiver (a user name), badge_id, level,
	 * description, images (a list of addresses), for example
	 * addActivity("reserved_coupon", "lili", "store_id", 1, "coupon_id", 3). The actions that
	 * the feeds show are Activities.FEED; user_checkin and recommended_* are comment threads too.
	 */
	public HashMap<String, Object> addActivity(String action, String user, Object... pairs) {
		return add("activities", pairs, "action", action, "user", user, "time_created", now());
	}

	/**
	 * Adds a message for the user to "notifications" and returns it; pairs as for addActivity:
	 * sender (a user name) and comment for a friendship_request, coupon_id for used_coupon,
	 * coupon_ids (a list) for assoc_coupon_reserved, field (1-5) for illegal_field.
	 */
	public HashMap<String, Object> addNotification(String user, String action, Object... pairs) {
		return add("notifications", pairs, "action", action, "user", user, "time_created", now());
	}

	private HashMap<String, Object> add(String table, Object[] pairs, Object... fixed) {
		HashMap<String, Object> row = new HashMap<String, Object>();
		for (Object[] p : new Object[][] { pairs, fixed }) {
			for (int i = 0; i + 1 < p.length; i += 2) {
				row.put(p[i].toString(), p[i + 1]);
			}
		}
		row.put("id", nextId(table));
		list(table).add(row);
		return row;
	}

	public static String now() {
		return format().format(new Date());
	}

	/** The backend's time format, in its zone. */
	public static SimpleDateFormat format() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(ZONE);
		return format;
	}

	/** A struct answer with its status code. */
	public static HashMap<String, Object> status(int code) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("status_code", code);
		return result;
	}

	private static Object toJava(Object json) throws Exception {
		if (json instanceof JSONObject) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, toJava(((JSONObject) json).get(key)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < ((JSONArray) json).length(); i++) {
				list.add(toJava(((JSONArray) json).get(i)));
			}
			return list;
		}
		return json;
	}
}
