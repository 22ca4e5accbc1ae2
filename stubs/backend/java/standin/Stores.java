/*
 * Stand-in for the backend's store methods on URL_STORE (a test-time stand-in, see README
 * "Stand-ins"): store search by position, category, keyword and order, recommended (pushed up)
 * stores, brands and their stores, store details and pictures, follow and unfollow, push-up
 * (once in 3 minutes a user, as GetPointsActivity allows), area groups and the store categories
 * with their version, on the model's stores, brands, area_groups, store_categories and pushups.
 */
package standin;

import com.elvezo.util.errlog.ErrorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class Stores {
	/** GetPointsActivity's push-up interval */
	static final long PUSHUP_INTERVAL = 3 * 60 * 1000L;

	private final Model model;
	private final Catalog catalog;

	public Stores(Model model) {
		this.model = model;
		this.catalog = new Catalog(model);
	}

	/**
	 * The stores within the distance (0 is any) of the category and keyword, with coupons only
	 * if has_coupon, ordered by rank, pushup_num (both highest first) or distance, paged by
	 * "off" and num.
	 */
	public Object[] getStoresByCoordinate(String user, String password, HashMap<String, Object> params) {
		catalog.searched(1, params.get("keyword"));
		final double[] position = Catalog.position(params);
		int distance = Catalog.integer(params.get("distance"), 0);
		String category = Catalog.text(params.get("category"));
		String keyword = Catalog.text(params.get("keyword")).trim();
		boolean withCoupons = Boolean.TRUE.equals(params.get("has_coupon"));
		List<HashMap<String, Object>> stores = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> store : model.list("stores")) {
			if (position != null && distance > 0 && Catalog.distance(position, store) > distance
					|| !catalog.inCategory(store, category)
					|| keyword.length() > 0 && !matches(store, keyword)
					|| withCoupons && catalog.itemsOf("coupons", Collections.singletonList(store)).isEmpty()) {
				continue;
			}
			stores.add(store);
		}
		final String order = Catalog.text(params.get("order"));
		Collections.sort(stores, new Comparator<HashMap<String, Object>>() {
			public int compare(HashMap<String, Object> a, HashMap<String, Object> b) {
				if (order.equals("distance")) {
					return position == null ? 0
							: Double.compare(Catalog.distance(position, a), Catalog.distance(position, b));
				}
				return Catalog.integer(b.get(order), 0) - Catalog.integer(a.get(order), 0);
			}
		});
		return stores(Catalog.page(stores, Catalog.integer(params.get("off"), 0),
				Catalog.integer(params.get("num"), 10)), position);
	}

	/** The stores that users pushed up, the most pushed first, then the nearest. */
	public Object[] getRecommendStores(String user, String password, HashMap<String, Object> params) {
		final double[] position = Catalog.position(params);
		List<HashMap<String, Object>> stores = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> store : model.list("stores")) {
			if (Catalog.integer(store.get("pushup_num"), 0) > 0) {
				stores.add(store);
			}
		}
		Collections.sort(stores, new Comparator<HashMap<String, Object>>() {
			public int compare(HashMap<String, Object> a, HashMap<String, Object> b) {
				int byPushups = Catalog.integer(b.get("pushup_num"), 0) - Catalog.integer(a.get("pushup_num"), 0);
				return byPushups != 0 || position == null ? byPushups
						: Double.compare(Catalog.distance(position, a), Catalog.distance(position, b));
			}
		});
		return stores(Catalog.page(stores, Catalog.integer(params.get("offset"), 0),
				Catalog.integer(params.get("num"), 10)), position);
	}

	/** The brands, the one with the nearest store first, each with its counts. */
	public Object[] getBrandedStoresBrief(String user, String password, HashMap<String, Object> params) {
		final double[] position = Catalog.position(params);
		final HashMap<Object, HashMap<String, Object>> nearest = new HashMap<Object, HashMap<String, Object>>();
		List<HashMap<String, Object>> brands = new ArrayList<HashMap<String, Object>>(model.list("brands"));
		for (HashMap<String, Object> brand : brands) {
			List<HashMap<String, Object>> stores = catalog.stores(brand.get("id"));
			if (position != null) {
				Collections.sort(stores, new Comparator<HashMap<String, Object>>() {
					public int compare(HashMap<String, Object> a, HashMap<String, Object> b) {
						return Double.compare(Catalog.distance(position, a), Catalog.distance(position, b));
					}
				});
			}
			nearest.put(brand.get("id"), stores.get(0));
		}
		if (position != null) {
			Collections.sort(brands, new Comparator<HashMap<String, Object>>() {
				public int compare(HashMap<String, Object> a, HashMap<String, Object> b) {
					return Double.compare(Catalog.distance(position, nearest.get(a.get("id"))),
							Catalog.distance(position, nearest.get(b.get("id"))));
				}
			});
		}
		ArrayList<Object> result = new ArrayList<Object>();
		for (HashMap<String, Object> brand : brands) {
			HashMap<String, Object> struct = new HashMap<String, Object>();
			for (String key : new String[] { "id", "name", "desc", "history_url", "story_url",
					"features_url", "recommend_url", "image_url", "thumb_url" }) {
				struct.put(key, Catalog.text(brand.get(key)));
			}
			HashMap<String, Object> store = nearest.get(brand.get("id"));
			for (String key : new String[] { "address", "tels", "category" }) {
				struct.put(key, Catalog.text(store.get(key)));
			}
			List<HashMap<String, Object>> stores = catalog.stores(brand.get("id"));
			int coupons = catalog.itemsOf("coupons", stores).size();
			int offers = catalog.itemsOf("offers", stores).size();
			struct.put("children_num", stores.size());
			struct.put("coupon_num", coupons);
			struct.put("msg_num", offers);
			struct.put("has_coupon", coupons > 0);
			struct.put("has_msg", offers > 0);
			result.add(struct);
		}
		return result.toArray();
	}

	/** The brand's stores. */
	public Object[] getStoreChildrenDetail(String user, String password, int brandId) {
		return stores(catalog.brand(brandId) == null ? new Object[0]
				: catalog.stores(brandId).toArray(), null);
	}

	public HashMap<String, Object> getStoreDetail(String id, String user, String password) {
		HashMap<String, Object> store = catalog.store(id);
		return store == null ? Model.status(ErrorCode.BAD_REQUEST) : catalog.storeStruct(store, null);
	}

	/** Pictures {thumb_url, image_url, refer}; a picture given as a plain address is all three. */
	public Object[] getStorePics(int id, String user, String password) {
		HashMap<String, Object> store = catalog.store(id);
		ArrayList<Object> pictures = new ArrayList<Object>();
		for (Object picture : store == null ? new ArrayList<Object>() : (List<?>) store.get("pictures")) {
			if (picture instanceof HashMap) {
				pictures.add(picture);
			} else {
				HashMap<String, Object> struct = new HashMap<String, Object>();
				struct.put("thumb_url", picture);
				struct.put("image_url", picture);
				struct.put("refer", picture);
				pictures.add(struct);
			}
		}
		return pictures.toArray();
	}

	/** Adds the user to the store's followers and the store to the user's stores (4011 if so). */
	public HashMap<String, Object> followStore(int id, String user, String password) {
		return follow(id, user, password, true);
	}

	/** Takes the follow back (4012 if the user does not follow the store). */
	public HashMap<String, Object> unfollowStore(int id, String user, String password) {
		return follow(id, user, password, false);
	}

	/** One more push-up of the store; a user may push up once in 3 minutes (else 403). */
	public HashMap<String, Object> pushupStore(int id, String user, String password) {
		HashMap<String, Object> store = catalog.store(id);
		if (model.login(user, password) == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (store == null) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		long now = System.currentTimeMillis();
		for (HashMap<String, Object> pushup : model.list("pushups")) {
			if (pushup.get("user").equals(user) && now - (Long) pushup.get("millis") < PUSHUP_INTERVAL) {
				return Model.status(ErrorCode.FORBIDDEN);
			}
		}
		HashMap<String, Object> pushup = new HashMap<String, Object>();
		pushup.put("user", user);
		pushup.put("store_id", id);
		pushup.put("millis", now);
		pushup.put("time", Model.now());
		model.list("pushups").add(pushup);
		store.put("pushup_num", Catalog.integer(store.get("pushup_num"), 0) + 1);
		HashMap<String, Object> result = Model.status(ErrorCode.OK);
		result.put("pushup_num", store.get("pushup_num"));
		return result;
	}

	/** The area groups {id, name} in the one-degree cell of the (whole-degree) position. */
	public Object[] getLocationGroups(String user, String password, HashMap<String, Object> params) {
		int latitude = Catalog.integer(params.get("latitude"), 0);
		int longitude = Catalog.integer(params.get("longitude"), 0);
		ArrayList<Object> areas = new ArrayList<Object>();
		for (HashMap<String, Object> area : model.list("area_groups")) {
			if ((int) Catalog.number(area.get("latitude")) == latitude
					&& (int) Catalog.number(area.get("longitude")) == longitude) {
				HashMap<String, Object> struct = new HashMap<String, Object>();
				struct.put("id", Catalog.text(area.get("id")));
				struct.put("name", Catalog.text(area.get("name")));
				areas.add(struct);
			}
		}
		return areas.toArray();
	}

	public String getStoreCategoryVersion() {
		return Catalog.text(model.data.get("category_version"));
	}

	/** The categories {id, parent_id, name, desc}; top ones have parent_id "0". */
	public Object[] getStoreCategories(String user, String password) {
		ArrayList<Object> categories = new ArrayList<Object>();
		for (HashMap<String, Object> category : model.list("store_categories")) {
			HashMap<String, Object> struct = new HashMap<String, Object>();
			for (String key : new String[] { "id", "parent_id", "name", "desc" }) {
				struct.put(key, Catalog.text(category.get(key)));
			}
			categories.add(struct);
		}
		return categories.toArray();
	}

	private HashMap<String, Object> follow(int id, String user, String password, boolean follow) {
		HashMap<String, Object> account = model.login(user, password);
		HashMap<String, Object> store = catalog.store(id);
		if (account == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		if (store == null) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		List<Object> followers = (List<Object>) store.get("followers");
		List<Object> stores = (List<Object>) account.get("stores");
		if (followers.contains(user) == follow) {
			return Model.status(follow ? ErrorCode.STORE_FOLLOWED : ErrorCode.STORE_NOT_FOLLOWED);
		}
		if (follow) {
			followers.add(user);
			stores.add(id);
			model.addActivity("followed_store", user, "store_id", id);
		} else {
			followers.remove(user);
			stores.remove((Object) id);
		}
		return Model.status(ErrorCode.OK);
	}

	private boolean matches(HashMap<String, Object> store, String keyword) {
		HashMap<String, Object> category = model.find("store_categories", "id", store.get("category"));
		return Catalog.contains(store.get("name"), keyword) || Catalog.contains(store.get("desc"), keyword)
				|| Catalog.contains(store.get("address"), keyword)
				|| Catalog.contains(store.get("recommend_products"), keyword)
				|| category != null && Catalog.contains(category.get("name"), keyword);
	}

	private Object[] stores(Object[] stores, double[] position) {
		for (int i = 0; i < stores.length; i++) {
			stores[i] = catalog.storeStruct((HashMap<String, Object>) stores[i], position);
		}
		return stores;
	}
}
