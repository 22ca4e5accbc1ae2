/*
 * Stand-in for the backend's coupon and store side of URL_SNS (a test-time stand-in, see README
 * "Stand-ins"): sns.reserveCoupon, releaseCoupon, deleteCoupon, getUsersReserved, getMyCoupons,
 * recommendCoupon, recommendOffer, getSystemAds and getHotSearchList, on the model's
 * reservations (user, coupon_id, coupon_code, status "available" or "used"), recommendations,
 * ads and hot_keywords.
 */
package standin;

import com.elvezo.util.errlog.ErrorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnsCoupons {
	private final Model model;
	private final Catalog catalog;

	public SnsCoupons(Model model) {
		this.model = model;
		this.catalog = new Catalog(model);
	}

	/**
	 * A coupon code for the user, who must follow the coupon's store (4012); refused when it has
	 * expired (4018), the user holds it unused (4013) or a limited one is all taken (4015).
	 */
	public HashMap<String, Object> reserveCoupon(String storeId, String user, String password,
			String couponId, String isLimited, String expireTime) {
		HashMap<String, Object> coupon = model.find("coupons", "id", couponId);
		if (model.login(user, password) == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (coupon == null) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		if (!Catalog.current(coupon)) {
			return Model.status(ErrorCode.COUPON_OVERDUE);
		}
		if (!((List<?>) catalog.store(coupon.get("store_id")).get("followers")).contains(user)) {
			return Model.status(ErrorCode.STORE_NOT_FOLLOWED);
		}
		for (HashMap<String, Object> held : model.list("reservations")) {
			if (held.get("user").equals(user) && held.get("status").equals("available")
					&& Catalog.text(held.get("coupon_id")).equals(couponId)) {
				return Model.status(ErrorCode.COUPON_RESERVED);
			}
		}
		int reserved = Catalog.integer(coupon.get("reserved"), 0);
		if (Catalog.text(coupon.get("is_limited")).equals("1")
				&& reserved >= Catalog.integer(coupon.get("quantity"), 0)) {
			return Model.status(ErrorCode.COUPON_ROBBED);
		}
		int id = model.nextId("reservations");
		HashMap<String, Object> reservation = new HashMap<String, Object>();
		reservation.put("id", id);
		reservation.put("user", user);
		reservation.put("coupon_id", coupon.get("id"));
		reservation.put("coupon_code", String.format("%04d%04d", Catalog.integer(coupon.get("id"), 0), id));
		reservation.put("status", "available");
		reservation.put("time", Model.now());
		model.list("reservations").add(reservation);
		coupon.put("reserved", reserved + 1);
		model.addActivity("reserved_coupon", user, "store_id", coupon.get("store_id"), "coupon_id", coupon.get("id"));
		HashMap<String, Object> result = Model.status(ErrorCode.OK);
		result.put("coupon_code", reservation.get("coupon_code"));
		return result;
	}

	/** Gives an unused reserved coupon back (4014 not held, 4016 used). */
	public HashMap<String, Object> releaseCoupon(String storeId, String user, String password,
			String couponId, String code) {
		if (model.login(user, password) == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		HashMap<String, Object> reservation = reservation(model, user, code);
		if (reservation == null) {
			return Model.status(ErrorCode.COUPON_NOT_RESERVED);
		}
		if (reservation.get("status").equals("used")) {
			return Model.status(ErrorCode.COUPON_USED);
		}
		model.list("reservations").remove(reservation);
		HashMap<String, Object> coupon = model.find("coupons", "id", reservation.get("coupon_id"));
		coupon.put("reserved", Math.max(0, Catalog.integer(coupon.get("reserved"), 0) - 1));
		return Model.status(ErrorCode.OK);
	}

	/** Takes a used or expired coupon out of the user's coupons (4014 not held). */
	public HashMap<String, Object> deleteCoupon(String storeId, String user, String password,
			String couponId, String code) {
		if (model.login(user, password) == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		HashMap<String, Object> reservation = reservation(model, user, code);
		if (reservation == null) {
			return Model.status(ErrorCode.COUPON_NOT_RESERVED);
		}
		model.list("reservations").remove(reservation);
		return Model.status(ErrorCode.OK);
	}

	/** The users who reserved the coupon, the latest first, a page of them. */
	public Object[] getUsersReserved(String user, String password, String storeId, String couponId,
			int page, int perPage, String deviceTypeId, String deviceId) {
		HashMap<String, Object> me = model.user(user);
		List<HashMap<String, Object>> reservations = new ArrayList<HashMap<String, Object>>();
		List<Object> names = new ArrayList<Object>();
		for (HashMap<String, Object> reservation : latest(model.list("reservations"))) {
			if (Catalog.text(reservation.get("coupon_id")).equals(couponId)
					&& !names.contains(reservation.get("user"))) {
				names.add(reservation.get("user"));
				reservations.add(reservation);
			}
		}
		Object[] rows = Catalog.page(reservations, (page - 1) * perPage, perPage);
		for (int i = 0; i < rows.length; i++) {
			HashMap<?, ?> reservation = (HashMap<?, ?>) rows[i];
			HashMap<String, Object> friend = model.user(Catalog.text(reservation.get("user")));
			HashMap<String, Object> struct = new HashMap<String, Object>();
			struct.put("id", Catalog.text(friend.get("id")));
			struct.put("username", Catalog.text(friend.get("name")));
			struct.put("nickname", Catalog.text(friend.get("nickname")));
			struct.put("avatar", Catalog.text(friend.get("avatar")));
			struct.put("last_activity", Catalog.text(friend.get("last_activity") != null
					? friend.get("last_activity") : reservation.get("time")));
			struct.put("is_friend", me != null && ((List<?>) me.get("friends")).contains(friend.get("name")));
			rows[i] = struct;
		}
		return rows;
	}

	/**
	 * The owner's coupons with their codes, latest first: status 1 the available ones, 0 the
	 * used or expired ones; page and per_page. Only the owner may ask (else 401).
	 */
	public Object getMyCoupons(String user, String password, String owner, HashMap<String, Object> params) {
		if (model.login(user, password) == null || !user.equals(owner)) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		boolean available = Catalog.integer(params.get("status"), 1) == 1;
		List<HashMap<String, Object>> coupons = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> reservation : latest(model.list("reservations"))) {
			HashMap<String, Object> coupon = model.find("coupons", "id", reservation.get("coupon_id"));
			if (reservation.get("user").equals(owner) && available == (reservation
					.get("status").equals("available") && Catalog.current(coupon))) {
				HashMap<String, Object> struct = catalog.couponStruct(coupon, null);
				struct.put("coupon_code", reservation.get("coupon_code"));
				coupons.add(struct);
			}
		}
		int perPage = Catalog.integer(params.get("per_page"), 10);
		return Catalog.page(coupons, (Catalog.integer(params.get("page"), 1) - 1) * perPage, perPage);
	}

	/** Keeps the user's recommendation of the coupon, with the sites it is synced to. */
	public HashMap<String, Object> recommendCoupon(String storeId, String user, String password,
			String id, HashMap<String, Object> sites, String comment) {
		return recommend("coupon", "coupons", storeId, user, password, id, sites, comment);
	}

	public HashMap<String, Object> recommendOffer(String storeId, String user, String password,
			String id, HashMap<String, Object> sites, String comment) {
		return recommend("offer", "offers", storeId, user, password, id, sites, comment);
	}

	/** The ads whose radius holds the position, the nearest first, each with its event. */
	public Object[] getSystemAds(String user, String password, HashMap<String, Object> position,
			String deviceTypeId, String deviceId) {
		final double[] here = Catalog.position(position);
		List<HashMap<String, Object>> ads = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> ad : here == null ? new ArrayList<HashMap<String, Object>>() : model.list("ads")) {
			if (Catalog.distance(here, ad) <= Catalog.integer(ad.get("radius"), 0)) {
				ads.add(ad);
			}
		}
		Collections.sort(ads, new Comparator<HashMap<String, Object>>() {
			public int compare(HashMap<String, Object> a, HashMap<String, Object> b) {
				return Double.compare(Catalog.distance(here, a), Catalog.distance(here, b));
			}
		});
		Object[] result = new Object[ads.size()];
		for (int i = 0; i < result.length; i++) {
			HashMap<String, Object> ad = ads.get(i);
			HashMap<String, Object> event = new HashMap<String, Object>();
			event.put("description", Catalog.text(ad.get("description")));
			event.put("link", Catalog.text(ad.get("link")));
			HashMap<String, Object> struct = new HashMap<String, Object>();
			struct.put("id", Catalog.text(ad.get("id")));
			struct.put("store_id", Catalog.text(ad.get("store_id")));
			struct.put("event", event);
			result[i] = struct;
		}
		return result;
	}

	/** The most searched words of the type (1 stores, 2 coupons), at most ten. */
	public Object[] getHotSearchList(String user, String password, int type) {
		List<HashMap<String, Object>> words = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> row : model.list("hot_keywords")) {
			if (Catalog.integer(row.get("type"), 0) == type) {
				words.add(row);
			}
		}
		Collections.sort(words, new Comparator<HashMap<String, Object>>() {
			public int compare(HashMap<String, Object> a, HashMap<String, Object> b) {
				return Catalog.integer(b.get("count"), 0) - Catalog.integer(a.get("count"), 0);
			}
		});
		Object[] result = Catalog.page(words, 0, 10);
		for (int i = 0; i < result.length; i++) {
			result[i] = Catalog.text(((Map<?, ?>) result[i]).get("word"));
		}
		return result;
	}

	/** The user's reservation of that coupon code, or null. */
	static HashMap<String, Object> reservation(Model model, String user, String code) {
		for (HashMap<String, Object> reservation : model.list("reservations")) {
			if (reservation.get("user").equals(user) && Catalog.text(reservation.get("coupon_code")).equals(code)) {
				return reservation;
			}
		}
		return null;
	}

	private HashMap<String, Object> recommend(String type, String table, String storeId, String user,
			String password, String id, HashMap<String, Object> sites, String comment) {
		if (model.login(user, password) == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (model.find(table, "id", id) == null) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		ArrayList<Object> synced = new ArrayList<Object>();
		for (Map.Entry<String, Object> site : sites.entrySet()) {
			if (Boolean.TRUE.equals(site.getValue())) {
				synced.add(site.getKey());
			}
		}
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("id", model.nextId("recommendations"));
		row.put("user", user);
		row.put("type", type);
		row.put("item_id", id);
		row.put("store_id", storeId);
		row.put("sites", synced);
		row.put("comment", comment);
		row.put("time", Model.now());
		model.list("recommendations").add(row);
		model.addActivity("recommended_" + type, user, "store_id", storeId, type + "_id", id, "description", comment);
		return Model.status(ErrorCode.OK);
	}

	private static List<HashMap<String, Object>> latest(List<HashMap<String, Object>> rows) {
		List<HashMap<String, Object>> sorted = new ArrayList<HashMap<String, Object>>(rows);
		Collections.sort(sorted, new Comparator<HashMap<String, Object>>() {
			public int compare(HashMap<String, Object> a, HashMap<String, Object> b) {
				return Catalog.text(b.get("time")).compareTo(Catalog.text(a.get("time")));
			}
		});
		return sorted;
	}
}
