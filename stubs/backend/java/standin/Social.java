/*
 * Stand-in for the backend's people methods on URL_SNS (a test-time stand-in, see README
 * "Stand-ins"): third-party accounts and their sync settings, profiles, avatars and uploaded
 * files, friends and friend requests, user search, followed stores, badges and notifications, on
 * the model's users, badges, notifications, reservations and files. A friend request is the other
 * user's notification; accepting it makes both friends and adds a friendship_created activity.
 */
package standin;

import com.elvezo.util.errlog.ErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Social {
	/** ThirdPartyInfo.type: the first three sign in with OAuth 1, the last two with OAuth 2 */
	static final List<String> SITES = Arrays.asList("sohu", "qq", "netease", "sinav2", "renren");
	/** ChangeMyInfo's password rule */
	static final String PASSWORD = "\\w{6,20}";
	/** the files that uploadFile and changeAvatar keep, served by Backend */
	static final String FILES = "/files/";

	private final Model model;
	private final Catalog catalog;

	public Social(Model model) {
		this.model = model;
		this.catalog = new Catalog(model);
	}

	/** Signs an OAuth 1 user up or in: the token secret is the password from now on. */
	public HashMap<String, Object> addThirdPartyUser(String name, String type, String token, String secret,
			String nickname, String avatar, String channel, String deviceId, String deviceTypeId, String uid) {
		return thirdParty(name, secret, nickname, avatar, channel, deviceId, type,
				binding("token", token, "secret", secret, "third_party_uid", uid));
	}

	/** Signs an OAuth 2 user up or in: the access token is the password from now on. */
	public HashMap<String, Object> addOauth2User(String name, String type, String accessToken,
			String refreshToken, String expiresIn, String nickname, String avatar, String channel,
			String deviceId, String deviceTypeId, String uid) {
		return thirdParty(name, accessToken, nickname, avatar, channel, deviceId, type, binding("access_token",
				accessToken, "refresh_token", refreshToken, "expires_in", expiresIn, "third_party_uid", uid));
	}

	/** The user's bound sites, each {token, secret} or {access_token, refresh_token, expires_in}. */
	public HashMap<String, Object> getSyncSettings(String user, String password) {
		HashMap<String, Object> me = model.login(user, password);
		return me == null ? Model.status(ErrorCode.UNAUTHORIZED) : new HashMap<String, Object>(sync(me));
	}

	/** Binds each site given with a token, and unbinds each one given with an empty token. */
	public HashMap<String, Object> synSetting(String user, String password, HashMap<String, Object> sites) {
		HashMap<String, Object> me = model.login(user, password);
		if (me == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		for (Map.Entry<String, Object> site : sites.entrySet()) {
			Map<?, ?> given = (Map<?, ?>) site.getValue();
			if (!SITES.contains(site.getKey())) {
				continue;
			}
			HashMap<String, Object> binding = new HashMap<String, Object>();
			for (Map.Entry<?, ?> e : given.entrySet()) {
				binding.put(e.getKey().toString(), Catalog.text(e.getValue()));
			}
			if (Catalog.text(given.get(given.containsKey("token") ? "token" : "access_token")).length() == 0) {
				sync(me).remove(site.getKey());
			} else {
				sync(me).put(site.getKey(), binding);
			}
		}
		return Model.status(ErrorCode.OK);
	}

	/**
	 * The owner's dashboard as the viewer sees it (MyHome): counts, points, level, is_friend. The
	 * guest (whom MainTab asks for too) has an empty one.
	 */
	public HashMap<String, Object> getMyInfo(String user, String password, String owner) {
		HashMap<String, Object> me = viewer(model, user, password);
		HashMap<String, Object> target = me != null && me.get("name").equals(owner) ? me : model.user(owner);
		if (me == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (target == null) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		String name = target.get("name").toString();
		int coupons = 0;
		for (HashMap<String, Object> reservation : model.list("reservations")) {
			if (name.equals(reservation.get("user")) && "available".equals(reservation.get("status"))) {
				coupons++;
			}
		}
		HashMap<String, Object> result = Model.status(ErrorCode.OK);
		result.put("activities", Activities.feed(model, target, "mine", null).size());
		result.put("friends", list(target, "friends").size());
		result.put("stores", list(target, "stores").size());
		result.put("coupons", coupons);
		result.put("badges", list(target, "badges").size());
		result.put("notifications", notifications(name).size());
		result.put("comments", Threads.threadsOf(model, name, -1).size());
		result.put("groups", 0);
		result.put("points", Catalog.integer(target.get("points"), 0));
		result.put("level", Catalog.integer(target.get("level"), 1));
		for (String key : new String[] { "nickname", "autograph", "avatar" }) {
			result.put(key, Catalog.text(target.get(key)));
		}
		result.put("is_friend", list(me, "friends").contains(name));
		return result;
	}

	/** As getMyInfo, from the app's own start, which also names its device. */
	public HashMap<String, Object> getMyInfo(String user, String password, String owner, String deviceTypeId,
			String deviceId) {
		HashMap<String, Object> me = model.login(user, password);
		if (me != null) {
			me.put("device_id", deviceId);
			me.put("last_activity", Model.now());
		}
		return getMyInfo(user, password, owner);
	}

	/** Keeps the picture and makes it the user's avatar; answers its address. */
	public HashMap<String, Object> changeAvatar(String user, String password, HashMap<String, Object> file) {
		HashMap<String, Object> result = uploadFile(0, user, password, file);
		if (result.containsKey("url")) {
			model.user(user).put("avatar", result.get("url"));
		}
		return result;
	}

	/** Keeps the file {name, type, bits}; answers the address where Backend serves it. */
	public HashMap<String, Object> uploadFile(int kind, String user, String password, HashMap<String, Object> file) {
		if (model.login(user, password) == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (!(file.get("bits") instanceof byte[])) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		int id = model.nextId("files");
		String name = Catalog.text(file.get("name"));
		String path = FILES + id + (name.matches(".*\\.\\w+") ? name.substring(name.lastIndexOf('.')) : "");
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("id", id);
		row.put("user", user);
		row.put("name", name);
		row.put("type", Catalog.text(file.get("type")).length() > 0 ? file.get("type") : "image/jpeg");
		row.put("path", path);
		row.put("bits", file.get("bits"));
		model.list("files").add(row);
		HashMap<String, Object> result = Model.status(ErrorCode.OK);
		result.put("url", "http://" + Backend.HOST + path);
		return result;
	}

	/** The owner's profile; a birthday only when one was given (ChangeMyInfo keeps its own then). */
	public HashMap<String, Object> getBasicInfo(String user, String password, String owner) {
		HashMap<String, Object> target = model.user(owner);
		if (model.login(user, password) == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (target == null) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		HashMap<String, Object> result = Model.status(ErrorCode.OK);
		for (String key : new String[] { "nickname", "autograph", "sex", "city", "birthday" }) {
			if (!key.equals("birthday") || Catalog.text(target.get(key)).length() > 0) {
				result.put(key, Catalog.text(target.get(key)));
			}
		}
		return result;
	}

	/**
	 * Saves the profile {sex, autograph, city, birthday, password, nickname}. A new password must
	 * be 6-20 letters, digits or underscores (400); a third-party account ("id@site") has none to
	 * change (403). The birthday is year-month-day (400).
	 */
	public HashMap<String, Object> changeMyInfo(String user, String password, HashMap<String, Object> info) {
		HashMap<String, Object> me = model.login(user, password);
		if (me == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		String newPassword = Catalog.text(info.get("password"));
		String birthday = Catalog.text(info.get("birthday"));
		if (newPassword.length() > 0 && !newPassword.equals(password)) {
			if (user.contains("@")) {
				return Model.status(ErrorCode.FORBIDDEN);
			}
			if (!newPassword.matches(PASSWORD)) {
				return Model.status(ErrorCode.BAD_REQUEST);
			}
			me.put("password", newPassword);
		}
		if (birthday.length() > 0 && !birthday.matches("\\d{1,4}-\\d{1,2}-\\d{1,2}")) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		for (String key : new String[] { "nickname", "autograph", "sex", "city", "birthday" }) {
			if (info.get(key) != null) {
				me.put(key, Catalog.text(info.get(key)));
			}
		}
		return Model.status(ErrorCode.OK);
	}

	/** The owner's friends, a page of them, each marked whether the viewer's friend. */
	public Object getFriends(String user, String password, String owner, int page, int perPage) {
		HashMap<String, Object> me = viewer(model, user, password);
		HashMap<String, Object> target = model.user(owner);
		if (me == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (target == null) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		return friends(me, Catalog.page(users(list(target, "friends")), (page - 1) * perPage, perPage));
	}

	/** The users bound to the site, as its contacts who use the app (4003 if the user is not bound). */
	public Object getThirdPartyFriends(String user, String password, String type) {
		HashMap<String, Object> me = model.login(user, password);
		if (me == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (!sync(me).containsKey(type)) {
			return Model.status(ErrorCode.OAUTH_OVERDUE);
		}
		List<HashMap<String, Object>> contacts = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> other : model.list("users")) {
			if (other != me && sync(other).containsKey(type)) {
				contacts.add(other);
			}
		}
		return friends(me, contacts.toArray());
	}

	/** The users whose name or nickname holds the key, the user left out. */
	public Object searchUsers(String user, String password, String key) {
		HashMap<String, Object> me = viewer(model, user, password);
		if (me == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (key.trim().length() == 0) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		List<HashMap<String, Object>> found = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> other : model.list("users")) {
			if (other != me && (Catalog.contains(other.get("name"), key.trim())
					|| Catalog.contains(other.get("nickname"), key.trim()))) {
				found.add(other);
			}
		}
		return friends(me, found.toArray());
	}

	/**
	 * Sends a friend request: the other user's notification. Refused for oneself (4022), a friend
	 * (4021), a request already sent (4025) or one the other user sent (4024, to be answered).
	 */
	public HashMap<String, Object> addFriend(String user, String password, String friend, int kind, String comment) {
		HashMap<String, Object> me = model.login(user, password);
		HashMap<String, Object> other = model.user(friend);
		if (me == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (other == null) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		if (me == other) {
			return Model.status(ErrorCode.SAME_AS_REQUESTER);
		}
		if (list(me, "friends").contains(other.get("name"))) {
			return Model.status(ErrorCode.FRIENDSHIP_EXISTS);
		}
		if (request(other, me) != null) {
			return Model.status(ErrorCode.FRIENDSHIP_NOTIFICATION_EXIST);
		}
		if (request(me, other) != null) {
			return Model.status(ErrorCode.FRIENDSHIP_REQUEST);
		}
		model.addNotification(other.get("name").toString(), "friendship_request", "sender", me.get("name"),
				"comment", Catalog.text(comment));
		return Model.status(ErrorCode.OK);
	}

	/** Ends the friendship on both sides (4023 if there is none). */
	public HashMap<String, Object> removeFriend(String user, String password, String friend) {
		HashMap<String, Object> me = model.login(user, password);
		HashMap<String, Object> other = model.user(friend);
		if (me == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (other == null || !list(me, "friends").remove(other.get("name"))) {
			return Model.status(ErrorCode.FRIENDSHIP_NOT_EXISTS);
		}
		list(other, "friends").remove(me.get("name"));
		return Model.status(ErrorCode.OK);
	}

	/** The stores the owner follows, a page of them. */
	public Object getMyStores(String user, String password, String owner, int page, int perPage) {
		HashMap<String, Object> target = model.user(owner);
		if (viewer(model, user, password) == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (target == null) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		List<Object> ids = new ArrayList<Object>(list(target, "stores"));
		Collections.reverse(ids);
		Object[] stores = Catalog.page(ids, (page - 1) * perPage, perPage);
		for (int i = 0; i < stores.length; i++) {
			stores[i] = catalog.storeStruct(catalog.store(stores[i]), null);
		}
		return stores;
	}

	/** The owner's badges {id, category, name, description, thumb_image, full_image}. */
	public Object getBadges(String user, String password, String owner) {
		HashMap<String, Object> target = model.user(owner);
		if (viewer(model, user, password) == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (target == null) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		ArrayList<Object> badges = new ArrayList<Object>();
		for (Object id : list(target, "badges")) {
			badges.add(badge(model.find("badges", "id", id)));
		}
		return badges.toArray();
	}

	/** The user's own messages, the latest first: scope 0 the system's, 1 the friend requests. */
	public Object getNotifications(String user, String password, String owner, int scope) {
		if (model.login(user, password) == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (!user.equalsIgnoreCase(owner)) {
			return Model.status(ErrorCode.FORBIDDEN);
		}
		ArrayList<Object> messages = new ArrayList<Object>();
		for (HashMap<String, Object> row : notifications(owner)) {
			if (row.get("action").equals("friendship_request") == (scope == 1)) {
				messages.add(notification(row));
			}
		}
		return messages.toArray();
	}

	/** Answers a friend request: "1" makes both friends, "0" refuses; the request goes either way. */
	public HashMap<String, Object> friendshipResponse(String user, String password, String id, String accept) {
		HashMap<String, Object> me = model.login(user, password);
		HashMap<String, Object> row = mine(me, id);
		if (me == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (row == null || !row.get("action").equals("friendship_request")) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		model.list("notifications").remove(row);
		HashMap<String, Object> sender = model.user(Catalog.text(row.get("sender")));
		if (accept.equals("1") && sender != null && !list(me, "friends").contains(sender.get("name"))) {
			list(me, "friends").add(sender.get("name"));
			list(sender, "friends").add(me.get("name"));
			model.addActivity("friendship_created", sender.get("name").toString(), "receiver", me.get("name"));
		}
		return Model.status(ErrorCode.OK);
	}

	public HashMap<String, Object> deleteNotification(String user, String password, String id) {
		HashMap<String, Object> me = model.login(user, password);
		HashMap<String, Object> row = mine(me, id);
		if (me == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (row == null) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		model.list("notifications").remove(row);
		return Model.status(ErrorCode.OK);
	}

	/** A friend request's deletion (MyMessAdapter adds "0"): the request refused. */
	public HashMap<String, Object> deleteNotification(String user, String password, String id, String accept) {
		return deleteNotification(user, password, id);
	}

	private HashMap<String, Object> thirdParty(String name, String password, String nickname, String avatar,
			String channel, String deviceId, String type, HashMap<String, Object> binding) {
		if (!SITES.contains(type)) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		HashMap<String, Object> user = model.user(name);
		if (user == null) {
			user = new HashMap<String, Object>();
			user.put("id", model.nextId("users"));
			user.put("name", name);
			user.put("created", Model.now());
			user.put("points", 0);
			user.put("level", 1);
			user.put("friends", new ArrayList<Object>());
			user.put("badges", new ArrayList<Object>());
			user.put("stores", new ArrayList<Object>());
			model.list("users").add(user);
		}
		user.put("password", password);
		user.put("nickname", nickname);
		user.put("avatar", avatar);
		user.put("channel", channel);
		user.put("device_id", deviceId);
		user.put("last_activity", Model.now());
		sync(user).put(type, binding);
		HashMap<String, Object> result = Model.status(ErrorCode.OK);
		result.put("id", user.get("id"));
		result.put("name", name);
		result.put("nickname", nickname);
		return result;
	}

	private static HashMap<String, Object> binding(String... pairs) {
		HashMap<String, Object> binding = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			binding.put(pairs[i], Catalog.text(pairs[i + 1]));
		}
		return binding;
	}

	/** The user's bound sites (the "sync" row, made on first use). */
	private static HashMap<String, Object> sync(HashMap<String, Object> user) {
		if (!(user.get("sync") instanceof HashMap)) {
			user.put("sync", new HashMap<String, Object>());
		}
		return (HashMap<String, Object>) user.get("sync");
	}

	/** The pending friend request from one user to the other, or null. */
	private HashMap<String, Object> request(HashMap<String, Object> to, HashMap<String, Object> from) {
		for (HashMap<String, Object> row : notifications(to.get("name").toString())) {
			if (row.get("action").equals("friendship_request") && from.get("name").equals(row.get("sender"))) {
				return row;
			}
		}
		return null;
	}

	/** The user's notifications, the latest first. */
	private List<HashMap<String, Object>> notifications(String name) {
		List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> row : model.list("notifications")) {
			if (name.equalsIgnoreCase(Catalog.text(row.get("user")))) {
				rows.add(0, row);
			}
		}
		return rows;
	}

	private HashMap<String, Object> mine(HashMap<String, Object> me, String id) {
		HashMap<String, Object> row = model.find("notifications", "id", id);
		return me != null && row != null && me.get("name").equals(row.get("user")) ? row : null;
	}

	/** The message as MyMessAdapter reads it. */
	private HashMap<String, Object> notification(HashMap<String, Object> row) {
		HashMap<String, Object> struct = new HashMap<String, Object>();
		struct.put("notification_id", Catalog.text(row.get("id")));
		struct.put("action", row.get("action"));
		struct.put("time_created", row.get("time_created"));
		HashMap<String, Object> sender = model.user(Catalog.text(row.get("sender")));
		if (sender != null) {
			struct.put("sender", person(sender));
			// the avatar's tap reads these two beside the sender
			struct.put("who", sender.get("name"));
			struct.put("name", Catalog.text(sender.get("nickname")));
		}
		for (String key : new String[] { "comment", "field", "coupon_id" }) {
			if (row.get(key) != null) {
				struct.put(key, Catalog.text(row.get(key)));
			}
		}
		HashMap<String, Object> coupon = model.find("coupons", "id", row.get("coupon_id"));
		if (coupon != null) {
			struct.put("coupon_name", Catalog.text(coupon.get("name")));
			struct.put("store_id", Catalog.text(coupon.get("store_id")));
		}
		if (row.get("coupon_ids") != null) {
			ArrayList<Object> names = new ArrayList<Object>();
			for (Object id : (List<?>) row.get("coupon_ids")) {
				names.add(Catalog.text(model.find("coupons", "id", id).get("name")));
			}
			struct.put("coupon_names", names.toArray());
		}
		return struct;
	}

	/** The users of the names. */
	private List<HashMap<String, Object>> users(List<Object> names) {
		List<HashMap<String, Object>> users = new ArrayList<HashMap<String, Object>>();
		for (Object name : names) {
			users.add(model.user(name.toString()));
		}
		return users;
	}

	/** The users as Friends reads them, is_friend as the viewer sees it. */
	private static Object[] friends(HashMap<String, Object> viewer, Object[] users) {
		for (int i = 0; i < users.length; i++) {
			HashMap<String, Object> other = (HashMap<String, Object>) users[i];
			HashMap<String, Object> struct = person(other);
			struct.put("is_friend", list(viewer, "friends").contains(other.get("name")));
			users[i] = struct;
		}
		return users;
	}

	/** The badge as MyBadge reads it. */
	static HashMap<String, Object> badge(HashMap<String, Object> badge) {
		HashMap<String, Object> struct = new HashMap<String, Object>();
		for (String key : new String[] { "id", "category", "name", "description", "thumb_image", "full_image" }) {
			struct.put(key, Catalog.text(badge.get(key)));
		}
		return struct;
	}

	/**
	 * A user as the lists read one, under each name they use: id and user_id, name and username,
	 * nickname, avatar and thumb_image, last_activity.
	 */
	static HashMap<String, Object> person(HashMap<String, Object> user) {
		HashMap<String, Object> struct = new HashMap<String, Object>();
		struct.put("id", Catalog.text(user.get("id")));
		struct.put("user_id", Catalog.text(user.get("id")));
		struct.put("name", Catalog.text(user.get("name")));
		struct.put("username", Catalog.text(user.get("name")));
		struct.put("nickname", Catalog.text(user.get("nickname")));
		struct.put("avatar", Catalog.text(user.get("avatar")));
		struct.put("thumb_image", Catalog.text(user.get("avatar")));
		Object last = user.get("last_activity") != null ? user.get("last_activity") : user.get("created");
		struct.put("last_activity", last != null ? last.toString() : Model.now());
		return struct;
	}

	/** The user's list (friends, badges, stores), made empty on first use. */
	static List<Object> list(HashMap<String, Object> user, String key) {
		if (!(user.get(key) instanceof List)) {
			user.put(key, new ArrayList<Object>());
		}
		return (List<Object>) user.get(key);
	}

	/**
	 * The user reading: the one the name and password log in, or for "guest" (whose password
	 * stands for a device) a visitor with no friends or stores; null otherwise.
	 */
	static HashMap<String, Object> viewer(Model model, String user, String password) {
		if ("guest".equals(user)) {
			HashMap<String, Object> guest = new HashMap<String, Object>();
			guest.put("name", user);
			guest.put("nickname", "游客");
			return guest;
		}
		return model.login(user, password);
	}
}
