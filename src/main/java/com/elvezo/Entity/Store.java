/*
 * Describes a store for the nearby and detail screens: identity, address and contact text, two
 * inline user comments, ranking, location, coupon flags and optional user-action counts. A store
 * is either created bare from an id, name and source flag, or filled from a server HashMap via
 * setAttribute; isComplete tells the two apart by whether address is set. show and
 * jumpStoreActivity pass the whole object as the Store extra to StoreDetailActivity. getLevel
 * turns the numeric rank text into a level from 0 to 9.
 */
package com.elvezo.Entity;

import android.content.Context;
import android.content.Intent;

import com.elvezo.byme.nearby.StoreDetailActivity;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.commons.lang3.math.NumberUtils;

public class Store implements Serializable {

	public static final String HEAD = "2";

	public static final String BRANCH = "1";

	public static final String ALONE = "0";

	/**
	 * Values for storeSource. COMMON is the default for any store not built with the
	 * three-argument constructor.
	 */
	public static final int COMMON = 0;

	public static final int ACTIVITY = 1;

	private static final long serialVersionUID = 1L;

	private static final int LEVEL0 = 0;
	private static final int LEVEL1 = 1;
	private static final int LEVEL2 = 2;
	private static final int LEVEL3 = 3;
	private static final int LEVEL4 = 4;
	private static final int LEVEL5 = 5;
	private static final int LEVEL6 = 6;
	private static final int LEVEL7 = 7;
	private static final int LEVEL8 = 8;
	private static final int LEVEL9 = 9;;

	/** 门店来源 */
	private int storeSource = COMMON;

	public String id;
	public String level;
	public String name;
	public String desc;
	public String address;
	public String tels;
	public String opening_hours;
	public String traffic_info;
	public Comment parking_space_comment;
	public Comment waiting_people_comment;

	class Comment implements Serializable {

		private static final long serialVersionUID = 1L;
		public String username;
		public String comment;
		public String date;

		@Override
		public String toString() {
			return "StoreComment [comment=" + comment + ", date=" + date + ", username=" + username + "]";
		}

		/**
		 * Accepts any object. A null or non-map argument yields a Comment whose fields are all
		 * null, so setAttribute always leaves both comment fields non-null.
		 */
		public Comment(Object parkingComment) {
			if (parkingComment != null) {
				if (parkingComment instanceof HashMap) {
					HashMap<String, Object> map = (HashMap<String, Object>) parkingComment;
					this.username = (String) map.get("username");
					this.comment = (String) map.get("comment");
					this.date = (String) map.get("date");
				}
			}
		}

	}

	public String category;
	public String trade_area;
	public String followers;
	public String pushup_num;
	public String rank;
	public String average_fee;
	public String payment_modes;
	public String recommend_products;
	public String longitude;
	public String latitude;
	/**
	 * Stays null unless the map passed to setAttribute carries a distance.
	 */
	public Double distance;
	public String image_url;
	public String thumb_url;
	public boolean has_coupon;
	public String coupon_num;
	public boolean has_activity;
	public boolean isMyStore = false;
	public UserActions mUserActions;

	public Store() {
	}

	public boolean isComplete() {
		// Only address is checked. The three-argument constructor leaves it null, and setAttribute
		// sets it from the map, where it may still be null if the key is absent.
		return address != null;
	}

	public Store(String store_id, String store_name, int storeSource) {
		this.id = store_id;
		this.name = store_name;
		this.storeSource = storeSource;
	}

	public int getStoreSource() {
		return storeSource;
	}

	public Store(HashMap<String, Object> storeHashMap) {
		setAttribute(storeHashMap);
	}

	public void jumpStoreActivity(Context context, String id) {
		Intent intent = new Intent(context, StoreDetailActivity.class);
		intent.putExtra("Store", this);
		context.startActivity(intent);
	}

	public void show(Context context) {
		Intent intent = new Intent(context, StoreDetailActivity.class);
		// Store is Serializable, so the whole object, including its nested comments and user
		// actions, is passed as a single extra.
		intent.putExtra("Store", this);
		context.startActivity(intent);
	}

	@Override
	public String toString() {
		return "Store [storeSource=" + storeSource + ", id=" + id + ", level=" + level + ", name=" + name + ", desc="
				+ desc + ", address=" + address + ", tels=" + tels + ", opening_hours=" + opening_hours
				+ ", traffic_info=" + traffic_info + ", parking_space_comment=" + parking_space_comment
				+ ", waiting_people_comment=" + waiting_people_comment + ", category=" + category + ", trade_area="
				+ trade_area + ", followers=" + followers + ", pushup_num=" + pushup_num + ", rank=" + rank
				+ ", average_fee=" + average_fee + ", payment_modes=" + payment_modes + ", recommend_products="
				+ recommend_products + ", longitude=" + longitude + ", latitude=" + latitude + ", distance=" + distance
				+ ", image_url=" + image_url + ", thumb_url=" + thumb_url + ", has_coupon=" + has_coupon
				+ ", coupon_num=" + coupon_num + ", has_activity=" + has_activity + ", isMyStore=" + isMyStore
				+ ", mUserActions=" + mUserActions + "]";
	}

	public void setAttribute(HashMap<String, Object> storeHashMap) {
		id = (String) storeHashMap.get("id");
		level = (String) storeHashMap.get("level");
		name = (String) storeHashMap.get("name");
		desc = (String) storeHashMap.get("desc");
		address = (String) storeHashMap.get("address");
		tels = (String) storeHashMap.get("tels");
		opening_hours = (String) storeHashMap.get("opening_hours");
		traffic_info = (String) storeHashMap.get("traffic_info");

		// Both comments are created even when their keys are missing; see Comment.
		parking_space_comment = new Comment(storeHashMap.get("parking_space_comment"));
		waiting_people_comment = new Comment(storeHashMap.get("waiting_people_comment"));

		category = (String) storeHashMap.get("category");
		trade_area = (String) storeHashMap.get("trade_area");
		followers = (String) storeHashMap.get("followers");
		pushup_num = (String) storeHashMap.get("pushup_num");
		rank = (String) storeHashMap.get("rank");
		average_fee = (String) storeHashMap.get("average_fee");
		payment_modes = (String) storeHashMap.get("payment_modes");
		recommend_products = (String) storeHashMap.get("recommend_products");
		longitude = (String) storeHashMap.get("longitude");
		latitude = (String) storeHashMap.get("latitude");
		image_url = (String) storeHashMap.get("image_url");
		thumb_url = (String) storeHashMap.get("thumb_url");
		// These counts are converted with toString, so numeric and string values both end up as
		// text. Absent keys leave the previous value in place.
		if (storeHashMap.get("coupon_num") != null) {
			coupon_num = storeHashMap.get("coupon_num").toString();
		}
		if (storeHashMap.get("num_storeevents") != null) {
			num_storeevents = storeHashMap.get("num_storeevents").toString();
		}
		if (storeHashMap.get("num_followers") != null) {
			num_followers = storeHashMap.get("num_followers").toString();
		}
		if (storeHashMap.get("distance") != null) {
			// distance must be a Double when present; an Integer would fail the cast.
			distance = (Double) storeHashMap.get("distance");
		}
		// A missing has_coupon key defaults to true rather than false.
		if (storeHashMap.get("has_coupon") == null) {
			this.has_coupon = true;
		} else {
			this.has_coupon = (Boolean) storeHashMap.get("has_coupon");
		}

	}

	public String num_followers;
	public String num_storeevents;

	public void setUserActions(HashMap<String, Object> data) {
		// Replaces any previous actions with counts parsed from the given map.
		this.mUserActions = new UserActions(data);
	}

	public int getLevel() {
		int level = LEVEL0;
		if (rank != null) {
			// toInt returns 0 for non-numeric text, so such a rank maps to level 0.
			int rankNum = NumberUtils.toInt(rank);
			// Each band is 1000 wide: a rank of 2500 gives level 2, a rank of 999 or a negative
			// rank gives 0, and any rank from 9000 up gives 9.
			if (rankNum < 1000) {
				level = LEVEL0;
			} else if (rankNum < 2000) {
				level = LEVEL1;
			} else if (rankNum < 3000) {
				level = LEVEL2;
			} else if (rankNum < 4000) {
				level = LEVEL3;
			} else if (rankNum < 5000) {
				level = LEVEL4;
			} else if (rankNum < 6000) {
				level = LEVEL5;
			} else if (rankNum < 7000) {
				level = LEVEL6;
			} else if (rankNum < 8000) {
				level = LEVEL7;
			} else if (rankNum < 9000) {
				level = LEVEL8;
			} else {
				level = LEVEL9;
			}
		}
		return level;
	}

	public class UserActions implements Serializable {
		private static final long serialVersionUID = 1L;
		public String num_followers;
		public String num_comments;
		public String num_checkins;
		public String num_storeevents;
		public UserChecking lastUserChecking;

		public UserActions(HashMap<String, Object> map) {
			// Each count is copied as text only when present, so absent counts stay null.
			if (map.get("num_followers") != null) {
				this.num_followers = map.get("num_followers").toString();
			}
			if (map.get("num_comments") != null) {
				this.num_comments = map.get("num_comments").toString();
			}
			if (map.get("num_checkins") != null) {
				this.num_checkins = map.get("num_checkins").toString();
			}
			if (map.get("num_storeevents") != null) {
				this.num_storeevents = map.get("num_storeevents").toString();
			}

			// The last check-in is parsed only when it is a map; otherwise lastUserChecking stays
			// null.
			if (map.get("last_checkin") != null && map.get("last_checkin") instanceof HashMap) {
				this.lastUserChecking = new UserChecking((HashMap<String, Object>) map.get("last_checkin"));
			}
		}

	}
}
