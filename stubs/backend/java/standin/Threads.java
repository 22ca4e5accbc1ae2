/*
 * Stand-in for the backend's comment methods on URL_SNS (a test-time stand-in, see README
 * "Stand-ins"): comments on a store, a coupon or a store's event, the replies in a thread, and the
 * threads a user started or replied to. A thread is an activity of one of the KINDS (a check-in
 * and a recommendation are threads too; a comment is an activity of its own, which the feeds
 * leave out); its replies are the model's "comments" {thread_id, user, comment, time}.
 */
package standin;

import com.elvezo.util.errlog.ErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Threads {
	/** the activities that are comment threads, by their activity_type */
	static final List<String> KINDS = Arrays.asList("user_checkin", "recommended_coupon", "recommended_offer",
			"commented_store", "commented_coupon", "commented_storeevent");

	private final Model model;
	private final Catalog catalog;

	public Threads(Model model) {
		this.model = model;
		this.catalog = new Catalog(model);
	}

	public HashMap<String, Object> commentStore(String storeId, String user, String password, String text) {
		HashMap<String, Object> store = catalog.store(storeId);
		return comment(user, password, text, store == null ? null : new Object[] { "store_id", store.get("id") },
				"commented_store");
	}

	public HashMap<String, Object> commentCoupon(String user, String password, String storeId, String couponId,
			String text) {
		HashMap<String, Object> coupon = model.find("coupons", "id", couponId);
		return comment(user, password, text, coupon == null ? null : new Object[] { "store_id",
				coupon.get("store_id"), "coupon_id", coupon.get("id") }, "commented_coupon");
	}

	public HashMap<String, Object> commentStoreEvent(String user, String password, int eventId, String text) {
		HashMap<String, Object> event = model.find("activities", "id", eventId);
		return comment(user, password, text, event == null || !Activities.STORE_EVENTS.contains(event.get("action"))
				? null : new Object[] { "store_id", event.get("store_id"), "event_id", eventId }, "commented_storeevent");
	}

	/** A reply in the thread (400 for no such thread or an empty text). */
	public HashMap<String, Object> addActivityComment(String user, String password, int kind, String text,
			int threadId) {
		HashMap<String, Object> thread = thread(threadId);
		if (model.login(user, password) == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (thread == null || text.trim().length() == 0) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		HashMap<String, Object> reply = new HashMap<String, Object>();
		reply.put("id", model.nextId("comments"));
		reply.put("thread_id", threadId);
		reply.put("user", model.user(user).get("name"));
		reply.put("comment", text);
		reply.put("time", Model.now());
		model.list("comments").add(reply);
		return Model.status(ErrorCode.OK);
	}

	/**
	 * The comment threads on an object, the latest first, a page of them: scope commented_store
	 * (item the store), commented_coupon (item the store, secondary the coupon) or
	 * commented_storeevent (item the event).
	 */
	public Object getThreadsByObject(String user, String password, int page, int perPage, String scope, int item,
			int secondary) {
		if (Social.viewer(model, user, password) == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		List<HashMap<String, Object>> threads = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> row : model.list("activities")) {
			if (row.get("action").equals(scope) && (scope.equals("commented_storeevent")
					? Catalog.integer(row.get("event_id"), 0) == item
					: Catalog.integer(row.get("store_id"), 0) == item && (!scope.equals("commented_coupon")
							|| Catalog.integer(row.get("coupon_id"), 0) == secondary))) {
				threads.add(0, row);
			}
		}
		Object[] rows = Catalog.page(threads, (page - 1) * perPage, perPage);
		for (int i = 0; i < rows.length; i++) {
			HashMap<String, Object> row = (HashMap<String, Object>) rows[i];
			HashMap<String, Object> struct = new HashMap<String, Object>();
			struct.put("thread_id", Catalog.integer(row.get("id"), 0));
			struct.put("description", Catalog.text(row.get("description")));
			struct.put("date_recorded", Catalog.text(row.get("time_created")));
			struct.put("sender", Social.person(model.user(row.get("user").toString())));
			HashMap<String, Object> activity = new HashMap<String, Object>();
			activity.put("activity_id", Catalog.integer(row.get("id"), 0));
			activity.put("activity_type", row.get("action"));
			struct.put("activity", activity);
			rows[i] = struct;
		}
		return rows;
	}

	/** The replies in the thread, the earliest first, a page of them. */
	public Object getActivityComments(String user, String password, int page, int perPage, int threadId) {
		HashMap<String, Object> thread = thread(threadId);
		if (Social.viewer(model, user, password) == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (thread == null) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		HashMap<String, Object> about = new HashMap<String, Object>();
		about.put("id", threadId);
		about.put("username", Catalog.text(thread.get("user")));
		about.put("description", description(thread));
		about.put("type", thread.get("action"));
		Object[] rows = Catalog.page(replies(model, threadId), (page - 1) * perPage, perPage);
		for (int i = 0; i < rows.length; i++) {
			HashMap<String, Object> reply = (HashMap<String, Object>) rows[i];
			HashMap<String, Object> struct = new HashMap<String, Object>();
			struct.put("id", Catalog.integer(reply.get("id"), 0));
			struct.put("comment", Catalog.text(reply.get("comment")));
			struct.put("date_recorded", Catalog.text(reply.get("time")));
			struct.put("sender", Social.person(model.user(reply.get("user").toString())));
			struct.put("activity", about);
			rows[i] = struct;
		}
		return rows;
	}

	/** The user's threads, the latest first, a page of them: scope 0 those started, 1 those replied to. */
	public Object getThreadsByUser(String user, String password, int page, int perPage, int scope) {
		HashMap<String, Object> me = model.login(user, password);
		if (me == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		Object[] rows = Catalog.page(threadsOf(model, me.get("name"), scope), (page - 1) * perPage, perPage);
		for (int i = 0; i < rows.length; i++) {
			rows[i] = myThread((HashMap<String, Object>) rows[i]);
		}
		return rows;
	}

	/** The replies in the thread, the earliest first. */
	static List<HashMap<String, Object>> replies(Model model, Object threadId) {
		List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> row : model.list("comments")) {
			if (Catalog.text(row.get("thread_id")).equals(Catalog.text(threadId))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The threads the user started (scope 0), replied to (1) or either (-1), the latest first. */
	static List<HashMap<String, Object>> threadsOf(Model model, Object user, int scope) {
		List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> row : model.list("activities")) {
			boolean replied = false;
			for (HashMap<String, Object> reply : replies(model, row.get("id"))) {
				replied |= reply.get("user").equals(user);
			}
			if (KINDS.contains(row.get("action"))
					&& (scope != 1 && user.equals(row.get("user")) || scope != 0 && replied)) {
				rows.add(0, row);
			}
		}
		return rows;
	}

	private HashMap<String, Object> comment(String user, String password, String text, Object[] about,
			String action) {
		if (model.login(user, password) == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (about == null || text.trim().length() == 0) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		Object[] pairs = Arrays.copyOf(about, about.length + 2);
		pairs[about.length] = "description";
		pairs[about.length + 1] = text;
		model.addActivity(action, model.user(user).get("name").toString(), pairs);
		return Model.status(ErrorCode.OK);
	}

	private HashMap<String, Object> thread(int id) {
		HashMap<String, Object> row = model.find("activities", "id", id);
		return row != null && KINDS.contains(row.get("action")) ? row : null;
	}

	private static String description(HashMap<String, Object> thread) {
		String text = Catalog.text(thread.get("description"));
		return text.length() > 0 ? text : Catalog.text(thread.get("title"));
	}

	/** The thread as MyComments reads it: thread, sender, store, coupon or offer, num_comments. */
	private HashMap<String, Object> myThread(HashMap<String, Object> row) {
		HashMap<String, Object> struct = new HashMap<String, Object>();
		HashMap<String, Object> thread = Activities.map("thread_id", row.get("id"), "activity_type",
				row.get("action"), "title", row.get("title"), "description", description(row), "date_created",
				row.get("time_created"));
		thread.put("comment_pics", row.get("images") instanceof List ? ((List<?>) row.get("images")).toArray()
				: new Object[0]);
		struct.put("thread", thread);
		struct.put("sender", Social.person(model.user(row.get("user").toString())));
		HashMap<String, Object> store = catalog.store(row.get("store_id"));
		struct.put("store", Activities.map("store_id", store.get("id"), "name", store.get("name"), "category",
				store.get("category"), "level", store.get("level"), "thumb_image", store.get("thumb_url")));
		HashMap<String, Object> coupon = model.find("coupons", "id", row.get("coupon_id"));
		if (coupon != null) {
			struct.put("coupon", Activities.map("coupon_id", coupon.get("id"), "name", coupon.get("name"),
					"thumb_image", coupon.get("thumb_url")));
		}
		HashMap<String, Object> offer = model.find("offers", "id", row.get("offer_id"));
		if (offer != null) {
			struct.put("offer", Activities.map("discountinfo_id", offer.get("id"), "title", offer.get("title"),
					"description", offer.get("msg"), "thumb_image", offer.get("thumb_url")));
		}
		struct.put("num_comments", String.valueOf(replies(model, row.get("id")).size()));
		return struct;
	}
}
