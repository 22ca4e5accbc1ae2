/*
 * Stand-in for the backend's coupon methods on URL_STORE (a test-time stand-in, see README
 * "Stand-ins"): the coupon and offer lists (nearby, recent grouped by store, hot, recommended,
 * a store's or brand's), single coupons and offers, page views and the use of a reserved coupon,
 * on the model's coupons, offers, recommendations and reservations.
 */
package standin;

import com.elvezo.util.errlog.ErrorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Coupons {
	private final Model model;
	private final Catalog catalog;

	public Coupons(Model model) {
		this.model = model;
		this.catalog = new Catalog(model);
	}

	/** The coupons within the distance, by category and keyword, nearest first. */
	public Object[] getNearbyCoupons(String user, String password, HashMap<String, Object> params) {
		catalog.searched(2, params.get("keyword"));
		double[] position = Catalog.position(params);
		List<HashMap<String, Object>> coupons = catalog.select("coupons", params);
		Collections.sort(coupons, Catalog.nearest(catalog, position));
		return coupons(coupons, params, position);
	}

	/**
	 * The newest coupons (by start_time) of the position's distance or the trade_area, grouped
	 * by store: each group {seq, store, coupons}, keyed by its store's id.
	 */
	public HashMap<String, Object> getRecentCoupons(String user, String password,
			HashMap<String, Object> params) {
		List<HashMap<String, Object>> coupons = catalog.select("coupons", params);
		Collections.sort(coupons, newest());
		LinkedHashMap<String, ArrayList<Object>> groups = new LinkedHashMap<String, ArrayList<Object>>();
		for (Object coupon : coupons(coupons, params, Catalog.position(params))) {
			String store = Catalog.text(((HashMap<?, ?>) coupon).get("store_id"));
			if (!groups.containsKey(store)) {
				groups.put(store, new ArrayList<Object>());
			}
			groups.get(store).add(coupon);
		}
		HashMap<String, Object> result = new HashMap<String, Object>();
		for (String store : groups.keySet()) {
			HashMap<String, Object> group = new HashMap<String, Object>();
			HashMap<String, Object> brief = new HashMap<String, Object>();
			brief.put("id", store);
			brief.put("name", Catalog.text(catalog.store(store).get("name")));
			brief.put("thumb_url", Catalog.text(catalog.store(store).get("thumb_url")));
			group.put("seq", result.size());
			group.put("store", brief);
			group.put("coupons", groups.get(store).toArray());
			result.put(store, group);
		}
		return result;
	}

	/** The most reserved coupons, then the most viewed. */
	public Object[] getHotCoupons(String user, String password, HashMap<String, Object> params) {
		List<HashMap<String, Object>> coupons = catalog.select("coupons", params);
		Collections.sort(coupons, new Comparator<HashMap<String, Object>>() {
			public int compare(HashMap<String, Object> a, HashMap<String, Object> b) {
				int byReserved = Catalog.integer(b.get("reserved"), 0) - Catalog.integer(a.get("reserved"), 0);
				return byReserved != 0 ? byReserved : Catalog.integer(b.get("pv"), 0) - Catalog.integer(a.get("pv"), 0);
			}
		});
		return coupons(coupons, params, Catalog.position(params));
	}

	/** The newest offers. */
	public Object[] getRecentInfo(String user, String password, HashMap<String, Object> params) {
		List<HashMap<String, Object>> offers = catalog.select("offers", params);
		Collections.sort(offers, newest());
		return infos(Catalog.page(offers, Catalog.integer(params.get("offset"), 0),
				Catalog.integer(params.get("num"), 10)));
	}

	/** The coupons that users recommended, the most recommended first, then the nearest. */
	public Object[] getRecommendCoupons(String user, String password, HashMap<String, Object> params) {
		final HashMap<Object, Integer> counts = new HashMap<Object, Integer>();
		for (HashMap<String, Object> row : model.list("recommendations")) {
			if (row.get("type").equals("coupon")) {
				String id = Catalog.text(row.get("item_id"));
				counts.put(id, counts.containsKey(id) ? counts.get(id) + 1 : 1);
			}
		}
		final double[] position = Catalog.position(params);
		List<HashMap<String, Object>> coupons = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> coupon : model.list("coupons")) {
			if (Catalog.current(coupon) && counts.containsKey(Catalog.text(coupon.get("id")))) {
				coupons.add(coupon);
			}
		}
		final Comparator<HashMap<String, Object>> nearest = Catalog.nearest(catalog, position);
		Collections.sort(coupons, new Comparator<HashMap<String, Object>>() {
			public int compare(HashMap<String, Object> a, HashMap<String, Object> b) {
				int byCount = counts.get(Catalog.text(b.get("id"))) - counts.get(Catalog.text(a.get("id")));
				return byCount != 0 ? byCount : nearest.compare(a, b);
			}
		});
		return coupons(coupons, params, position);
	}

	/** The current coupons of the store, or of all stores of the brand of that id. */
	public Object[] getCouponsFromStore(String id, String user, String password) {
		ArrayList<Object> result = new ArrayList<Object>();
		for (HashMap<String, Object> coupon : catalog.itemsOf("coupons", catalog.stores(id))) {
			result.add(catalog.couponStruct(coupon, null));
		}
		return result.toArray();
	}

	/** The current offers of the store, or of all stores of the brand of that id. */
	public Object[] getInfoFromStore(String id, String user, String password) {
		return infos(catalog.itemsOf("offers", catalog.stores(id)).toArray());
	}

	public HashMap<String, Object> getCoupon(int storeId, String user, String password, int id) {
		HashMap<String, Object> coupon = model.find("coupons", "id", id);
		return coupon == null ? Model.status(ErrorCode.BAD_REQUEST) : catalog.couponStruct(coupon, null);
	}

	public HashMap<String, Object> getInfo(String user, String password, int id) {
		HashMap<String, Object> offer = model.find("offers", "id", id);
		return offer == null ? Model.status(ErrorCode.BAD_REQUEST) : catalog.infoStruct(offer);
	}

	/** Adds each {store_id, coupon_id, pv} to its coupon's page views. */
	public HashMap<String, Object> updateCouponsPV(String user, String password, Object[] views) {
		for (Object view : views) {
			HashMap<?, ?> pv = (HashMap<?, ?>) view;
			HashMap<String, Object> coupon = model.find("coupons", "id", pv.get("coupon_id"));
			if (coupon != null) {
				coupon.put("pv", Catalog.integer(coupon.get("pv"), 0) + Catalog.integer(pv.get("pv"), 0));
			}
		}
		return Model.status(ErrorCode.OK);
	}

	/** Marks the user's reserved coupon of that code used (4014 none, 4016 used already). */
	public HashMap<String, Object> useCoupon(String storeId, String user, String password, String code) {
		if (model.login(user, password) == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		HashMap<String, Object> reservation = SnsCoupons.reservation(model, user, code);
		if (reservation == null) {
			return Model.status(ErrorCode.COUPON_NOT_RESERVED);
		}
		if (reservation.get("status").equals("used")) {
			return Model.status(ErrorCode.COUPON_USED);
		}
		reservation.put("status", "used");
		reservation.put("time_used", Model.now());
		HashMap<String, Object> coupon = model.find("coupons", "id", reservation.get("coupon_id"));
		coupon.put("used", Catalog.integer(coupon.get("used"), 0) + 1);
		model.addActivity("used_coupon", user, "store_id", coupon.get("store_id"), "coupon_id", coupon.get("id"));
		model.addNotification(user, "used_coupon", "coupon_id", coupon.get("id"));
		return Model.status(ErrorCode.OK);
	}

	private Object[] coupons(List<HashMap<String, Object>> coupons, HashMap<String, Object> params,
			double[] position) {
		Object[] page = Catalog.page(coupons, Catalog.integer(params.get("offset"), 0),
				Catalog.integer(params.get("num"), 10));
		for (int i = 0; i < page.length; i++) {
			page[i] = catalog.couponStruct((HashMap<String, Object>) page[i], position);
		}
		return page;
	}

	private Object[] infos(Object[] offers) {
		for (int i = 0; i < offers.length; i++) {
			offers[i] = catalog.infoStruct((HashMap<String, Object>) offers[i]);
		}
		return offers;
	}

	private static Comparator<HashMap<String, Object>> newest() {
		return new Comparator<HashMap<String, Object>>() {
			public int compare(HashMap<String, Object> a, HashMap<String, Object> b) {
				return Catalog.text(b.get("start_time")).compareTo(Catalog.text(a.get("start_time")));
			}
		};
	}
}
