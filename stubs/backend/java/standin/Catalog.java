/*
 * Stand-in for the backend's store and coupon catalogue (a test-time stand-in, see README
 * "Stand-ins"): the look-ups, filters and answer shapes that Coupons, Stores and SnsCoupons share,
 * read from the model's stores, store_categories, brands, coupons, offers and reservations. A
 * position is {latitude, longitude}; distances are in metres. Times are "yyyy-MM-dd HH:mm:ss".
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Catalog {
	final Model model;

	Catalog(Model model) {
		this.model = model;
	}

	static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	static int integer(Object value, int otherwise) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return Integer.parseInt(text(value).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static double number(Object value) {
		return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(text(value));
	}

	/** The request's latitude and longitude, or null when it gives none. */
	static double[] position(Map<?, ?> params) {
		if (params == null || params.get("latitude") == null || params.get("longitude") == null) {
			return null;
		}
		return new double[] { number(params.get("latitude")), number(params.get("longitude")) };
	}

	/** Metres from the position to the row's latitude and longitude (haversine). */
	static double distance(double[] position, Map<String, Object> row) {
		double lat1 = Math.toRadians(position[0]), lat2 = Math.toRadians(number(row.get("latitude")));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(number(row.get("longitude")) - position[1]);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** The items from offset, at most num of them. */
	static Object[] page(List<?> items, int offset, int num) {
		int from = Math.min(Math.max(offset, 0), items.size());
		return items.subList(from, Math.min(items.size(), from + Math.max(num, 0))).toArray();
	}

	static boolean contains(Object value, String keyword) {
		return text(value).toLowerCase().contains(keyword.toLowerCase());
	}

	/** Not yet expired. */
	static boolean current(Map<String, Object> row) {
		return text(row.get("expire_time")).compareTo(Model.now()) > 0;
	}

	HashMap<String, Object> store(Object id) {
		return model.find("stores", "id", id);
	}

	HashMap<String, Object> brand(Object id) {
		return model.find("brands", "id", id);
	}

	/** A brand's stores, or the one store of that id. */
	List<HashMap<String, Object>> stores(Object id) {
		List<HashMap<String, Object>> stores = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> brand = brand(id);
		if (brand != null) {
			for (Object storeId : (List<?>) brand.get("stores")) {
				stores.add(store(storeId));
			}
		} else if (store(id) != null) {
			stores.add(store(id));
		}
		return stores;
	}

	/** The coupons or offers (table) of the stores, current ones only. */
	List<HashMap<String, Object>> itemsOf(String table, List<HashMap<String, Object>> stores) {
		List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> item : model.list(table)) {
			if (current(item) && stores.contains(store(item.get("store_id")))) {
				items.add(item);
			}
		}
		return items;
	}

	/** "0" (or none) is every category; a top category holds its sub-categories. */
	boolean inCategory(Map<String, Object> store, String category) {
		if (category.length() == 0 || category.equals("0")) {
			return true;
		}
		String own = text(store.get("category"));
		HashMap<String, Object> row = model.find("store_categories", "id", own);
		return own.equals(category) || row != null && text(row.get("parent_id")).equals(category);
	}

	/**
	 * The current coupons or offers (table) that the request's filters let through: distance from
	 * its position (0 is any), trade_area, category and keyword.
	 */
	List<HashMap<String, Object>> select(String table, Map<?, ?> params) {
		double[] position = position(params);
		int distance = integer(params.get("distance"), 0);
		String area = text(params.get("trade_area"));
		String category = text(params.get("category"));
		String keyword = text(params.get("keyword")).trim();
		List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> item : model.list(table)) {
			HashMap<String, Object> store = store(item.get("store_id"));
			if (!current(item)
					|| position != null && distance > 0 && distance(position, store) > distance
					|| area.length() > 0 && !area.equals(text(store.get("trade_area")))
					|| !inCategory(store, category)
					|| keyword.length() > 0 && !contains(item.get("name"), keyword)
							&& !contains(item.get("desc"), keyword) && !contains(item.get("title"), keyword)
							&& !contains(item.get("msg"), keyword) && !contains(store.get("name"), keyword)) {
				continue;
			}
			items.add(item);
		}
		return items;
	}

	/** Orders coupons or offers by their store's distance from the position, nearest first. */
	static Comparator<HashMap<String, Object>> nearest(final Catalog catalog, final double[] position) {
		return new Comparator<HashMap<String, Object>>() {
			public int compare(HashMap<String, Object> a, HashMap<String, Object> b) {
				if (position == null) {
					return 0;
				}
				return Double.compare(distance(position, catalog.store(a.get("store_id"))),
						distance(position, catalog.store(b.get("store_id"))));
			}
		};
	}

	/** Counts a searched keyword among the hot keywords of its type (1 stores, 2 coupons). */
	void searched(int type, Object keyword) {
		String word = text(keyword).trim();
		if (word.length() == 0) {
			return;
		}
		for (HashMap<String, Object> row : model.list("hot_keywords")) {
			if (integer(row.get("type"), 0) == type && text(row.get("word")).equalsIgnoreCase(word)) {
				row.put("count", integer(row.get("count"), 0) + 1);
				return;
			}
		}
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("type", type);
		row.put("word", word);
		row.put("count", 1);
		model.list("hot_keywords").add(row);
	}

	/** The store as the app's Store reads it (all Strings; distance a Double). */
	HashMap<String, Object> storeStruct(HashMap<String, Object> store, double[] position) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		for (String key : new String[] { "id", "level", "name", "desc", "address", "tels",
				"opening_hours", "traffic_info", "category", "trade_area", "pushup_num", "rank",
				"average_fee", "payment_modes", "recommend_products", "latitude", "longitude",
				"image_url", "thumb_url" }) {
			result.put(key, text(store.get(key)));
		}
		// CouponDetail reads the category as store_category, Store as category
		result.put("store_category", text(store.get("category")));
		int followers = ((List<?>) store.get("followers")).size();
		int coupons = itemsOf("coupons", Collections.singletonList(store)).size();
		result.put("followers", String.valueOf(followers));
		result.put("num_followers", followers);
		result.put("num_storeevents", Activities.feed(model, new HashMap<String, Object>(), "store", store.get("id")).size());
		result.put("coupon_num", coupons);
		result.put("has_coupon", coupons > 0);
		if (position != null) {
			result.put("distance", distance(position, store));
		}
		return result;
	}

	/** The coupon as Coupon(map) reads it, with its store's name, level and contacts. */
	HashMap<String, Object> couponStruct(HashMap<String, Object> coupon, double[] position) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		for (String key : new String[] { "id", "name", "desc", "store_id", "is_limited", "quantity",
				"reserved", "used", "pv", "start_time", "expire_time", "image_url", "thumb_url",
				"restriction" }) {
			result.put(key, text(coupon.get(key)));
		}
		HashMap<String, Object> store = store(coupon.get("store_id"));
		putStore(result, store);
		result.put("target_user", "0");
		result.put("reserve_start_time", text(coupon.get("start_time")));
		result.put("reserve_expire_time", text(coupon.get("expire_time")));
		if (position != null) {
			result.put("distance", distance(position, store));
		}
		return result;
	}

	/** The offer as Coupon(map, true) reads it. */
	HashMap<String, Object> infoStruct(HashMap<String, Object> offer) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		for (String key : new String[] { "id", "store_id", "title", "msg", "thumb_url", "image_url",
				"start_time", "expire_time" }) {
			result.put(key, text(offer.get(key)));
		}
		putStore(result, store(offer.get("store_id")));
		return result;
	}

	private static void putStore(HashMap<String, Object> result, HashMap<String, Object> store) {
		result.put("store_name", text(store.get("name")));
		result.put("store_level", text(store.get("level")));
		result.put("tels", text(store.get("tels")));
		result.put("address", text(store.get("address")));
		result.put("nearby_store_id", text(store.get("id")));
	}
}
