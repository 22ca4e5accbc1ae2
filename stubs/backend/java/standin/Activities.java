/*
 * Stand-in for the backend's activity methods on URL_SNS (a test-time stand-in, see README
 * "Stand-ins"): the activity feeds by scope, deleting one's activity, check-in (points, level,
 * badges), a store's events with their scores, check-ins and followers, on the model's
 * activities, users, badges and stores. Every handler adds its users' actions with
 * Model.addActivity; the feeds show those the app's activity adapters draw.
 */
package standin;

import com.elvezo.util.errlog.ErrorCode;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Activities {
	/** the actions that ActivityAdapter draws */
	static final List<String> FEED = Arrays.asList("friendship_created", "followed_store", "user_checkin",
			"reserved_coupon", "used_coupon", "recommended_coupon", "recommended_offer", "publish_message",
			"publish_coupon", "get_promption", "get_badge", "unicast_event", "system_event");
	/** a store's events, the store scope's entries */
	static final List<String> STORE_EVENTS = Arrays.asList("publish_message", "publish_coupon");
	/** how far from the store a check-in may be made (metres; else 4019) */
	static final double CHECKIN_DISTANCE = 2000;
	/** a check-in sooner than this after the user's last one earns no points */
	static final long CHECKIN_INTERVAL = 10 * 60 * 1000L;
	static final int CHECKIN_POINTS = 10;
	static final int FIRST_VISIT_POINTS = 5;
	/** points a level */
	static final int LEVEL_POINTS = 100;

	private final Model model;
	private final Catalog catalog;

	public Activities(Model model) {
		this.model = model;
		this.catalog = new Catalog(model);
	}

	/**
	 * A page of a feed, the newest first, as a struct keyed "1".."n": size entries older than the
	 * activity "from" ("0" is the newest). Scopes: mine, other (item_id a user name), store
	 * (item_id a store id), all, stores, friends, system-events, guest-touring, guest-stores.
	 */
	public HashMap<String, Object> getActivity(String user, String password, HashMap<String, Object> params) {
		HashMap<String, Object> owner = Social.viewer(model, user, password);
		String scope = Catalog.text(params.get("scope"));
		if (owner == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (scope.equals("other")) {
			owner = model.user(Catalog.text(params.get("item_id")));
			scope = "mine";
			if (owner == null) {
				return Model.status(ErrorCode.BAD_REQUEST);
			}
		}
		int from = Catalog.integer(params.get("from"), 0);
		int size = Catalog.integer(params.get("size"), 10);
		HashMap<String, Object> result = new HashMap<String, Object>();
		for (HashMap<String, Object> row : feed(model, owner, scope, params.get("item_id"))) {
			if (result.size() < size && (from == 0 || Catalog.integer(row.get("id"), 0) < from)) {
				result.put(String.valueOf(result.size() + 1), activity(row));
			}
		}
		return result;
	}

	public HashMap<String, Object> getActivity(String user, String password, HashMap<String, Object> params,
			String deviceTypeId, String deviceId) {
		return getActivity(user, password, params);
	}

	/** Deletes one's own activity (403 another's). */
	public HashMap<String, Object> deleteActivity(String user, String password, int kind, String id, String action) {
		HashMap<String, Object> me = model.login(user, password);
		HashMap<String, Object> row = model.find("activities", "id", id);
		if (me == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (row == null) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		if (!me.get("name").equals(row.get("user"))) {
			return Model.status(ErrorCode.FORBIDDEN);
		}
		model.list("activities").remove(row);
		return Model.status(ErrorCode.OK);
	}

	/**
	 * Checks the user in at the store with a title, text and up to three picture addresses
	 * (content {title, description, image, latitude, longitude}), synced to the bound sites among
	 * those asked. Points: 10, and 5 more at a store the first time, none within 10 minutes of the
	 * last check-in; a level each 100 points; badges whose check-ins are reached. Refused further
	 * than 2 km from the store (4019) or without a title (400).
	 */
	public HashMap<String, Object> checkIn(String storeId, String user, String password,
			HashMap<String, Object> content, HashMap<String, Object> sites) {
		HashMap<String, Object> me = model.login(user, password);
		HashMap<String, Object> store = catalog.store(storeId);
		double[] here = Catalog.position(content);
		String title = Catalog.text(content.get("title")).trim();
		if (me == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (store == null || title.length() == 0) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		if (here == null || Catalog.distance(here, store) > CHECKIN_DISTANCE) {
			return Model.status(ErrorCode.FAKE_CHECKIN);
		}
		List<HashMap<String, Object>> before = checkins(me.get("name"), null);
		ArrayList<Object> images = new ArrayList<Object>();
		if (content.get("image") instanceof Object[]) {
			for (Object image : (Object[]) content.get("image")) {
				if (Catalog.text(image).length() > 0 && images.size() < 3) {
					images.add(image.toString());
				}
			}
		}
		ArrayList<Object> synced = new ArrayList<Object>();
		for (Map.Entry<String, Object> site : sites.entrySet()) {
			if (Boolean.TRUE.equals(site.getValue()) && me.get("sync") instanceof Map
					&& ((Map<?, ?>) me.get("sync")).containsKey(site.getKey())) {
				synced.add(site.getKey());
			}
		}
		model.addActivity("user_checkin", user, "store_id", store.get("id"), "title", title, "description",
				Catalog.text(content.get("description")), "images", images, "sites", synced);

		ArrayList<Object> points = new ArrayList<Object>();
		if (before.isEmpty() || System.currentTimeMillis() - millis(before.get(0).get("time_created")) >= CHECKIN_INTERVAL) {
			points.add(point("签到", CHECKIN_POINTS));
			if (checkins(me.get("name"), store.get("id")).size() == 1) {
				points.add(point("首次在" + store.get("name") + "签到", FIRST_VISIT_POINTS));
			}
		}
		int total = 0;
		for (Object point : points) {
			total += (Integer) ((Map<?, ?>) point).get("points");
		}
		int level = Catalog.integer(me.get("level"), 1);
		me.put("points", Catalog.integer(me.get("points"), 0) + total);
		me.put("level", 1 + Catalog.integer(me.get("points"), 0) / LEVEL_POINTS);
		if (Catalog.integer(me.get("level"), 1) > level) {
			model.addActivity("get_promption", user, "level", me.get("level"));
		}
		ArrayList<Object> badges = new ArrayList<Object>();
		for (HashMap<String, Object> badge : model.list("badges")) {
			if (!Social.list(me, "badges").contains(badge.get("id")) && earned(me, badge)) {
				Social.list(me, "badges").add(badge.get("id"));
				model.addActivity("get_badge", user, "badge_id", badge.get("id"));
				badges.add(Social.badge(badge));
			}
		}
		HashMap<String, Object> result = Model.status(ErrorCode.OK);
		result.put("checkins", before.size() + 1);
		result.put("total_points", total);
		result.put("points", points.toArray());
		result.put("badges", badges.toArray());
		return result;
	}

	/** Who did what at the store: followers, comments, check-ins (the last one), events. */
	public HashMap<String, Object> getUserActionsByStore(int storeId) {
		HashMap<String, Object> store = catalog.store(storeId);
		if (store == null) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		List<HashMap<String, Object>> checkins = checkins(null, storeId);
		int comments = 0;
		for (HashMap<String, Object> row : model.list("activities")) {
			if (row.get("action").equals("commented_store") && Catalog.text(row.get("store_id")).equals("" + storeId)) {
				comments++;
			}
		}
		HashMap<String, Object> result = Model.status(ErrorCode.OK);
		result.put("num_followers", ((List<?>) store.get("followers")).size());
		result.put("num_comments", comments);
		result.put("num_checkins", checkins.size());
		result.put("num_storeevents", feed(model, new HashMap<String, Object>(), "store", storeId).size());
		if (!checkins.isEmpty()) {
			result.put("last_checkin", checkin(checkins.get(0)));
		}
		return result;
	}

	/** Scores a store's event once a user: 2 like, 1 good, 0 normal, -1 bad (else, or again, 400). */
	public HashMap<String, Object> reviewStoreEvent(String user, String password, int id, int score) {
		HashMap<String, Object> me = model.login(user, password);
		HashMap<String, Object> event = model.find("activities", "id", id);
		if (me == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (event == null || !STORE_EVENTS.contains(event.get("action")) || score < -1 || score > 2
				|| scores(event).containsKey(me.get("name"))) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		scores(event).put(me.get("name").toString(), score);
		return Model.status(ErrorCode.OK);
	}

	/** The check-ins at the store, the latest first, each {user, comments}. */
	public Object getUsersCheckin(String user, String password, int storeId, int page, int perPage) {
		if (Social.viewer(model, user, password) == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		Object[] rows = Catalog.page(checkins(null, storeId), (page - 1) * perPage, perPage);
		for (int i = 0; i < rows.length; i++) {
			HashMap<String, Object> struct = new HashMap<String, Object>();
			HashMap<String, Object> checkin = checkin((HashMap<String, Object>) rows[i]);
			struct.put("user", checkin.get("sender"));
			struct.put("comments", checkin);
			rows[i] = struct;
		}
		return rows;
	}

	/** The store's followers, the latest first; last_activity is when they followed it. */
	public Object getUsersFollowed(String user, String password, int storeId, int page, int perPage) {
		HashMap<String, Object> store = catalog.store(storeId);
		if (Social.viewer(model, user, password) == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (store == null) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		List<Object> names = new ArrayList<Object>((List<?>) store.get("followers"));
		Collections.reverse(names);
		Object[] rows = Catalog.page(names, (page - 1) * perPage, perPage);
		for (int i = 0; i < rows.length; i++) {
			HashMap<String, Object> struct = Social.person(model.user(rows[i].toString()));
			for (HashMap<String, Object> row : model.list("activities")) {
				if (row.get("action").equals("followed_store") && rows[i].equals(row.get("user"))
						&& Catalog.text(row.get("store_id")).equals("" + storeId)) {
					struct.put("last_activity", row.get("time_created"));
				}
			}
			rows[i] = struct;
		}
		return rows;
	}

	/**
	 * The activities of a scope as the viewer (a user row) sees them, the newest first; item is
	 * the store of the store scope.
	 */
	static List<HashMap<String, Object>> feed(Model model, HashMap<String, Object> viewer, String scope, Object item) {
		String me = Catalog.text(viewer.get("name"));
		List<Object> friends = viewer.get("friends") instanceof List ? (List<Object>) viewer.get("friends")
				: new ArrayList<Object>();
		Set<String> stores = new HashSet<String>();
		if (viewer.get("stores") instanceof List) {
			for (Object id : (List<?>) viewer.get("stores")) {
				stores.add(id.toString());
			}
		}
		List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> row : model.list("activities")) {
			String action = row.get("action").toString();
			String user = Catalog.text(row.get("user"));
			String store = Catalog.text(row.get("store_id"));
			boolean event = STORE_EVENTS.contains(action);
			boolean mine = user.length() > 0 && (user.equals(me) || me.equals(row.get("receiver")));
			boolean ofFriend = user.length() > 0 && friends.contains(user);
			boolean ofStore = event && stores.contains(store);
			boolean system = action.equals("system_event")
					|| action.equals("unicast_event") && me.equals(row.get("receiver"));
			boolean in = scope.equals("mine") ? mine
					: scope.equals("friends") ? ofFriend
					: scope.equals("stores") ? ofStore
					: scope.equals("system-events") ? system
					: scope.equals("all") ? mine || ofFriend || ofStore || system
					: scope.equals("guest-touring") ? user.length() > 0 || event || action.equals("system_event")
					: scope.equals("guest-stores") ? event
					: scope.equals("store") && event && store.equals(Catalog.text(item));
			if (in && FEED.contains(action)) {
				rows.add(0, row);
			}
		}
		return rows;
	}

	/** The activity as ActivityAdapter (and StoreActivityAdapter) reads it. */
	private HashMap<String, Object> activity(HashMap<String, Object> row) {
		String action = row.get("action").toString();
		HashMap<String, Object> struct = new HashMap<String, Object>();
		struct.put("activity_id", Catalog.text(row.get("id")));
		struct.put("action", action);
		struct.put("time_created", Catalog.text(row.get("time_created")));
		struct.put("comments", String.valueOf(Threads.replies(model, row.get("id")).size()));
		if (Threads.KINDS.contains(action)) {
			struct.put("thread_id", Catalog.text(row.get("id")));
		}
		HashMap<String, Object> user = model.user(Catalog.text(row.get("user")));
		HashMap<String, Object> receiver = model.user(Catalog.text(row.get("receiver")));
		HashMap<String, Object> store = catalog.store(row.get("store_id"));
		HashMap<String, Object> coupon = model.find("coupons", "id", row.get("coupon_id"));
		HashMap<String, Object> offer = model.find("offers", "id", row.get("offer_id"));
		HashMap<String, Object> badge = model.find("badges", "id", row.get("badge_id"));
		if (user != null) {
			struct.put("sender", Social.person(user));
		}
		if (receiver != null) {
			struct.put("receiver", Social.person(receiver));
		}
		if (store != null) {
			struct.put("store", map("id", store.get("id"), "name", store.get("name"), "level", store.get("level"),
					"thumb_image", store.get("thumb_url")));
		}
		if (coupon != null) {
			struct.put("coupon", map("id", coupon.get("id"), "name", coupon.get("name")));
		}
		if (offer != null) {
			struct.put("offer", map("id", offer.get("id"), "title", offer.get("title"), "name", offer.get("title")));
		}
		if (badge != null) {
			struct.put("badge", Social.badge(badge));
		}
		if (row.get("level") != null) {
			struct.put("rank", map("level", row.get("level")));
		}
		String description = Catalog.text(row.get("description"));
		struct.put("description", map("description", description));
		HashMap<String, Object> message = map("description", description.length() > 0 ? description
				: row.get("title"), "thumb_image", row.get("image"));
		if (row.get("images") instanceof List && !((List<?>) row.get("images")).isEmpty()) {
			message.put("images", ((List<?>) row.get("images")).toArray());
		}
		struct.put("message", message);
		struct.put("system", Catalog.text(row.get("system")));
		for (String key : new String[] { "publisher", "location", "event" }) {
			if (row.get(key) instanceof Map) {
				HashMap<String, Object> copy = new HashMap<String, Object>();
				for (Map.Entry<?, ?> e : ((Map<?, ?>) row.get(key)).entrySet()) {
					copy.put(e.getKey().toString(), Catalog.text(e.getValue()));
				}
				struct.put(key, copy);
			}
		}
		if (STORE_EVENTS.contains(action)) {
			int[] counts = new int[4];
			for (Object score : scores(row).values()) {
				counts[2 - Catalog.integer(score, 0)]++;
			}
			struct.put("score", map("count_like", counts[0], "count_good", counts[1], "count_normal", counts[2],
					"count_bad", counts[3]));
			int threads = 0;
			for (HashMap<String, Object> other : model.list("activities")) {
				if (other.get("action").equals("commented_storeevent")
						&& Catalog.text(other.get("event_id")).equals(Catalog.text(row.get("id")))) {
					threads++;
				}
			}
			struct.put("num_threads", String.valueOf(threads));
		}
		return struct;
	}

	/** The check-in as UserChecking reads it: comments, comment_pics, date_recorded, sender. */
	private HashMap<String, Object> checkin(HashMap<String, Object> row) {
		HashMap<String, Object> struct = new HashMap<String, Object>();
		String text = Catalog.text(row.get("description"));
		struct.put("comments", text.length() > 0 ? text : Catalog.text(row.get("title")));
		struct.put("comment_pics", row.get("images") instanceof List ? ((List<?>) row.get("images")).toArray()
				: new Object[0]);
		struct.put("date_recorded", Catalog.text(row.get("time_created")));
		struct.put("sender", Social.person(model.user(row.get("user").toString())));
		return struct;
	}

	/** The check-ins of the user at the store (either null for any), the latest first. */
	private List<HashMap<String, Object>> checkins(Object user, Object storeId) {
		List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> row : model.list("activities")) {
			if (row.get("action").equals("user_checkin") && (user == null || user.equals(row.get("user")))
					&& (storeId == null || Catalog.text(row.get("store_id")).equals(storeId.toString()))) {
				rows.add(0, row);
			}
		}
		return rows;
	}

	/** A badge is earned by its "need" check-ins, at as many stores of its store_category if it names one. */
	private boolean earned(HashMap<String, Object> user, HashMap<String, Object> badge) {
		int need = Catalog.integer(badge.get("need"), 0);
		String category = Catalog.text(badge.get("store_category"));
		Set<Object> stores = new HashSet<Object>();
		int count = 0;
		for (HashMap<String, Object> row : checkins(user.get("name"), null)) {
			HashMap<String, Object> store = catalog.store(row.get("store_id"));
			if (category.length() == 0) {
				count++;
			} else if (store != null && catalog.inCategory(store, category)) {
				stores.add(store.get("id"));
			}
		}
		return need > 0 && (category.length() == 0 ? count : stores.size()) >= need;
	}

	/** The event's scores by user name. */
	private static Map<String, Object> scores(HashMap<String, Object> event) {
		if (!(event.get("scores") instanceof Map)) {
			event.put("scores", new HashMap<String, Object>());
		}
		return (Map<String, Object>) event.get("scores");
	}

	private static HashMap<String, Object> point(String message, int points) {
		HashMap<String, Object> point = new HashMap<String, Object>();
		point.put("message", message);
		point.put("points", points);
		return point;
	}

	/** A struct of the pairs, each value as text. */
	static HashMap<String, Object> map(Object... pairs) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i].toString(), Catalog.text(pairs[i + 1]));
		}
		return map;
	}

	static long millis(Object time) {
		try {
			return Model.format().parse(Catalog.text(time)).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
