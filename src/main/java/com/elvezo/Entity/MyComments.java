/*
 * Turns one comment-feed entry, delivered as a nested HashMap, into typed parts: the thread, its
 * sender, the store, and optionally a coupon, offer or message. The constructor hands the raw
 * result to setParameter, which acts only on a HashMap and builds each inner class from its own
 * sub-map. The inner classes are non-static, so each one holds a reference to its MyComments
 * instance. All of them copy fields by direct cast, leaving a field null when its key is missing.
 */
package com.elvezo.Entity;

import java.io.Serializable;
import java.util.HashMap;

public class MyComments extends BymeEntity {
	private static final long serialVersionUID = 1L;
	public Thread thread;
	public Sender sender;
	public Store store;
	public Coupon coupon;
	public Offer offer;
	public Message message;
	public String num_comments;

	public MyComments(Object result) {
		setParameter(result);
	}

	@Override
	public void setParameter(Object result) {
		// Any other result type is ignored, leaving every field null.
		if (result instanceof HashMap<?, ?>) {
			setHashMap((HashMap<String, Object>) result);
		}
	}

	void setHashMap(HashMap<String, Object> contentHash) {

		// The thread, sender and store sub-maps are required. Each inner constructor calls get on
		// its map, so a missing sub-map makes it throw here.
		thread = new Thread((HashMap<String, Object>) contentHash.get("thread"));
		sender = new Sender((HashMap<String, Object>) contentHash.get("sender"));
		store = new Store((HashMap<String, Object>) contentHash.get("store"));
		// Coupon, offer and message are optional; when a key is absent its field stays null, so
		// readers must check before use.
		if (contentHash.get("coupon") != null) {
			coupon = new Coupon(
					(HashMap<String, Object>) contentHash.get("coupon"));
		}
		if (contentHash.get("offer") != null) {
			offer = new Offer(
					(HashMap<String, Object>) contentHash.get("offer"));
		}
		if (contentHash.get("message") != null) {
			message = new Message(
					(HashMap<String, Object>) contentHash.get("message"));
		}
		// Cast directly, so the value must already be a String; a numeric count would fail the
		// cast.
		num_comments = (String) contentHash.get("num_comments");
	}

	public class Thread implements Serializable {
		private static final long serialVersionUID = 1L;

		public String activity_type;
		public String thread_id;
		public String title;
		public String description;
		public String date_created;
		public Object[] comment_pics;

		public Thread(HashMap<String, Object> contentHash) {
			thread_id = (String) contentHash.get("thread_id");
			activity_type = (String) contentHash.get("activity_type");
			title = (String) contentHash.get("title");
			description = (String) contentHash.get("description");
			date_created = (String) contentHash.get("date_created");
			// The value must be an array or null; a list here would fail the cast, and the element
			// type is not checked.
			comment_pics = (Object[]) contentHash.get("comment_pics");
		}
	}

	public class Sender implements Serializable {
		private static final long serialVersionUID = 1L;

		public String user_id;
		public String username;
		public String thumb_image;
		public String nickname;

		public Sender(HashMap<String, Object> contentHash) {
			// Read as a String, so a numeric id in the map would throw ClassCastException.
			user_id = (String) contentHash.get("user_id");
			username = (String) contentHash.get("username");
			thumb_image = (String) contentHash.get("thumb_image");
			nickname = (String) contentHash.get("nickname");
		}
	}

	/**
	 * Inside MyComments this name hides com.elvezo.Entity.Store.
	 */
	public class Store implements Serializable {
		private static final long serialVersionUID = 1L;

		public String store_id;
		public String name;
		public String category;
		public String level;
		public String thumb_image;

		public Store(HashMap<String, Object> contentHash) {
			store_id = (String) contentHash.get("store_id");
			name = (String) contentHash.get("name");
			category = (String) contentHash.get("category");
			level = (String) contentHash.get("level");
			thumb_image = (String) contentHash.get("thumb_image");
		}
	}

	public class Coupon implements Serializable {
		private static final long serialVersionUID = 1L;

		public String coupon_id;
		public String name;
		public String thumb_image;

		public Coupon(HashMap<String, Object> contentHash) {
			coupon_id = (String) contentHash.get("coupon_id");
			name = (String) contentHash.get("name");
			thumb_image = (String) contentHash.get("thumb_image");
		}
	}

	public class Offer implements Serializable {

		private static final long serialVersionUID = 1L;

		public String thumb_image;
		public String discountinfo_id;
		public String title;
		public String description;

		public Offer(HashMap<String, Object> contentHash) {
			discountinfo_id = (String) contentHash.get("discountinfo_id");
			title = (String) contentHash.get("title");
			description = (String) contentHash.get("description");
			thumb_image = (String) contentHash.get("thumb_image");
		}
	}

	public class Message implements Serializable {

		private static final long serialVersionUID = 1L;

		public String full_image;
		public String type;
		public String description;
		public String thumb_image;

		public Message(HashMap<String, Object> contentHash) {
			type = (String) contentHash.get("type");
			description = (String) contentHash.get("description");
			thumb_image = (String) contentHash.get("thumb_image");
			full_image = (String) contentHash.get("full_image");
		}
	}
}
